/*
 * Dialog button handler that dismisses the dialog, whichever button index triggered the click.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
