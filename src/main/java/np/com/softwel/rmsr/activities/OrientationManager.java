package np.com.softwel.rmsr.activities;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's angle into one of four screen orientations and tells its listener only when
 * that orientation changes, not on every reading.
 */
public class OrientationManager extends OrientationEventListener {

    public enum ScreenOrientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT
    }

    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }

    /**
     * Null until the first known reading, so that reading always notifies the listener.
     */
    public ScreenOrientation screenOrientation;
    private final OrientationListener listener;

    public OrientationManager(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Readings that have no angle keep the last orientation.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // 90 degrees means the left side of the device is up, 270 that the right side is up.
        ScreenOrientation newOrientation;
        // For example, 100 gives REVERSED_LANDSCAPE and 250 gives LANDSCAPE. Readings from 300 to
        // 359 and from 0 to 59 fall through to PORTRAIT.
        if (orientation >= 60 && orientation < 140) {
            newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (orientation >= 140 && orientation < 220) {
            newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else if (orientation >= 220 && orientation < 300) {
            newOrientation = ScreenOrientation.LANDSCAPE;
        } else {
            newOrientation = ScreenOrientation.PORTRAIT;
        }
        if (newOrientation != screenOrientation) {
            screenOrientation = newOrientation;
            listener.onOrientationChange(newOrientation);
        }
    }
}
