/*
 * Line chart built on the MPAndroidChart BarLineChartBase. It installs a LineChartRenderer during
 * initialization and hands that renderer its data through LineDataProvider. It frees the
 * renderer's bitmap when the view is detached.
 */
package com.welnonex.android.ui.view.chart

import android.content.Context
import android.util.AttributeSet

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer

/**
 * Chart that draws lines, surfaces and circles.
 */
class LineChart : BarLineChartBase<LineData>, LineDataProvider {

    constructor(context: Context) : super(context);
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs);
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle);

    override fun init() {
        super.init()

        // Assigned after super.init(), so the animator and viewport handler passed in are the ones
        // the base class prepared.
        mRenderer = LineChartRenderer(this, mAnimator, mViewPortHandler)
    }

    override fun calcMinMax() {
        // Only delegates; the min and max come from the base class.
        super.calcMinMax()
    }

    override fun getLineData(): LineData {
        // Returns the data given through setData; the renderer reads its lines via this method.
        return mData
    }

    override fun onDetachedFromWindow() {
        // releases the bitmap in the renderer
        if (mRenderer != null && mRenderer is LineChartRenderer) {
            (mRenderer as LineChartRenderer).releaseBitmap()
        }
        // The bitmap is released before the superclass detaches. The is-check also excludes a null
        // renderer.
        super.onDetachedFromWindow()
    }
}
