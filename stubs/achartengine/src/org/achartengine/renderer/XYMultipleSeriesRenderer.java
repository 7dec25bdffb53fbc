// Stand-in for AChartEngine (org.achartengine, not served by any registry):
// the chart-wide drawing settings (axis ranges and colors, labels, margins, grid, legend)
// and one XYSeriesRenderer per series. Sizes are in pixels; NaN ranges follow the data.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> mSeriesRenderers = new ArrayList<>();
    private final TreeMap<Double, String> mXTextLabels = new TreeMap<>();
    private float mLabelsTextSize = 10f;
    private int mXLabelsColor = Color.LTGRAY;
    /** This stand-in has one y scale, so the scale argument of setYLabelsColor is not kept. */
    private int mYLabelsColor = Color.LTGRAY;
    private int mXAxisColor = Color.LTGRAY;
    private int mYAxisColor = Color.LTGRAY;
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
    private float mXLabelsAngle;
    private float mXLabelsPadding;
    private float mYLabelsPadding;
    private float mYLabelsVerticalPadding;
    /** Top, left, bottom, right. */
    private int[] mMargins = {20, 30, 10, 20};
    private int mMarginsColor;
    private boolean mShowGridY;
    private boolean mShowCustomTextGridX;
    private boolean mShowLegend = true;
    /**
     * The pan, zoom and click flags are only stored, and GraphicalView here reads none of them; in
     * the library they turn touch panning, zooming and point clicks on or off for the chart.
     */
    private boolean mPanEnabled = true;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    private boolean mClickEnabled;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mSeriesRenderers.add(renderer);
    }

    public void removeAllRenderers() {
        mSeriesRenderers.clear();
    }

    public int getSeriesRendererCount() {
        return mSeriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mSeriesRenderers.get(index);
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor() {
        return mYLabelsColor;
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor = color;
    }

    public int getXAxisColor() {
        return mXAxisColor;
    }

    public void setXAxisColor(int color) {
        mXAxisColor = color;
    }

    public int getYAxisColor() {
        return mYAxisColor;
    }

    public void setYAxisColor(int color) {
        mYAxisColor = color;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    /** How many numeric x labels to draw; 0 draws only the text labels. */
    public int getXLabels() {
        return mXLabels;
    }

    public void setXLabels(int count) {
        mXLabels = count;
    }

    public int getYLabels() {
        return mYLabels;
    }

    public void setYLabels(int count) {
        mYLabels = count;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public float getXLabelsAngle() {
        return mXLabelsAngle;
    }

    public void setXLabelsAngle(float angle) {
        mXLabelsAngle = angle;
    }

    public float getXLabelsPadding() {
        return mXLabelsPadding;
    }

    public void setXLabelsPadding(float padding) {
        mXLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return mYLabelsPadding;
    }

    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public float getYLabelsVerticalPadding() {
        return mYLabelsVerticalPadding;
    }

    public void setYLabelsVerticalPadding(float padding) {
        mYLabelsVerticalPadding = padding;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    /** 0 leaves the margins unpainted. */
    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public boolean isShowGridY() {
        return mShowGridY;
    }

    public void setShowGridY(boolean show) {
        mShowGridY = show;
    }

    public boolean isShowCustomTextGridX() {
        return mShowCustomTextGridX;
    }

    public void setShowCustomTextGridX(boolean show) {
        mShowCustomTextGridX = show;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean show) {
        mShowLegend = show;
    }

    public boolean isPanEnabled() {
        return mPanEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        mPanEnabled = enabled;
    }

    /**
     * Both axes' zoom flags are kept, but no getter exposes them; the library's view uses them to
     * allow zooming on each axis.
     */
    public void setZoomEnabled(boolean x, boolean y) {
        mZoomXEnabled = x;
        mZoomYEnabled = y;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public void clearXTextLabels() {
        mXTextLabels.clear();
    }

    /** x to text, in x order. */
    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }
}
