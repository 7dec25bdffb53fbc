// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// an axis: its range (from the data unless a minimum/maximum was set), label count,
// formatter and drawing switches, and the label values computed from the range.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    private float mAxisMinimum;
    private float mAxisMaximum = 1f;
    private boolean mCustomMinimum;
    private boolean mCustomMaximum;
    private IAxisValueFormatter mValueFormatter;
    private IAxisValueFormatter mDefaultFormatter;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private int mAxisMinLabels;
    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private boolean mGranularityEnabled;
    private boolean mCenterAxisLabels;
    private float[] mEntries = new float[0];
    private float mLabelStep = 1f;

    public void setAxisMinValue(float min) {
        setAxisMinimum(min);
    }

    public void setAxisMaxValue(float max) {
        setAxisMaximum(max);
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mAxisMinimum = min;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mAxisMaximum = max;
    }

    public IAxisValueFormatter getValueFormatter() {
        if (mValueFormatter != null) {
            return mValueFormatter;
        }
        if (mDefaultFormatter == null) {
            mDefaultFormatter = (value, axis) -> {
                int digits = mLabelStep >= 1f ? 0 : (int) Math.ceil(-Math.log10(mLabelStep));
                StringBuilder pattern = new StringBuilder("#,##0");
                for (int i = 0; i < digits; i++) {
                    pattern.append(i == 0 ? ".0" : "0");
                }
                return new DecimalFormat(pattern.toString()).format(value);
            };
        }
        return mDefaultFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** force: exactly count labels, evenly spread from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    /** The fewest labels the axis shows when the label count is not forced. */
    public void setAxisMinLabels(int count) {
        mAxisMinLabels = count;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    /** Labels sit halfway between their value and the next one. */
    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    /** Sets the range from the data (a set minimum/maximum wins) and computes the labels. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomMinimum ? mAxisMinimum : dataMin;
        float max = mCustomMaximum ? mAxisMaximum : dataMax;
        if (Float.isNaN(min) || Float.isInfinite(min)) {
            min = 0f;
        }
        if (Float.isNaN(max) || Float.isInfinite(max)) {
            max = min + 1f;
        }
        // With no set bounds and data from 5 to 5 the range ends as 5 to 6 here, while
        // MPAndroidChart's AxisBase widens an empty range to 4 to 6; it also keeps a maximum below
        // the minimum as given and has no fallback for NaN or infinite values.
        if (max <= min) {
            if (!mCustomMaximum) {
                max = min + 1f;
            } else if (!mCustomMinimum) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        // Labels are computed here on every calculate call; in MPAndroidChart, AxisBase only sets
        // the range and the axis renderer computes the label values.
        computeLabels();
    }

    private void computeLabels() {
        float range = mAxisMaximum - mAxisMinimum;
        int count = Math.max(2, Math.max(mLabelCount, mAxisMinLabels));
        if (!mForceLabels) {
            double step = niceStep(range / count);
            if (mGranularityEnabled && step < 1f) {
                step = 1f;
            }
            double first = Math.ceil(mAxisMinimum / step) * step;
            int n = (int) Math.floor((mAxisMaximum - first) / step + 1e-4) + 1;
            if (n >= mAxisMinLabels && n > 0) {
                mLabelStep = (float) step;
                mEntries = new float[n];
                for (int i = 0; i < n; i++) {
                    mEntries[i] = (float) (first + i * step);
                }
                return;
            }
            count = Math.max(2, mAxisMinLabels);
        }
        mLabelStep = range / (count - 1);
        mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mEntries[i] = mAxisMinimum + i * mLabelStep;
        }
    }

    /**
     * Steps snap to 1, 2, 5 or 10 times a power of ten, so a raw 0.3 becomes 0.5. MPAndroidChart
     * rounds the raw interval to one significant digit and only rounds up to the next power of ten
     * when that digit is above 5, so it keeps 0.3.
     */
    private static double niceStep(double raw) {
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        if (residual > 5) {
            return 10 * magnitude;
        } else if (residual > 2) {
            return 5 * magnitude;
        } else if (residual > 1) {
            return 2 * magnitude;
        }
        return magnitude;
    }

    public int getLabelEntryCount() {
        return mEntries.length;
    }

    /** The value at which label i is drawn (moved half a step when labels are centered). */
    public float getLabelPosition(int index) {
        return mCenterAxisLabels ? mEntries[index] + mLabelStep / 2f : mEntries[index];
    }

    public String getFormattedLabel(int index) {
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }
}
