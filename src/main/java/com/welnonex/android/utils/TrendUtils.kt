/*
 * Copies trend-graph settings between a Bundle and trend or refrigerator fragments: period, date,
 * chart type and channels. putArgs writes a fragment's state into the Bundle and applyArgs reads
 * it back, so both must use the same keys. Missing date keys fall back to the fragment's current
 * values, while a missing period or chart type reads as 0.
 */
package com.welnonex.android.utils

import android.os.Bundle
import com.welnonex.android.ui.fragment.site.BaseTrendFragment
import com.welnonex.android.ui.refrigerator.RefrigeratorDetailsFragment
import com.welnonex.android.ui.view.RefrigeratorGraphPeriodView
import com.welnonex.android.ui.view.TrendGraphPeriodView

object TrendUtils {
    /**
     * These are period codes, but applyArgs compares periods against the view classes' own
     * constants, not these.
     */
    val DAY = 0
    val WEEK = 1
    val MONTH = 2

    val ARG_PERIOD_TYPE = "period_type"
    val ARG_YEAR = "year"
    val ARG_MONTH = "month"
    val ARG_DAY = "day"
    val ARG_CHART_TYPE = "chart_type"
    val ARG_CHANNEL_LIST = "channel_list"
    private val ARG_UNIT_OF_MEASURE_NAME = "unit_of_measure_name"

    fun applyArgs(args: Bundle, trendFragment: BaseTrendFragment) {
        trendFragment.currentChart = args.getInt(ARG_CHART_TYPE)
        trendFragment.year = args.getInt(ARG_YEAR, trendFragment.year)
        trendFragment.unitOfMeasure = args.getString(
            ARG_UNIT_OF_MEASURE_NAME, trendFragment.unitOfMeasure)
        val periodType: Int = args.getInt(ARG_PERIOD_TYPE)
        trendFragment.month = args.getInt(ARG_MONTH, trendFragment.month)
        // For a week period, the day goes through setWeekStartDay instead of being assigned to
        // day; any unmatched period leaves day unchanged.
        when (periodType) {
            TrendGraphPeriodView.WEEK -> trendFragment.setWeekStartDay(args.getInt(ARG_DAY, trendFragment.day))
            TrendGraphPeriodView.DAY, TrendGraphPeriodView.MONTH -> trendFragment.day = args.getInt(ARG_DAY, trendFragment.day)
        }
        // Month is assigned again after the day step, so the Bundle's month overrides any change
        // that step made.
        trendFragment.month = args.getInt(ARG_MONTH, trendFragment.month)
        trendFragment.periodType = periodType

        if (args.containsKey(ARG_CHANNEL_LIST)) {
            trendFragment.channelList = args.getParcelableArrayList(ARG_CHANNEL_LIST)
        }

    }

    fun applyArgs(args: Bundle, refrigerationFragment: RefrigeratorDetailsFragment) {
        refrigerationFragment.year = args.getInt(ARG_YEAR, refrigerationFragment.year)
        refrigerationFragment.month = args.getInt(ARG_MONTH, refrigerationFragment.month)
        val periodType: Int = args.getInt(ARG_PERIOD_TYPE)
        when (periodType) {
            RefrigeratorGraphPeriodView.WEEK -> refrigerationFragment.setWeekStartDay(args.getInt(ARG_DAY, refrigerationFragment.day))
            // Unlike the trend overload, a month period leaves day untouched here.
            RefrigeratorGraphPeriodView.DAY -> refrigerationFragment.day = args.getInt(ARG_DAY, refrigerationFragment.day)
        }
        refrigerationFragment.month = args.getInt(ARG_MONTH, refrigerationFragment.month)
        refrigerationFragment.periodType = periodType
    }

    fun putArgs(args: Bundle, period: Int, year: Int,
                       month: Int, day: Int, unitOfMeasure: String?) {
        args.putInt(ARG_PERIOD_TYPE, period)
        args.putInt(ARG_YEAR, year)
        args.putInt(ARG_MONTH, month)
        args.putString(ARG_UNIT_OF_MEASURE_NAME, unitOfMeasure)
        // A day of -1 means no day, so the key is left out and applyArgs keeps the fragment's
        // current day. For example, day=-1 writes only period, year, month and unit.
        if (day != -1) {
            args.putInt(ARG_DAY, day)
        }
    }

    fun putArgs(args: Bundle, trendFragment: BaseTrendFragment) {
        putArgs(args, trendFragment.periodType, trendFragment.year, trendFragment.month,
                trendFragment.day, trendFragment.unitOfMeasure)
        args.putInt(ARG_CHART_TYPE, trendFragment.currentChart)
        args.putParcelableArrayList(ARG_CHANNEL_LIST, trendFragment.channelList)
    }

    fun putArgs(args: Bundle, refrigerationFragment: RefrigeratorDetailsFragment) {
        putArgs(args, refrigerationFragment.periodType, refrigerationFragment.year,
                refrigerationFragment.month, refrigerationFragment.day, null)
    }

}
