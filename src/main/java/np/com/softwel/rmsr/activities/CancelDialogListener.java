/*
 * Dialog button handler that cancels the dialog it belongs to, whatever button index it receives.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
