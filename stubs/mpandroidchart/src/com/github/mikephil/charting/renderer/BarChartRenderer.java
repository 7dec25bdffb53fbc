// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// draws bars from 0 to each entry's y (scaled by the animation phase); data sets that share an
// x stand side by side in the slot.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected BarChart mChart;

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    private Transformer getTransformer() {
        return mChart.getTransformer(YAxis.AxisDependency.LEFT);
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getData();
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        Transformer t = getTransformer();
        float groupWidth = data.getBarWidth();
        float barWidth = groupWidth / data.getDataSetCount();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // With two data sets and a width of 0.85, each bar is 0.425 wide, so the second
                // set's bar at x 3 spans 3 to 3.425. MPAndroidChart centers each set's full-width
                // bar on x instead, so the bars overlap unless they are grouped.
                float left = e.getX() - groupWidth / 2f + s * barWidth;
                MPPointF a = t.getPixelForValues(left, 0f);
                MPPointF b = t.getPixelForValues(left + barWidth, e.getY() * mAnimator.getPhaseY());
                mRenderPaint.setColor(set.getColor(i));
                c.drawRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), mRenderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        drawEntryValues(c, mChart.getData(), getTransformer());
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // MPAndroidChart fills the highlighted bar with a translucent color instead of drawing
        // lines across it.
        for (Highlight h : indices) {
            drawHighlightLines(c, h, getTransformer());
        }
    }
}
