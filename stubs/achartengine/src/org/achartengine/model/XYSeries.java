// Stand-in for AChartEngine (org.achartengine, not served by any registry):
// a titled series of (x, y) values kept in x order.
package org.achartengine.model;

import java.util.Iterator;
import java.util.TreeMap;

public class XYSeries {
    private final String mTitle;
    private final TreeMap<Double, Double> mXYMap = new TreeMap<>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void add(double x, double y) {
        mXYMap.put(x, y);
    }

    public void clear() {
        mXYMap.clear();
    }

    public int getItemCount() {
        return mXYMap.size();
    }

    /** The y of the index-th value in x order. */
    public double getY(int index) {
        Iterator<Double> values = mXYMap.values().iterator();
        for (int i = 0; i < index; i++) {
            values.next();
        }
        return values.next();
    }

    /** The values themselves: x to y, in x order. */
    public TreeMap<Double, Double> getXYMap() {
        return mXYMap;
    }

    /** The bounds below are 0 for an empty series. */
    public double getMinX() {
        return mXYMap.isEmpty() ? 0 : mXYMap.firstKey();
    }

    public double getMaxX() {
        return mXYMap.isEmpty() ? 0 : mXYMap.lastKey();
    }

    public double getMinY() {
        double min = mXYMap.isEmpty() ? 0 : Double.MAX_VALUE;
        for (double y : mXYMap.values()) {
            min = Math.min(min, y);
        }
        return min;
    }

    public double getMaxY() {
        double max = mXYMap.isEmpty() ? 0 : -Double.MAX_VALUE;
        for (double y : mXYMap.values()) {
            max = Math.max(max, y);
        }
        return max;
    }
}
