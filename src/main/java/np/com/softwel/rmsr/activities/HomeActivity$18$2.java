package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/**
 * Cancel button. It dismisses the confirmation and leaves the report untouched.
 */
class HomeActivity$18$2 implements DialogInterface.OnClickListener {

    public HomeActivity$18$2() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
