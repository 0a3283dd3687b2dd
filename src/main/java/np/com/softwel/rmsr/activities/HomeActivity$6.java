package np.com.softwel.rmsr.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import np.com.softwel.rmsr.CommonActivity;

/**
 * Asks for confirmation before a server sync, since the sync can take a while.
 */
class HomeActivity$6 implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeActivity$6(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void onClick(View view) {
        HomeActivity context = activity;
        if (context.userFlag == 0) {
            CommonActivity.alertMessage(context.self, "Account Not Set");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Alert!!!");
            builder.setMessage("Are you sure you want to  Sync data from server?\nIt may take some time to sync.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    HomeActivity activity1 = activity;
                    // pendingAction 3 selects the sync path that CheckConnectivity runs.
                    activity1.pendingAction = 3;
                    activity1.new CheckConnectivity().execute(new String[0]);
                }
            });
            builder.setNegativeButton("Cancel", new HomeActivity$6$2());
            builder.show();
        }
    }

}
