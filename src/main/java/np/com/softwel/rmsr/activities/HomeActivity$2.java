package np.com.softwel.rmsr.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import np.com.softwel.rmsr.CommonActivity;

/**
 * Repair Pothole is open only to user groups "1" and "4" with an account set.
 */
class HomeActivity$2 implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeActivity$2(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomeActivity context = activity;
        if (context.userFlag == 0) {
            CommonActivity.alertMessage(context.self, "Account Not Set");
        } else if (!(context.userGroup.equals("1") || context.userGroup.equals("4"))) {
            CommonActivity.alertMessage(context.self, "You don't have access to Repair Pothole");
        } else {
            // The sync check runs one second later on the main thread, after the new screen has
            // started opening.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    HomeActivity activity1 = activity;
                    // pendingAction 3 tells CheckConnectivity which action to run once it
                    // finishes.
                    activity1.pendingAction = 3;
                    activity1.new CheckConnectivity().execute(new String[0]);
                }
            }, 1000);
            context.startActivity(new Intent(activity, RepairPothole.class));
        }
    }
}
