/*
 * Keeps a second horizontal scroll view in step with this one. A fling's velocity is passed on
 * through flingByBindView, and each scroll position reported to onOverScrolled is passed on
 * through scrollByBindView. Only this view forwards; the partner forwards back only if it is bound
 * too.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class ExtHorizontalViewScroller : HorizontalScrollView {
    internal var bindScrollView: ExtHorizontalViewScroller? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setBindScrollView(bindScrollView: ExtHorizontalViewScroller) {
        this.bindScrollView = bindScrollView
    }

    fun scrollByBindView(x: Int, y: Int) {
        super.scrollTo(x, y)
    }

    override fun fling(velocityX: Int) {
        super.fling(velocityX)
        if (bindScrollView != null) {
            bindScrollView!!.flingByBindView(velocityX)
        }
    }

    fun flingByBindView(velocityX: Int) {
        // Calls the superclass fling, so a mutually bound partner cannot fling back endlessly.
        super.fling(velocityX)
    }


    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        if (bindScrollView != null) {
            // Copies this view's new position onto the bound view.
            bindScrollView!!.scrollByBindView(scrollX, scrollY)
        }
    }

}
