package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/**
 * Closes the dialog with dismiss and takes no other action.
 */
class HomeActivity$17$1 implements DialogInterface.OnClickListener {

    public HomeActivity$17$1() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
