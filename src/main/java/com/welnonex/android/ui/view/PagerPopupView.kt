/*
 * A vertical popup container that inflates a pager, a page indicator, a delimiter and a close
 * button from one layout and places them by hand. onMeasure first measures the indicator,
 * delimiter and button, then gives the pager only the height they leave. onLayout follows the same
 * order, trimming a working rectangle from the top and bottom until only the pager's area remains.
 * On tablets, detected once in init, the button is hidden and the indicator gets a fixed row
 * height. setPagerAdapter fills the pager and decides whether the indicator is shown.
 */
package com.welnonex.android.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welnonex.android.R
import com.welnonex.android.utils.GridPointUtils

class PagerPopupView : ViewGroup {

    private lateinit var pagerView: ViewPager
    private lateinit var indicatorView: PageIndicatorView
    private lateinit var delimiterView: View
    private lateinit var buttonView: View
    private var isTablet: Boolean = false
    /**
     * Set only on tablets and stays 0 on phones, where the indicator's measured height is used
     * instead.
     */
    private var rowHeight: Int = 0
    private var pagerDefaultHeight: Int = 0

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        val v = LayoutInflater.from(context).inflate(R.layout.site_hours_view, this)
        pagerView = v.findViewById<View>(R.id.site_hours_view_pager) as ViewPager
        indicatorView = v.findViewById<View>(R.id.site_hours_view_indicator) as PageIndicatorView
        delimiterView = v.findViewById<View>(R.id.site_hours_delimiter)
        buttonView = v.findViewById<View>(R.id.site_hours_close_button)
        // Read before any measure pass, because onMeasure may later overwrite layoutParams.height
        // with a smaller value.
        pagerDefaultHeight = pagerView.layoutParams.height

        isTablet = GridPointUtils.isTablet(context)
        if (isTablet) {
            buttonView.visibility = View.GONE
            rowHeight = context.resources.getDimension(R.dimen.site_hours_row_height).toInt()
            setBackgroundResource(R.color.white)
        }
    }

    /**
     * Disallow touch to "leak" through this view to whatever's behind it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Calling super keeps the standard touch handling, while always returning true consumes
        // every event.
        super.onTouchEvent(event)
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val hmode = MeasureSpec.getMode(heightMeasureSpec)
        val hsize = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom

        var wsize = MeasureSpec.getSize(widthMeasureSpec)
        val wmode = MeasureSpec.getMode(widthMeasureSpec)
        // With an UNSPECIFIED width, wsize is no real limit, so the children keep the widths from
        // their own layout params.
        if (wmode != MeasureSpec.UNSPECIFIED) {
            delimiterView.layoutParams.width = wsize
            buttonView.layoutParams.width = wsize
            pagerView.layoutParams.width = wsize
        }

        measureChild(indicatorView, widthMeasureSpec, heightMeasureSpec)
        measureChild(delimiterView, widthMeasureSpec, heightMeasureSpec)
        //noinspection StatementWithEmptyBody
        if (isTablet) {
            // can't click to close tablet sites hours/historical view  
        }
        else {
            measureChild(buttonView, widthMeasureSpec, heightMeasureSpec)
        }

        // measure pager view to fit into remaining unused height
        var usedHeight: Int = if (isTablet) rowHeight else indicatorView.measuredHeight
        usedHeight += delimiterView.measuredHeight
        //noinspection StatementWithEmptyBody
        if (isTablet) {
            // can't click to close tablet sites hours/historical view
        }
        else {
            usedHeight += buttonView.measuredHeight
        }

        // Restores the layout height before measuring; otherwise a height forced down in an
        // earlier, tighter pass would remain when more room is offered.
        pagerView.layoutParams.height = pagerDefaultHeight
        val pagerViewHeight: Int
        if (hmode == MeasureSpec.UNSPECIFIED) {
            measureChild(pagerView, widthMeasureSpec, heightMeasureSpec)
            pagerViewHeight = pagerView.measuredHeight
        }
        else {
            // Example: hsize 800 with indicator 48, delimiter 2 and button 96 leaves 654, so the
            // pager is measured with AT_MOST 654.
            val pagerHeight = hsize - usedHeight
            val pagerHeightSpec = MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.AT_MOST)
            measureChild(pagerView, widthMeasureSpec, pagerHeightSpec)
            // A child with a fixed layout height can report more than an AT_MOST limit, so the
            // height is pinned and the pager is measured again.
            if (pagerView.measuredHeight > pagerHeight) {
                // force the pager down to the available height and measure it again
                pagerView.layoutParams.height = pagerHeight
                measureChild(pagerView, widthMeasureSpec, pagerHeightSpec)
            }
            pagerViewHeight = pagerView.measuredHeight
        }

        val height = usedHeight + pagerViewHeight

        // Without an exact width, the widest child decides the width, capped at wsize under
        // AT_MOST.
        if (wmode != MeasureSpec.EXACTLY) {
            // need to calculate width ourselves
            var width = indicatorView.measuredWidth
            width = Math.max(width, delimiterView.measuredWidth)
            width = Math.max(width, pagerView.measuredWidth)
            width = Math.max(width, buttonView.measuredWidth)
            if (wmode == MeasureSpec.AT_MOST) {
                // can't be bigger than the specified limit
                width = Math.min(wsize, width)
            }
            wsize = width
        }

        setMeasuredDimension(wsize, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Local coordinates inside the padding; onLayout shrinks this rectangle as each child is
        // placed.
        val drawingRect = Rect(paddingLeft, paddingTop, (r - l) - paddingRight, (b - t) - paddingBottom)
        val area = Rect()

        if (!isTablet) {
            // Layout the indicator view at the top of the drawing rect
            var width = indicatorView.measuredWidth
            var gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            Gravity.apply(gravity, width, indicatorView.measuredHeight, drawingRect, area)
            indicatorView.layout(area.left, area.top, area.right, area.bottom)

            // Layout the close button at the bottom of the drawing rect
            drawingRect.top = area.bottom
            width = buttonView.measuredWidth
            gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
            Gravity.apply(gravity, width, buttonView.measuredHeight, drawingRect, area)
            buttonView.layout(area.left, area.top, area.right, area.bottom)

            // Leave the remaining rect for the pager view
            drawingRect.bottom = area.top
        }
        else {
            // Layout the indicator view at the bottom of the drawing rect, with a fixed height
            var rect = Rect(drawingRect)
            // The tablet indicator is centred within a strip of rowHeight at the very bottom.
            rect.top = rect.bottom - rowHeight
            var width = indicatorView.measuredWidth
            var gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
            Gravity.apply(gravity, width, indicatorView.measuredHeight, rect, area)
            indicatorView.layout(area.left, area.top, area.right, area.bottom)

            // Leave the remaining rect for the pager view
            drawingRect.bottom -= rowHeight
        }

        // Layout the delimiter view at the bottom of the drawing rect
        var width = delimiterView.measuredWidth
        var gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
        // The delimiter sits directly above the button on phones, or above the indicator row on
        // tablets.
        Gravity.apply(gravity, width, delimiterView.measuredHeight, drawingRect, area)
        delimiterView.layout(area.left, area.top, area.right, area.bottom)

        // Let the pager view fill the remaining rect
        drawingRect.bottom = area.top
        width = pagerView.measuredWidth
        gravity = Gravity.FILL
        // FILL stretches the pager over the whole remaining rectangle, whatever its measured size.
        Gravity.apply(gravity, width, pagerView.measuredHeight, drawingRect, area)
        pagerView.layout(area.left, area.top, area.right, area.bottom)
    }

    fun setPagerAdapter(pagerAdapter: PagerAdapter) {
        pagerView.adapter = pagerAdapter
        // Only adapters with more than one page are attached to the indicator; with zero or one
        // page it is hidden.
        if (pagerAdapter.getCount() > 1) {
            indicatorView.setViewPager(pagerView)
        }
        else {
            indicatorView.visibility = View.GONE
        }
    }

    fun setOnCloseButtonClickListener(l: View.OnClickListener) {
        // The button is GONE on tablets, so this listener only takes effect on phones.
        buttonView.setOnClickListener(l)
    }
}
