/*
 * Turns the builder's stored series, styles, labels and axis settings into a line chart view drawn
 * by a custom renderer. `build` walks the entry lists by index and pairs each list with the style
 * at the same index. It wraps the lists in one `LineData`, then configures the legend, both axes,
 * label formatters, highlighting and touch behaviour, and attaches the data last. When a selection
 * listener is set, the chart library's callback is bridged to the app's own listener interface.
 */
package com.welnonex.android.chart.mpchart

import android.content.Context
import android.view.View
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.welnonex.android.chart.AbsLineChartBuilder
import com.welnonex.android.chart.OnGraphValueSelectedListener
import com.welnonex.android.ui.view.chart.EnergyLineChartRenderer
import com.welnonex.android.ui.view.chart.LineChart
import java.text.NumberFormat
import java.text.SimpleDateFormat

class EnergyLineChartBuilderImpl(context: Context) : AbsLineChartBuilder(context) {

    private val X_AXISS_DATE_FORMAT = SimpleDateFormat("MMM d")

    override fun build(): View {

        // Initialises the chart library's display metrics, which its size conversions need, before
        // any data set or chart is created.
        Utils.init(context)

        //(1) Add each line to the chart
        val dataList = ArrayList<LineDataSet>(entriesList.size)
        for (i in entriesList.indices) {
            var entries: MutableList<Entry> = entriesList[i]
            // The seven zero points at x 0 to 6 are added to the stored list itself, so a later
            // build finds this series non-empty and reuses them.
            if (entries.size == 0) {
                //add fake 7 data so the graph shows up
                entries.add(Entry(0f, 0f))
                entries.add(Entry(1f, 0f))
                entries.add(Entry(2f, 0f))
                entries.add(Entry(3f, 0f))
                entries.add(Entry(4f, 0f))
                entries.add(Entry(5f, 0f))
                entries.add(Entry(6f, 0f))
            }

            val lineDataSet = LineDataSet(entries, name)
            //don't draw the circles
            lineDataSet.setDrawCircleHole(false)
            lineDataSet.setDrawCircles(false)

            //style
            val ls = styleMap[i]
            if (ls != null) {
                lineDataSet.color = ls.color()
                lineDataSet.lineWidth = ls.width().toFloat()
            }
            // Zero means no size was set, so the data set keeps its default value text size.
            if (valueTextSize != 0f) {
                lineDataSet.valueTextSize = valueTextSize
            }
            dataList.add(lineDataSet)
        }

        //(2) Make it to LineData
        val lineData = LineData(dataList)
        // Highlighting stays on so taps can select points and reach the selection listener below,
        // while value labels on points are hidden.
        lineData.isHighlightEnabled = true
        lineData.setDrawValues(false)

        //(3) Apply to LineChart (can be done later)
        val chart = LineChart(context).apply {
            legend.isEnabled = legendEnabled

            axisLeft.apply {
                isEnabled = true
                // set the axis range
                if (!java.lang.Float.isNaN(minValue)) {
                    setAxisMinValue(minValue)
                    setStartAtZero(false)
                }
                if (!java.lang.Float.isNaN(maxValue)) {
                    setAxisMaxValue(maxValue)
                }

                // check to see if the difference is less than 5, and use two decimal places as the label
                val nf = NumberFormat.getNumberInstance().apply {
                    // With either bound unset the difference is NaN, the test is false and labels
                    // get no decimals; with min 10 and max 13 the difference 3 gives two decimals,
                    // so 11.5 shows as 11.50 in an English locale.
                    minimumFractionDigits = if (maxValue - minValue < 5) 2 else 0
                    maximumFractionDigits = if (maxValue - minValue < 5) 2 else 0
                }
                valueFormatter = IAxisValueFormatter { value: Float, axis: AxisBase? ->
                    val cleanValue =
                        if (java.lang.Float.compare(-0.0f, value) == 0) 0.0f else value
                    nf.format(cleanValue.toDouble())
                }
            }

            xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    // The x value is truncated to a label index, e.g. 2.7 gives labels[2];
                    // anything outside the labels list yields an empty label instead of an index
                    // error.
                    val index = value.toInt()
                    return if (index < 0 || index >= labels.size) {
                        ""
                    } else labels[index]
                }
            }

            axisRight.isEnabled = false
            // Tapping highlights a point, while dragging and pinch scaling are off, so the chart
            // stays fixed at its full range.
            isHighlightPerTapEnabled = true
            isDragEnabled = false
            setScaleEnabled(false)

            renderer =
                EnergyLineChartRenderer(this, animator, viewPortHandler).apply {
                    // Highlight circle radius is 5 dp converted to whole pixels, e.g. 10 px at
                    // density 2.
                    setCircleHighlightRadius((5 * context.resources.displayMetrics.density).toInt())
                }

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                isEnabled = true
                setDrawLabels(true)
                // -1 means no label count was chosen; otherwise the count is forced so exactly
                // that many labels are spaced evenly.
                if (labelsToSkipCount != -1) {
                    setAxisMinLabels(labelsToSkipCount)
                    setLabelCount(labelsToSkipCount, true)
                }
                axisMinimum = 0.toFloat()// make sure no padding is added to the left
                // Zero size or zero colour means unset, keeping the axis defaults.
                if (labelTextSize != 0f) textSize = labelTextSize
                if (labelTextColor != 0) textColor = labelTextColor
            }

            //This is something you can update later (chart.notifyDataSetChanged();)
            data = lineData
        }

        //add the description
        val description = Description().apply {
            // A null description becomes empty text.
            text = this@EnergyLineChartBuilderImpl.description ?: ""
        }
        chart.description = description

        onGraphValueSelectedListener?.let { listener ->
            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                    // The entry's pixel position against the left axis is passed on, and the
                    // entry's x is truncated to an int for both the first and fourth arguments.
                    val position = chart.getPosition(e, YAxis.AxisDependency.LEFT)
                    listener.onValueSelected(
                        e.x.toInt(),
                        e.y,
                        e.data,
                        e.x.toInt(),
                        position
                    )
                }

                override fun onNothingSelected() {
                    listener.onNothingSelected()
                }
            })
        }

        return chart
    }
}
