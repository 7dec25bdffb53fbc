package com.welnonex.android.ui.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.welnonex.android.R

/**
 * A row of dots, one per page of the attached ViewPager; the current page's dot is drawn in the
 * accent colour, the others in gray.
 */
class PageIndicatorView : View, ViewPager.OnPageChangeListener {
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotRadius = 4 * resources.displayMetrics.density
    private val dotSpacing = 8 * resources.displayMetrics.density
    private var viewPager: ViewPager? = null
    private var observedAdapter: PagerAdapter? = null

    /**
     * Page count changes change the width, so they relayout.
     */
    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            requestLayout()
            invalidate()
        }
    }

    private val pageCount: Int
        get() = viewPager?.adapter?.count ?: 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Follows the pager's current page. The pager's adapter must be set first; attaching again
     * (to the same or another pager) replaces the previous attachment.
     */
    fun setViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(this)
        observedAdapter?.unregisterDataSetObserver(dataSetObserver)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(this)
        observedAdapter = viewPager.adapter
        observedAdapter?.registerDataSetObserver(dataSetObserver)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Dots of diameter 2r with a spacing between neighbours, plus padding.
        val count = pageCount
        val contentWidth = if (count == 0) 0f else count * 2 * dotRadius + (count - 1) * dotSpacing
        val width = paddingLeft + paddingRight + Math.ceil(contentWidth.toDouble()).toInt()
        val height = paddingTop + paddingBottom + Math.ceil((2 * dotRadius).toDouble()).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        val current = viewPager!!.currentItem
        // The row is centred in the space inside the padding.
        val contentWidth = count * 2 * dotRadius + (count - 1) * dotSpacing
        val innerWidth = width - paddingLeft - paddingRight
        var cx = paddingLeft + (innerWidth - contentWidth) / 2 + dotRadius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until count) {
            dotPaint.color = ContextCompat.getColor(context, if (i == current) R.color.colorAccent else R.color.gray)
            canvas.drawCircle(cx, cy, dotRadius, dotPaint)
            cx += 2 * dotRadius + dotSpacing
        }
    }

    override fun onPageSelected(position: Int) {
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
