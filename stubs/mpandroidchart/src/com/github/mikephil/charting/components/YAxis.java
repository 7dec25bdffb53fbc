// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a y axis: its range gets 10% room above (and below, unless it starts at 0) the data, and
// setStartAtZero(true) keeps 0 in the range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean mStartAtZero;

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = mStartAtZero ? Math.min(0f, dataMin) : dataMin;
        float max = dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            range = Math.abs(max) > 0f ? Math.abs(max) : 1f;
        }
        max += range * 0.1f;
        if (min != 0f) {
            min -= range * 0.1f;
        }
        super.calculate(min, max);
    }
}
