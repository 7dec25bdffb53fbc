// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// draws each entry as its data set's shape (circle, diamond, triangle up or down, the
// *_SHADOW kinds with a dark copy offset beneath), size in dp.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Fills a shape for each entry of every set at its left-axis pixel position, with y scaled by the
 * animation phase and a translucent copy drawn under the shadow kinds.
 */
public class ScatterChartRenderer extends DataRenderer {
    protected ScatterChart mChart;
    private final Path mPath = new Path();
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScatterChartRenderer(ScatterChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mShadowPaint.setColor(0x66000000);
    }

    private Transformer getTransformer() {
        // MPAndroidChart instead uses each set's own axis dependency.
        return mChart.getTransformer(YAxis.AxisDependency.LEFT);
    }

    @Override
    public void drawData(Canvas c) {
        ScatterData data = mChart.getData();
        if (data == null) {
            return;
        }
        Transformer t = getTransformer();
        mRenderPaint.setStyle(Paint.Style.FILL);
        // Hidden sets are drawn too, unlike MPAndroidChart, which skips sets that are not visible.
        for (IScatterDataSet set : data.getDataSets()) {
            float r = Utils.convertDpToPixel(set.getScatterShapeSize()) / 2f;
            ScatterChart.ScatterShape shape = set.getScatterShape();
            boolean shadow = shape == ScatterChart.ScatterShape.CIRCLE_SHADOW
                    || shape == ScatterChart.ScatterShape.DIAMOND_SHADOW
                    || shape == ScatterChart.ScatterShape.TRIANGLE_UP_SHADOW
                    || shape == ScatterChart.ScatterShape.TRIANGLE_DOWN_SHADOW;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointF p = t.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                makeShape(shape, p.x, p.y, r);
                if (shadow) {
                    c.save();
                    c.translate(r / 3f, r / 3f);
                    c.drawPath(mPath, mShadowPaint);
                    c.restore();
                }
                mRenderPaint.setColor(set.getColor(i));
                c.drawPath(mPath, mRenderPaint);
            }
        }
    }

    private void makeShape(ScatterChart.ScatterShape shape, float x, float y, float r) {
        mPath.reset();
        switch (shape) {
            case DIAMOND:
            case DIAMOND_SHADOW:
                mPath.moveTo(x, y - r);
                mPath.lineTo(x + r, y);
                mPath.lineTo(x, y + r);
                mPath.lineTo(x - r, y);
                mPath.close();
                break;
            case TRIANGLE:
            case TRIANGLE_UP_SHADOW:
                mPath.moveTo(x, y - r);
                mPath.lineTo(x + r, y + r);
                mPath.lineTo(x - r, y + r);
                mPath.close();
                break;
            case TRIANGLE_DOWN:
            case TRIANGLE_DOWN_SHADOW:
                mPath.moveTo(x, y + r);
                mPath.lineTo(x + r, y - r);
                mPath.lineTo(x - r, y - r);
                mPath.close();
                break;
            default:
                mPath.addCircle(x, y, r, Path.Direction.CW);
                break;
        }
    }

    @Override
    public void drawValues(Canvas c) {
        drawEntryValues(c, mChart.getData(), getTransformer());
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (Highlight h : indices) {
            drawHighlightLines(c, h, getTransformer());
        }
    }
}
