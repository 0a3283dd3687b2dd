/*
 * Long-press handler for the report list: it reads the pressed row's text views, records the row's
 * backup name as the activity's selectedReport and asks for delete confirmation. The Delete button
 * hands off to DeleteReportListener, which reads selectedReport and closes the dialog passed in
 * here, while Cancel uses DeleteCancelListener.
 */
package np.com.softwel.rmsr.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import np.com.softwel.rmsr.R;

class ReportLongClickListener implements AdapterView.OnItemLongClickListener {

    public final HomeActivity activity;
    /**
     * Dialog that DeleteReportListener dismisses after deleting; it is separate from the
     * confirmation dialog built in onItemLongClick.
     */
    public final AlertDialog dialog;

    public ReportLongClickListener(HomeActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {

        TextView backupReportNameTextView = view.findViewById(R.id.backup_report_name);
        TextView reportNameTextView = view.findViewById(R.id.report_name);

        String reportName = reportNameTextView.getText().toString();

        TextView updateStatusTextView = view.findViewById(R.id.update_status);
        TextView updateTimeTextView = view.findViewById(R.id.update_time);

        String backupReportName = backupReportNameTextView.getText().toString();
        // Must be set before the dialog shows, because the delete handler looks up the folder from
        // this field rather than from the row.
        activity.selectedReport = backupReportName;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert!!!!");
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        String message = "Are you sure you want to delete the report " +
                reportNameTextView.getText().toString() +
                " created on " +
                updateStatusTextView.getText().toString() +
                "  " +
                updateTimeTextView.getText().toString() +
                "?\n\nNOTE: Deleting the report erases all files related to it.";

        builder.setMessage(message);
        builder.setNegativeButton("Delete", new DeleteReportListener(this, reportName));
        builder.setPositiveButton("Cancel", new DeleteCancelListener());

        builder.show();
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
