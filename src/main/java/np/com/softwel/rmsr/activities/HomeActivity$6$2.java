package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/**
 * Cancel button for the sync prompt. It dismisses the prompt without syncing.
 */
class HomeActivity$6$2 implements android.content.DialogInterface.OnClickListener {

    public HomeActivity$6$2() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
