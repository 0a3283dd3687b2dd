/*
 * Dialog click listener that holds no activity or payload: onClick passes only the dialog and the
 * clicked button to one of ten static methods. Index 0 to 8 chooses the first nine, and any other
 * index falls to RepairPothole.dismissDetailsDialog.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

/** Handles activity-specific dialog button clicks; each case calls one static method. */
public final class DialogClickRouter implements DialogInterface.OnClickListener {

    public final int index;

    public DialogClickRouter(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The default branch takes every index from 9 up and every negative one, so an index that
        // matches no intended method still runs the last handler without any error.
        switch (index) {
            case 0:  UploadedReportLongClickListener.dismiss(dialog, which); break;
            case 1:  GoogleMapActivity.dismissDetailsDialog(dialog, which); break;
            case 2:  GoogleMapActivity.dismissPhotoDialog(dialog, which); break;
            case 3:  HomeActivity.dismissDialog(dialog, which); break;
            case 4:  HomeActivity.cancelDialog(dialog, which); break;
            case 5:  HomeActivity.dismissOnly(dialog, which); break;
            case 6:  NewConstructionObservation.noOpDialog(dialog, which); break;
            case 7:  NewConstructionObservation.dismissDialog(dialog, which); break;
            case 8:  RepairPothole.dismissPhotoDialog(dialog, which); break;
            default: RepairPothole.dismissDetailsDialog(dialog, which); break;
        }
    }
}
