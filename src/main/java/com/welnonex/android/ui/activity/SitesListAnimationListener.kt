/*
 * When the sites-list slide animation ends, this listener sets the container's final position
 * through layout params, placing it on screen or off to the left according to show.
 */
package com.welnonex.android.ui.activity

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.welnonex.android.R

class SitesListAnimationListener internal constructor(
    private val siteListWidth: Int,
    private val show: Boolean,
    private val activity: MainActivity
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        val layoutParams = RelativeLayout.LayoutParams(siteListWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        // Example: with a width of 300, hiding gives a left margin of -300, which puts the
        // container fully past the left edge, and showing gives 0.
        val left = if (show) 0 else -siteListWidth
        layoutParams.setMargins(left, 0, 0, 0)
        activity.findViewById<View>(R.id.container).layoutParams = layoutParams
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
