package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/**
 * Dismisses the dialog with no further action.
 */
class HomeActivity$24 implements DialogInterface.OnClickListener {

    public HomeActivity$24() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
