/*
 * Button handler for the delete confirmation that dismisses the dialog and leaves the report
 * untouched.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    public DeleteCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
