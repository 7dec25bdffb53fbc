// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a chart that draws bars; its x range leaves room for half a bar at each end and its y range
// always holds 0, and a tap picks the bar nearest along the x direction.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        mData.calcMinMax();
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        float yMin = Math.min(0f, mData.getYMin());
        float yMax = Math.max(0f, mData.getYMax());
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    @Override
    protected float tapDistance(MPPointF p, float x, float y) {
        return isHorizontal() ? Math.abs(p.y - y) : Math.abs(p.x - x);
    }
}
