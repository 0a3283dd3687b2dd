/*
 * Confirms a report deletion: removes the folder of the report the activity currently has
 * selected, closes the owner's dialog and shows a toast naming the report.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;
import android.widget.Toast;

class DeleteReportListener implements DialogInterface.OnClickListener {

    /**
     * Used only for the toast text; the folder removed comes from activity.selectedReport, which
     * ReportLongClickListener sets before showing the confirmation dialog.
     */
    public final String reportName;
    public final ReportLongClickListener owner;

    public DeleteReportListener(ReportLongClickListener owner, String reportName) {
        this.owner = owner;
        this.reportName = reportName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        HomeActivity activity = owner.activity;

        // Delete the report's folder
        HomeActivity.deleteRecursiveOf(activity, activity.getFileFolder(activity.selectedReport));

        owner.dialog.dismiss();

        Toast.makeText(
                activity,
                "Deleted " + reportName + " report successfully.",
                Toast.LENGTH_SHORT
        ).show();
    }
}
