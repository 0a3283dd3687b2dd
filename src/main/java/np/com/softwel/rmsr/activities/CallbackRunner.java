/*
 * Runnable that calls one static failure handler with its callback: index 0 selects
 * UploadCallback.runFailureHandler and every other index MultiUploadCallback.runFailureOnUi, each
 * after casting the callback to that class.
 */
package np.com.softwel.rmsr.activities;

import okhttp3.Callback;

/** Handles Callback posts by delegating to static methods in the callback classes. */
public final class CallbackRunner implements Runnable {

    public final int index;
    public final Callback callback;

    public CallbackRunner(Callback callback, int index) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:  UploadCallback.runFailureHandler((UploadCallback) callback); break;
            default: MultiUploadCallback.runFailureOnUi((MultiUploadCallback) callback); break;
        }
    }
}
