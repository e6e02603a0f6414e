/*
 * Wraps one ValueAnimator that runs from 0 to 1 and passes its start, per-frame progress and end
 * on to a single AnimationListener. The constructor registers this object as both the lifecycle
 * listener and the update listener of the animator, so the animator's events arrive here and are
 * relayed. A no-op listener fills the slot until setListener supplies another one.
 */
package com.cyterio.multi.view.cropImageView.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class FloatAnimator implements ValueAnimator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,
        AnimationController {
    private AnimationListener listener;

    private ValueAnimator animator;

    public FloatAnimator(Interpolator interpolator) {
        // The field starts non-null, so the relay methods below can call it without a null check.
        this.listener = new AnimationListener() {
            // No-op listener until one is set
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onEnd() {
            }
        };

        this.animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
    }

    @Override
    public void start(long duration) {
        // Zero is accepted as given, and only negative values fall back to the default. For
        // example, start(-1) runs for 150 ms.
        if (duration >= 0) {
            animator.setDuration(duration);
        } else {
            animator.setDuration(150);
        }
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void setListener(AnimationListener listener) {
        // A null argument is ignored, and the previous listener stays in place.
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.onStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // onAnimationEnd follows a cancel and reports the end once.
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Because the range set in the constructor is 0 to 1, the reported progress stays within 0
        // to 1 on each frame.
        listener.onProgress(animation.getAnimatedFraction());
    }
}
