/*
 * Defines the chainable contract for bar charts: each setter returns the builder, bars are added
 * with addBar, and build() returns the finished View. Orientation takes only the VERTICAL and
 * HORIZONTAL constants.
 */
package com.welnonex.android.chart

import android.view.View

import androidx.annotation.IntDef

interface BarChartBuilder {

    /**
     * SOURCE retention means only lint and the compiler check the value; it is not kept at
     * runtime.
     */
    @IntDef(VERTICAL, HORIZONTAL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Orientation

    fun addBar(value: Float, label: String, color: Int): BarChartBuilder

    /**
     * @param labelsInside changes label position to inside the bar.
     */
    fun setLabelsInside(labelsInside: Boolean): BarChartBuilder

    fun getBarsCount(): Int

    fun setValueTextSizeRes(valueTextSizeRes: Int): BarChartBuilder

    /**
     * Expects VERTICAL (0) or HORIZONTAL (1) from the companion object.
     */
    fun setOrientation(@Orientation orientation: Int): BarChartBuilder

    fun setLabelTextSizeRes(labelTextSizeRes: Int): BarChartBuilder

    fun setLabelTextColorRes(labelTextColorRes: Int): BarChartBuilder

    fun setDrawValues(draw: Boolean): BarChartBuilder

    /**
     * The duration is in milliseconds.
     */
    fun setAnimation(msec: Int): BarChartBuilder

    fun setDescription(description: String): BarChartBuilder

    fun setLegendEnabled(enabled: Boolean): BarChartBuilder

    fun setValueFormatter(formatter: ValueFormatter): BarChartBuilder

    fun setOnChartValueSelectedListener(listener: OnGraphValueSelectedListener): BarChartBuilder

    fun isEmpty(): Boolean

    fun setMaxValue(maxValue: Float): BarChartBuilder

    fun setMinValue(minValue: Float): BarChartBuilder

    fun setScaleEnabled(enabled: Boolean): BarChartBuilder

    fun build(): View

    companion object {
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }
}
