package np.com.softwel.rmsr.activities;

import android.content.Intent;
import android.view.View;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.databases.ExternalDatabase;

class HomeActivity$1 implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeActivity$1(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomeActivity activity1 = activity;
        int i = activity1.userFlag;
        HomeActivity context = activity1.self;

        // A userFlag of 0 means no account is set, so the form is never opened.
        if (i == 0) {
            CommonActivity.alertMessage(context, "Account Not Set");
        } else {
            Intent intent1 = new Intent(activity, NewConstructionObservation.class);
            activity.externalDb = new ExternalDatabase(context);
            // The tables are emptied only when the database file exists at the current path.
            boolean isCheckDbRoad = activity.externalDb.checkDataBase(CommonActivity.CURRENT_DB_PATH);
            if (isCheckDbRoad) {
                activity.externalDb.emptyTable("tbl_construction_observation_details");
                activity.externalDb.emptyTable("tbl_file");
            }
            // The "new" extra marks the screen as a fresh entry.
            intent1.putExtra("new", "new");
            activity.startActivity(intent1);
        }
    }
}
