/*
 * Defines the chainable contract for grouped bar charts. newDataSet starts a series with its own
 * label and color, and values go into it either in order or at an x index. addXAxisValue supplies
 * the axis labels, and build() returns the View.
 */
package com.welnonex.android.chart

import android.view.View

import androidx.annotation.IntDef

interface GroupBarChartBuilder {

    @IntDef(VERTICAL, HORIZONTAL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Orientation

    /**
     * The label and color belong to the series, so every value added afterwards shares them.
     */
    fun newDataSet(label: String, color: Int): GroupBarChartBuilder

    fun addValue(value: Float, valueTag: Any): GroupBarChartBuilder

    fun addXAxisValue(xAxisValue: String): GroupBarChartBuilder

    /**
     * Takes an explicit x position, so values can be put in a given group rather than appended in
     * order.
     */
    fun addValue(value: Float, xIndex: Int, valueTag: Any): GroupBarChartBuilder

    fun setValueTextSizeRes(valueTextSizeRes: Int): GroupBarChartBuilder

    fun setOrientation(@Orientation orientation: Int): GroupBarChartBuilder

    fun setLabelTextSizeRes(labelTextSizeRes: Int): GroupBarChartBuilder

    fun setLabelTextColorRes(labelTextColorRes: Int): GroupBarChartBuilder

    fun setAnimation(msec: Int): GroupBarChartBuilder

    fun setDescription(description: String): GroupBarChartBuilder

    fun setLegendEnabled(enabled: Boolean): GroupBarChartBuilder

    fun setValueFormatter(formatter: ValueFormatter): GroupBarChartBuilder

    fun setOnChartValueSelectedListener(listener: OnGraphValueSelectedListener): GroupBarChartBuilder

    fun setMaxValue(maxValue: Float): GroupBarChartBuilder

    fun setMinValue(minValue: Float): GroupBarChartBuilder

    fun build(): View

    /**
     * Both interfaces define the same numbers, 0 and 1, for orientation.
     */
    companion object {
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }
}
