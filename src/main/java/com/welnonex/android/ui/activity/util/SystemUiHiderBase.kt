/*
 * Switches the activity window in and out of fullscreen and keeps a cached visibility flag that
 * callers read through isVisible. Which window flags change depends on bits of mFlags, which is
 * inherited from SystemUiHider along with mActivity and mOnVisibilityChangeListener. setup adjusts
 * the layout flags, and hide and show then set and clear FLAG_FULLSCREEN, notify the listener and
 * update the cache.
 */
package com.welnonex.android.ui.activity.util

import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * A base implementation of [SystemUiHider].
 */
open class SystemUiHiderBase : SystemUiHider {
    /**
     * Whether or not the system UI is currently visible. This is a cached value
     * from calls to [hide] and [show].
     */
    private var mVisible = true

    constructor(activity: AppCompatActivity, anchorView: View, flags: Int) : super(activity, anchorView, flags) {}

    override fun isVisible(): Boolean {
        return mVisible
    }

    protected fun setVisible(visible: Boolean) {
        mVisible = visible
    }


    override fun setup() {
        // Kotlin's infix and binds tighter than ==, so this tests only the
        // FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES bit, and the layout flags are applied only when that
        // bit is clear.
        if (mFlags and SystemUiHider.FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES == 0) {
            mActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
    }

    override fun hide() {
        if (mFlags and SystemUiHider.FLAG_FULLSCREEN != 0) {
            mActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // The listener runs before setVisible, so an isVisible call made inside the callback still
        // returns the previous value.
        mOnVisibilityChangeListener.onVisibilityChange(false)
        setVisible(false)
    }

    override fun show() {
        if (mFlags and SystemUiHider.FLAG_FULLSCREEN != 0) {
            // A value of 0 under the FLAG_FULLSCREEN mask clears only that bit and leaves the
            // other window flags untouched.
            mActivity.window.setFlags(
                0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        mOnVisibilityChangeListener.onVisibilityChange(true)
        setVisible(true)
    }
}
