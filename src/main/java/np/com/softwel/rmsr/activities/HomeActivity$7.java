package np.com.softwel.rmsr.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the map and, two seconds later, starts a sync check.
 */
class HomeActivity$7 implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeActivity$7(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only a userFlag of exactly 1 proceeds. Any other value shows the toast.
        if (activity.userFlag == 1) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    HomeActivity context = activity;
                    context.pendingAction = 3;
                    context.new CheckConnectivity().execute(new String[0]);
                }
            }, 2000);

            activity.startActivity(new Intent(activity, GoogleMapActivity.class));
        } else {
            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(activity, "Account not set", 0).show();
        }
    }
}
