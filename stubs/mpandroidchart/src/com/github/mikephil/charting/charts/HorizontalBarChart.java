// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a bar chart whose bars grow to the right: x runs up the left edge, the left y axis is
// drawn at the top and the right one at the bottom.
package com.github.mikephil.charting.charts;

import android.content.Context;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) {
        super(context);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
