package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Confirms deletion of a report by removing its folder, closing the list dialog and showing a
 * toast.
 */
class HomeActivity$18$1 implements DialogInterface.OnClickListener {

    public final String reportName;
    public final HomeActivity$18 owner;

    public HomeActivity$18$1(HomeActivity$18 owner, String str) {
        this.owner = owner;
        this.reportName = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        HomeActivity activity = owner.activity;

        // Delete the report's folder
        HomeActivity.deleteRecursiveOf(activity, activity.getFileFolder(activity.selectedReport));

        // Closes the list dialog held by the owner, not the confirmation dialog.
        owner.dialog.dismiss();

        Toast.makeText(
                activity,
                "Deleted " + reportName + " report successfully.",
                Toast.LENGTH_SHORT
        ).show();
    }
}
