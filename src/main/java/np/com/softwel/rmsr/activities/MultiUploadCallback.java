/*
 * Receives the OkHttp result for one file of a report sequence held by a
 * CheckConnectivityForMultiUpload, which supplies the activity, the report list and the current
 * index. onFailure and onResponse run on OkHttp's thread and hand the UI work to the main thread
 * through runnables. The static methods take the callback as their first argument. Each outcome
 * either moves to the next index, restarts at the same index, or stops and reloads the upload
 * list.
 */
package np.com.softwel.rmsr.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import np.com.softwel.rmsr.FileUploader;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Upload callback of one report in a multi-upload. A success logs the upload, marks the folder as
 * uploaded and goes on to the next report; a failure asks whether to retry it, skip it or cancel
 * the remaining uploads. OkHttp calls it off the main thread, so the results are posted to the UI.
 */
class MultiUploadCallback extends FileUploader.UploadFileToServerListener {

    public final HomeActivity.CheckConnectivityForMultiUpload owner;
    public final File file;

    public MultiUploadCallback(HomeActivity.CheckConnectivityForMultiUpload owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    static void runFailureOnUi(MultiUploadCallback callback) {
        callback.onUploadFailed("File Upload Failed: Network Error");
    }

    static void runResponseOnUi(MultiUploadCallback callback, Response response, String body, File file) {
        callback.handleResponse(body);
    }

    static void retryClicked(MultiUploadCallback callback, DialogInterface dialog, int which) {
        HomeActivity activity = callback.owner.activity;
        activity.pendingAction = 1;
        // Retry starts a new connectivity check at the same currentIndex, so the failed report is
        // tried again; pendingAction is set on the activity first.
        activity.new CheckConnectivityForMultiUpload(callback.owner.reports, callback.owner.currentIndex).execute();
    }

    static void skipClicked(MultiUploadCallback callback, DialogInterface dialog, int which) {
        Toast.makeText(callback.owner.activity, "Skipped: " + callback.owner.activity.selectedReport, Toast.LENGTH_SHORT).show();
        // Skip moves on to the next index without logging or renaming this report's folder.
        callback.owner.activity.processReportsSequentially(callback.owner.reports, callback.owner.currentIndex + 1);
    }

    static void cancelAllClicked(MultiUploadCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Cancel all stops the sequence by not advancing, and reloads the upload list.
        callback.owner.activity.tabLoadListViewDataForUpload();
        Toast.makeText(callback.owner.activity, "Remaining uploads cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFileUploadedSuccessfully(String message) {
        HomeActivity activity = owner.activity;
        HomeActivity.progressDialogOf(activity).dismiss();

        int fileSize = (int) file.length();
        String lastUpdateTime = activity.getDateFromTimestamp(String.valueOf(file.lastModified())) + " "
                + activity.getTimeFromTimestamp(String.valueOf(file.lastModified()));
        String dir = file.getParent();
        String[] s = dir.split("/");
        // The log name is the last segment of the file's parent path plus a suffix, e.g. parent
        // "/x/RMSR/roadA" gives "roadA_uploaded_" followed by the date and time text.
        String fileName = s[s.length - 1] + "_uploaded_" + lastUpdateTime;

        // The log is written and the folder renamed before the next report starts.
        activity.internalDb.setUploadedLog(fileSize, fileName, lastUpdateTime);

        activity.renameFolder();

        // Proceed to next file
        activity.processReportsSequentially(owner.reports, owner.currentIndex + 1);
    }

    @Override
    public void onUploadFailed(String message) {
        HomeActivity activity = owner.activity;
        HomeActivity.progressDialogOf(activity).dismiss();
        new AlertDialog.Builder(activity)
                .setTitle("Upload failed")
                .setMessage("Uploading " + activity.selectedReport + " failed (" + message + ").")
                .setCancelable(false)
                .setPositiveButton("Retry", new UploadDialogListener(this, 0))
                .setNeutralButton("Skip", new UploadDialogListener(this, 1))
                .setNegativeButton("Cancel all", new UploadDialogListener(this, 2))
                .show();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // Dialogs and toasts must be created on the main thread, so the failure handling is posted
        // there.
        owner.activity.runOnUiThread(new CallbackRunner(this, 1));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is read here off the main thread.
        String body = response.body().string();
        owner.activity.runOnUiThread(new CallbackResponseRunner(this, response, body, file, 1));
    }
}
