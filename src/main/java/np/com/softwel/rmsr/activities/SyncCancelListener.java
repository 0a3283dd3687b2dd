/*
 * Cancel handler for the sync confirmation that dismisses the dialog without starting any sync.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

class SyncCancelListener implements android.content.DialogInterface.OnClickListener {

    public SyncCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
