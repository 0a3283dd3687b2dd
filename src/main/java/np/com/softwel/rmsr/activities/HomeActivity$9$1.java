package np.com.softwel.rmsr.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An end listener that adds nothing to the default behavior.
 */
class HomeActivity$9$1 extends AnimatorListenerAdapter {

    public HomeActivity$9$1() {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
    }
}
