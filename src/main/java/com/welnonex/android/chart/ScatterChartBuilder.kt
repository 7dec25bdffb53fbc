package com.welnonex.android.chart

import android.view.View

import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.welnonex.android.api.dto.hvac.HvacIssue

/**
 * Unlike the other builders, this exposes MPAndroidChart types and HvacIssue directly in its
 * signatures.
 */
interface ScatterChartBuilder {

    // value is minimum number of items on x axis
    fun setxAxisMaxValue(value : Int) : ScatterChartBuilder

    fun setMaxValue(value : Float) : ScatterChartBuilder

    fun setMinValue(value : Float) : ScatterChartBuilder

    fun getLabels() : MutableList<String>

    // Listener to handle when a scatter point is selected
    fun getOnChartValueSelectedListener(): OnChartValueSelectedListener?

    fun setOnChartValueSelectedListener(onChartValueSelectedListener: OnChartValueSelectedListener?)

    // Used to create a DataSet
    fun newDataSet(label: String): DataSet

    // Used to draw our chart
    fun drawScatterChart(chart: ScatterChart)

    fun clearDataSet()

    // set this issue as the selected value in data set
    fun changeIssueToSelected(hvacIssue : HvacIssue, selectedShape : Int)

    fun build(): View

    /**
     * Shape, color and shapeSize apply to every point in the set.
     */
    interface DataSet {
        fun addValue(value : Float, index : Int, tag : Any)

        fun getShape() : Int

        fun setShape(shape : Int)

        fun getColor() : Int

        fun setColor(color : Int)

        fun getShapeSize() : Float

        fun setShapeSize(shapeSize : Float)
    }
}
