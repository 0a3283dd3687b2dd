/*
 * Dialog click handler whose body is empty, so a click runs no code of its own.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

class NoActionDialogListener implements DialogInterface.OnClickListener {

    public NoActionDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Do-nothing
    }
}
