package np.com.softwel.rmsr.activities;

import android.view.View;

/**
 * Toggles the utility section. The arrow icon and isUtilityExpanded must change together.
 */
class HomeActivity$4 implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeActivity$4(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomeActivity activity1 = activity;
        if (!activity1.isUtilityExpanded) {
            // The flag is set before the slide because the slide's end listener reads it to decide
            // whether to slide the children.
            activity1.isUtilityExpanded = true;
            activity1.tvUtility.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.arrow_down_float, 0, 0, 0);
            HomeActivity.slidedup(
                    activity1.formsLayout,
                    1,
                    activity1.cvUtility,
                    new View[]{activity1.utilityLayout},
                    activity1.isUtilityExpanded
            );
        } else {
            activity1.tvUtility.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.arrow_up_float, 0, 0, 0);
            // Collapsing slides the utility layout down and moves the forms layout back up.
            HomeActivity.slideDown(activity1.utilityLayout, 1, activity1.cvUtility);
            HomeActivity.animateViewFromBottomToTop(activity1.formsLayout);
            // The flag is cleared only after both animations have started.
            activity1.isUtilityExpanded = false;
        }
    }
}
