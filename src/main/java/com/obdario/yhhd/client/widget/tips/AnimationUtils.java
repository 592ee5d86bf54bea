/*
 * Builds scale-and-fade animators for showing and hiding a view. Neither method starts its
 * animator, so callers must call start on the result.
 */
package com.obdario.yhhd.client.widget.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

class AnimationUtils {
    static ObjectAnimator popup(final View view, long duration) {
        // Making the view visible but fully transparent first keeps it from appearing at full size
        // before the first frame.
        view.setAlpha(0.f);
        view.setVisibility(View.VISIBLE);
        // Alpha and both scales rise from 0 to 1 together. The overshoot interpolator briefly
        // passes 1 before settling.
        ObjectAnimator popupAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0.f, 1.f),
                PropertyValuesHolder.ofFloat("scaleX", 0.f, 1.f),
                PropertyValuesHolder.ofFloat("scaleY", 0.f, 1.f));
        popupAnimator.setDuration(duration);
        popupAnimator.setInterpolator(new OvershootInterpolator());
        return popupAnimator;

    }

    static ObjectAnimator popout(final View view, long duration,
                                 final AnimatorListenerAdapter animatorListenerAdapter) {
        // Visibility is left unchanged, so the view stays VISIBLE at zero size and alpha unless
        // the end callback hides it.
        ObjectAnimator popoutAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1.f, 0.f),
                PropertyValuesHolder.ofFloat("scaleX", 1.f, 0.f),
                PropertyValuesHolder.ofFloat("scaleY", 1.f, 0.f));
        popoutAnimator.setDuration(duration);
        popoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the end callback of the passed adapter is forwarded; its start, cancel and
                // repeat callbacks are not called.
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(animation);
                }
            }
        });
        popoutAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        return popoutAnimator;
    }
}
