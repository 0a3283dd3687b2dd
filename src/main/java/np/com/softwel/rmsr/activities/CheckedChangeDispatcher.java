/*
 * Checked-change listener that forwards its activity, the button and the new checked state to one
 * static method chosen by index. Indexes 0 to 3 go to four NewConstructionObservation methods and
 * any other index goes to GoogleMapActivity.handlePotholeToggle.
 */
package np.com.softwel.rmsr.activities;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

/** Handles checked-state changes by delegating to static methods in activity classes. */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    public final int index;
    public final AppCompatActivity activity;

    public CheckedChangeDispatcher(AppCompatActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The activity is cast to the class that owns the chosen method, so index and activity
        // must agree; otherwise the cast throws ClassCastException on the first toggle, not when
        // the listener is built.
        switch (index) {
            case 0:  NewConstructionObservation.uncheckShallowOnDeepInit((NewConstructionObservation) activity, button, isChecked); break;
            case 1:  NewConstructionObservation.uncheckDeepOnShallow((NewConstructionObservation) activity, button, isChecked); break;
            case 2:  NewConstructionObservation.uncheckDeepOnShallowInit((NewConstructionObservation) activity, button, isChecked); break;
            case 3:  NewConstructionObservation.uncheckShallowOnDeep((NewConstructionObservation) activity, button, isChecked); break;
            default: GoogleMapActivity.handlePotholeToggle((GoogleMapActivity) activity, button, isChecked); break;
        }
    }
}
