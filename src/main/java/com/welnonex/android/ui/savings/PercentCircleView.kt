/*
 * Draws a ring-shaped gauge: a light gray circle outline with a coloured arc on top. onSizeChanged
 * sizes the stroke and bounding square from the shorter side, and onDraw reuses that square and a
 * single Paint, switching its colour between the two strokes.
 */
package com.welnonex.android.ui.savings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.welnonex.android.R

class PercentCircleView : View {

    private var rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillColor = ContextCompat.getColor(context, R.color.lightGray3)
    private val segmentColor = ContextCompat.getColor(context, R.color.primaryGraphColor)

    /**
     * Offset in degrees, clockwise from twelve o'clock, where the arc begins; there is no setter
     * that requests a redraw, so a change shows only at the next draw.
     */
    var startSegmentAngle = 0f

    /**
     * Used as the sweep length in degrees, not as an end angle; zero or a negative value draws no
     * arc.
     */
    var endSegmentAngle = 0f

    constructor(context: Context) : super(context) {
        // Stroke style makes both the circle and the arc outlines rather than filled shapes.
        paint.style = Paint.Style.STROKE
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        paint.style = Paint.Style.STROKE
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        paint.style = Paint.Style.STROKE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The shorter side keeps the ring circular; in a non-square view the ring sits in the
        // top-left corner.
        val size = Math.min(w, h).toFloat()

        //TODO: convert pixel stroke size to dp
        paint.strokeWidth = size / 20
        // Stroke is centred on the path, so insetting by a full stroke keeps the left and top
        // edges unclipped. For a 200 px side: stroke 10, rect (10, 10, 190, 190).
        rect = RectF(paint.strokeWidth, paint.strokeWidth, (size - paint.strokeWidth), (size - paint.strokeWidth))
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = fillColor
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint)
        paint.color = segmentColor
        if (endSegmentAngle > 0f) {
            // Canvas angles start at three o'clock and run clockwise, so adding 270 moves zero to
            // twelve o'clock; a start offset of 90 gives 360, which is three o'clock.
            val startAngle = 270 + startSegmentAngle
            canvas.drawArc(rect, startAngle, endSegmentAngle, false, paint)
        }
    }
}
