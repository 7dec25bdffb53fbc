/*
 * Defines the chainable line-chart contract that AbsLineChartBuilder implements. Points go into
 * the current data set, newDataSet starts another one, and setLineStyle styles the current one.
 * Each setter returns the builder so calls can be chained, and build() returns the View.
 */
package com.welnonex.android.chart

import android.view.View

interface LineChartBuilder {

    fun setName(name: String): LineChartBuilder

    fun setDescription(description: String): LineChartBuilder

    fun setValueTextSizeRes(valueTextSizeRes: Int): LineChartBuilder

    fun setLabelTextSizeRes(labelTextSizeRes: Int): LineChartBuilder

    fun setLabelTextColorRes(labelTextColorRes: Int): LineChartBuilder

    /**
     * @param labelsInside labels are inside chart in proximity to data points
     */
    fun setLabelsInside(labelsInside: Boolean): LineChartBuilder

    fun setValueFormatter(formatter: ValueFormatter): LineChartBuilder

    fun setLegendEnabled(enabled: Boolean): LineChartBuilder

    fun setMaxValue(maxValue: Float): LineChartBuilder

    fun setMinValue(minValue: Float): LineChartBuilder

    fun newDataSet(): LineChartBuilder

    fun setLineStyle(width: Float, color: Int): LineChartBuilder

    /**
     * In AbsLineChartBuilder, a NaN value passed to either labelled overload breaks the line
     * instead of adding a point.
     */
    fun addPoint(value: Float, label: String): LineChartBuilder

    fun addPoint(value: Float, data: Any?): LineChartBuilder

    fun addPoint(value: Float, label: String, data: Any?): LineChartBuilder

    /**
     * Adds an axis label without adding any point or moving the x position.
     */
    fun addLabel(label: String): LineChartBuilder

    fun setOnChartValueSelectedListener(listener: OnGraphValueSelectedListener): LineChartBuilder

    fun setLabelsToSkipCount(labelsToSkipCount: Int): LineChartBuilder

    fun setScaleEnabled(enabled: Boolean): LineChartBuilder

    fun build(): View
}
