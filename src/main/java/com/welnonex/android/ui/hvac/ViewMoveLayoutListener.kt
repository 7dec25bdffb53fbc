/*
 * A one-shot layout listener: once the view is measured, it unregisters itself, stores the
 * measured height times the step in the shared IntRef, and animates translationY to that offset
 * over one second.
 */
package com.welnonex.android.ui.hvac

import android.animation.ObjectAnimator
import android.os.Build
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

class ViewMoveLayoutListener(
    private val animatedView: LinearLayout,
    private val movesPosition: Ref.IntRef,
    private val needToMoveStep: Int
) : ViewTreeObserver.OnGlobalLayoutListener{

    override fun onGlobalLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            animatedView.viewTreeObserver.removeGlobalOnLayoutListener(this)
        } else {
            animatedView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        // For example, a height of 120 px and a step of 2 give 240; a negative step moves the view
        // up.
        this.movesPosition.element = animatedView.measuredHeight * this.needToMoveStep
        ObjectAnimator.ofFloat(this.animatedView, "translationY", this.movesPosition.element.toFloat()).apply {
            duration = 1000L
            start()
        }
    }
}
