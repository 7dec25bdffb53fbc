/*
 * Loads dashboard consumption series for one site, keyed by category id, with day boundaries taken
 * in the site's time zone (or the device default when the site or its zone is unknown). For the
 * main graph category it fetches 15-minute data and folds it into one entry per day, filling days
 * without samples with empty entries up to the end date. Other categories are fetched as daily
 * data one or two months at a time, then trimmed to the requested day range. Categories not found
 * among the graph categories, plus the "other" one, are merged index by index into one series
 * under the "other" key.
 */
package com.welnonex.android.loaders

import android.content.Context
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Category
import com.welnonex.android.api.dto.ConsumptionGraphData
import com.welnonex.android.api.dto.Site
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.fragment.site.BaseSiteEnergyDashboardFragment.Companion.GRAPH_CATEGORIES
import com.welnonex.android.ui.fragment.site.BaseSiteEnergyDashboardFragment.Companion.INDEX_MAIN
import com.welnonex.android.ui.fragment.site.BaseSiteEnergyDashboardFragment.Companion.INDEX_OTHER
import com.welnonex.android.ui.view.DashboardGraphPeriodView
import com.welnonex.android.utils.DateTimeUtils
import java.util.Arrays
import java.util.Calendar
import java.util.TimeZone

class DashboardConsumptionLoader(
    context: Context,
    siteId: Long,
    private val mCategories: List<Category>,
    private val periodType: DashboardGraphPeriodView.PeriodType,
    starDate: Long,
    endDate: Long
) : BaseDtoLoader<Map<String, List<ConsumptionGraphData>>>(context, siteId) {

    private val startCalendar: Calendar = Calendar.getInstance()
    private val endCalendar: Calendar = Calendar.getInstance()
    private val site: Site?
    private val siteTimeZone: TimeZone

    /**
     * Both calendars are moved into the site zone before resetTime, so that call and every later
     * YEAR, MONTH and DAY_OF_YEAR read use site-local days.
     */
    init {
        this.site = SiteDbProvider.getSite(DatabaseHelper.getInstance(context), siteId)
        siteTimeZone = if (site == null || site.timezone == null)
            TimeZone.getDefault()
        else
            TimeZone.getTimeZone(site.timezone)
        this.startCalendar.timeInMillis = starDate
        this.startCalendar.timeZone = siteTimeZone
        DateTimeUtils.resetTime(this.startCalendar)
        this.endCalendar.timeInMillis = endDate
        this.endCalendar.timeZone = siteTimeZone
        DateTimeUtils.resetTime(endCalendar)
    }

    @Throws(Exception::class)
    override fun call(): Map<String, List<ConsumptionGraphData>> {
        val result = HashMap<String, List<ConsumptionGraphData>>()
        val otherCategoriesData = ArrayList<List<ConsumptionGraphData>>()

        for (category in mCategories) {
            val categoryId = category.category
            val unitOfMeasure = category.unitOfMeasure
            if (categoryId == null || unitOfMeasure == null) {
                continue
            }

            val isMain = GRAPH_CATEGORIES[INDEX_MAIN] == category.category
            val granularity = if (isMain)
                GridPointProvider.Granularity._15min
            else
                GridPointProvider.Granularity._day

            if (isMain) {
                // One day is added to the end so the main query's upper bound lies past the last
                // requested day.
                val endCalForMainEnergy = endCalendar.clone() as Calendar
                endCalForMainEnergy.add(Calendar.DATE, 1)

                result[categoryId] = selectMainConsumptionForPeriod(
                    GridPointProvider.getInstance().getAggregatedConsumptionData(
                        siteId, categoryId, unitOfMeasure, granularity, startCalendar, endCalForMainEnergy
                    )
                )
                continue
            }

            // reading in monthly data for whole requested period

            // need to read data starting from the begging of the first month instead of selected starting date for generating
            //correct beginning part of the graph
            // same for the end date
            var temp = GridPointProvider.getInstance().getAggregatedConsumptionMonthData(
                siteId, categoryId, unitOfMeasure, granularity,
                startCalendar[Calendar.YEAR], startCalendar[Calendar.MONTH]
            )

            // Only the start and end months are fetched, so a range spanning three or more months
            // gets no data for the months between; Month periods always read just the start month.
            if (periodType != DashboardGraphPeriodView.PeriodType.Month && (startCalendar[Calendar.MONTH] != endCalendar[Calendar.MONTH] || startCalendar[Calendar.YEAR] != endCalendar[Calendar.YEAR])) {
                temp = temp + GridPointProvider.getInstance().getAggregatedConsumptionMonthData(
                    siteId, categoryId, unitOfMeasure, granularity,
                    endCalendar[Calendar.YEAR], endCalendar[Calendar.MONTH]
                )
            }

            temp = getMonthlyDataForPeriod(temp)

            // Arrays.binarySearch needs GRAPH_CATEGORIES sorted; a negative index means the
            // category is not a graph category and its data goes into the "other" sum.
            val gridCategoryIndex = Arrays.binarySearch(
                GRAPH_CATEGORIES,
                category.category
            )

            if (gridCategoryIndex >= 0 && GRAPH_CATEGORIES[INDEX_OTHER] != category.category) {
                result[categoryId] = temp
            } else {
                otherCategoriesData.add(temp)
            }
        }

        // other categories
        if (otherCategoriesData.size == 1) {
            result[GRAPH_CATEGORIES[INDEX_OTHER]] = otherCategoriesData[0]
        } else if (otherCategoriesData.size > 1) {
            val summary = ArrayList<ConsumptionGraphData>()

            val size = otherCategoriesData[0].size

            var energyValueSum: Float
            var measured: Float
            var expected: Float
            var cal = Calendar.getInstance()
            cal.timeZone = siteTimeZone

            var i = 0
            while (i < size) {
                energyValueSum = 0f
                measured = 0f
                expected = 0f

                for (energyData in otherCategoriesData) {
                    val data = energyData[i]
                    energyValueSum += data.value!!.toFloat()
                    measured += data.measuredMs!!.toFloat()
                    expected += data.expectedMs!!.toFloat()
                }

                // Each summed entry takes its start time from the first contributor's entry at the
                // same index.
                cal.timeInMillis = otherCategoriesData[0][i].start!!

                summary.add(newData(cal, energyValueSum, measured.toDouble(), expected.toDouble()))
                ++i
            }
            result[GRAPH_CATEGORIES[INDEX_OTHER]] = summary
        }

        return result
    }

    /**
     * Walks samples in time order, using tmpCal as the day slot being filled: samples on that day
     * are summed, and a sample on a later day flushes the sum and emits empty days for any gap.
     * Example: tmpCal on day 11 with a running sum, next sample on day 13: difference 2, day 11 is
     * emitted with the sum, tmpCal moves to 12, one empty day 12 is added, and tmpCal ends on 13.
     */
    private fun selectMainConsumptionForPeriod(allData: List<ConsumptionGraphData>): List<ConsumptionGraphData> {
        val result = ArrayList<ConsumptionGraphData>()
        val tmpCal = endCalendar.clone() as Calendar
        tmpCal.add(Calendar.DATE, 1)
        // The time is overwritten here, so tmpCal starts at the start instant in the site zone.
        tmpCal.timeInMillis = startCalendar.timeInMillis
        tmpCal.timeZone = siteTimeZone

        val cal = Calendar.getInstance()
        cal.timeZone = siteTimeZone

        var accumulator: ConsumptionGraphData? = null
        var mainEnergyValue = 0f
        var totalMeasuredSeries = 0.0
        val totalExpectedSeries = 900000.0

        for (i in allData.indices) {
            val current = allData[i]
            val currentTime = current.start

            cal.timeInMillis = currentTime!!

            // Samples must arrive sorted by start; a sample dated before tmpCal gives a negative
            // difference and is simply added to the current day's sum.
            var difference = getDaysDiff(tmpCal, cal)
            // checking if there are days without series from previous iterations
            if (difference > 0) {
                // stuff that was not generated before
                if (accumulator != null) {
                    result.add(
                        newData(
                            tmpCal,
                            mainEnergyValue,
                            totalMeasuredSeries,
                            totalExpectedSeries
                        )
                    )
                    mainEnergyValue = 0f
                    totalMeasuredSeries = 0.0
                    accumulator = null
                }

                // When nothing has been emitted yet, every day from the start up to the sample's
                // day is filled. Example: start on day 10, first sample on day 12, giving empty
                // days 10 and 11.
                if (difference > 1 || result.isEmpty()) {
                    // great assumption that measuredMS = 0.0 the entire day is empty
                    // there was more than single day without reacordings
                    if (result.isNotEmpty()) {
                        // the summed day already holds the slot at tmpCal
                        tmpCal.add(Calendar.DATE, 1)
                        difference--
                    }
                    while (difference-- > 0) {
                        result.add(newData(tmpCal))
                        tmpCal.add(Calendar.DATE, 1)
                    }
                } else {
                    tmpCal.add(Calendar.DATE, 1)
                }
            }

            if (accumulator == null) {
                accumulator = current
                mainEnergyValue = 0f
                totalMeasuredSeries = 0.0
            }

            mainEnergyValue += current.value!!.toFloat()
            totalMeasuredSeries += current.measuredMs!!
        }

        // Flushes the last day's sum and moves to the slot after it.
        if (accumulator != null) {
            result.add(
                newData(
                    tmpCal,
                    mainEnergyValue,
                    totalMeasuredSeries,
                    totalExpectedSeries
                )
            )
            tmpCal.add(Calendar.DATE, 1)
        }

        // adding missing days from end date
        var difference = getDaysDiff(tmpCal, endCalendar) + 1
        if (difference > 0) {
            // great assumption that measuredMS = 0.0 the entire day is empty
            while (difference-- > 0) {
                result.add(newData(tmpCal))
                tmpCal.add(Calendar.DATE, 1)
            }
        }

        return result
    }

    /**
     * Gets the difference in days from cal1 to cal2.
     *
     * If the years differ, cal1 and cal2 are assumed to be in adjacent years.
     */
    private fun getDaysDiff(cal1: Calendar, cal2: Calendar): Int {
        return if (cal1[Calendar.YEAR] == cal2[Calendar.YEAR]) {
            cal2[Calendar.DAY_OF_YEAR] - cal1[Calendar.DAY_OF_YEAR]
        } else if (cal1[Calendar.YEAR] > cal2[Calendar.YEAR]) {
            -getDaysDiff(cal2, cal1)
        } else {
            // Example: cal1 on day 364 of a 365-day year and cal2 on day 2 of the next year give
            // 365 - 364 + 2 = 3.
            cal1.getActualMaximum(Calendar.DAY_OF_YEAR) - cal1[Calendar.DAY_OF_YEAR] + cal2[Calendar.DAY_OF_YEAR]
        }
    }

    /**
     * With the defaults this builds an empty day: value left unset, nothing measured, and
     * 86,400,000 ms (24 hours) expected.
     */
    private fun newData(
        cal: Calendar,
        value: Float = Float.NaN,
        measuredMs: Double = 0.0,
        sumExpectedMs: Double = 86400000.0
    ): ConsumptionGraphData {
        val data = ConsumptionGraphData()
        data.start = cal.timeInMillis
        data.measuredMs = measuredMs
        data.expectedMs = sumExpectedMs
        if (!value.isNaN()) {
            data.value = value.toDouble()
        }
        return data
    }

    /**
     * Keeps only the data whose day lies between the start and end dates, inclusive.
     */
    private fun getMonthlyDataForPeriod(temp: List<ConsumptionGraphData>): List<ConsumptionGraphData> {
        val result = ArrayList<ConsumptionGraphData>()
        val tmpCal = Calendar.getInstance()
        tmpCal.timeZone = siteTimeZone
        for (gd in temp) {
            tmpCal.timeInMillis = gd.start!!
            // Year times 1000 plus day of year orders days correctly, since the day of year never
            // exceeds 366. Example: day 45 of year Y becomes Y*1000+45, which sorts after any day
            // of year Y-1.
            if (tmpCal[Calendar.YEAR] * 1000 + tmpCal[Calendar.DAY_OF_YEAR] >= startCalendar[Calendar.YEAR] * 1000 + startCalendar[Calendar.DAY_OF_YEAR] &&
                tmpCal[Calendar.YEAR] * 1000 + tmpCal[Calendar.DAY_OF_YEAR] <= endCalendar[Calendar.YEAR] * 1000 + endCalendar[Calendar.DAY_OF_YEAR]
            ) {
                result.add(gd)
            }
        }
        return result
    }

    companion object {
        private val TAG = DashboardConsumptionLoader::class.java.simpleName
    }
}
