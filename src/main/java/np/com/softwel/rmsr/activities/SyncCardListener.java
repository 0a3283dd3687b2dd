/*
 * Click handler for the sync card: it blocks users whose userFlag is 0, and otherwise asks for
 * confirmation before syncing from the server.
 */
package np.com.softwel.rmsr.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import np.com.softwel.rmsr.CommonActivity;

class SyncCardListener implements View.OnClickListener {

    public final HomeActivity activity;

    public SyncCardListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.userFlag == 0) {
            CommonActivity.alertMessage(activity, "Account Not Set");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Alert!!!");
            builder.setMessage("Are you sure you want to  Sync data from server?\nIt may take some time to sync.");
            // Only OK starts work, by setting pendingAction to 3 and running a new
            // CheckConnectivity task on the activity; Cancel dismisses through SyncCancelListener.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // pendingAction is set first so that it is already in place when the
                    // connectivity task runs.
                    activity.pendingAction = 3;
                    activity.new CheckConnectivity().execute();
                }
            });
            builder.setNegativeButton("Cancel", new SyncCancelListener());
            builder.show();
        }
    }

}
