package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/**
 * Closes the dialog by cancel, which also fires any cancel listener.
 */
class HomeActivity$16 implements DialogInterface.OnClickListener {

    public HomeActivity$16() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
