/*
 * Item click listener for HomeActivity lists that forwards the activity, its item list and the
 * click details to a static method: index 0 selects toggleReportSelection and any other index
 * toggleUploadSelection.
 */
package np.com.softwel.rmsr.activities;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** Handles ListView item clicks by delegating to static methods in HomeActivity. */
public final class HomeItemClickListener implements AdapterView.OnItemClickListener {

    public final int index;
    public final HomeActivity activity;
    /**
     * Held by reference as passed in, so the handlers see the same list object, including later
     * changes made to it, on every click.
     */
    public final ArrayList items;

    public HomeItemClickListener(HomeActivity activity, ArrayList items, int index) {
        this.index = index;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (index) {
            case 0: HomeActivity.toggleReportSelection(activity, items, parent, view, position, id); break;
            default: HomeActivity.toggleUploadSelection(activity, items, parent, view, position, id); break;
        }
    }
}
