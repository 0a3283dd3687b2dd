/*
 * Toggles the home screen's utility section on each tap of its card, flipping
 * HomeActivity.isUtilityExpanded, the arrow on tvUtility and the slide of the layouts.
 */
package np.com.softwel.rmsr.activities;

import android.view.View;

class UtilityCardListener implements View.OnClickListener {

    public final HomeActivity activity;

    public UtilityCardListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isUtilityExpanded) {
            // Set before slideUp so the call receives true; on collapse the flag is cleared only
            // after the slide calls.
            activity.isUtilityExpanded = true;
            activity.tvUtility.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.arrow_down_float, 0, 0, 0);
            HomeActivity.slideUp(
                    activity.formsLayout,
                    1,
                    activity.cvUtility,
                    new View[]{activity.utilityLayout},
                    activity.isUtilityExpanded
            );
        } else {
            activity.tvUtility.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.arrow_up_float, 0, 0, 0);
            HomeActivity.slideDown(activity.utilityLayout, 1, activity.cvUtility);
            HomeActivity.animateViewFromBottomToTop(activity.formsLayout);
            activity.isUtilityExpanded = false;
        }
    }
}
