// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a data set drawn as shapes.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends IDataSet<Entry> {
    ScatterChart.ScatterShape getScatterShape();

    /** In dp. */
    float getScatterShapeSize();
}
