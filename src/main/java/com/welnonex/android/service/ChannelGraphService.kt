/*
 * Loads graph data for a set of channels on one background thread and delivers the part for a
 * requested day, week or month as a GraphDataEvent on TinyBus. A bound client gets the service
 * through the binder and calls getDayGraph, getWeekGraph or getMonthGraph. These build a calendar
 * and hand it to getPeriodGraph, which reuses the last GraphDataRequest when its fetched range
 * covers the new period, or otherwise submits a new fetch. The fetch loads a month, up to two
 * months or a year per channel, then posts the service itself on the bus. onDataRequest catches
 * that post and runs extractPeriod, which cuts the fetched data down to the period; requestData
 * and extractPeriodFuture hold the current fetch and extraction.
 */
package com.welnonex.android.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Process
import androidx.collection.LongSparseArray
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.ChannelGraphData
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.DateTimeUtils
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class ChannelGraphService : Service() {

    /**
     * Holds per-channel entry lists keyed by channel id; a null data tells subscribers that the
     * fetch or extraction failed or returned nothing.
     */
    class GraphDataEvent(val data: LongSparseArray<List<ChannelGraphData>>?)

    private val binder = ChannelServiceBinder()
    /**
     * Set in onCreate and read from the executor thread as well as from callers and bus callbacks.
     */
    @Volatile internal var bus: TinyBus? = null
    /**
     * One thread runs fetches and extractions in submission order, so an extraction submitted
     * after a fetch waits for that fetch to finish.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * The latest fetch and the range it covers; getPeriodGraph reuses it while hasData accepts new
     * requests, and onDataRequest and extractPeriod read it.
     */
    @Volatile private var requestData: GraphDataRequest? = null
    /**
     * The most recent extraction task, kept so that getPeriodGraph can cancel it when a new period
     * is asked for before it finishes.
     */
    private var extractPeriodFuture: Future<LongSparseArray<List<ChannelGraphData>>>? = null

    override fun onCreate() {
        super.onCreate()
        bus = TinyBus.from(applicationContext)
        bus!!.register(this)
    }

    override fun onDestroy() {
        // shutdownNow drops queued tasks and interrupts the running one, whose interrupt checks in
        // requestData then stop it before anything is posted to the bus, which is unregistered
        // next.
        executor.shutdownNow()
        bus!!.unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Pairs a pending or finished fetch with the channel ids, start date and period type it was
     * made for, so that later requests can be checked against what it holds.
     */
    private class GraphDataRequest
    internal constructor(internal val future: Future<LongSparseArray<List<ChannelGraphData>>?>,
                         internal val channelIds: LongArray, internal val periodCalendar: Calendar,
                         internal val periodType: Int) {
        // The date whose period is extracted once the fetch completes.
        @Volatile internal var extractCalendar: Calendar = periodCalendar
        // Needs the same period type and the same channel ids in the same order. MONTH data is a
        // whole year, so only the year must match; DAY data is one month, so year and month must
        // match. WEEK data is the start month plus the next month when the stored week spills. For
        // example, a stored week from Jan 29 holds January and February, so a week from Feb 2
        // matches, but a week from Feb 26 ends in March and fails.
        internal fun hasData(channelIds: LongArray, cal: Calendar, periodType: Int): Boolean {
            if (periodType != this.periodType) {
                return false
            }
            if (periodType == ChannelGraphService.MONTH) {
                if (cal[Calendar.YEAR] != periodCalendar[Calendar.YEAR]) {
                    return false
                }
            } else if (periodType == ChannelGraphService.WEEK) {
                val calendar = periodCalendar.clone() as Calendar
                if (cal[Calendar.MONTH] != periodCalendar[Calendar.MONTH]) {
                    // The requested week starts in another month, so it is compared with the month
                    // the stored week ends in, the only other month that was fetched.
                    calendar.add(Calendar.DAY_OF_YEAR, 6)
                }
                if (cal[Calendar.YEAR] != calendar[Calendar.YEAR] || cal[Calendar.MONTH] != calendar[Calendar.MONTH]) {
                    return false
                }
                // A requested week that spills into the next month needs that month fetched too.
                val requestEnd = cal.clone() as Calendar
                requestEnd.add(Calendar.DAY_OF_YEAR, 6)
                val storedEnd = periodCalendar.clone() as Calendar
                storedEnd.add(Calendar.DAY_OF_YEAR, 6)
                if (requestEnd[Calendar.MONTH] != cal[Calendar.MONTH] &&
                    (requestEnd[Calendar.YEAR] != storedEnd[Calendar.YEAR] || requestEnd[Calendar.MONTH] != storedEnd[Calendar.MONTH])) {
                    return false
                }
            } else if (periodType == ChannelGraphService.DAY) {
                if (cal[Calendar.YEAR] != periodCalendar[Calendar.YEAR]) {
                    return false
                }
                if (cal[Calendar.MONTH] != periodCalendar[Calendar.MONTH]) {
                    return false
                }
            }
            return Arrays.equals(channelIds, this.channelIds)
        }
    }

    /**
     * Lets a bound client reach the service object itself and call its get methods.
     */
    inner class ChannelServiceBinder : Binder() {
        val service: ChannelGraphService
            get() = this@ChannelGraphService
    }

    /**
     * The public entry points lock the service, the same lock requestData takes before posting, so
     * a request that cancels a fetch cannot fall between that fetch's last interrupt check and its
     * post.
     */
    @Synchronized
    fun getDayGraph(channelIds: LongArray, tz: TimeZone, year: Int, month: Int, day: Int,
                    refreshData: Boolean) {
        getPeriodGraph(channelIds, updateCalendar(Calendar.getInstance(), tz, year, month, day),
            DAY, refreshData)
    }

    @Synchronized
    fun getWeekGraph(channelIds: LongArray, tz: TimeZone, year: Int, month: Int,
                     periodStartDay: Int, refreshData: Boolean) {
        getPeriodGraph(channelIds, updateCalendar(Calendar.getInstance(), tz, year, month,
            periodStartDay), WEEK, refreshData)
    }


    @Synchronized
    fun getMonthGraph(channelIds: LongArray, tz: TimeZone, year: Int, month: Int,
                      refreshData: Boolean) {
        getPeriodGraph(channelIds, updateCalendar(Calendar.getInstance(), tz, year, month, 1),
            MONTH, refreshData)
    }

    // launches data request to backend
    private fun getPeriodGraph(channelIds: LongArray, cal: Calendar, periodType: Int,
                               refreshData: Boolean) {
        // An empty channel list returns without posting any event.
        if (channelIds.size < 1) {
            return
        }

        // cancel previous extract period future if it is still running
        if (extractPeriodFuture != null) {
            if (!extractPeriodFuture!!.isDone()) {
                // The pending extraction is for a period no longer wanted; cancel(true) interrupts
                // it, and extractPeriod posts nothing on InterruptedException.
                extractPeriodFuture!!.cancel(true)
                extractPeriodFuture = null
            }
        }

        // if there is any data then see if it needs to be cleared out
        if (!refreshData && requestData != null) {
            if (requestData!!.hasData(channelIds, cal, periodType)) {
                // extract the data from future to deliver to subscribers
                requestData!!.extractCalendar = cal
                if (requestData!!.future.isDone) {
                    extractPeriod(cal)
                }
                return
            } else {
                // The cached fetch covers a different range, so it is cancelled with interruption
                // and replaced below.
                requestData!!.future.cancel(true)
            }
        }
        requestData = submitGraphDataRequest(channelIds, cal, periodType)
    }

    private fun submitGraphDataRequest(channelIds: LongArray, cal: Calendar,
                                       periodType: Int): GraphDataRequest {
        val future: Future<LongSparseArray<List<ChannelGraphData>>?> =
            executor.submit(Callable<LongSparseArray<List<ChannelGraphData>>?> {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                requestData(channelIds, cal, periodType)
            })
        return GraphDataRequest(future, channelIds, cal, periodType)
    }

    /**
     * Loads, for each channel, the month at 15-minute granularity for DAY, the start month hourly
     * for WEEK plus the next month when the week spills, and the whole year daily for MONTH. An
     * unknown period type throws, which fails the future. Returns null without posting when
     * interrupted.
     */
    private fun requestData(channelIds: LongArray, cal: Calendar,
                            periodType: Int): LongSparseArray<List<ChannelGraphData>>? {
        val data = LongSparseArray<List<ChannelGraphData>>()
        val thread = Thread.currentThread()
        val year = cal[Calendar.YEAR]

        for (id in channelIds) {
            // Checked once per channel, so a cancelled fetch stops before its next backend call.
            if (thread.isInterrupted) {
                return null
            }

            var graphData: MutableList<ChannelGraphData>? = null
            if (periodType == DAY) {
                graphData = GridPointProvider.getInstance().getChannelDayGraphData(id,
                    GridPointProvider.Granularity._15min, year, cal[Calendar.MONTH]).toMutableList()
            } else if (periodType == WEEK) {
                graphData = GridPointProvider.getInstance().getChannelMonthGraphData(id,
                    GridPointProvider.Granularity._hour, year, cal[Calendar.MONTH]).toMutableList()
                val endCal = cal.clone() as Calendar
                endCal.isLenient = true
                // Six days on from the start is the week's last day; a week from Dec 28 ends on
                // Jan 3, so the appended month uses endCal's year as well as its month.
                endCal.add(Calendar.DATE, 6)
                // the week reaches into the next month, possibly of the next year
                if (endCal[Calendar.MONTH] != cal[Calendar.MONTH]) {
                    graphData!!.addAll(GridPointProvider.getInstance().getChannelMonthGraphData(id,
                        GridPointProvider.Granularity._hour, endCal[Calendar.YEAR], endCal[Calendar.MONTH]))
                }
            } else if (periodType == MONTH) {
                graphData = GridPointProvider.getInstance().getChannelYearGraphData(id,
                    GridPointProvider.Granularity._day, year).toMutableList()
            } else {
                throw IllegalArgumentException("invalid period type $periodType")
            }
            data.put(id, graphData)
        }

        // Holding the service lock means getPeriodGraph cannot cancel this fetch between this
        // check and the post; a fetch interrupted earlier returns null and notifies no one.
        synchronized(this) {
            if (!thread.isInterrupted) {
                // The service itself is the event, and onDataRequest subscribes to this type.
                bus!!.post(this)
                return data
            }
        }
        return null
    }

    @Subscribe
    fun onDataRequest(s: ChannelGraphService) {
        if (requestData != null) {
            try {
                if (requestData!!.future.get(0L, TimeUnit.MILLISECONDS) != null) {
                    extractPeriod(requestData!!.extractCalendar)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    extractPeriod(requestData!!.extractCalendar)
                    return
                } catch (ee: Exception) {
                    ee.printStackTrace()
                }

            }
            // if no data was returned or an exception occurs, send an empty event to subscribers
            bus!!.post(GraphDataEvent(null))
        }
    }

    /**
     * Takes a snapshot of requestData, so a later replacement does not change which fetch this
     * task reads. Each channel's entries are filtered to the range from getPeriodCalendars, and a
     * channel with nothing in range still gets an empty list.
     */
    private fun extractPeriod(cal: Calendar) {
        val requestData = this.requestData
        // Numbers each extraction so that its log lines can be told apart.
        val no = counter++
        extractPeriodFuture = executor.submit(object : Callable<LongSparseArray<List<ChannelGraphData>>> {
            override fun call(): LongSparseArray<List<ChannelGraphData>> {
                val request = requestData
                val data = LongSparseArray<List<ChannelGraphData>>()
                try {
                    val map = request!!.future.get() as LongSparseArray<List<ChannelGraphData>>
                    val cals = ChannelGraphService.getPeriodCalendars(cal, request.periodType)
                    AppLogger.d(TAG, String.format("[%d] extracting data for period %s - %s " +
                            "period type %d", no, Date(cals[0]), Date(cals[1]), request.periodType));
                    for (j in 0..map.size() - 1) {
                        val entries = map.valueAt(j)
                        val l = ArrayList<ChannelGraphData>()
                        for (entry in entries) {
                            val startTime = entry.start
                            // Start is inclusive and end exclusive, so an entry starting exactly
                            // at the period's end belongs to the next period.
                            if (cals[0] <= startTime && cals[1] > startTime) {
                                l.add(entry)
                                AppLogger.d(TAG, String.format("[%d] ... adding startDate: %s, " +
                                        "startLocalDate: %s", no, Date(startTime), entry.startLocal));
                            }
                        }
                        AppLogger.d(TAG, "[" + no + "] extracted data " + if (l.isEmpty())
                                        "EMPTY" else l[0].startLocal + " - " + l[l.size - 1].startLocal);
                        data.put(map.keyAt(j), l)
                    }
                    val evt = GraphDataEvent(data)
                    bus!!.post(evt)
                } catch (e: Exception) {
                    AppLogger.e(TAG, "Exception: " + e.message)
                    e.printStackTrace()
                    // Interruption comes from cancel(true) in getPeriodGraph or from shutdownNow,
                    // so it posts nothing; any other failure posts an empty event.
                    if (e !is InterruptedException) {
                        bus!!.post(GraphDataEvent(null))
                    }
                }

                return data
            }
        })
    }

    companion object {
        /**
         * Period type codes shared by the get methods, GraphDataRequest, requestData and
         * getPeriodCalendars.
         */
        private val DAY = 0
        private val WEEK = 1
        private val MONTH = 2

        internal val TAG = ChannelGraphService::class.java.simpleName

        /**
         * month goes straight into Calendar.MONTH, so it uses Calendar numbering, where January is
         * 0; fields not set here keep their current values until resetTime runs.
         */
        private fun updateCalendar(cal: Calendar, tz: TimeZone, year: Int, month: Int, day: Int): Calendar {
            cal.timeZone = tz
            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = month
            cal[Calendar.DATE] = day
            DateTimeUtils.resetTime(cal)
            return cal
        }

        /**
         * Returns the period's start millis, taken after resetTime, and its end: one day, seven
         * days or one calendar month later. A MONTH from Feb 1 ends at Mar 1, so month length
         * comes from Calendar. An unknown type leaves the end at 0.
         */
        internal fun getPeriodCalendars(cal: Calendar, periodType: Int): LongArray {
            val cals = LongArray(2)
            val periodCal = cal.clone() as Calendar
            DateTimeUtils.resetTime(periodCal)
            cals[0] = periodCal.timeInMillis

            if (periodType == DAY) {
                periodCal.add(Calendar.DATE, 1)
                cals[1] = periodCal.timeInMillis
            } else if (periodType == WEEK) {
                periodCal.add(Calendar.DATE, 7)
                cals[1] = periodCal.timeInMillis
            } else if (periodType == MONTH) {
                periodCal.add(Calendar.MONTH, 1)
                cals[1] = periodCal.timeInMillis
            }
            return cals
        }

        /**
         * Shared by all instances and used only to number log lines.
         */
        internal var counter = 0
    }

}
