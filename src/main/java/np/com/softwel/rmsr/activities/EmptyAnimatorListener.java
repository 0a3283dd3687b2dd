/*
 * Animator listener whose end callback only defers to the adapter's default, so ending an
 * animation triggers nothing extra.
 */
package np.com.softwel.rmsr.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EmptyAnimatorListener extends AnimatorListenerAdapter {

    public EmptyAnimatorListener() {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
    }
}
