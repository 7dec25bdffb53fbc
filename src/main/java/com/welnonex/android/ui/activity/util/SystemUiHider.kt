package com.welnonex.android.ui.activity.util

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows and hides the system UI (status bar, and navigation bar where asked) of an activity,
 * telling a listener about each change. Use [getInstance] to obtain one.
 *
 * @param mActivity the activity whose system UI is controlled
 * @param mAnchorView the view the system UI visibility is tied to
 * @param mFlags a combination of the FLAG_ constants
 */
abstract class SystemUiHider protected constructor(
    protected val mActivity: AppCompatActivity,
    protected val mAnchorView: View,
    protected val mFlags: Int
) {
    /**
     * Never null: without a listener set, changes go to one that does nothing.
     */
    protected var mOnVisibilityChangeListener: OnVisibilityChangeListener = sDummyListener

    /**
     * Sets up the system UI hider. Should be called from the activity's onCreate.
     */
    abstract fun setup()

    abstract fun isVisible(): Boolean

    abstract fun hide()

    abstract fun show()

    /**
     * Null restores the listener that does nothing.
     */
    fun setOnVisibilityChangeListener(listener: OnVisibilityChangeListener?) {
        mOnVisibilityChangeListener = listener ?: sDummyListener
    }

    interface OnVisibilityChangeListener {
        /**
         * Called when the system UI visibility changes; visible is the new state.
         */
        fun onVisibilityChange(visible: Boolean)
    }

    companion object {
        /**
         * Without this flag the activity's layout is extended under the system UI on setup.
         */
        const val FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 0x1

        /**
         * Hiding also makes the window fullscreen (the status bar goes away).
         */
        const val FLAG_FULLSCREEN = 0x2

        /**
         * Hiding also hides the navigation bar; implies FLAG_FULLSCREEN.
         */
        const val FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN or 0x4

        private val sDummyListener = object : OnVisibilityChangeListener {
            override fun onVisibilityChange(visible: Boolean) {}
        }

        fun getInstance(activity: AppCompatActivity, anchorView: View, flags: Int): SystemUiHider {
            return SystemUiHiderBase(activity, anchorView, flags)
        }
    }
}
