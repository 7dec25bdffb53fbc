/*
 * Draws one day as a horizontal 24-hour bar: a grey background, each SensorInterval as a filled
 * rectangle from its start to its end time, and vertical separators at both edges and at every
 * hour. Interval times are milliseconds from the start of the day. They become pixels through the
 * scale set in onSizeChanged, so anything drawn before the first size change lands at x = 0.
 * setIntervals replaces the list and asks for a redraw, and getIntervals returns the view's own
 * list.
 */
package com.welnonex.android.ui.view.load

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.welnonex.android.R

class LoadDayGraphView : View {
    private val mSeparatorLinePaint = Paint()
    private val mGreyBarPaint = Paint()
    private val mSemiPaint = Paint()
    private val mSolidPaint = Paint()

    /**
     * Stays null until setIntervals or the edit-mode preview fills it, and onDraw then draws no
     * bars. Bars are drawn in list order, so where two intervals overlap the later one covers the
     * earlier.
     */
    private var mIntervals: MutableList<SensorInterval>? = null

    private var mUnit = 0F
    /**
     * Pixels per hour; with a 480 px width mUnit is 480 / 86,400,000 and this is 20.
     */
    private var mHourPixels = 0F
    private var mBarWidth = 0F

    /**
     * All three constructors build the same paints and the same preview data, so a change to
     * colours or sample intervals has to be made in each of them.
     */
    constructor(context: Context) : super(context) {
        mSeparatorLinePaint.color = ContextCompat.getColor(context, R.color.lighting_schedule_grey_separator)
        mSeparatorLinePaint.isAntiAlias = true
        mSeparatorLinePaint.strokeWidth = 1f

        mGreyBarPaint.style = Paint.Style.FILL_AND_STROKE
        mGreyBarPaint.color = ContextCompat.getColor(context, R.color.lighting_schedule_grey_bg)
        mGreyBarPaint.isAntiAlias = true

        mSemiPaint.style = Paint.Style.FILL_AND_STROKE
        mSemiPaint.color = ContextCompat.getColor(context, R.color.lighting_yellow_light)
        mSemiPaint.isAntiAlias = true

        mSolidPaint.style = Paint.Style.FILL_AND_STROKE
        mSolidPaint.color = ContextCompat.getColor(context, R.color.lighting_yellow_dark)
        mSolidPaint.isAntiAlias = true

        // Only the layout preview gets sample data: one interval from 2 h to 4 h drawn semi, and
        // one from 3 h to 8 h drawn solid on top of it.
        if (isInEditMode) {
            mIntervals = ArrayList()
            mIntervals!!.add(SensorInterval(2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L, 0))
            mIntervals!!.add(SensorInterval(3 * 60 * 60 * 1000L, 8 * 60 * 60 * 1000L, 1))
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mSeparatorLinePaint.color = ContextCompat.getColor(context, R.color.lighting_schedule_grey_separator)
        mSeparatorLinePaint.isAntiAlias = true
        mSeparatorLinePaint.strokeWidth = 1f

        mGreyBarPaint.style = Paint.Style.FILL_AND_STROKE
        mGreyBarPaint.color = ContextCompat.getColor(context, R.color.lighting_schedule_grey_bg)
        mGreyBarPaint.isAntiAlias = true

        mSemiPaint.style = Paint.Style.FILL_AND_STROKE
        mSemiPaint.color = ContextCompat.getColor(context, R.color.lighting_yellow_light)
        mSemiPaint.isAntiAlias = true

        mSolidPaint.style = Paint.Style.FILL_AND_STROKE
        mSolidPaint.color = ContextCompat.getColor(context, R.color.lighting_yellow_dark)
        mSolidPaint.isAntiAlias = true

        if (isInEditMode) {
            mIntervals = ArrayList()
            mIntervals!!.add(SensorInterval(2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L, 0))
            mIntervals!!.add(SensorInterval(3 * 60 * 60 * 1000L, 8 * 60 * 60 * 1000L, 1))
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mSeparatorLinePaint.color = ContextCompat.getColor(context, R.color.lighting_schedule_grey_separator)
        mSeparatorLinePaint.isAntiAlias = true
        mSeparatorLinePaint.strokeWidth = 1f

        mGreyBarPaint.style = Paint.Style.FILL_AND_STROKE
        mGreyBarPaint.color = ContextCompat.getColor(context, R.color.lighting_schedule_grey_bg)
        mGreyBarPaint.isAntiAlias = true

        mSemiPaint.style = Paint.Style.FILL_AND_STROKE
        mSemiPaint.color = ContextCompat.getColor(context, R.color.lighting_yellow_light)
        mSemiPaint.isAntiAlias = true

        mSolidPaint.style = Paint.Style.FILL_AND_STROKE
        mSolidPaint.color = ContextCompat.getColor(context, R.color.lighting_yellow_dark)
        mSolidPaint.isAntiAlias = true

        if (isInEditMode) {
            mIntervals = ArrayList()
            mIntervals!!.add(SensorInterval(2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L, 0))
            mIntervals!!.add(SensorInterval(3 * 60 * 60 * 1000L, 8 * 60 * 60 * 1000L, 1))
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        mBarWidth = (w / 24).toFloat()
        // Maps the 86,400,000 ms of a day onto the full width, so x = time × mUnit.
        mUnit = w.toFloat() / (24 * 60 * 60 * 1000L)
        mHourPixels = mUnit * (60 * 60 * 1000L)
    }

    override fun onDraw(canvas: Canvas) {
        val height = height
        val width = width

        canvas.drawRect(Rect(0, 0, width, height), mGreyBarPaint)

        // Only status 1 gets the solid paint; any other status, including 0, uses the lighter one.
        // With a 480 px width, an interval from 2 h to 4 h covers x = 40 to 80.
        mIntervals?.forEach {
            canvas.drawRect(RectF(mUnit * it.start, 0f, mUnit * it.end, height.toFloat()),
                    if (it.status == 1) mSolidPaint else mSemiPaint)
        }

        // Separators are drawn over the bars: one at x = 1, one each hour shifted by the same 1
        // px, and one at width − 1, which makes 25 lines.
        canvas.drawLine(1f, 0f, 1f, height.toFloat(), mSeparatorLinePaint)
        for (x in 1..23) {
            val xPos = 1f + (x * mHourPixels)
            canvas.drawLine(xPos, 0f, xPos, height.toFloat(), mSeparatorLinePaint)
        }
        canvas.drawLine((width - 1).toFloat(), 0f, (width - 1).toFloat(), height.toFloat(), mSeparatorLinePaint)
    }

    /**
     * Returns the internal mutable list itself, typed as a read-only List, or null before any
     * intervals are set.
     */
    fun getIntervals(): List<SensorInterval>? = mIntervals

    /**
     * Copies the items into the view's own list, so later changes to the caller's list are not
     * seen; passing null clears all bars.
     */
    fun setIntervals(intervals: List<SensorInterval>?) {
        if (mIntervals == null) {
            mIntervals = ArrayList()
        } else {
            mIntervals!!.clear()
        }

        if (intervals != null) {
            mIntervals!!.addAll(intervals)
        }

        invalidate()
    }

    class SensorInterval(val start: Long, val end: Long, val status: Int)
}
