package np.com.softwel.rmsr.activities;

import android.view.View;

import np.com.softwel.rmsr.CommonActivity;

/**
 * Opens the sync tab, but only when an account is set.
 */
class HomeActivity$5 implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeActivity$5(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomeActivity activity1 = activity;
        if (activity1.userFlag == 0) {
            CommonActivity.alertMessage(activity1.self, "Account Not Set");
        } else {
            activity1.tabForSync();
        }
    }
}
