/*
 * Click handler for the repair pothole card: it requires a userFlag other than 0 and a userGroup
 * of "1" or "4", then opens RepairPothole and, a second later, starts a connectivity check with
 * pendingAction set to 3.
 */
package np.com.softwel.rmsr.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import np.com.softwel.rmsr.CommonActivity;

class RepairPotholeCardListener implements View.OnClickListener {

    public final HomeActivity activity;

    public RepairPotholeCardListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.userFlag == 0) {
            CommonActivity.alertMessage(activity, "Account Not Set");
        } else if (!(activity.userGroup.equals("1") || activity.userGroup.equals("4"))) {
            CommonActivity.alertMessage(activity, "You don't have access to Repair Pothole");
        } else {
            // The runnable is posted to the main looper with a delay, so the check starts about
            // one second after RepairPothole is launched even though the post comes first in the
            // code.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    activity.pendingAction = 3;
                    activity.new CheckConnectivity().execute();
                }
            }, 1000);
            activity.startActivity(new Intent(activity, RepairPothole.class));
        }
    }
}
