/*
 * Click handler for the new monitoring card: it blocks users whose userFlag is 0, and otherwise
 * clears the working construction observation and file tables and opens NewConstructionObservation
 * with a "new" extra.
 */
package np.com.softwel.rmsr.activities;

import android.content.Intent;
import android.view.View;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.databases.ExternalDatabase;

class NewMonitoringCardListener implements View.OnClickListener {

    public final HomeActivity activity;

    public NewMonitoringCardListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.userFlag == 0) {
            CommonActivity.alertMessage(activity, "Account Not Set");
        } else {
            Intent intent = new Intent(activity, NewConstructionObservation.class);
            // The database handle is stored on the activity rather than kept local to this click.
            activity.externalDb = new ExternalDatabase(activity);
            // Tables are emptied only when the database file exists at CURRENT_DB_PATH, so with no
            // database the screen opens without any cleanup.
            boolean databaseExists = activity.externalDb.checkDataBase(CommonActivity.CURRENT_DB_PATH);
            if (databaseExists) {
                activity.externalDb.emptyTable("tbl_construction_observation_details");
                activity.externalDb.emptyTable("tbl_file");
            }
            intent.putExtra("new", "new");
            activity.startActivity(intent);
        }
    }
}
