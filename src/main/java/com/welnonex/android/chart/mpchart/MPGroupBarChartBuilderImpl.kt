/*
 * Collects grouped bar chart settings and data through chained setters, then turns them into an
 * MPAndroidChart bar chart view in build. Each newDataSet call opens a series with a name and
 * color, and the addValue calls after it append bars to that newest series, so a series must be
 * opened before values are added. addXAxisValue fills a separate list that the x axis formatter
 * reads by bar index. build reads all stored state when it runs and creates a new chart on each
 * call.
 */
package com.welnonex.android.chart.mpchart

import android.content.Context
import android.content.res.Resources
import android.view.View

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.welnonex.android.chart.GroupBarChartBuilder
import com.welnonex.android.chart.OnGraphValueSelectedListener
import com.welnonex.android.chart.ValueFormatter

class MPGroupBarChartBuilderImpl(context: Context) : GroupBarChartBuilder {
    /**
     * Keeps the application context, so a builder that lives on does not hold an activity; the
     * chart views in build are created from this context too.
     */
    protected val context: Context = context.applicationContext
    protected val resources: Resources = context.resources

    /**
     * Zero selects a vertical BarChart in build; any other value selects a HorizontalBarChart.
     */
    protected var orientation: Int = 0
    protected var name: String? = null
    protected var description: String? = null
    protected var scaleEnabled = true
    protected var dragEnabled = true
    protected var legendEnabled: Boolean = false
    /**
     * Zero in labelTextColor, labelTextSize and valueTextSize means unset: build applies each one
     * only when it differs from zero.
     */
    protected var labelTextColor = 0
    protected var labelTextSize = 0f
    protected var valueTextSize = 0f
    protected var animationMsec: Int = 0
    /**
     * Holds one inner list per series; it stays index-aligned with labelList and colorList because
     * newDataSet appends to all three together.
     */
    protected var dataSetList: MutableList<MutableList<BarEntry>> = mutableListOf()
    protected var labelList: MutableList<String> = mutableListOf()
    protected var colorList = mutableListOf<Int>()
    protected var valueFormatter: ValueFormatter? = null

    /**
     * NaN means no bound was given; build checks isNaN before it applies either bound to an axis.
     */
    protected var minValue = Float.NaN
    protected var maxValue = Float.NaN
    private var onGraphValueSelectedListener: OnGraphValueSelectedListener? = null

    /**
     * Holds label text per x position, looked up by the bar's integer x in the axis formatter;
     * positions past its end show an empty label.
     */
    private val xAxisValueList: ArrayList<String> = ArrayList()

    override fun setAnimation(msec: Int): GroupBarChartBuilder {
        animationMsec = msec
        return this
    }

    override fun setOnChartValueSelectedListener(listener: OnGraphValueSelectedListener): GroupBarChartBuilder {
        onGraphValueSelectedListener = listener
        return this
    }

    override fun setDescription(description: String): GroupBarChartBuilder {
        this.description = description
        return this
    }

    override fun setOrientation(orientation: Int): GroupBarChartBuilder {
        this.orientation = orientation
        return this
    }

    override fun setValueTextSizeRes(res: Int): GroupBarChartBuilder {
        valueTextSize = resources.getDimension(res)
        return this
    }

    override fun setLabelTextSizeRes(res: Int): GroupBarChartBuilder {
        labelTextSize = resources.getDimension(res)
        return this
    }

    override fun setLabelTextColorRes(res: Int): GroupBarChartBuilder {
        labelTextColor = ContextCompat.getColor(context, res)
        return this
    }

    override fun setValueFormatter(formatter: ValueFormatter): GroupBarChartBuilder {
        valueFormatter = formatter
        return this
    }

    override fun setLegendEnabled(enabled: Boolean): GroupBarChartBuilder {
        legendEnabled = enabled
        return this
    }

    override fun setMaxValue(max: Float): GroupBarChartBuilder {
        maxValue = max
        return this
    }

    override fun setMinValue(min: Float): GroupBarChartBuilder {
        minValue = min
        return this
    }

    override fun newDataSet(name: String, color: Int): GroupBarChartBuilder {
        dataSetList.add(mutableListOf())
        labelList.add(name)
        colorList.add(color)
        return this
    }

    override fun addValue(value: Float, xIndex: Int, data: Any): GroupBarChartBuilder {
        // Writes to the series opened by the latest newDataSet; calling it before any newDataSet
        // indexes -1 and throws.
        dataSetList[dataSetList.size - 1].add(BarEntry(xIndex.toFloat(), value, data))
        return this
    }

    override fun addValue(value: Float, data: Any): GroupBarChartBuilder {
        // Uses the current size of the newest series as the x index, so bars land at 0, 1, 2 in
        // call order; for example, the third call on a series places its bar at x = 2.
        addValue(value, dataSetList[dataSetList.size - 1].size, data)
        return this
    }

    override fun addXAxisValue(xAxisValue: String): GroupBarChartBuilder {
        xAxisValueList.add(xAxisValue)
        return this
    }

    override fun build(): View {
        // MPAndroidChart's Utils needs the context's display metrics before chart and data objects
        // convert sizes, so it is initialized first.
        Utils.init(context)
        val dataSets = mutableListOf<IBarDataSet>()
        for (i in dataSetList.indices) {
            // The bound check covers labelList, while colorList is read with i directly; both
            // reads hold because newDataSet keeps the three lists the same length.
            val label = if (i < labelList.size) labelList[i] else null
            val dataSet = BarDataSet(dataSetList[i], label)
            dataSet.color = colorList[i]
            dataSets.add(dataSet)
        }
        val data = BarData(dataSets)
        data.isHighlightEnabled = true
        // Bar value labels are not drawn; the value text size below is still set on the data.
        data.setDrawValues(false)
        if (valueTextSize != 0f) {
            data.setValueTextSize(valueTextSize)
        }

        val chart: BarChart
        if (orientation == 0) {
            chart = BarChart(context)
            val axisRight = chart.axisRight
            axisRight.isEnabled = false
            axisRight.setDrawLabels(false)
            val axisLeft = chart.axisLeft
            axisLeft.isEnabled = true
            // A custom minimum also turns off start-at-zero, so the axis can begin above or below
            // zero.
            if (!java.lang.Float.isNaN(minValue)) {
                axisLeft.setAxisMinValue(minValue)
                axisLeft.setStartAtZero(false)
            }
            if (!java.lang.Float.isNaN(maxValue)) {
                axisLeft.setAxisMaxValue(maxValue)
            }
        } else {
            // In the horizontal chart the x axis carries the category labels, so label text size
            // and color are applied to it here.
            chart = HorizontalBarChart(context)
            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM_INSIDE
            xAxis.setDrawGridLines(false)
            if (labelTextSize != 0f) {
                xAxis.textSize = labelTextSize
            }
            if (labelTextColor != 0) {
                xAxis.textColor = labelTextColor
            }
            val axisLeft = chart.axisLeft
            axisLeft.isEnabled = false
            // The maximum is set on both value axes, including the left one hidden just above.
            if (!maxValue.isNaN()) {
                chart.axisRight.setAxisMaxValue(maxValue)
                chart.axisLeft.setAxisMaxValue(maxValue)
            }
        }

        val legend = chart.legend
        legend.isEnabled = legendEnabled

        // Shows at most six x labels, counted from the first series only, so build needs at least
        // one series. For example, 8 bars give 6 labels with force true; 3 bars give 3 labels with
        // force false, because force is requested only above four.
        val labelsCount = if (dataSetList[0].size < 6) dataSetList[0].size else 6
        chart.xAxis.setAxisMinLabels(labelsCount)
        chart.xAxis.setLabelCount(labelsCount, labelsCount > 4)
        chart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // The axis value is truncated to an index, so 2.0 maps to xAxisValueList[2]; any
                // index at or past the list size yields an empty string.
                val index = value.toInt()
                return if (index < xAxisValueList.size) xAxisValueList[index] else ""
            }
        }

        chart.setData(data)

        chart.setScaleEnabled(scaleEnabled)
        chart.isDragEnabled = dragEnabled

        val chartDescription = Description()
        chartDescription.text = description ?: ""
        chart.description = chartDescription
        chart.setDrawGridBackground(false)
        chart.animateY(animationMsec)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM

        // The listener is read when build runs, so setting it afterwards does not reach this
        // chart. The entry's x is passed as both index arguments, and the last argument is null.
        if (onGraphValueSelectedListener != null) {
            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                    onGraphValueSelectedListener!!.onValueSelected(e.x.toInt(), e.y, e.data, e.x.toInt(), null)
                }

                override fun onNothingSelected() {
                    onGraphValueSelectedListener!!.onNothingSelected()
                }
            })
        }
        // Adds 30 dp of extra right offset, which MPAndroidChart converts to pixels.
        chart.extraRightOffset = 30f
        return chart
    }
}
