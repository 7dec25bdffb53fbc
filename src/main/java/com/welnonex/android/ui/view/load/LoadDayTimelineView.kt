/*
 * Draws a 24-hour time scale with hour labels every two hours, AM and PM labels with underlines,
 * optional sunrise and sunset icons, and a row of hourly tick marks. The usable width is the view
 * width minus the left and right indicator offsets. onSizeChanged turns that width into pixels per
 * millisecond and per hour, and onDraw places every x coordinate with those values. DirectionMode
 * sets the vertical stacking: top puts AM/PM above the hour labels and the ticks along the bottom
 * edge, while bottom puts the hour labels above AM/PM and the ticks along the top edge.
 * setDayTimes stores sunrise and sunset as fractions of the day.
 */
package com.welnonex.android.ui.view.load

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.welnonex.android.R
import com.welnonex.android.api.dto.SiteDayTimes

import java.util.Calendar
import java.util.Date

import kotlin.math.max

class LoadDayTimelineView : View {

    private val mBgPaint = Paint()
    private val mIndicatorPaint = Paint()
    private val mHoursPaint = Paint()
    private val mAmPmPaint = Paint()
    private val mUnderlinePaint = Paint()

    private val dayTimesPaint = Paint()
    private val sunriseText = context.getString(R.string.icon_sunrise)
    private val sunriseColor = ContextCompat.getColor(context, R.color.loadSunriseIconColor)
    private val sunsetText = context.getString(R.string.icon_sunset)
    private val sunsetColor = ContextCompat.getColor(context, R.color.loadSunsetIconColor)

    private var mIndicatorMode = DirectionMode.top

    private var mHourPixels = 0f
    private var mUnit = 0f
    private var mIndicatorHeight = 0f
    private val AM = context.getString(R.string.AM)
    private val PM = context.getString(R.string.PM)
    private var mIndicatorLeftOffset = 0f
    private var mIndicatorRightOffset = 0f
    private var mAmPmUnderlineOffset = 0f
    /**
     * Fractions of the day from 0 to 1, null until setDayTimes gets both times; the icons are
     * drawn only when both are set.
     */
    private var sunriseTimeScale: Float? = null
    private var sunsetTimeScale: Float? = null
    /**
     * Created in onSizeChanged; onDraw dereferences it with !!, so a size change has to happen
     * before the first draw.
     */
    private var viewRect: Rect? = null

    private val bounds = Rect()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        mBgPaint.color = Color.WHITE
        mBgPaint.isAntiAlias = true
        mBgPaint.style = Paint.Style.FILL

        mIndicatorPaint.color = ContextCompat.getColor(context, R.color.lighting_text_lightgrey)
        mIndicatorPaint.isAntiAlias = true
        mIndicatorPaint.style = Paint.Style.STROKE
        mIndicatorPaint.strokeWidth = 1f

        mUnderlinePaint.color = ContextCompat.getColor(context, R.color.lighting_text_darkergrey)
        mUnderlinePaint.isAntiAlias = true
        mUnderlinePaint.style = Paint.Style.STROKE
        mUnderlinePaint.strokeWidth = 1f

        mHoursPaint.color = ContextCompat.getColor(context, R.color.lighting_text_darkergrey)
        mHoursPaint.isAntiAlias = true
        // Hour labels are one pixel smaller than the AM/PM labels, which use the same dimension.
        mHoursPaint.textSize = context.resources.getDimension(R.dimen.lighting_schedule_timeline_text_size) - 1
        mHoursPaint.textAlign = Paint.Align.LEFT

        mAmPmPaint.color = ContextCompat.getColor(context, R.color.lighting_text_darkergrey)
        mAmPmPaint.isAntiAlias = true
        mAmPmPaint.textSize = context.resources.getDimension(R.dimen.lighting_schedule_timeline_text_size)
        mAmPmPaint.isFakeBoldText = true
        mAmPmPaint.textAlign = Paint.Align.LEFT

        dayTimesPaint.typeface = Typeface.createFromAsset(context.assets, "fonts/gridpoint.ttf")
        dayTimesPaint.textSize = resources.getDimension(R.dimen.loads_details_sunrise_sunset_icon_size)
        dayTimesPaint.textAlign = Paint.Align.CENTER
        dayTimesPaint.isFakeBoldText = true

        // The tick height is 2.5 times the dimension; in top mode, twice this height is also
        // reserved above the text rows.
        mIndicatorHeight = context.resources.getDimension(R.dimen.lighting_schedule_timeline_indicator_height) * 2.5f
        mIndicatorLeftOffset = context.resources.getDimension(R.dimen.lighting_schedule_timeline_indicator_leftoffset)
        mIndicatorRightOffset = context.resources.getDimension(R.dimen.lighting_schedule_timeline_indicator_rightoffset)
        mAmPmUnderlineOffset = context.resources.getDimension(R.dimen.lighting_schedule_timeline_ampm_underline_offset)
    }

    /**
     * Width is taken from the spec unchanged. Height is at least MIN_HEIGHT × scaledDensity (69 ×
     * 2 = 138 px at a scale of 2). Unspecified and at-most specs get exactly that height, and an
     * exact spec smaller than it is raised to it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var desiredHeight = MIN_HEIGHT

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = when (heightMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> (desiredHeight * context.resources.displayMetrics.scaledDensity).toInt()
            else -> MeasureSpec.getSize(heightMeasureSpec)
        }
        desiredHeight = max(heightSize, (desiredHeight * context.resources.displayMetrics.scaledDensity).toInt())

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Pixels per millisecond across the width between the offsets. For w = 520 with 10 px
        // offsets on each side, mHourPixels is 500 / 24 ≈ 20.8.
        mUnit =  (w - mIndicatorLeftOffset - mIndicatorRightOffset) / (24 * 60 * 60 * 1000L)
        mHourPixels = mUnit * (60 * 60 * 1000L)

        viewRect = Rect(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        val height = height
        val width = width

        canvas.drawRect(viewRect!!, mBgPaint)

        // Top margin above the text rows: two tick heights in top mode, one in bottom mode.
        val indicatorSpace = if (mIndicatorMode == DirectionMode.top) mIndicatorHeight * 2f else mIndicatorHeight

        // Текст с часами должен быть посередине
        val hoursTop = indicatorSpace +
                (if (mIndicatorMode == DirectionMode.top) mAmPmUnderlineOffset * 1.5f + mAmPmPaint.textSize else 0f) +
                mHoursPaint.textSize

        // Часы
        for (hour in 0..12) {
            // The 13 labels are two hours apart and each is centred on its tick by subtracting
            // half its measured width. With the example scale, the label at index 3 centres on x ≈
            // 10 + 3 × 41.7 ≈ 135. The last label is moved a further half of the right offset to
            // the left.
            mHoursPaint.getTextBounds(HOURS[hour], 0, HOURS[hour].length, bounds)
            var xShift = (bounds.width() / 2).toFloat()
            if (hour == 12) {
                xShift += mIndicatorRightOffset / 2
            }
            canvas.drawText(
                    HOURS[hour],
                    mIndicatorLeftOffset + (hour * mHourPixels * 2) - xShift,
                    hoursTop,
                    mHoursPaint)
        }

        // Подчеркивание AM и PM
        canvas.drawLine(
                mIndicatorLeftOffset,
                indicatorSpace + mAmPmPaint.textSize + mAmPmUnderlineOffset,
                mIndicatorLeftOffset + 12 * mHourPixels,
                indicatorSpace + mAmPmPaint.textSize + mAmPmUnderlineOffset,
                mUnderlinePaint)
        // The AM underline runs from the left offset to noon and the PM underline from 12.5 hours
        // to the right offset, leaving a half-hour gap; both sit at the same y in either mode.
        canvas.drawLine(
                mIndicatorLeftOffset + 12.5f * mHourPixels,
                indicatorSpace + mAmPmPaint.textSize + mAmPmUnderlineOffset,
                width.toFloat() - mIndicatorRightOffset,
                indicatorSpace + mAmPmPaint.textSize + mAmPmUnderlineOffset,
                mUnderlinePaint)

        // In top mode the AM/PM baseline sits just below the top margin and the hour row follows
        // it; in bottom mode the AM/PM row is pushed below the hour row by the hour text size plus
        // 1.5 underline offsets.
        val ampmTop = indicatorSpace +
                mAmPmPaint.textSize +
                (if (mIndicatorMode == DirectionMode.bottom) mAmPmUnderlineOffset * 1.5f + mHoursPaint.textSize else 0f)

        // AM и PM
        canvas.drawText(
                AM,
                mIndicatorLeftOffset,
                ampmTop,
                mAmPmPaint)

        canvas.drawText(
                PM,
                mIndicatorLeftOffset + 12.5f * mHourPixels,
                ampmTop,
                mAmPmPaint)

        if (sunriseTimeScale != null && sunsetTimeScale != null) {
            val sunTimesHorizontalBounds = mIndicatorLeftOffset
            val sunTimesWidth = width - mIndicatorRightOffset - sunTimesHorizontalBounds
            // The icons share the AM/PM row, shifted by half the difference between the two
            // paints' ascents, then moved up by 1.3 tick heights in top mode or down by 1.5 in
            // bottom mode.
            val sunTimesTop = ampmTop +
                    (mAmPmPaint.ascent() - dayTimesPaint.ascent()) / 2 -
                    mIndicatorHeight * (if (mIndicatorMode == DirectionMode.top) 1.3f else -1.5f)

            // x is the left offset plus the fraction of the usable width. A sunrise at 06:30 gives
            // 390 / 1440 ≈ 0.271, so x ≈ 10 + 500 × 0.271 ≈ 145 in the example.
            val sunriseX = sunTimesHorizontalBounds + sunTimesWidth * (sunriseTimeScale ?: 0f)
            dayTimesPaint.color = sunriseColor
            canvas.drawText(
                    sunriseText,
                    sunriseX,
                    sunTimesTop,
                    dayTimesPaint)

            val sunsetX = sunTimesHorizontalBounds + sunTimesWidth * (sunsetTimeScale ?: 1f)
            dayTimesPaint.color = sunsetColor
            canvas.drawText(
                    sunsetText,
                    sunsetX,
                    sunTimesTop,
                    dayTimesPaint)
        }

        // Маленькие полоски
        val indicatorTop = if (mIndicatorMode == DirectionMode.top) height - mIndicatorHeight else 1f
        // Each tick is mIndicatorHeight tall, starting from the bottom edge in top mode or from y
        // = 1 in bottom mode. There is one at the left offset + 1, one per hour, and one 1 px
        // inside the right offset, 25 in all.
        canvas.drawLine(mIndicatorLeftOffset + 1, indicatorTop, mIndicatorLeftOffset + 1, indicatorTop + mIndicatorHeight, mIndicatorPaint)
        for (x in 1..23) {
            val xPos = mIndicatorLeftOffset + 1f + (x * mHourPixels)
            canvas.drawLine(xPos, indicatorTop, xPos, indicatorTop + mIndicatorHeight, mIndicatorPaint)
        }
        canvas.drawLine(width - 1 - mIndicatorRightOffset, indicatorTop, width - 1 - mIndicatorRightOffset, indicatorTop + mIndicatorHeight, mIndicatorPaint)
    }

    /**
     * Only stores the mode and does not ask for a redraw itself, so the change appears on the next
     * draw.
     */
    fun setIndicatorMode(indicatorMode: DirectionMode) {
        mIndicatorMode = indicatorMode
    }

    /**
     * Hours and minutes are read in the default time zone, and seconds are ignored. If either time
     * is missing, the method returns early and keeps any fractions from an earlier call.
     */
    fun setDayTimes(dayTimes: SiteDayTimes?) {
        val sunrise: Date? = dayTimes?.sunriseTime
        val sunset: Date? = dayTimes?.sunsetTime

        if (sunrise == null || sunset == null) {
            return
        }
        val calendar = Calendar.getInstance()

        calendar.time = sunrise
        val sunriseTimeInMins = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
        sunriseTimeScale = sunriseTimeInMins / 1440f

        calendar.time = sunset
        val sunsetTimeInMins = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
        sunsetTimeScale = sunsetTimeInMins / 1440f

        invalidate()
    }

    enum class DirectionMode {
        top,
        bottom
    }

    companion object {
        /**
         * Labels for indices 0 to 12, one every two hours from midnight to midnight in 12-hour
         * form.
         */
        private val HOURS = arrayOf("12", "2", "4", "6", "8", "10", "12", "2", "4", "6", "8",  "10", "12")

        private const val MIN_HEIGHT = 69
    }
}
