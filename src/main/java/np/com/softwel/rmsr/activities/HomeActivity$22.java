package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/**
 * Dismisses the dialog with no further action.
 */
class HomeActivity$22 implements DialogInterface.OnClickListener {

    public HomeActivity$22() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
