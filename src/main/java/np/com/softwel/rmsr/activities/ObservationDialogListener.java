/*
 * Dialog click listener that forwards its activity, the dialog and the button to one static method
 * by index: 0 to NewConstructionObservation.cancelGps, 1 to
 * NewConstructionObservation.confirmLeave, and any other index to HomeActivity.exitApp.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

import np.com.softwel.rmsr.CommonActivity;

/** Handles dialog button clicks in NewConstructionObservation and HomeActivity by delegating to static methods. */
public final class ObservationDialogListener implements DialogInterface.OnClickListener {

    public final int index;
    public final CommonActivity activity;

    public ObservationDialogListener(CommonActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The CommonActivity field is downcast per case, so index 0 or 1 needs a
        // NewConstructionObservation and every other index needs a HomeActivity.
        switch (index) {
            case 0:  NewConstructionObservation.cancelGps((NewConstructionObservation) activity, dialog, which); break;
            case 1:  NewConstructionObservation.confirmLeave((NewConstructionObservation) activity, dialog, which); break;
            default: HomeActivity.exitApp((HomeActivity) activity, dialog, which); break;
        }
    }
}
