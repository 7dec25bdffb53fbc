/*
 * Collects bars one at a time, plus display options, through chained setters, then builds an
 * MPAndroidChart bar chart view from them. `addBar` keeps the entry, label and colour lists
 * parallel and gives each bar its insertion index as x. `build` turns the entries and colours into
 * one data set and picks a vertical or horizontal chart from `orientation`. It then applies axis
 * limits, text styling and touch settings, and attaches the data, description and animation.
 * Setters may be called in any order before `build`, which reads the current state each time it
 * runs.
 */
package com.welnonex.android.chart.mpchart

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.Utils
import com.welnonex.android.chart.BarChartBuilder
import com.welnonex.android.chart.OnGraphValueSelectedListener
import com.welnonex.android.chart.ValueFormatter

class MPBarChartBuilderImpl(
    context: Context,
) : BarChartBuilder {

    /**
     * Holds the application context, so charts created here are tied to it rather than to the
     * caller's context.
     */
    protected val context: Context

    /**
     * Taken from the passed context and used to resolve dimension resources to pixels.
     */
    protected val resources: Resources

    /**
     * 0 builds a vertical bar chart; any other value builds a horizontal one.
     */
    protected var orientation: Int = 0

    protected var name: String? = null

    protected var description: String? = null

    protected var scaleEnabled: Boolean = true

    protected var legendEnabled: Boolean = false

    /**
     * 0 means unset, leaving the axis text colour at its default.
     */
    protected var labelTextColor: Int = 0

    /**
     * 0 means unset for both text sizes, leaving library defaults.
     */
    protected var labelTextSize: Float = 0f

    protected var valueTextSize: Float = 0F

    /**
     * Duration in milliseconds passed to `animateY`; 0 by default.
     */
    protected var animationMsec: Int = 0

    /**
     * Entry i sits at x = i, and its colour is `colorList`[i].
     */
    protected var barEntryList: MutableList<BarEntry> = ArrayList()

    protected var labelList: MutableList<String> = ArrayList()

    protected var colorList: MutableList<Int> = ArrayList()

    protected var labelsInside: Boolean = false

    protected var valueFormatter: ValueFormatter? = null

    /**
     * NaN means no bound; in `build` these limits are applied only in the horizontal branch.
     */
    protected var maxValue: Float = java.lang.Float.NaN

    protected var minValue: Float = java.lang.Float.NaN

    private var onGraphValueSelectedListener: OnGraphValueSelectedListener? = null

    private var drawValues: Boolean = true

    init {
        this.context = context.applicationContext
        this.resources = context.resources
    }

    //region getters and setters
    override fun setAnimation(animationMsec: Int): BarChartBuilder {
        this.animationMsec = animationMsec
        return this
    }

    override fun setDrawValues(draw: Boolean): BarChartBuilder {
        this.drawValues = draw
        return this
    }

    override fun setScaleEnabled(scaleEnabled: Boolean): BarChartBuilder {
        this.scaleEnabled = scaleEnabled
        return this
    }

    override fun setOnChartValueSelectedListener(listener: OnGraphValueSelectedListener): BarChartBuilder {
        onGraphValueSelectedListener = listener
        return this
    }

    override fun isEmpty(): Boolean {
        return barEntryList.isEmpty()
    }

    override fun getBarsCount(): Int {
        return barEntryList.size
    }

    override fun addBar(value: Float, label: String, color: Int): BarChartBuilder {
        // The new bar's x is the count before adding, so bars sit at 0, 1, 2 and so on; e.g. the
        // third `addBar` gets x 2, and its label and colour land at index 2 of their lists.
        barEntryList.add(BarEntry(barEntryList.size.toFloat(), value))
        labelList.add(label)
        colorList.add(color)
        return this
    }

    override fun setDescription(description: String): BarChartBuilder {
        this.description = description
        return this
    }

    override fun setOrientation(orientation: Int): BarChartBuilder {
        this.orientation = orientation
        return this
    }

    override fun setValueTextSizeRes(@DimenRes valueTextSize: Int): BarChartBuilder {
        // `getDimension` converts the dimension resource to a float pixel value.
        this.valueTextSize = resources.getDimension(valueTextSize)
        return this
    }

    override fun setLabelTextSizeRes(@DimenRes labelTextSize: Int): BarChartBuilder {
        this.labelTextSize = resources.getDimension(labelTextSize)
        return this
    }

    override fun setLabelTextColorRes(@ColorRes labelTextColor: Int): BarChartBuilder {
        // Resolved to a colour value at once, so the field holds a colour rather than a resource
        // id.
        this.labelTextColor = ContextCompat.getColor(context, labelTextColor)
        return this
    }

    override fun setLabelsInside(labelsInside: Boolean): BarChartBuilder {
        this.labelsInside = labelsInside
        return this
    }

    override fun setValueFormatter(formatter: ValueFormatter): BarChartBuilder {
        valueFormatter = formatter
        return this
    }

    override fun setLegendEnabled(legendEnabled: Boolean): BarChartBuilder {
        this.legendEnabled = legendEnabled
        return this
    }

    override fun setMaxValue(maxValue: Float): BarChartBuilder {
        this.maxValue = maxValue
        return this
    }

    override fun setMinValue(minValue: Float): BarChartBuilder {
        this.minValue = minValue
        return this
    }

    //endregion
    override fun build(): View {

        Utils.init(context)

        val barDataSet = BarDataSet(barEntryList, name).apply {
            // Colours apply by bar index, one per bar, because `addBar` grows both lists together.
            colors = colorList
            setDrawValues(drawValues)
        }

        //(2) Make it to BarData
        val barData = BarData(barDataSet as IBarDataSet?).apply {
            this.isHighlightEnabled = false //onValueSelected will not trigger
            if (valueTextSize != 0f) this.setValueTextSize(valueTextSize)
        }

        val chart: BarChart
        // Orientation 0 gives a vertical chart with only the left value axis shown.
        if (orientation == 0) {
            chart = BarChart(context)
            chart.axisLeft.isEnabled = true
            chart.axisRight.isEnabled = false
            chart.axisRight.setDrawLabels(false)

        } else {

            chart = HorizontalBarChart(context)

            val xAxis = chart.xAxis
            // On the horizontal chart the category axis keeps no labels or grid lines, only its
            // position and text styling.
            xAxis.position = XAxis.XAxisPosition.BOTTOM_INSIDE
            xAxis.setDrawGridLines(false)
            xAxis.setDrawLabels(false)
            xAxis.setAvoidFirstLastClipping(true)
            if (labelTextSize != 0f) xAxis.textSize = labelTextSize
            if (labelTextColor != 0) xAxis.textColor = labelTextColor

            if (!java.lang.Float.isNaN(maxValue)) {
                // Limits go on both value axes so the hidden left axis and the shown right axis
                // share one range.
                chart.axisLeft.setAxisMaxValue(maxValue)
                chart.axisRight.setAxisMaxValue(maxValue)
            }

            if (!java.lang.Float.isNaN(minValue)) {
                chart.axisLeft.setAxisMinValue(minValue)
                chart.axisRight.setAxisMinValue(minValue)
            }
            // The right axis shows exactly five evenly spaced labels.
            chart.axisRight.setAxisMinLabels(5)
            chart.axisRight.setLabelCount(5, true)

            // Only the right value axis stays visible; the extra 30 dp on the right keeps room at
            // that edge.
            chart.axisLeft.isEnabled = false
            (chart as HorizontalBarChart).setExtraRightOffset(30f)
        }

        chart.legend.isEnabled = legendEnabled
        // One flag turns both pinch scaling and dragging on or off.
        chart.setScaleEnabled(scaleEnabled)
        chart.setDragEnabled(scaleEnabled)
        //Plug data into chart
        chart.data = barData

        //add the description
        val description = Description().apply {
            text = this@MPBarChartBuilderImpl.description ?: ""
        }

        chart.description = description
        chart.setDrawGridBackground(false)
        //(2) Animate
        chart.animateY(animationMsec)

        // A redraw is requested after the data is attached; `notifyDataSetChanged` then recomputes
        // ranges from that data.
        chart.invalidate()
        chart.notifyDataSetChanged()
        return chart
    }
}
