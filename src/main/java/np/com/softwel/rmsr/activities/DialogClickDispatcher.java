/*
 * Dialog click listener that passes its activity, a payload, the dialog and the button to one
 * static method picked by index. Index 0 goes to HomeActivity.openUpdateLink with a String, 1 to
 * HomeActivity.confirmSync with an ArrayList, and any other value to RepairPothole.startRepair
 * with a Pothole_Model.
 */
package np.com.softwel.rmsr.activities;

import android.content.DialogInterface;

import java.util.ArrayList;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.models.Pothole_Model;

/** Handles dialog button clicks by delegating to static methods in the activity classes. */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    public final int index;
    public final CommonActivity activity;
    public final Object payload;

    public DialogClickDispatcher(CommonActivity activity, Object payload, int index) {
        this.index = index;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Activity and payload are both cast per case, so a payload of the wrong type fails with
        // ClassCastException only when the button is clicked.
        switch (index) {
            case 0:  HomeActivity.openUpdateLink((HomeActivity) activity, (String) payload, dialog, which); break;
            case 1:  HomeActivity.confirmSync((HomeActivity) activity, (ArrayList) payload, dialog, which); break;
            default: RepairPothole.startRepair((RepairPothole) activity, (Pothole_Model) payload, dialog, which); break;
        }
    }
}
