/*
 * Long-press handler for the uploaded report list: it records the row's backup name as
 * selectedReport and asks for confirmation. Delete removes the report folder, drops the pressed
 * row from uploadedReports and the first notUploadedReports entry with the same report name,
 * refreshes each adapter it changed, then shows a toast.
 */
package np.com.softwel.rmsr.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.models.ReportListviewModel;

class UploadedReportLongClickListener implements AdapterView.OnItemLongClickListener {

    public final HomeActivity activity;
    public final HomeActivity.UploadedListAdapter uploadedAdapter;
    public final HomeActivity.NotUploadedListAdapter notUploadedAdapter;

    public UploadedReportLongClickListener(HomeActivity activity, HomeActivity.UploadedListAdapter uploadedAdapter, HomeActivity.NotUploadedListAdapter notUploadedAdapter) {
        this.activity = activity;
        this.uploadedAdapter = uploadedAdapter;
        this.notUploadedAdapter = notUploadedAdapter;
    }

    /**
     * Static helper that dismisses a dialog; the which argument is ignored.
     */
    static void dismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {

        TextView backupReportNameTextView = view.findViewById(R.id.backup_report_name);
        TextView reportNameTextView = view.findViewById(R.id.report_name);
        TextView updateStatusTextView = view.findViewById(R.id.update_status);
        TextView updateTimeTextView = view.findViewById(R.id.update_time);

        String reportName = reportNameTextView.getText().toString();
        String backupReportName = backupReportNameTextView.getText().toString();
        // The delete lambda reads selectedReport when Delete is tapped, not when the dialog is
        // built, so it uses whatever value the field holds at that moment.
        activity.selectedReport = backupReportName;

        // Build confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert!!!!");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Are you sure you want to delete the report " +
                reportName + " created on " +
                updateStatusTextView.getText().toString() + " " +
                updateTimeTextView.getText().toString() +
                "?\n\nNOTE: Deleting the report erases all files related to it.");

        builder.setNegativeButton("Delete", (dialog, which) -> {

            // Delete the report's folder
            HomeActivity.deleteRecursiveOf(activity, activity.getFileFolder(activity.selectedReport));

            // Remove from uploaded list
            activity.uploadedReports.remove(i);
            // The uploaded row is removed by the position i captured at long-press time.
            uploadedAdapter.notifyDataSetChanged();

            // Remove from not uploaded list
            Iterator<ReportListviewModel> iterator = activity.notUploadedReports.iterator();
            while (iterator.hasNext()) {
                ReportListviewModel item = iterator.next();
                // Compares each entry's report name with the backup name, so the match goes by the
                // folder name and not by the displayed name.
                if (item.getReport_name().equals(activity.selectedReport)) {
                    iterator.remove();
                    notUploadedAdapter.notifyDataSetChanged();
                    // Stops after the first match, so at most one not-uploaded entry is removed,
                    // and that adapter is refreshed only when a match was found.
                    break;
                }
            }

            Toast.makeText(activity, "Deleted " + reportName + " report successfully.", Toast.LENGTH_SHORT).show();
        });

        builder.setPositiveButton("Cancel", new DialogClickRouter(0));

        builder.show();
        // Returning true consumes the long press, so no regular item click follows it.
        return true;
    }
}
