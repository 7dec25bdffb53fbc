// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// base of the renderers that draw a chart's data, highlights and value texts on a Canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public abstract class DataRenderer {
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mValueFormat = new DecimalFormat("#,##0.#");

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
        mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mValuePaint.setColor(Color.DKGRAY);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /** Draws each entry's y value just above its point, for the data sets that draw values. */
    protected void drawEntryValues(Canvas c, ChartData<?> data, Transformer transformer) {
        if (data == null) {
            return;
        }
        float offset = Utils.convertDpToPixel(4f);
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointF p = transformer.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                // Values always use one fixed pattern with at most one decimal here;
                // MPAndroidChart formats each value with its data set's value formatter and skips
                // values outside the visible area.
                c.drawText(mValueFormat.format(e.getY()), p.x, p.y - offset, mValuePaint);
            }
        }
    }

    /** Draws a cross through the highlighted value and records where it was drawn. */
    protected void drawHighlightLines(Canvas c, Highlight h, Transformer transformer) {
        MPPointF p = transformer.getPixelForValues(h.getX(), h.getY() * mAnimator.getPhaseY());
        h.setDraw(p.x, p.y);
        RectF r = mViewPortHandler.getContentRect();
        c.drawLine(p.x, r.top, p.x, r.bottom, mHighlightPaint);
        c.drawLine(r.left, p.y, r.right, p.y, mHighlightPaint);
    }
}
