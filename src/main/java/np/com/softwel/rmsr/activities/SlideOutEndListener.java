/*
 * Finishes a slide-out animation: hides the target and restores its alpha and Y translation, so it
 * is unshifted the next time it is shown. In mode 1 it then slides nextView back to Y 0 over 100
 * ms, and once that ends ChildSlideListener reads views and visible from this object.
 */
package np.com.softwel.rmsr.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SlideOutEndListener extends AnimatorListenerAdapter {

    public final View target;
    public final int mode;
    public final View nextView;
    public final View[] views;
    public final boolean visible;

    public SlideOutEndListener(View view, int slideMode, View next, View[] childViews, boolean show) {
        target = view;
        mode = slideMode;
        nextView = next;
        views = childViews;
        visible = show;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        target.setVisibility(View.GONE);
        target.setAlpha(1f);
        target.setTranslationY(0f);

        if (mode == 1) {
            nextView.animate()
                    .translationY(0f)
                    .setDuration(100)
                    .setListener(new ChildSlideListener(this));
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
    }
}
