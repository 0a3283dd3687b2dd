/*
 * OkHttp callback for a report file upload. Both network callbacks run off the UI thread, so each
 * hands its work to the activity's UI thread, where the progress dialog is dismissed and a toast
 * reports the outcome. A successful response with success equal to 1 renames the uploaded file's
 * parent folder with a "U" prefix and reloads the upload list; every other outcome only reports an
 * error.
 */
package np.com.softwel.rmsr.activities;

import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback implements Callback {

    /**
     * Connectivity task that started the upload; its activity supplies the progress dialog, the
     * toasts and the list refresh.
     */
    public final HomeActivity.CheckConnectivity owner;
    public final File file;

    public UploadCallback(HomeActivity.CheckConnectivity checkConnectivity, File file) {
        owner = checkConnectivity;
        this.file = file;
    }

    /**
     * Static wrappers expose the private handlers to other classes in this package.
     */
    static void runFailureHandler(UploadCallback callback) {
        callback.showNetworkError();
    }

    static void runResponseHandler(UploadCallback callback, Response response, String body, File file) {
        callback.handleResponse(response, body, file);
    }

    private void showNetworkError() {
        HomeActivity.progressDialogOf(owner.activity).dismiss();
        Toast.makeText(owner.activity, "File Upload Failed: Network Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Works through the cases in order: HTTP error, blank body, missing success key, success other
     * than 1, then the folder rename. Error text prefers the JSON title, then message, else a
     * default; for example {"success":0,"message":"Bad"} shows "Upload Failed: Bad".
     */
    private void handleResponse(Response response, String body, File uploadedFile) {
        HomeActivity activity = owner.activity;
        // Dismissed before any branch, so every outcome, including a JSON parse error, closes the
        // progress dialog.
        HomeActivity.progressDialogOf(activity).dismiss();
        try {
            if (response.isSuccessful()) {
                if (body == null || body.trim().isEmpty()) {
                    Toast.makeText(activity, "Upload Failed: Empty response from server", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject object = new JSONObject(body);
                if (object.has("success")) {
                    if (object.getInt("success") == 1) {
                        File parentFile = uploadedFile.getParentFile();
                        // If the folder is missing or the rename fails, the upload is still
                        // reported as complete but the list is not reloaded.
                        if (parentFile != null && parentFile.exists()) {
                            // Mark the report folder as uploaded by prefixing its name with "U"
                            if (parentFile.renameTo(new File(parentFile.getParent(), "U" + parentFile.getName()))) {
                                activity.tabLoadListViewDataForUpload();
                                Toast.makeText(activity, "Upload Successful!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "Upload completed but folder rename failed", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, "Upload completed but folder not found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        String message = "Upload failed.";
                        if (object.has("title")) {
                            message = object.getString("title");
                        } else if (object.has("message")) {
                            message = object.getString("message");
                        }
                        Toast.makeText(activity, "Upload Failed: " + message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Upload Failed: Invalid server response", Toast.LENGTH_SHORT).show();
                }
            } else {
                String message = "Server Error: " + response.code();
                // A non-JSON error body is only logged, and the message keeps the status code, for
                // example "Server Error: 500".
                if (body != null && !body.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(body);
                        if (object.has("title")) {
                            message = object.getString("title");
                        } else if (object.has("message")) {
                            message = object.getString("message");
                        }
                    } catch (JSONException e) {
                        Log.e("Upload Error", "Failed to parse error response JSON: " + e.getMessage());
                    }
                }
                Toast.makeText(activity, "Upload Failed: " + message, Toast.LENGTH_SHORT).show();
                Log.e("Upload Error", "Server Error (" + response.code() + "): " + body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Upload Failed: Invalid server response format", Toast.LENGTH_SHORT).show();
            Log.e("Upload Error", "JSON Parsing Error: " + e.getMessage() + "\nResponse Body: " + body);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();

        // Toasts and the progress dialog need the UI thread, so failure handling is posted there.
        owner.activity.runOnUiThread(new CallbackRunner(this, 0));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An OkHttp response body can be read only once, so it is read here, off the UI thread,
        // and the text is passed on.
        String body = response.body().string();

        owner.activity.runOnUiThread(new CallbackResponseRunner(this, response, body, file, 0));
    }
}
