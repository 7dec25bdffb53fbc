// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a chart with an x axis and left/right y axes. It lays out the content area, draws the
// axes, grid, data (through its renderer), highlights, legend and description, and a tap
// selects the nearest entry and reports it to the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    private Transformer mLeftTransformer;
    private Transformer mRightTransformer;
    private GestureDetector mGestureDetector;
    /**
     * Only taps are handled here: none of the drag, scale, pinch-zoom or double-tap flags makes
     * the content pan or zoom, whereas the library's chart does so on those gestures when they are
     * enabled.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoom = true;
    private boolean mDrawGridBackground;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftTransformer = new Transformer(mViewPortHandler, isHorizontal());
        mRightTransformer = new Transformer(mViewPortHandler, isHorizontal());
    }

    /** True when x runs up the vertical edge (horizontal bars). */
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        mData.calcMinMax();
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightTransformer : mLeftTransformer;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** The pixel position of an entry. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        prepareContent();
        return getTransformer(axis).getPixelForValues(e.getX(), e.getY());
    }

    private int xAxisEdge() {
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (isHorizontal()) {
            return top ? RIGHT : LEFT;
        }
        return top ? TOP : BOTTOM;
    }

    private boolean xAxisInside() {
        return mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE;
    }

    private float dp(float value) {
        return Utils.convertDpToPixel(value);
    }

    private void setTextStyle(ComponentBase component) {
        mTextPaint.setTextSize(dp(component.getTextSize()));
        mTextPaint.setColor(component.getTextColor());
    }

    private float textHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private boolean hasDescription() {
        String text = mDescription != null ? mDescription.getText() : null;
        return mDescription != null && mDescription.isEnabled() && text != null && !text.isEmpty();
    }

    /** Lays out the content area and maps the axis ranges onto it. */
    private void prepareContent() {
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        // Each edge starts at 5dp and grows only by the label sizes and the legend; the library
        // pads by the labels too but then raises every edge to a minimum offset, 15dp by default.
        float[] offsets = {dp(5f), dp(5f), dp(5f), dp(5f)};
        addAxisOffset(offsets, mXAxis, xAxisEdge(), xAxisInside());
        addAxisOffset(offsets, mAxisLeft, isHorizontal() ? TOP : LEFT, false);
        addAxisOffset(offsets, mAxisRight, isHorizontal() ? BOTTOM : RIGHT, false);
        float legendHeight = 0f;
        if (mLegend.isEnabled()) {
            setTextStyle(mLegend);
            legendHeight = textHeight();
        }
        if (hasDescription()) {
            setTextStyle(mDescription);
            legendHeight = Math.max(legendHeight, textHeight());
        }
        if (legendHeight > 0f) {
            offsets[BOTTOM] += legendHeight + dp(5f);
        }
        offsets[RIGHT] += dp(mExtraRightOffset);
        mViewPortHandler.restrainViewPort(offsets[LEFT], offsets[TOP], offsets[RIGHT], offsets[BOTTOM]);
        mLeftTransformer.setValueRange(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
                mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mRightTransformer.setValueRange(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
                mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());
    }

    private void addAxisOffset(float[] offsets, AxisBase axis, int edge, boolean inside) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || inside) {
            return;
        }
        setTextStyle(axis);
        if (edge == LEFT || edge == RIGHT) {
            float width = 0f;
            for (int i = 0; i < axis.getLabelEntryCount(); i++) {
                String label = axis.getFormattedLabel(i);
                width = Math.max(width, label != null ? mTextPaint.measureText(label) : 0f);
            }
            offsets[edge] += width + dp(8f);
        } else {
            offsets[edge] += textHeight() + dp(8f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        prepareContent();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mLinePaint);
        }
        drawAxis(canvas, mXAxis, xAxisEdge(), xAxisInside(), mLeftTransformer, true);
        drawAxis(canvas, mAxisLeft, isHorizontal() ? TOP : LEFT, false, mLeftTransformer, false);
        drawAxis(canvas, mAxisRight, isHorizontal() ? BOTTOM : RIGHT, false, mRightTransformer, false);
        if (mRenderer != null) {
            int save = canvas.save();
            canvas.clipRect(content);
            mRenderer.drawData(canvas);
            if (mIndicesToHighlight != null) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
            canvas.restoreToCount(save);
            mRenderer.drawValues(canvas);
        }
        drawLegendAndDescription(canvas);
    }

    private void drawAxis(Canvas c, AxisBase axis, int edge, boolean inside, Transformer t, boolean isX) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        boolean alongX = edge == TOP || edge == BOTTOM;
        float pad = dp(4f);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1f));
        mLinePaint.setColor(Color.GRAY);
        switch (edge) {
            case LEFT:
                c.drawLine(r.left, r.top, r.left, r.bottom, mLinePaint);
                break;
            case RIGHT:
                c.drawLine(r.right, r.top, r.right, r.bottom, mLinePaint);
                break;
            case TOP:
                c.drawLine(r.left, r.top, r.right, r.top, mLinePaint);
                break;
            default:
                c.drawLine(r.left, r.bottom, r.right, r.bottom, mLinePaint);
                break;
        }
        // Grid lines are always light gray at 0.5dp here, whereas the library draws each axis's
        // grid in that axis's own grid color and width, gray and 1dp by default.
        mLinePaint.setColor(Color.rgb(200, 200, 200));
        mLinePaint.setStrokeWidth(dp(0.5f));
        setTextStyle(axis);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < axis.getLabelEntryCount(); i++) {
            float value = axis.getLabelPosition(i);
            MPPointF p = isX ? t.getPixelForValues(value, 0f) : t.getPixelForValues(0f, value);
            float pos = alongX ? p.x : p.y;
            if (pos < (alongX ? r.left : r.top) - 1f || pos > (alongX ? r.right : r.bottom) + 1f) {
                continue;
            }
            if (axis.isDrawGridLinesEnabled()) {
                if (alongX) {
                    c.drawLine(pos, r.top, pos, r.bottom, mLinePaint);
                } else {
                    c.drawLine(r.left, pos, r.right, pos, mLinePaint);
                }
            }
            String label = axis.isDrawLabelsEnabled() ? axis.getFormattedLabel(i) : null;
            if (label == null) {
                continue;
            }
            float x;
            float y;
            if (alongX) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                x = pos;
                if (isX && mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = mTextPaint.measureText(label) / 2f;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                boolean below = (edge == BOTTOM) != inside;
                float line = edge == BOTTOM ? r.bottom : r.top;
                y = below ? line + pad - fm.ascent : line - pad - fm.descent;
            } else {
                boolean toLeft = (edge == LEFT) != inside;
                float line = edge == LEFT ? r.left : r.right;
                mTextPaint.setTextAlign(toLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                x = toLeft ? line - pad : line + pad;
                y = pos - (fm.ascent + fm.descent) / 2f;
            }
            c.drawText(label, x, y, mTextPaint);
        }
    }

    private void drawLegendAndDescription(Canvas c) {
        float pad = dp(5f);
        if (mLegend.isEnabled()) {
            setTextStyle(mLegend);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = getHeight() - pad - fm.descent;
            float size = -fm.ascent * 0.8f;
            float x = pad;
            mLinePaint.setStyle(Paint.Style.FILL);
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
                mLinePaint.setColor(set.getColor());
                c.drawRect(x, baseline - size, x + size, baseline, mLinePaint);
                x += size + pad / 2f;
                if (set.getLabel() != null) {
                    c.drawText(set.getLabel(), x, baseline, mTextPaint);
                    x += mTextPaint.measureText(set.getLabel()) + pad * 2f;
                }
            }
        }
        if (hasDescription()) {
            setTextStyle(mDescription);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(mDescription.getText(), getWidth() - pad, getHeight() - pad - mTextPaint.getFontMetrics().descent, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    performTap(e.getX(), e.getY());
                    return true;
                }
            });
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /** How far (pixels) a tap is from an entry drawn at p. */
    protected float tapDistance(MPPointF p, float x, float y) {
        return (float) Math.hypot(p.x - x, p.y - y);
    }

    /**
     * Selects the nearest highlightable entry within the maximum highlight distance and reports
     * it; a tap on nothing, or on the entry already selected, clears the selection.
     */
    private void performTap(float x, float y) {
        if (!mHighlightPerTapEnabled) {
            return;
        }
        prepareContent();
        Entry best = null;
        int bestSet = -1;
        float bestDistance = dp(mMaxHighlightDistance);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Each set is mapped with the left-axis transformer, and the nearest entry by
                // pixel wins; the library maps a set through its own axis dependency and first
                // keeps only the entries at the x value nearest the tap.
                float distance = tapDistance(mLeftTransformer.getPixelForValues(e.getX(), e.getY()), x, y);
                if (distance <= bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestSet = s;
                }
            }
        }
        Highlight h = best != null ? new Highlight(best.getX(), best.getY(), bestSet) : null;
        if (h == null || (mIndicesToHighlight != null && h.equalTo(mIndicesToHighlight[0]))) {
            mIndicesToHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mIndicesToHighlight = new Highlight[] {h};
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(best, h);
            }
        }
        invalidate();
    }
}
