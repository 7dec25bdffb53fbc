// Stand-in for AChartEngine (org.achartengine, not served by any registry):
// a View that draws the dataset's series as lines inside the renderer's margins, with axes,
// y labels (and grid), numeric and text x labels, point marks and a legend. The dataset and
// renderer are read at each draw, so repaint() after changing them.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * The view here handles no touch input, so the renderer's pan, zoom and click settings change
 * nothing on screen; the library's view pans and zooms the chart on touch when the renderer
 * enables it.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final DecimalFormat mFormat = new DecimalFormat("0.##");
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;
    private double mXMin;
    private double mXMax;
    private double mYMin;
    private double mYMax;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** Redraws the chart; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    private float toX(double x) {
        return (float) (mLeft + (x - mXMin) / (mXMax - mXMin) * (mRight - mLeft));
    }

    private float toY(double y) {
        return (float) (mBottom - (y - mYMin) / (mYMax - mYMin) * (mBottom - mTop));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int[] m = mRenderer.getMargins();
        mTop = m[0];
        mLeft = m[1];
        mBottom = height - m[2];
        mRight = width - m[3];
        if (mRight <= mLeft || mBottom <= mTop) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mRenderer.getMarginsColor() != 0) {
            mPaint.setColor(mRenderer.getMarginsColor());
            canvas.drawRect(0, 0, width, mTop, mPaint);
            canvas.drawRect(0, mBottom, width, height, mPaint);
            canvas.drawRect(0, mTop, mLeft, mBottom, mPaint);
            canvas.drawRect(mRight, mTop, width, mBottom, mPaint);
        }
        computeRanges();
        mPaint.setTextSize(mRenderer.getLabelsTextSize());
        drawYLabels(canvas);
        drawXLabels(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(mRenderer.getXAxisColor());
        canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);
        mPaint.setColor(mRenderer.getYAxisColor());
        canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);

        int save = canvas.save();
        canvas.clipRect(mLeft, mTop, mRight, mBottom);
        int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            drawSeries(canvas, mDataset.getSeriesAt(i), mRenderer.getSeriesRendererAt(i));
        }
        canvas.restoreToCount(save);
        if (mRenderer.isShowLegend()) {
            drawLegend(canvas, count, height);
        }
    }

    private void computeRanges() {
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            if (series.getItemCount() == 0) {
                continue;
            }
            xMin = Math.min(xMin, series.getMinX());
            xMax = Math.max(xMax, series.getMaxX());
            yMin = Math.min(yMin, series.getMinY());
            yMax = Math.max(yMax, series.getMaxY());
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        mXMin = Double.isNaN(mRenderer.getXAxisMin()) ? xMin : mRenderer.getXAxisMin();
        mXMax = Double.isNaN(mRenderer.getXAxisMax()) ? xMax : mRenderer.getXAxisMax();
        mYMin = Double.isNaN(mRenderer.getYAxisMin()) ? yMin : mRenderer.getYAxisMin();
        mYMax = Double.isNaN(mRenderer.getYAxisMax()) ? yMax : mRenderer.getYAxisMax();
        if (!(mXMax > mXMin)) {
            mXMax = mXMin + 1;
        }
        if (!(mYMax > mYMin)) {
            mYMax = mYMin + 1;
        }
    }

    private void drawYLabels(Canvas canvas) {
        int labels = Math.max(2, mRenderer.getYLabels());
        Paint.Align align = mRenderer.getYLabelsAlign();
        float padding = mRenderer.getYLabelsPadding();
        float x = align == Paint.Align.RIGHT ? mLeft - padding : align == Paint.Align.LEFT ? mLeft + padding : mLeft;
        for (int i = 0; i < labels; i++) {
            // The y labels use the same even spacing as the x labels below, not the library's
            // rounded steps.
            double value = mYMin + i * (mYMax - mYMin) / (labels - 1);
            float y = toY(value);
            if (mRenderer.isShowGridY()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.argb(75, 200, 200, 200));
                canvas.drawLine(mLeft, y, mRight, y, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mRenderer.getYLabelsColor());
            mPaint.setTextAlign(align);
            canvas.drawText(mFormat.format(value), x, y - mRenderer.getYLabelsVerticalPadding(), mPaint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        int labels = mRenderer.getXLabels();
        for (int i = 0; labels > 1 && i < labels; i++) {
            // Numeric x labels are evenly spaced in count-1 equal steps from mXMin to mXMax, so a
            // range of 0 to 10 with 5 labels gives 0, 2.5, 5, 7.5 and 10; the library instead
            // picks rounded label steps near the requested count.
            double value = mXMin + i * (mXMax - mXMin) / (labels - 1);
            drawXLabel(canvas, mFormat.format(value), toX(value));
        }
        for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x < mXMin || x > mXMax) {
                continue;
            }
            if (mRenderer.isShowCustomTextGridX()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.argb(75, 200, 200, 200));
                canvas.drawLine(toX(x), mTop, toX(x), mBottom, mPaint);
            }
            drawXLabel(canvas, label.getValue(), toX(x));
        }
    }

    /** A label below the x axis; a turned label starts at the axis and runs away from it. */
    private void drawXLabel(Canvas canvas, String text, float x) {
        if (text == null) {
            return;
        }
        float angle = mRenderer.getXLabelsAngle();
        float y = mBottom + mRenderer.getXLabelsPadding();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRenderer.getXLabelsColor());
        mPaint.setTextAlign(angle == 0f ? mRenderer.getXLabelsAlign() : Paint.Align.LEFT);
        int save = canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawText(text, x, y, mPaint);
        canvas.restoreToCount(save);
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer renderer) {
        if (renderer == null || series.getItemCount() == 0) {
            return;
        }
        mPath.reset();
        boolean first = true;
        for (Map.Entry<Double, Double> point : series.getXYMap().entrySet()) {
            float x = toX(point.getKey());
            float y = toY(point.getValue());
            if (first) {
                mPath.moveTo(x, y);
                first = false;
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(renderer.getLineWidth());
        mPaint.setColor(renderer.getColor());
        canvas.drawPath(mPath, mPaint);
        mPaint.setStrokeWidth(1f);
        if (renderer.getPointStyle() != PointStyle.DIAMOND) {
            return;
        }
        float size = Math.max(3f, renderer.getLineWidth());
        mPaint.setStyle(Paint.Style.FILL);
        for (Map.Entry<Double, Double> point : series.getXYMap().entrySet()) {
            float x = toX(point.getKey());
            float y = toY(point.getValue());
            mPath.reset();
            mPath.moveTo(x, y - size);
            mPath.lineTo(x + size, y);
            mPath.lineTo(x, y + size);
            mPath.lineTo(x - size, y);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void drawLegend(Canvas canvas, int count, int height) {
        float x = mLeft;
        float y = height - mPaint.getFontMetrics().descent - 2f;
        float size = mRenderer.getLabelsTextSize();
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < count; i++) {
            XYSeriesRenderer renderer = mRenderer.getSeriesRendererAt(i);
            String title = mDataset.getSeriesAt(i).getTitle();
            if (renderer == null || !renderer.isShowLegendItem() || title == null) {
                continue;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(renderer.getLineWidth());
            mPaint.setColor(renderer.getColor());
            canvas.drawLine(x, y - size / 3f, x + size, y - size / 3f, mPaint);
            x += size * 1.5f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mRenderer.getXLabelsColor());
            canvas.drawText(title, x, y, mPaint);
            x += mPaint.measureText(title) + size;
        }
        mPaint.setStrokeWidth(1f);
    }
}
