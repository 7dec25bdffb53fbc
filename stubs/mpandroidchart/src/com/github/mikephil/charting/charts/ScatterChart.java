// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a chart that draws each entry as a shape.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;

public class ScatterChart extends BarLineChartBase<ScatterData> {
    /** The app stores these by ordinal and reads them back with values()[ordinal]. */
    public enum ScatterShape {
        CIRCLE, DIAMOND, DIAMOND_SHADOW, TRIANGLE, TRIANGLE_UP_SHADOW, CIRCLE_SHADOW, TRIANGLE_DOWN, TRIANGLE_DOWN_SHADOW
    }

    public ScatterChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new ScatterChartRenderer(this, mAnimator, mViewPortHandler);
    }
}
