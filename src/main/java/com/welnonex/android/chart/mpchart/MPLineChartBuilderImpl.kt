/*
 * Turns the series, styles, labels and bounds held by its base class into an MPAndroidChart line
 * chart view. build makes one circle-free line data set per entry list and applies a per-index
 * style when one is stored. It then sets up a left value axis with a range-dependent number format
 * and a bottom x axis that maps integer positions to labels. A custom renderer is installed for
 * highlight drawing, and selection events go to the builder's own listener when one was set.
 */
package com.welnonex.android.chart.mpchart

import android.content.Context
import android.view.View

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.welnonex.android.chart.AbsLineChartBuilder
import com.welnonex.android.ui.view.chart.EnergyLineChartRenderer

import java.text.DecimalFormat

class MPLineChartBuilderImpl(context: Context) : AbsLineChartBuilder(context) {
    override fun build(): View {
        Utils.init(context)
        val dataSets = ArrayList<LineDataSet>(entriesList.size)
        for (i in entriesList.indices) {
            val entries = entriesList[i]
            // Every series gets the same name as its label.
            val lineDataSet = LineDataSet(entries, name)
            lineDataSet.setDrawCircleHole(false)
            lineDataSet.setDrawCircles(false)
            // styleMap is looked up by series index; a series without an entry keeps the library's
            // default color and width.
            val style = styleMap[i]
            if (style != null) {
                lineDataSet.color = style.color()
                lineDataSet.lineWidth = style.width()
            }
            if (valueTextSize != 0f) {
                lineDataSet.valueTextSize = valueTextSize
            }
            dataSets.add(lineDataSet)
        }
        val data = LineData(dataSets)
        data.isHighlightEnabled = true
        data.setDrawValues(false)
        val lineChart = LineChart(context)
        lineChart.legend.isEnabled = legendEnabled

        val left = lineChart.axisLeft

        left.isEnabled = true
        if (!java.lang.Float.isNaN(minValue)) {
            left.setAxisMinValue(minValue)
            left.setStartAtZero(false)
        }
        if (!maxValue.isNaN()) {
            left.setAxisMaxValue(maxValue)
        }
        // If either bound is NaN, the range is NaN, the comparison fails and whole numbers are
        // used. With min 0 and max 3 the range is 3, so up to two decimals are shown and 2.5
        // prints as 2.5; with min 0 and max 100 it prints as 3.
        val valueRange = maxValue - minValue
        var pattern = "#########0"
        if (valueRange < 5) {
            pattern += ".##"
        }
        val df = DecimalFormat(pattern)
        // Negative zero is printed as plain zero
        left.setValueFormatter { value: Float, axisBase: AxisBase? -> df.format((if (java.lang.Float.compare(-0.0f, value) == 0) 0.0f else value).toDouble()) }

        lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
                val index = value.toInt()
                // Only indices inside labels give text; a negative or too-large index gives an
                // empty string.
                return if (index in labels.indices) labels[index] else ""
            }
        }
        val right = lineChart.axisRight
        right.isEnabled = false
        lineChart.isDragEnabled = true
        lineChart.setScaleEnabled(scaleEnabled)

        // -1 means no label count was set; otherwise the count is capped at the size of the first
        // series, so 10 with 7 points becomes 7, and force is on only above four.
        if (labelsToSkipCount != -1) {
            if (labelsToSkipCount > entriesList[0].size) {
                labelsToSkipCount = entriesList[0].size
            }
            lineChart.xAxis.setLabelCount(labelsToSkipCount, labelsToSkipCount > 4)
        }
        // Converts 5 dp to whole pixels; at density 2.0 the radius is 10.
        val highlightCircleRadius = (5 * context.resources.displayMetrics.density).toInt()
        val chartRenderer: EnergyLineChartRenderer = EnergyLineChartRenderer(lineChart, lineChart.animator, lineChart.viewPortHandler)
        chartRenderer.circleHighlightRadius = highlightCircleRadius

        // The renderer takes this chart's animator and view port handler, so it draws with the
        // same animation progress and bounds as the default one it replaces.
        lineChart.renderer = chartRenderer
        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.isEnabled = true
        xAxis.setDrawLabels(true)
        if (labelTextSize != 0f) {
            xAxis.textSize = labelTextSize
        }
        if (labelTextColor != 0) {
            xAxis.textColor = labelTextColor
        }
        lineChart.data = data
        val chartDescription = Description()
        chartDescription.text = description ?: ""
        lineChart.description = chartDescription

        // Uses the listener present when build runs; the entry's x is passed as both index
        // arguments, and the last argument is null.
        onGraphValueSelectedListener?.let { listener ->
            lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                    listener.onValueSelected(e.x.toInt(), e.y, e.data, e.x.toInt(), null)
                }

                override fun onNothingSelected() {
                    listener.onNothingSelected()
                }
            })
        }
        lineChart.extraRightOffset = 30f
        return lineChart
    }
}
