/*
 * Draws one month of HVAC health issues as a scatter chart, with the day of the month on the x
 * axis and each issue's rounded zone temperature value on the y axis. Assigning `model` subscribes
 * the view to that model's filtered issue list, and every change to that list runs `buildGraph`,
 * which throws away the old chart and builds a new one. Tapping a point tells the model which
 * issue was clicked and redraws the points in the existing chart so that the tapped issue uses its
 * "shadow" shape. `fetchIssueShape` and `fetchIssueShapeColor` map an issue's report name to a
 * point shape and a colour.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.databinding.Observable

import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.chart.ChartBuilderFactory
import com.welnonex.android.chart.ScatterChartBuilder
import com.welnonex.android.utils.CheckHvacHealthIssueReportName

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HvacHealthGraphView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Assigning a model does not draw anything by itself; the chart is drawn on the next
     * `buildGraph` call or the next change to the list.
     */
    var model: HvacHealthViewModel? = null
        set(value) {
            // Returning early on the same model avoids adding the callback twice. Removing it from
            // the old list first means only the current model's list can trigger rebuilds.
            if (field == value) return
            field?.filteredIssueList?.removeOnPropertyChangedCallback(onIssueListChangeCallback)
            field = value
            field?.filteredIssueList?.addOnPropertyChangedCallback(onIssueListChangeCallback)
        }

    /**
     * Rebuilds on any property change of the list, whatever `propertyId` is.
     */
    private val onIssueListChangeCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            buildGraph()
        }
    }

    fun buildGraph() {
        // Children are cleared before the null check, so with no model the view ends up empty.
        removeAllViews()

        val currentModel: HvacHealthViewModel = model ?: return
        val chartBuilderFactory = ChartBuilderFactory.getInstance()

        val minValue = 0f
        var maxValue = 0f
        val scatterChartBuilder = chartBuilderFactory.getScatterChartBuilder(context)

        // The day range comes from the model's calendar month; a 30-day month gives days 1 to 30.
        val firstDayOfCurrentPeriod = currentModel.calendar.getActualMinimum(Calendar.DAY_OF_MONTH)
        val lastDayOfCurrentPeriod = currentModel.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        val monthFormat = SimpleDateFormat("MMMM yyyy")
        val currentDate = Calendar.getInstance()
        val currentMonth = monthFormat.format(currentDate.time)
        var lastDay = lastDayOfCurrentPeriod

        // For the current month the axis only runs up to today
        if (currentModel.currentPeriodText.get() != null && currentMonth == currentModel.currentPeriodText.get()) {
            // For example, if today is the 17th, the labels run from 1 to 17.
            lastDay = currentDate.get(Calendar.DAY_OF_MONTH)
            if (lastDay == 1) {
                lastDay = 1
            }
        }

        // Label index 0 is the first day, which is the same offset that is used for point x values
        // below.
        for (i in firstDayOfCurrentPeriod..lastDay) {
            scatterChartBuilder.getLabels().add(i.toString())
        }

        val issueCalendar = Calendar.getInstance()
        var selectedIssue: HvacIssue? = null
        val issuesList = currentModel.filteredIssueList.get()

        var dataSet: ScatterChartBuilder.DataSet
        if (issuesList != null) {
            // Because the comparison is strict, when several issues fall on the latest day the
            // first one in the list is kept.
            var latestDay = 0
            for (issue in issuesList) {
                val zoneTempRound = issue.zoneTempRound
                val date = issue.date
                // Issues without a rounded temperature or a date are neither plotted nor eligible
                // for pre-selection.
                if (zoneTempRound != null && date != null) {
                    issueCalendar.time = date
                    val dayOfMonth = issueCalendar.get(Calendar.DAY_OF_MONTH)
                    // Writes the axis end onto the issue object itself, so every plotted issue
                    // carries the last day shown.
                    issue.maxXAxisValue = lastDay

                    val zoneTempDiscreteValue = Math.abs(zoneTempRound.toFloat())

                    if (zoneTempRound > 0) {
                        // Each issue gets its own data set so that shape and colour can be set per
                        // point.
                        dataSet = scatterChartBuilder.newDataSet("")
                        dataSet.setShapeSize(resources.getDimension(R.dimen.hvac_health_graph_shape_size))
                        dataSet.setShape(fetchIssueShape(issue.reportName ?: ""))
                        dataSet.setColor(fetchIssueShapeColor(issue.reportName ?: ""))
                        // x is the day offset, so day 5 with a first day of 1 plots at x = 4.
                        dataSet.addValue(issue.zoneTempRoundWithFirstAbs.toFloat(), dayOfMonth - firstDayOfCurrentPeriod, issue)

                        maxValue = maxValue.coerceAtLeast(issue.zoneTempRoundWithFirstAbs.toFloat())

                        if (latestDay < dayOfMonth) {
                            latestDay = dayOfMonth
                            selectedIssue = issue
                        }
                    }
                    else {
                        dataSet = scatterChartBuilder.newDataSet("")
                        dataSet.setShapeSize(resources.getDimension(R.dimen.hvac_health_graph_shape_size))
                        dataSet.setShape(fetchIssueShape(issue.reportName ?: ""))
                        dataSet.setColor(fetchIssueShapeColor(issue.reportName ?: ""))
                        dataSet.addValue(issue.zoneTempRoundWithFirstAbs.toFloat(), dayOfMonth - firstDayOfCurrentPeriod, issue)

                        maxValue = maxValue.coerceAtLeast(issue.zoneTempRoundWithFirstAbs.toFloat())

                        if (latestDay < dayOfMonth) {
                            latestDay = dayOfMonth
                            selectedIssue = issue
                        }
                    }
                }
            }
        }

        // Declared before the listener so the closure can capture it; it is assigned after
        // `build()`, before any tap can arrive.
        var scatterChart: ScatterChart? = null

        scatterChartBuilder.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                // An entry whose data is not an `HvacIssue` gives null, which is passed to the
                // model and leaves no point marked as selected.
                val hvacIssue = entry?.data as? HvacIssue
                currentModel.onIssueClicked(hvacIssue)
                // Reads the list from the model again at tap time, so the redraw uses the list as
                // it is when the point is tapped.
                callToBuildData(scatterChart!!, scatterChartBuilder, currentModel.filteredIssueList.get(), issueCalendar, hvacIssue, firstDayOfCurrentPeriod)
            }

            override fun onNothingSelected() = Unit
        })

        // Pre-select the latest issue if it is the opened one or dates from yesterday
        if (selectedIssue != null) {
            val yesterdayCal = Calendar.getInstance()
            yesterdayCal.add(Calendar.DAY_OF_MONTH, -1)
            // Yesterday is formatted as "dd MMM yyyy" in the US locale, because it is compared
            // with the issue's `dateDesc` text.
            val yesterdayString = SimpleDateFormat("dd MMM yyyy", Locale.US).format(yesterdayCal.time)

            // `openedIssueDate` is compared with the issue date in epoch milliseconds.
            if (currentModel.openedIssueDate == selectedIssue.date?.time || selectedIssue.dateDesc.equals(yesterdayString)) {
                currentModel.onIssueClicked(selectedIssue)
                scatterChartBuilder.changeIssueToSelected(selectedIssue, fetchIssueShape(selectedIssue.reportName ?: "", true))
            }
        }

        // The y axis top is at least 5, plus 1 for headroom: a largest value of 3 gives 0 to 6,
        // and 8 gives 0 to 9.
        if (maxValue < 5) {
            maxValue = 5f
        }

        scatterChartBuilder.setMinValue(minValue).setMaxValue(maxValue + 1).setxAxisMaxValue(lastDay)
        scatterChart = scatterChartBuilder.build() as ScatterChart
        addView(scatterChart, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * Redraws points in the existing chart without touching labels or axis limits. An issue counts
     * as selected when its `dateDesc` and `zoneTempRound` both equal the tapped issue's, so every
     * issue that shares both values is highlighted.
     */
    internal fun callToBuildData(scatterChart: ScatterChart, scatterChartBuilder: ScatterChartBuilder, issuesList: List<HvacIssue>?, issueCalendar: Calendar, currentSelectedHvac: HvacIssue?, firstDayOfCurrentPeriod: Int) {
        // The chart and the builder's data sets are cleared first so that old points are not drawn
        // beside the new ones.
        scatterChart.invalidate()
        scatterChart.clear()
        scatterChartBuilder.clearDataSet()

        var dataSet: ScatterChartBuilder.DataSet
        if (issuesList != null) {
            for (issue in issuesList) {
                val zoneTempRound = issue.zoneTempRound
                val date = issue.date
                if (zoneTempRound != null && date != null) {
                    issueCalendar.time = date
                    val dayOfMonth = issueCalendar.get(Calendar.DAY_OF_MONTH)

                    var isIssueSelected = false
                    if (currentSelectedHvac?.dateDesc == issue.dateDesc && currentSelectedHvac?.zoneTempRound == issue.zoneTempRound) {
                        isIssueSelected = true
                    }

                    if (zoneTempRound > 0) {
                        dataSet = scatterChartBuilder.newDataSet("")
                        dataSet.setShapeSize(resources.getDimension(R.dimen.hvac_health_graph_shape_size))
                        dataSet.setShape(fetchIssueShape(issue.reportName ?: "", isIssueSelected))
                        dataSet.setColor(fetchIssueShapeColor(issue.reportName ?: ""))
                        dataSet.addValue(issue.zoneTempRoundWithFirstAbs.toFloat(), dayOfMonth - firstDayOfCurrentPeriod, issue)
                    }
                    else {
                        dataSet = scatterChartBuilder.newDataSet("")
                        dataSet.setShapeSize(resources.getDimension(R.dimen.hvac_health_graph_shape_size))
                        dataSet.setShape(fetchIssueShape(issue.reportName ?: "", isIssueSelected))
                        dataSet.setColor(fetchIssueShapeColor(issue.reportName ?: ""))
                        dataSet.addValue(issue.zoneTempRoundWithFirstAbs.toFloat(), dayOfMonth - firstDayOfCurrentPeriod, issue)
                    }
                }
            }
        }

        // Pushes the rebuilt data sets into the chart that is already on screen.
        scatterChartBuilder.drawScatterChart(scatterChart)
    }

    /**
     * Returns a `ScatterShape` ordinal. Checks run in order and the first match wins. Cooling and
     * heating variants share a shape and differ only in colour. An unknown name gives CIRCLE,
     * whether or not the issue is selected.
     */
    fun fetchIssueShape(reportName: String, isCurrentSelected: Boolean = false): Int {
        var color = ScatterChart.ScatterShape.CIRCLE.ordinal
        if (CheckHvacHealthIssueReportName.isUnitNotDrawingOrCooling(reportName)) {
            color = if (isCurrentSelected) ScatterChart.ScatterShape.DIAMOND_SHADOW.ordinal
            else ScatterChart.ScatterShape.DIAMOND.ordinal
        }
        else if (CheckHvacHealthIssueReportName.isUnitNotDrawingOrHeating(reportName)) {
            color = if (isCurrentSelected) ScatterChart.ScatterShape.DIAMOND_SHADOW.ordinal
            else ScatterChart.ScatterShape.DIAMOND.ordinal
        }
        else if (CheckHvacHealthIssueReportName.isUnitNotCooling(reportName)) {
            color = if (isCurrentSelected) ScatterChart.ScatterShape.TRIANGLE_UP_SHADOW.ordinal
            else ScatterChart.ScatterShape.TRIANGLE.ordinal
        }
        else if (CheckHvacHealthIssueReportName.isUnitNotHeating(reportName)) {
            color = if (isCurrentSelected) ScatterChart.ScatterShape.TRIANGLE_UP_SHADOW.ordinal
            else ScatterChart.ScatterShape.TRIANGLE.ordinal
        }
        else if (CheckHvacHealthIssueReportName.isUnitCoolingButNotReachingSetpoint(reportName)) {
            color = if (isCurrentSelected) ScatterChart.ScatterShape.CIRCLE_SHADOW.ordinal
            else ScatterChart.ScatterShape.CIRCLE.ordinal
        }
        else if (CheckHvacHealthIssueReportName.isUnitHeatingButNotReachingSetpoint(reportName)) {
            color = if (isCurrentSelected) ScatterChart.ScatterShape.CIRCLE_SHADOW.ordinal
            else ScatterChart.ScatterShape.CIRCLE.ordinal
        }
        else if (CheckHvacHealthIssueReportName.isZoneTempAboveCoolingSetPoint(reportName)) {
            color = if (isCurrentSelected) ScatterChart.ScatterShape.TRIANGLE_DOWN_SHADOW.ordinal
            else ScatterChart.ScatterShape.TRIANGLE_DOWN.ordinal
        }
        else if (CheckHvacHealthIssueReportName.isZoneTempBelowHeatingSetPoint(reportName)) {
            color = if (isCurrentSelected) ScatterChart.ScatterShape.TRIANGLE_DOWN_SHADOW.ordinal
            else ScatterChart.ScatterShape.TRIANGLE_DOWN.ordinal
        }
        return color
    }

    fun fetchIssueShapeColor(reportName: String): Int {
        // Blue is the default, so names that match neither group are also drawn in blue.
        var color = ContextCompat.getColor(context, R.color.hvac_health_issue_blue)
        if (CheckHvacHealthIssueReportName.isUnitNotDrawingOrCooling(reportName)
            || CheckHvacHealthIssueReportName.isUnitNotCooling(reportName)
            || CheckHvacHealthIssueReportName.isUnitCoolingButNotReachingSetpoint(reportName)
            || CheckHvacHealthIssueReportName.isZoneTempAboveCoolingSetPoint(reportName)) {
            // Every cooling-related report name gets the above-cooling-setpoint colour.
            color = ContextCompat.getColor(context, R.color.hvac_health_issue_above_csp)
        }
        else if (CheckHvacHealthIssueReportName.isUnitNotDrawingOrHeating(reportName)
            || CheckHvacHealthIssueReportName.isUnitNotHeating(reportName)
            || CheckHvacHealthIssueReportName.isUnitHeatingButNotReachingSetpoint(reportName)
            || CheckHvacHealthIssueReportName.isZoneTempBelowHeatingSetPoint(reportName)) {
            color = ContextCompat.getColor(context, R.color.hvac_health_issue_blue)
        }
        return color
    }
}
