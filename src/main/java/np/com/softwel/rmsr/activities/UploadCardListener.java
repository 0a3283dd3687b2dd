/*
 * Click handler for the upload card: with userFlag 0 it shows an "Account Not Set" alert, and
 * otherwise it switches the activity to its sync tab through tabForSync.
 */
package np.com.softwel.rmsr.activities;

import android.view.View;

import np.com.softwel.rmsr.CommonActivity;

class UploadCardListener implements View.OnClickListener {

    public final HomeActivity activity;

    public UploadCardListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.userFlag == 0) {
            CommonActivity.alertMessage(activity, "Account Not Set");
        } else {
            activity.tabForSync();
        }
    }
}
