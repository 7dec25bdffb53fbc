/*
 * Collects scatter-chart data sets through the ScatterChartBuilder interface and renders them with
 * MPAndroidChart. Callers create sets with newDataSet, fill them with addValue and optionally set
 * axis bounds. They then call build, or drawScatterChart on an existing chart, which turns every
 * non-empty set into a ScatterDataSet and sets up axes, highlighting and zoom. Data sets and
 * bounds stay stored between draws, so changeIssueToSelected only alters stored shapes, which show
 * on the next drawScatterChart. clearDataSet empties the sets but keeps the bounds.
 */
package com.welnonex.android.chart.mpchart

import android.content.Context
import android.graphics.Color
import android.view.View

import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.chart.ScatterChartBuilder
import com.welnonex.android.utils.AppLogger

class MPScatterChartBuilderImpl(val context: Context): ScatterChartBuilder {
    private val labels = mutableListOf<String>()
    private var onChartValueSelectedListener: OnChartValueSelectedListener? = null

    /**
     * Holds every set handed out by newDataSet in creation order; empty sets stay here but are
     * skipped when drawing.
     */
    protected var dataSetList = mutableListOf<MPScatterDataSet>()
    /**
     * NaN means unset, and drawScatterChart then leaves the left-axis minimum (maxValue likewise
     * the maximum) to the library.
     */
    var minValue : Float = Float.NaN
    /**
     * -1 means unset; otherwise it is one more than the value passed to setxAxisMaxValue.
     */
    var xAxisMaxValue : Int = -1
    var maxValue : Float = Float.NaN


    override fun getLabels(): MutableList<String> = this.labels

    override fun getOnChartValueSelectedListener(): OnChartValueSelectedListener? = onChartValueSelectedListener

    override fun setOnChartValueSelectedListener(onChartValueSelectedListener: OnChartValueSelectedListener?) {
        this.onChartValueSelectedListener = onChartValueSelectedListener
    }

    override fun newDataSet(label: String): ScatterChartBuilder.DataSet = MPScatterDataSet(label).also{ dataSetList.add(it) }

    override fun setMinValue(value: Float): ScatterChartBuilder {
        minValue = value
        return this
    }

    override fun setMaxValue(value: Float): ScatterChartBuilder {
        maxValue = value
        return this
    }

    override fun setxAxisMaxValue(value: Int): ScatterChartBuilder {
        // Stored one higher because addValue shifts every x by one: passing 5 lets indices 0..5
        // plot at x 1..6, and the axis then runs from 1 to 6.
        xAxisMaxValue = value + 1
        return this
    }

    /**
     * Only the first entry of each non-empty set is checked, and its tag must be an HvacIssue or
     * the cast throws. Sets whose first issue matches on both dateDesc and zoneTempRound get
     * selectedShape.
     */
    override fun changeIssueToSelected(hvacIssue: HvacIssue, selectedShape: Int ){
        dataSetList.filter { it.entryList.isNotEmpty() }.forEach {
            val data = (it.entryList[0].data as HvacIssue)
            if ((data.dateDesc==hvacIssue.dateDesc) &&
                    (data.zoneTempRound==hvacIssue.zoneTempRound)) {
                it.setShape(selectedShape)
            }
        }
    }

    /**
     * 具体的UI描画処理
     */
    override fun build(): View {
        // Initialises the library's Utils with this context before the chart is created.
        Utils.init(context)

        val scatterChart = ScatterChart(context)
        drawScatterChart(scatterChart)

        return scatterChart
    }

    override fun drawScatterChart(chart: ScatterChart){

        val dataSets = ArrayList<IScatterDataSet>()
        dataSetList.filter { it.entryList.isNotEmpty() }.forEach {

            val scatDataSet = ScatterDataSet(it.entryList, it.label)
            scatDataSet.color = it.getColor()
            // The stored shape is an ordinal into ScatterShape.values(), so a value outside that
            // range throws here.
            scatDataSet.setScatterShape(ScatterChart.ScatterShape.values()[it.getShape()])
            scatDataSet.setDrawValues(false)
            scatDataSet.isHighlightEnabled = true
            // 未指定(NaN)の場合は既定のサイズを使う
            if ( !it.getShapeSize().isNaN() ){
                scatDataSet.scatterShapeSize = it.getShapeSize()
            }
            dataSets.add(scatDataSet)

        }

        val scatData = ScatterData(dataSets)
        scatData.isHighlightEnabled=true

        // Denser axes get a smaller touch radius: setxAxisMaxValue(10) stores 11, which gives 16;
        // 0 or the unset -1 keeps the library default.
        if(xAxisMaxValue > 15) {
            chart.setMaxHighlightDistance(8f)
        } else if(xAxisMaxValue > 5) {
            chart.setMaxHighlightDistance(16f)
        } else if(xAxisMaxValue >= 1) {
            chart.setMaxHighlightDistance(24f)
        }

        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM

        chart.axisLeft.isEnabled = true
        if ( !minValue.isNaN() )
            chart.axisLeft.axisMinimum = minValue
        if ( !maxValue.isNaN() )
            chart.axisLeft.axisMaximum = maxValue
        chart.axisRight.isEnabled = false
        chart.axisRight.setDrawLabels(false)
        chart.legend.isEnabled = false


        chart.setOnChartValueSelectedListener(getOnChartValueSelectedListener())
        // Labels show the x value truncated to an integer, so 3.7 prints as 3.
        chart.xAxis.valueFormatter = object: IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase): String {
                return value.toInt().toString()
            }
        }
        chart.data = scatData
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.xAxis.textSize = 7f

        //Graphラベルの細かいラベル
        if (xAxisMaxValue != -1 ) {
            // With the label count forced to the stored maximum, an axis of 1..6 shows exactly 6
            // labels.
            chart.xAxis.axisMaximum = xAxisMaxValue.toFloat()
            chart.xAxis.setAxisMinLabels(xAxisMaxValue)
            chart.xAxis.setLabelCount(xAxisMaxValue, true)
        }
        // The axis starts at 1 to match the +1 shift applied in addValue.
        chart.xAxis.setAxisMinimum(1f)
        chart.xAxis.isGranularityEnabled = true
        chart.xAxis.setCenterAxisLabels(true)
        chart.description = Description().also{ it.text = "" }
        chart.animateY(0)
        chart.invalidate()
        chart.notifyDataSetChanged()
    }

    override fun clearDataSet() {
        dataSetList.clear()
    }

    /**
     * One series' entries plus its drawing style; the defaults are a circle, the library's default
     * size (NaN) and blue.
     */
    class MPScatterDataSet(val label: String) : ScatterChartBuilder.DataSet{
        private var shape: Int = ScatterChart.ScatterShape.CIRCLE.ordinal
        private var shapeSize : Float = Float.NaN
        private var color : Int = Color.BLUE

        val entryList = mutableListOf<Entry>()

        override fun getShape(): Int = shape

        override fun setShape(shape: Int){
            this.shape = shape
        }

        override fun getShapeSize(): Float = shapeSize

        override fun setShapeSize(shapeSize: Float){
            this.shapeSize = shapeSize
        }

        override fun getColor(): Int = color

        override fun setColor(color: Int){
            this.color = color
        }

        override fun addValue(value: Float, index: Int, tag: Any) {
            AppLogger.d("", "ScatterGraph: " + index + " and " + value)
            // x is index + 1, and tag is stored as the entry's data, which changeIssueToSelected
            // later reads back as an HvacIssue.
            entryList.add(Entry(index.toFloat() + 1,value,tag))
        }

    }

}
