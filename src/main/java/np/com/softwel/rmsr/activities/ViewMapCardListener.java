/*
 * Click handler for the map card: only userFlag 1 opens GoogleMapActivity and, two seconds later
 * on the main looper, sets pendingAction to 3 and runs a CheckConnectivity task. Any other flag
 * value, not just 0, gets an "Account not set" toast instead.
 */
package np.com.softwel.rmsr.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

class ViewMapCardListener implements View.OnClickListener {

    public final HomeActivity activity;

    public ViewMapCardListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.userFlag == 1) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    activity.pendingAction = 3;
                    activity.new CheckConnectivity().execute();
                }
            }, 2000);

            activity.startActivity(new Intent(activity, GoogleMapActivity.class));
        } else {
            Toast.makeText(activity, "Account not set", Toast.LENGTH_SHORT).show();
        }
    }
}
