/*
 * Draws a thermometer: an outlined bulb and column, a fill whose level moves with the temperature,
 * and a bubble showing the formatted reading. The border, fill and text colours come from XML
 * attributes, with gray, red and dark gray as defaults. setValue stores the value, formats the
 * text and invalidates the view. onDraw recomputes all geometry from the current width and height
 * on every pass. Height comes from the measure spec or from the default text size, and width
 * follows from height.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.welnonex.android.R
import com.welnonex.android.utils.AppLogger

import java.math.RoundingMode
import java.text.NumberFormat

class ThermometerView : View {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var temperatureValue: Float = 0f
    private var borderColor: Int = 0
    private var fillInColor: Int = 0
    private var textColor: Int = 0
    private var text: String? = null
    /**
     * Uses the default locale, so the decimal separator may be a comma.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()

    private var defaultTextSize: Float = 0f

    /**
     * Init blocks run before the secondary constructor bodies, so the format is ready before
     * initView may call setValue. DOWN truncates toward zero: 21.79 becomes "21.7", -3.45 becomes
     * "-3.4", and 22.0 becomes "22".
     */
    init {
        numberFormat.roundingMode = RoundingMode.DOWN
        numberFormat.maximumFractionDigits = 1
        numberFormat.minimumFractionDigits = 0
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val res: Resources = context.resources
        borderColor = Color.GRAY
        fillInColor = Color.RED
        textColor = Color.DKGRAY
        // Taken from a throwaway TextView so the unspecified height in onMeasure follows the
        // platform's default text size.
        defaultTextSize = TextView(context).getTextSize()

        // attrs is null only from the one-argument constructor, which keeps the default colours
        // and no value.
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ThermometerView,
                0, 0)

            try {
                if (a.hasValue(R.styleable.ThermometerView_borderColor)) {
                    borderColor = a.getColor(R.styleable.ThermometerView_borderColor, borderColor)
                }
                if (a.hasValue(R.styleable.ThermometerView_fillColor)) {
                    fillInColor = a.getColor(R.styleable.ThermometerView_fillColor, fillInColor)
                }
                if (a.hasValue(R.styleable.ThermometerView_textColor)) {
                    textColor = a.getColor(R.styleable.ThermometerView_textColor, textColor)
                }
                if (a.hasValue(R.styleable.ThermometerView_tempValue)) {
                    // Read with getInt, so only whole numbers set from XML reach setValue.
                    setValue(a.getInt(R.styleable.ThermometerView_tempValue, 0).toDouble())
                }
            } catch (e: Throwable) {
                throw e
            }
            a.recycle()
        }

        paint.strokeCap = Paint.Cap.ROUND
        // In layout preview the dimension resource is not read and the stroke width is 1.
        if (!isInEditMode) {
            paint.strokeWidth = res.getDimension(R.dimen.therm_border_stroke_width)
        } else {
            paint.strokeWidth = 1f
        }
    }

    /**
     * Example: 21.79 is stored as 21.79f and displayed as "21.7°".
     */
    fun setValue(value: Double) {
        AppLogger.d("", "textValue= $value")
        temperatureValue = value.toFloat()
        val formatted = numberFormat.format(value)
        text = String.format("%s°", formatted)
        invalidate()
    }

    /**
     * The width spec is ignored. With an UNSPECIFIED height and a 42px default text size, the
     * height is 378 and the width is 216. An exact height of 350 gives a width of 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height: Int = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            val desiredHeight = defaultTextSize * 9
            desiredHeight.toInt()
        } else {
            MeasureSpec.getSize(heightMeasureSpec)
        }
        val width = (height / 1.75).toInt()
        setMeasuredDimension(width, height)
    }

    /**
     * Example: with a width of 230 and a stroke of 4, circleDiameter is 100, radius is 50 and
     * lineBoxHeight is 92. The bulb rect then spans x from 4 to 96 and y from height minus 96 to
     * height minus 4.
     */
    override fun onDraw(canvas: Canvas) {
        val height = getHeight()
        val width = getWidth().toFloat()
        val circleDiameter = width / 2.3f
        val radius = circleDiameter / 2.0f
        val lineWidth = paint.strokeWidth
        val halfLineWidth = lineWidth / 2.0f
        // height of line box
        val lineBoxHeight = circleDiameter - lineWidth * 2
        val inset = halfLineWidth

        // Big circle on bottom
        var rect = RectF(lineWidth,
            height.toFloat() - lineBoxHeight - lineWidth,
            lineBoxHeight + lineWidth,
            height.toFloat() - lineWidth)
        val theta = 45.0f
        val sideA = rect.width() / 2
        val sideB = sideA / Math.cbrt(2.0).toFloat()

        // Column
        val xStart = rect.centerX() - sideB + inset + 1.5f
        val xEnd = rect.centerX() + sideB - inset - 1.5f
        val yStart = lineWidth
        // Making colRect square means the 180-degree arc below is a semicircle that caps the
        // column.
        val yEnd = xEnd - xStart + yStart
        val colRect = RectF(xStart, yStart, xEnd, yEnd)

        val outerPath = Path()

        // Android arcs measure angles clockwise from 3 o'clock, so sweeping 270 degrees from -45
        // leaves a 90-degree gap centred on the top of the bulb, where the column joins.
        outerPath.addArc(rect, -theta, 360 - theta * 2)
        outerPath.moveTo(xStart, rect.top + inset + 1.5f)
        outerPath.lineTo(xStart, sideB)
        outerPath.arcTo(colRect, 180.0f, 180.0f)
        outerPath.lineTo(xEnd, rect.top + halfLineWidth)
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        canvas.drawPath(outerPath, paint)

        // filled-in bulb and column
        val columnInset = xStart + lineWidth + 1.0f
        // height / 2 is integer division before the float math. Each degree raises the fill by
        // 10px from the vertical centre: a height of 400 gives 150 for 5 and 230 for -3.
        val columnTop = height / 2 + temperatureValue * (-10)
        paint.color = fillInColor
        paint.style = Paint.Style.FILL
        canvas.drawCircle(rect.centerX(), rect.centerY(),
            rect.width() / 2.0f - lineWidth, paint)
        // The column fill runs from the level down to the bulb's centre, where it merges with the
        // filled circle.
        canvas.drawRect(columnInset, columnTop, xEnd - lineWidth, rect.centerY(), paint)

        // Draws a line from the fill level to a bubble on the right whose rect is built around
        // columnTop. Passing false to arcTo joins the arc to that line, so the bubble tracks the
        // fill height.
        val path = Path()
        val interiorRadius = radius / Math.cbrt(2.0).toFloat()
        rect = RectF(
            width - lineWidth - 2.0f * radius,
            columnTop - radius - interiorRadius + lineWidth,
            width - lineWidth,
            columnTop + radius - interiorRadius + lineWidth)
        path.moveTo(columnInset + halfLineWidth, columnTop)
        path.lineTo(circleDiameter + (radius - interiorRadius) + inset + 1.5f, columnTop)
        path.arcTo(rect, 130f, 340f, false)

        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.SQUARE
        canvas.drawPath(path, paint)

        // Draw text in circle
        if (text != null && text!!.isNotEmpty()) {
            val bounds = Rect()
            paint.style = Paint.Style.FILL
            paint.color = textColor
            // The text size is just under half the bubble's width.
            paint.textSize = rect.width() / 2 - 1
            paint.getTextBounds(text!!, 0, text!!.length, bounds)
            // round the circle bounds to a Rect
            val outRect = Rect()
            rect.round(outRect)
            // Get the coordinates to center the text
            val textTarget = Rect()
            // Centres a box the size of the text bounds inside the bubble's rounded rect.
            Gravity.apply(
                Gravity.CENTER,
                bounds.width(),
                bounds.height(),
                outRect,
                textTarget)

            // drawText takes a baseline, so the centred box's bottom is used as y; the bounds'
            // left offset is not applied to x.
            canvas.drawText(text!!, textTarget.left.toFloat(), (textTarget.bottom - 1).toFloat(), paint)
        }
    }
}
