package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/** Handles multi-upload dialog clicks by delegating to static methods of the upload callback. */
public final class UploadDialogListener implements DialogInterface.OnClickListener {

    public final int index;
    public final HomeActivity$CheckConnectivityForMultiUpload$1 owner;

    public UploadDialogListener(HomeActivity$CheckConnectivityForMultiUpload$1 owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0:  HomeActivity$CheckConnectivityForMultiUpload$1.retryClicked(owner, dialog, which); break;
            case 1:  HomeActivity$CheckConnectivityForMultiUpload$1.skipClicked(owner, dialog, which); break;
            default: HomeActivity$CheckConnectivityForMultiUpload$1.cancelAllClicked(owner, dialog, which); break;
        }
    }
}
