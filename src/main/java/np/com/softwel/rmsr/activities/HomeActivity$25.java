package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/**
 * Closes the dialog by cancel, which also fires any cancel listener.
 */
class HomeActivity$25 implements DialogInterface.OnClickListener {

    public HomeActivity$25() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
