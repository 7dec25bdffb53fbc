// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// maps data values (x, y) to pixels inside the content rectangle; a horizontal chart runs x up
// the vertical edge and y along the horizontal one.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private final boolean mHorizontal;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler, boolean horizontal) {
        mViewPortHandler = viewPortHandler;
        mHorizontal = horizontal;
    }

    public void setValueRange(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXRange = xMax > xMin ? xMax - xMin : 1f;
        mYMin = yMin;
        mYRange = yMax > yMin ? yMax - yMin : 1f;
    }

    public MPPointF getPixelForValues(float x, float y) {
        RectF r = mViewPortHandler.getContentRect();
        float fx = (x - mXMin) / mXRange;
        float fy = (y - mYMin) / mYRange;
        if (mHorizontal) {
            return new MPPointF(r.left + fy * r.width(), r.bottom - fx * r.height());
        }
        return new MPPointF(r.left + fx * r.width(), r.bottom - fy * r.height());
    }
}
