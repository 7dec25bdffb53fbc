/*
 * Loads peak-demand data for a site: a per-day list of main-load peaks over the requested range,
 * plus a breakdown of the highest day by category. call() gets the daily series from
 * getDataForPeriod and picks the entry with the largest value. It then asks each other category
 * for its interval that starts at that same instant. Categories found in GRAPH_CATEGORIES keep
 * their own key, and the rest are summed into one "other" entry.
 */
package com.welnonex.android.loaders

import android.content.Context
import android.util.Log
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.RequestException
import com.welnonex.android.api.SessionTimeoutException
import com.welnonex.android.api.dto.Category
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.api.dto.Site
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.fragment.site.BaseSiteEnergyDashboardFragment.Companion.GRAPH_CATEGORIES
import com.welnonex.android.ui.fragment.site.BaseSiteEnergyDashboardFragment.Companion.INDEX_MAIN
import com.welnonex.android.ui.fragment.site.BaseSiteEnergyDashboardFragment.Companion.INDEX_OTHER
import com.welnonex.android.ui.view.DashboardGraphPeriodView
import com.welnonex.android.utils.DateTimeUtils
import java.io.IOException
import java.util.Arrays
import java.util.Calendar
import java.util.TimeZone

class PeakLoader(
    context: Context,
    siteId: Long,
    private val mCategories: List<Category>,
    private val periodType: DashboardGraphPeriodView.PeriodType,
    private val starDate: Long,
    private val endDate: Long
) : BaseDtoLoader<Map<String, List<PeakGraphData>>>(context, siteId) {

    /**
     * Read once at construction; its timezone, when set, decides how timestamps are split into
     * calendar days, otherwise the device default applies.
     */
    private val site: Site? = SiteDbProvider.getSite(DatabaseHelper.getInstance(context), siteId)

    @Throws(InterruptedException::class, RequestException::class, SessionTimeoutException::class)
    override fun call(): Map<String, List<PeakGraphData>> {
        val result = HashMap<String, MutableList<PeakGraphData>>()

        val startCal = Calendar.getInstance().apply {
            timeInMillis = starDate
            DateTimeUtils.resetTime(this)
        }

        val endCal = Calendar.getInstance().apply {
            timeInMillis = endDate
            DateTimeUtils.resetTime(this)
        }

        // Add the main category
        val dataForPeriod = try {
            getDataForPeriod(startCal, endCal)
        } catch (e: IOException) {
            Log.e("PeakLoader", "Failed to obtain data a requested period", e)
            // If the main request fails, the load ends with an empty map, so there is neither a
            // series nor a breakdown.
            return result
        }

        result[GRAPH_CATEGORIES[INDEX_MAIN]] = dataForPeriod

        // Find the peak value
        val maxPercentData = dataForPeriod.fold(PeakGraphData().apply { start = -1; value = -1.0 }) { acc, item ->
            if (acc.value < item.value) item else acc
        }

        // The fold seed has start -1 and value -1.0, and only a strictly larger value replaces it,
        // so ties keep the earliest entry; an empty list leaves start at -1 and skips the
        // breakdown.
        val start = maxPercentData.start
        if (start > 0) {
            var expectedMs = 0L
            var measuredMs = 0L

            // The peak's year, month and day are taken in the site's zone so each category's day
            // request covers the peak's day.
            val cal = Calendar.getInstance().apply {
                site?.timezone?.let { timezone ->
                    timeZone = TimeZone.getTimeZone(timezone)
                }
                timeInMillis = maxPercentData.start
            }

            var sum = 0.0

            // Add the categories for the peak
            mCategories.forEach { c ->
                try {
                    if (c.category != GRAPH_CATEGORIES[INDEX_MAIN]) {
                        val dtos = GridPointProvider.getInstance()
                            .getAggregatedDemandDayData(siteId, c, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])

                        // A category without an interval starting exactly at the peak contributes
                        // nothing.
                        val dayData = dtos?.firstOrNull { it.start == maxPercentData.start }
                        if (dayData == null) {
                            return@forEach
                        }

                        val peakDataList = mutableListOf(dayData)

                        if (peakDataList.isNotEmpty()) {
                            // binarySearch only finds the name reliably if GRAPH_CATEGORIES is
                            // sorted; a miss folds the value and measured/expected times into the
                            // "other" totals.
                            if (Arrays.binarySearch(GRAPH_CATEGORIES, c.category) >= 0) {
                                result[c.category ?: ""] = peakDataList
                            } else {
                                peakDataList.forEach {data->
                                    sum += data.value
                                    measuredMs += data.measuredMs
                                    expectedMs += data.expectedMs
                                }
                            }
                        }
                    }
                } catch (e1: IOException) {
                    Log.e("PeakLoader", "Failed to obtain data for category: ${c.category}", e1)
                }
            }

            // "Other" is added only for a nonzero sum and copies the peak's start and end fields.
            if (sum != 0.0) {
                val other = PeakGraphData().apply {
                    this.start = maxPercentData.start
                    this.startLocal = maxPercentData.startLocal
                    this.end = maxPercentData.end
                    this.endLocal = maxPercentData.endLocal
                    value = sum
                    this.measuredMs = measuredMs
                    this.expectedMs = expectedMs
                }
                val otherList = mutableListOf(other)
                result[GRAPH_CATEGORIES[INDEX_OTHER]] = otherList
            }
        }

        return result
    }

    /**
     * Builds one entry per day from startCal up to endCal or now, whichever comes first, fetching
     * the start month and, for non-month periods, the end month too. An item on the cursor's day
     * is kept and both i and the cursor advance; otherwise a placeholder fills the day. This
     * assumes mainData is ordered by start with at most one item per day, and days after the last
     * item get nothing.
     */
    @Throws(IOException::class)
    private fun getDataForPeriod(startCal: Calendar, endCal: Calendar): MutableList<PeakGraphData> {
        val mainData = GridPointProvider.getInstance().getMainLoadDailyPeakMonthData(
                siteId, startCal[Calendar.YEAR], startCal[Calendar.MONTH]).toMutableList()

        if (periodType != DashboardGraphPeriodView.PeriodType.Month) {
            if (startCal[Calendar.MONTH] != endCal[Calendar.MONTH] || startCal[Calendar.YEAR] != endCal[Calendar.YEAR]) {
                mainData.addAll(GridPointProvider.getInstance().getMainLoadDailyPeakMonthData(siteId, endCal[Calendar.YEAR], endCal[Calendar.MONTH]))
            }
        }

        val result = ArrayList<PeakGraphData>()

        val cal = Calendar.getInstance()
        // cal reads item times in the site's zone, while startCal, endCal and curStartCal use the
        // device default zone.
        cal.timeZone = if (site?.timezone != null) {
            TimeZone.getTimeZone(site.timezone)
        } else {
            TimeZone.getDefault()
        }

        // Required calendar
        val curStartCal = Calendar.getInstance()
        curStartCal.timeInMillis = startCal.timeInMillis

        var i = 0
        while (i < mainData.size) {
            // For loop break conditions
            if (curStartCal.timeInMillis > endCal.timeInMillis) {
                break
            }

            if (curStartCal.timeInMillis > System.currentTimeMillis()) {
                break
            }

            val data = mainData[i]

            cal.timeInMillis = data.start
            // Get the valid data
            if (cal[Calendar.YEAR] * 1000 + cal[Calendar.DAY_OF_YEAR] < startCal[Calendar.YEAR] * 1000 + startCal[Calendar.DAY_OF_YEAR] ||
                cal[Calendar.YEAR] * 1000 + cal[Calendar.DAY_OF_YEAR] > endCal[Calendar.YEAR] * 1000 + endCal[Calendar.DAY_OF_YEAR]
            ) {
                // Days compare as year*1000 + day of year: day 45 of year Y gives Y*1000+45, and
                // since days stay below 1000 the key sorts like the calendar. Items outside the
                // range are skipped without moving the cursor.
                i++
                continue
            }

            // Does data exists in required day
            // If yes increment data index so we can skip to next item
            if (cal[Calendar.YEAR] * 1000 + cal[Calendar.DAY_OF_YEAR] !=
                curStartCal[Calendar.YEAR] * 1000 + curStartCal[Calendar.DAY_OF_YEAR]
            ) {
                // The placeholder takes the cursor's day but keeps the item's time of day, and it
                // reports 0 measured out of 86,400,000 ms (24 h). i stays put, so the same item is
                // tried against the next day.
                val removedPeriod = PeakGraphData()
                cal.set(Calendar.YEAR, curStartCal[Calendar.YEAR])
                cal.set(Calendar.DAY_OF_YEAR, curStartCal[Calendar.DAY_OF_YEAR])

                removedPeriod.start = cal.timeInMillis
                removedPeriod.measuredMs = 0
                removedPeriod.expectedMs = 24 * 3600 * 1000L
                result.add(removedPeriod)
            } else {
                result.add(data)
                i++
            }

            // Increment to the next day
            curStartCal.add(Calendar.DAY_OF_YEAR, 1)
        }

        return result
    }
}
