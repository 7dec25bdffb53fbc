package com.welnonex.android.chart

import com.github.mikephil.charting.utils.MPPointF

/**
 * position uses MPAndroidChart's MPPointF, so implementers depend on that library.
 */
interface OnGraphValueSelectedListener {

    /**
     * Called when a value on the chart is selected
     * @param index index in the dataset at given position
     * @param value selected value
     * @param data data belonging to given index
     * @param dataSetIndex dataset in which selection happened
     * @param position pixel location of the selection
     */
    fun onValueSelected(index: Int, value: Float, data: Any?, dataSetIndex: Int, position: MPPointF?)

    /**
     * Called when user taps on empty space
     */
    fun onNothingSelected()
}
