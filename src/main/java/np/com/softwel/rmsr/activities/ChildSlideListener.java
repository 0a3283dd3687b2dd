/*
 * Runs after the follow-up slide that SlideOutEndListener starts, then slides each of the owner's
 * child views right through HomeActivity.slideRight, but only when the owner was built with
 * visible set.
 */
package np.com.softwel.rmsr.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ChildSlideListener extends AnimatorListenerAdapter {

    public final SlideOutEndListener owner;

    public ChildSlideListener(SlideOutEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        for (View v : owner.views) {
            if (owner.visible) {
                HomeActivity.slideRight(v);
            }
        }
    }
}
