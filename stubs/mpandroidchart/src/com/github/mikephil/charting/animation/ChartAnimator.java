// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// animates the y phase (0..1) that renderers scale values by.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener mListener;
    private float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void animateY(int durationMillis) {
        // A zero or negative duration sets the phase to 1 without calling the listener in this
        // stub, while MPAndroidChart starts its animator anyway.
        if (durationMillis <= 0) {
            mPhaseY = 1f;
            return;
        }
        mPhaseY = 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            mPhaseY = (Float) animation.getAnimatedValue();
            if (mListener != null) {
                mListener.onAnimationUpdate(animation);
            }
        });
        animator.start();
    }
}
