package com.welnonex.android.ui.savings

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.welnonex.android.R
import com.welnonex.android.api.dto.savings.SavingReport
import com.welnonex.android.chart.ChartBuilderFactory
import com.welnonex.android.chart.GroupBarChartBuilder

import java.text.SimpleDateFormat

/**
 * Hosts one bar chart of a year's monthly savings, rebuilt from scratch on every setReportList:
 * one bar per report, in list order, its height the report's kWh savings and its label the month
 * the report begins in.
 */
class SiteMonthlySavingsGraphView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A null or empty list leaves the view empty. Missing savings draw as 0, and a report without
     * a begin date gets an empty label.
     */
    fun setReportList(reportList: List<SavingReport>?) {
        removeAllViews()
        if (reportList.isNullOrEmpty()) return

        val monthFormat = SimpleDateFormat("MMM")
        val builder = ChartBuilderFactory.getInstance().getGroupBarChartBuilder(context)
        builder.newDataSet(context.getString(R.string.kwh_Savings), ContextCompat.getColor(context, R.color.colorAccent))
        for (report in reportList) {
            builder.addValue((report.kwhSavings ?: 0.0).toFloat(), report)
            builder.addXAxisValue(report.beginReadDateTime?.let { monthFormat.format(it) } ?: "")
        }
        builder.setOrientation(GroupBarChartBuilder.VERTICAL)
            .setLegendEnabled(true)
        addView(builder.build(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}
