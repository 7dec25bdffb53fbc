/*
 * Animates a view's width from its width at construction to a target width by rewriting the layout
 * params width on each frame and requesting a new layout.
 */
package com.welnonex.android.ui.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ResizeWidthAnimation(
    private val mView: View,
    private val mWidth: Int
) : Animation() {

    /**
     * Read once at construction, so a view that has not been laid out yet starts from 0.
     */
    private val mStartWidth: Int = mView.width

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // The width moves linearly, so a start of 100, a target of 300 and a time of 0.5 give 100
        // + 200 * 0.5 = 200.
        val newWidth = mStartWidth + ((mWidth - mStartWidth) * interpolatedTime).toInt()
        mView.layoutParams.width = newWidth
        mView.requestLayout()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
    }
}
