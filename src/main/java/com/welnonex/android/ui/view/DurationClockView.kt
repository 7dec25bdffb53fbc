package com.welnonex.android.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnonex.android.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * A view similar to a round clock that represents a time span/duration.
 * The clock face is split into 12 sections by tick marks and shows the actual
 * time duration both numerically and as a circular indicator covering the clock face
 * in an amount corresponding to the indicated time span.
 */
class DurationClockView : View {

    /**
     * INDICATOR_STROKE_WIDTH also sets how far the indicator ring sits inside the border and how
     * long the tick marks are.
     */
    companion object {
        // The width of the indicator drawn around the clock face
        private const val INDICATOR_STROKE_WIDTH = 12.0f

        // Vertical space between the time and minute value texts
        private const val V_SPACE_BW_TEXT = 5.0f
    }

    // The time span/duration in minutes
    private var durationMinutes : Int = 0

    /**
     * One Paint serves every draw step, so each step in onDraw sets its own style, width, color
     * and text size before drawing.
     */
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Clock colors
    private var bgColor: Int = 0
    private var borderColor : Int = 0
    private var indicatorColor: Int = 0
    private var valueTextColor: Int = 0

    // Main view bounds
    private var viewRectF = RectF()
    private var indicatorRect = RectF()

    private var minutesText: String? = null
    private var defaultTextSize = 0f // The default system text size

    // Line thickness
    val strokeWidth = 2.0f
    private val halfStrokeWidth = strokeWidth / 2

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Colors are set in three passes, each overriding the last: hardcoded values, then app color
     * resources, then XML attributes.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        // Get default system values for text size and the word "minutes"
        minutesText = context.resources.getString(R.string.minutes)
        // A throwaway TextView is created only to read the platform default text size, in pixels.
        val tv = TextView(context)
        defaultTextSize = tv.textSize

        // Load attributes
        bgColor = Color.rgb(222, 222, 222)
        borderColor = Color.rgb(191, 191, 191)
        indicatorColor = Color.RED
        valueTextColor = Color.DKGRAY

        // The layout editor preview keeps the hardcoded colors instead of reading app color
        // resources.
        if (!isInEditMode) {
            bgColor = ContextCompat.getColor(context, R.color.policy_duration_view_bg)
            borderColor = ContextCompat.getColor(context, R.color.policy_duration_view_border)
        }

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.DurationClockView, 0, 0)
            try {
                // Each attribute is applied only when present, so absent ones keep the earlier
                // default.
                if (typedArray.hasValue(R.styleable.DurationClockView_indicator_color))
                    indicatorColor = typedArray.getColor(R.styleable.DurationClockView_indicator_color, indicatorColor)
                if (typedArray.hasValue(R.styleable.DurationClockView_border_color))
                    borderColor = typedArray.getColor(R.styleable.DurationClockView_border_color, borderColor)
                if (typedArray.hasValue(R.styleable.DurationClockView_background_color))
                    bgColor = typedArray.getColor(R.styleable.DurationClockView_background_color, bgColor)
                if (typedArray.hasValue(R.styleable.DurationClockView_value_text_color))
                    valueTextColor = typedArray.getColor(R.styleable.DurationClockView_value_text_color, valueTextColor)
                if (typedArray.hasValue(R.styleable.DurationClockView_duration_minutes))
                    durationMinutes = typedArray.getInt(R.styleable.DurationClockView_duration_minutes, 0)
            } catch (e: Throwable) {
                throw e
            }
            typedArray.recycle()
        }

        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.BUTT
    }

    // Update and redraw duration of time span
    fun setDurationMinutes(minutes: Int) {
        durationMinutes = minutes
        invalidate()
    }


    /**
     * Width spec is ignored; the side comes from height only. UNSPECIFIED gives 15 default text
     * heights, e.g. 42px text gives 630px; AT_MOST takes the full limit.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var desiredHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.UNSPECIFIED -> (defaultTextSize * 15f).toInt()
            else -> MeasureSpec.getSize(heightMeasureSpec)
        }

        // Width fits height, must be square
        setMeasuredDimension(desiredHeight, desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Insetting by strokeWidth keeps the border inside the view, e.g. a 200px view gives
        // 2..198.
        viewRectF = RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
        indicatorRect = RectF(viewRectF)

        // Set the circular indicator of the same size as the background
        val indicatorInset = strokeWidth + INDICATOR_STROKE_WIDTH / 2
        // For a 200px view this gives 10..190, so the 12px indicator stroke spans radius 84..96
        // around the center at 100.
        indicatorRect.inset(indicatorInset, indicatorInset)
    }

    override fun onDraw(canvas: Canvas) {
        val height: Float = height.toFloat()
        val width: Float = width.toFloat()

        // Assumes a square view, which onMeasure enforces; radius is also the horizontal text
        // center.
        val radius = width / 2

        // Draw background
        //************************
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL

        // Circle border
        paint.color = borderColor
        // The border is a filled circle that the background covers next, leaving a ring
        // halfStrokeWidth wide. Swapping the two draws would hide the background.
        canvas.drawCircle(viewRectF.centerX(), viewRectF.centerY(), radius - halfStrokeWidth, paint)

        // Circle background
        paint.color = bgColor
        canvas.drawCircle(viewRectF.centerX(), viewRectF.centerY(), radius - strokeWidth, paint)

        // Draw duration time span indicator
        //***********************************
        val startAngle = -90f // 12:00, North position for 12-hour (clock) system

        // Duration angle of time span: 3 degrees per minute
        val sweepAngle = 3f * durationMinutes

        // STROKE with useCenter false draws only the ring, not a pie slice.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = INDICATOR_STROKE_WIDTH
        paint.color = indicatorColor
        canvas.drawArc(indicatorRect, startAngle, sweepAngle, false, paint)

        // Draw tick marks for the clock face
        paint.style = Paint.Style.STROKE
        // Ticks are drawn after the arc, so the white lines cut through the indicator.
        paint.strokeWidth = strokeWidth * 2
        paint.color = Color.WHITE
        val cx = viewRectF.centerX()
        val cy = viewRectF.centerY()

        // For a 200px view: (180 + 12) / 2 = 96, the outer edge of the indicator stroke.
        val out = (indicatorRect.width() + INDICATOR_STROKE_WIDTH) / 2 // Midpoint of inner and outer indicator
        // 96 - 12 - 1 = 83, one pixel inside the indicator's inner edge at 84, so each tick
        // crosses the whole band.
        val innerOut = out - INDICATOR_STROKE_WIDTH - 1

        for (i in 0..11) {
            // Tick angle measured counter-clockwise from the x axis, starting at 12 o'clock
            val tickAngleToRadians = Math.toRadians((90 - i * 30).toDouble())
            val hx = cos(tickAngleToRadians).toFloat()
            val hy = sin(tickAngleToRadians).toFloat()

            val ix = (cx + hx * innerOut)
            // Screen y grows downward, so the sine term is subtracted.
            val iy = (cy - hy * innerOut)

            val ox = (cx + hx * out)
            val oy = (cy - hy * out)

            canvas.drawLine(ix, iy, ox, oy, paint)
        }

        // Draw duration value text
        //***********************************
        val valueText = durationMinutes.toString()

        // Measure the value text at its final size
        val textSizeConst = height/4
        // CENTER alignment makes x = radius the horizontal middle of each text.
        paint.textAlign = Paint.Align.CENTER
        paint.color = valueTextColor
        paint.style = Paint.Style.FILL
        paint.textSize = textSizeConst
        paint.getTextBounds(valueText, 0, valueText.length, timeRect)

        // Scale down the "minutes" (small text) with respect the main 'valueText' text
        paint.textSize = textSizeConst / 2.5f
        paint.getTextBounds(minutesText!!, 0, minutesText!!.length, minutesRect)

        // Center the texts vertically
        val yStart = (height - timeRect.height() - minutesRect.height() - V_SPACE_BW_TEXT) / 2

        // Draw dynamic time text and the minutes text
        paint.textSize = textSizeConst
        canvas.drawText(valueText, radius, yStart + timeRect.height(), paint)

        // Text size must be reset because it was set back to full size for the value text.
        paint.textSize = textSizeConst / 2.5f
        canvas.drawText(minutesText!!, radius, (yStart + timeRect.height() + minutesRect.height() + V_SPACE_BW_TEXT).toFloat(), paint)
    }

    /**
     * Reused on every draw so onDraw allocates no Rects.
     */
    private val timeRect: Rect = Rect()
    private val minutesRect = Rect()
}
