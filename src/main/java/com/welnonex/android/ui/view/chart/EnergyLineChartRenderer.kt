package com.welnonex.android.ui.view.chart

import android.graphics.Canvas
import android.graphics.Paint

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Line renderer of the energy usage charts: a tapped value is marked by a vertical line across
 * the chart at its time and, when circleHighlightRadius is above 0, a dot of that radius on the
 * value itself. No horizontal line is drawn.
 */
class EnergyLineChartRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
        val transformer = getTransformer()
        val contentRect = mViewPortHandler.contentRect
        for (highlight in indices) {
            val point = transformer.getPixelForValues(highlight.x, highlight.y * mAnimator.phaseY)
            // Recorded so listeners can place their marker where the value was drawn.
            highlight.setDraw(point.x, point.y)
            c.drawLine(point.x, contentRect.top, point.x, contentRect.bottom, mHighlightPaint)
            if (circleHighlightRadius > 0) {
                mRenderPaint.style = Paint.Style.FILL
                mRenderPaint.color = mHighlightPaint.color
                c.drawCircle(point.x, point.y, circleHighlightRadius.toFloat(), mRenderPaint)
            }
        }
    }
}
