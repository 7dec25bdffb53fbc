// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// draws each line data set as a path through its entries (y scaled by the animation phase),
// with optional circles, plus value texts and a cross at each highlight (and a dot of
// circleHighlightRadius pixels on it when that is above 0).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Strokes each non-empty line set as straight segments, then its circles, all through the
 * left-axis transformer.
 */
public class LineChartRenderer extends DataRenderer {
    protected LineDataProvider mChart;
    /** In pixels; 0 draws no dot on a highlight. */
    protected int mCircleHighlightRadius;
    private final Path mPath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    protected Transformer getTransformer() {
        // MPAndroidChart instead picks each set's transformer by the set's axis dependency.
        return mChart.getTransformer(YAxis.AxisDependency.LEFT);
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        Transformer t = getTransformer();
        float phase = mAnimator.getPhaseY();
        float radius = Utils.convertDpToPixel(4f);
        // Sets are drawn whether visible or not, unlike MPAndroidChart, which skips hidden sets.
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            mPath.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointF p = t.getPixelForValues(e.getX(), e.getY() * phase);
                if (i == 0) {
                    mPath.moveTo(p.x, p.y);
                } else {
                    mPath.lineTo(p.x, p.y);
                }
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor());
            c.drawPath(mPath, mRenderPaint);
            if (!set.isDrawCirclesEnabled()) {
                continue;
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointF p = t.getPixelForValues(e.getX(), e.getY() * phase);
                mRenderPaint.setColor(set.getColor(i));
                c.drawCircle(p.x, p.y, radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    // Holes are always white, at half a fixed 4 dp radius, where MPAndroidChart
                    // uses the set's circle radius, hole radius and hole color.
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(p.x, p.y, radius / 2f, mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        drawEntryValues(c, mChart.getLineData(), getTransformer());
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (Highlight h : indices) {
            drawHighlightLines(c, h, getTransformer());
            if (mCircleHighlightRadius > 0) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(mHighlightPaint.getColor());
                c.drawCircle(h.getDrawX(), h.getDrawY(), mCircleHighlightRadius, mRenderPaint);
            }
        }
    }

    public int getCircleHighlightRadius() {
        return mCircleHighlightRadius;
    }

    public void setCircleHighlightRadius(int radius) {
        mCircleHighlightRadius = radius;
    }

    /** This stand-in draws straight onto the chart's Canvas and keeps no bitmap to release. */
    public void releaseBitmap() {
    }
}
