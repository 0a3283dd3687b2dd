package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/**
 * Dismisses the dialog with no further action.
 */
class HomeActivity$21 implements DialogInterface.OnClickListener {

    public HomeActivity$21() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
