/*
 * Runnable that carries an OkHttp response, a name and a file. When run, it passes them and its
 * callback to one static handler picked by index: 0 goes to UploadCallback.runResponseHandler and
 * any other value to MultiUploadCallback.runResponseOnUi.
 */
package np.com.softwel.rmsr.activities;

import java.io.File;

import okhttp3.Callback;
import okhttp3.Response;

/** Handles Callback posts with response/file arguments by delegating to static methods in the callback classes. */
public final class CallbackResponseRunner implements Runnable {

    public final int index;
    public final Callback callback;
    public final Response response;
    public final String name;
    public final File file;

    public CallbackResponseRunner(Callback callback, Response response, String name, File file, int index) {
        this.index = index;
        this.callback = callback;
        this.response = response;
        this.name = name;
        this.file = file;
    }

    @Override
    public final void run() {
        // The callback is cast to the class that owns the chosen handler, so an index that does
        // not match the callback's class throws ClassCastException when the runnable runs.
        switch (index) {
            case 0:  UploadCallback.runResponseHandler((UploadCallback) callback, response, name, file); break;
            default: MultiUploadCallback.runResponseOnUi((MultiUploadCallback) callback, response, name, file); break;
        }
    }
}
