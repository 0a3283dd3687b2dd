/*
 * Dialog click listener bound to one MultiUploadCallback: onClick passes that owner, the dialog
 * and the button to retryClicked for index 0, skipClicked for 1 and cancelAllClicked for any other
 * index, all static methods of MultiUploadCallback.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/** Handles multi-upload dialog clicks by delegating to static methods of the upload callback. */
public final class UploadDialogListener implements DialogInterface.OnClickListener {

    public final int index;
    public final MultiUploadCallback owner;

    public UploadDialogListener(MultiUploadCallback owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0:  MultiUploadCallback.retryClicked(owner, dialog, which); break;
            case 1:  MultiUploadCallback.skipClicked(owner, dialog, which); break;
            default: MultiUploadCallback.cancelAllClicked(owner, dialog, which); break;
        }
    }
}
