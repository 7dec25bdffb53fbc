/*
 * Keeps the latest real-time tables (HVAC, loads, refrigeration) for building sites and serves
 * them to bound clients, polling the backend on a background thread for only one site at a time. A
 * client calls a getter on SiteRtdBinder, which returns whatever is cached for that site and, if
 * no live poller exists for it, calls startFetching. The SiteRtdRunnable thread fetches every few
 * seconds, sorts each endpoint's tables by name and posts one event per category on TinyBus. The
 * service's subscriber methods then store those lists in the per-site sparse arrays, which the
 * next getter call returns.
 */
package com.welnonex.android.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Process
import android.util.Log
import android.util.LongSparseArray
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.rtd.Table
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus
import java.io.IOException

class SiteRtdService : Service() {

    private var siteRtdBinder: SiteRtdBinder? = null
    private var bus: TinyBus? = null
    /**
     * Keyed by site id; each entry is replaced whole by the newest posted list and is kept after
     * polling moves to another site.
     */
    private val siteHvacRtdArray = LongSparseArray<ArrayList<Table>>()
    private val siteLoadsRtdArray = LongSparseArray<ArrayList<Table>>()
    private val siteRefrigeratorRtdArray = LongSparseArray<ArrayList<Table>>()
    /**
     * Normally holds at most one entry, because startFetching clears it before adding the new
     * site's thread.
     */
    private val threadArray = LongSparseArray<Thread>()
    /**
     * Monitor the poller waits on between fetches; waiting on it with a timeout gives the interval
     * sleep, and an interrupt still ends the wait.
     */
    private val updateSyncObject = Any()

    override fun onCreate() {
        super.onCreate()
        // Registering here lets the @Subscribe methods below receive the events the poller posts;
        // onDestroy undoes it.
        bus = TinyBus.from(applicationContext)
        bus!!.register(this)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The system will not recreate this service on its own after killing it; it lives through
        // bindings.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        // Threads are interrupted before unregistering so a poller does not keep fetching for a
        // destroyed service.
        stopAllThreads()
        bus!!.unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder {
        // The binder is created once and reused for every later bind.
        if (siteRtdBinder == null) {
            siteRtdBinder = SiteRtdBinder()
        }
        return siteRtdBinder as IBinder
    }

    @Subscribe
    fun onSiteHvacRtdEvent(event: SiteHvacRtdEvent) {
        // A null table leaves the previous cached list in place; the poller itself always posts
        // non-null lists.
        event.table?.let { siteHvacRtdArray.put(event.siteId, it) }
    }

    @Subscribe
    fun onSiteLoadsRtdEvent(event: SiteLoadsRtdEvent) {
        event.table?.let { siteLoadsRtdArray.put(event.siteId, it) }
    }

    @Subscribe
    fun onSiteRefrigeratorRtdEvent(event: SiteRefrigeratorRtdEvent) {
        // Only the refrigeration list is cached; the event's tableOtherDevices is not stored.
        event.table?.let { siteRefrigeratorRtdArray.put(event.siteId, it) }
    }


    /**
     * Interrupting ends a poller either at its loop check or inside its interval wait, where the
     * InterruptedException breaks the loop.
     */
    private fun stopAllThreads() {
        val len = this.threadArray.size()
        if (len > 0) {
            for (i in 0..len - 1) {
                val thread = this.threadArray.valueAt(i)
                if (thread.isInterrupted == false) {
                    thread.interrupt()
                }
            }
        }
        // Entries are dropped even for threads that may still be finishing a fetch, so they can no
        // longer block a restart for their site.
        this.threadArray.clear()
    }

    internal fun startFetching(siteId: Long) {
        // Switching sites stops the old poller. For example, while site 5 polls, a getter call for
        // site 7 interrupts site 5's thread and starts one for 7; a later call for 5 returns 5's
        // last cached list and switches polling back.
        stopAllThreads()
        val runnable = SiteRtdRunnable(applicationContext, siteId, updateSyncObject)
        val thread = Thread(runnable)
        thread.start()

        threadArray.put(siteId, thread)
    }

    /**
     * Returns null until onBind has created the binder; in that case no polling is started either.
     */
    fun getSiteHvacRtd(siteId: Long): ArrayList<Table>? {
        return (this.siteRtdBinder?.getSiteHvacRtd(siteId))
    }

    fun getSiteRefrigeratorRtd(siteId: Long): ArrayList<Table>? {
        return (this.siteRtdBinder?.getSiteRefrigeratorRtd(siteId))
    }

    fun getSiteLoadscRtd(siteId: Long): ArrayList<Table>? {
        return (this.siteRtdBinder?.getSiteLoadsRtd(siteId))
    }


    inner class SiteRtdBinder : Binder(), ISiteRtd {

        val service: SiteRtdService
            get() = this@SiteRtdService

        /**
         * Returns the cached list, or null if there is none yet, so callers must ask again later.
         * It starts polling for this site whenever no live thread is registered for it.
         * Once a list is cached, later polls keep replacing it.
         */
        override fun getSiteHvacRtd(siteId: Long): ArrayList<Table>? {
            val table = siteHvacRtdArray.get(siteId)
            if (threadArray.get(siteId)?.isAlive != true) {
                startFetching(siteId)
            }
            return table
        }


        /**
         * Same contract as the HVAC getter, reading the refrigeration cache.
         */
        override fun getSiteRefrigeratorRtd(siteId: Long): ArrayList<Table>? {
            val table = siteRefrigeratorRtdArray.get(siteId)
            if (threadArray.get(siteId)?.isAlive != true) {
                startFetching(siteId)
            }
            return table
        }

        /**
         * Same contract as the HVAC getter, reading the loads cache.
         */
        override fun getSiteLoadsRtd(siteId: Long): ArrayList<Table>? {
            val table = siteLoadsRtdArray[siteId]
            if (threadArray.get(siteId)?.isAlive != true) {
                startFetching(siteId)
            }
            return table
        }
    }

    class SiteHvacRtdEvent(val siteId: Long, val table: ArrayList<Table>?)
    class SiteLoadsRtdEvent(val siteId: Long, val table: ArrayList<Table>?)
    /**
     * Carries the "other devices" tables alongside refrigeration.
     */
    class SiteRefrigeratorRtdEvent(val siteId: Long, val table: ArrayList<Table>?, val tableOtherDevices: ArrayList<Table>?)

    interface ISiteRtd {
        fun getSiteHvacRtd(siteId: Long): ArrayList<Table>?
        fun getSiteRefrigeratorRtd(siteId: Long): ArrayList<Table>?
        fun getSiteLoadsRtd(siteId: Long): ArrayList<Table>?
    }

    /**
     * Polls one site until interrupted or until an I/O failure, sharing the service's monitor only
     * for timed waits.
     */
    private class SiteRtdRunnable(context: Context, internal val siteId: Long, internal val updateSyncObject: Any) : Runnable {
        companion object {
            private val UPDATE_SITE_RTD_INTERVAL_MSEC: Long = 3000
        }

        internal val bus = TinyBus.from(context.applicationContext)
        internal val appContext = context.applicationContext

        override fun run() {
            // Lowers this thread's priority so polling competes less with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            
            val currentThread = Thread.currentThread()
            while (!currentThread.isInterrupted) {
                try {
                    // Each pass builds fresh lists, so a posted event never shares a list with the
                    // next pass.
                    val rtd = GridPointProvider.getInstance().getSiteRtd(this.siteId, true)
                    if (rtd != null) {
                        val tableHvac = ArrayList<Table>()
                        val tableLoads = ArrayList<Table>()
                        val tableRef = ArrayList<Table>()
                        val tableOtherDevices = ArrayList<Table>()
                        try {
                            val endpoints = rtd?.result?.endpoints

                            // With no endpoints, the four lists stay empty and empty lists are
                            // still posted, which clears the cached tables.
                            if (endpoints != null && endpoints.size > 0) {
                                val userLocale = GridPointProvider.getInstance().currentUser.locale
                                var endpointRef = rtdRefrigeratorTableName(appContext)
                                var endpointHvac = rtdHvacTableName(appContext)
                                var endpointLoads = rtdLoadsTableName(appContext)
                                var endpointOtherDevices = rtdOtherDevicesTableName(appContext)
                                // For this locale the backend table names are compared against
                                // fixed French strings instead of the string resources.
                                if (userLocale == "fr_CA") {
                                    endpointRef = "Réfrigération"
                                    endpointHvac = "CVC"
                                    endpointLoads = "Éclairage/Charges"
                                    endpointOtherDevices = "Autres appareils"
                                }
                                // Each endpoint adds at most one table per category: the first
                                // whose name matches. With three endpoints that each have an HVAC
                                // table, tableHvac ends with three entries in endpoint order.
                                for (endpoint in endpoints) {
                                    val tables = endpoint.tables
                                    if (tables != null) {
                                        val filteredTable = tables.filter { it.name == endpointHvac || it.name == endpointLoads || it.name == endpointRef || it.name == endpointOtherDevices }

                                        // Every table of the endpoint, matched or not, is tagged
                                        // with that endpoint's id.
                                        for (table in tables!!) {
                                            table.endPointId = endpoint?.attributes!!.id.toString()
                                        }

                                        tables!!.firstOrNull { it.name == endpointHvac }?.let {
                                            tableHvac.add(it)
                                        }

                                        tables.firstOrNull { it.name == endpointLoads }?.let {
                                            tableLoads.add(it)
                                        }

                                        tables.firstOrNull { it.name == endpointRef }?.let {
                                            tableRef.add(it)
                                        }

                                        tables.firstOrNull { it.name == endpointOtherDevices }?.let {
                                            tableOtherDevices.add(it)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // malformed data: post whatever was collected so far
                        }
                        // Posted only when the fetch returned a result; a null rtd leaves every
                        // cached list as it was until a later pass.
                        bus.post(SiteHvacRtdEvent(this.siteId, tableHvac))
                        bus.post(SiteLoadsRtdEvent(this.siteId, tableLoads))
                        bus.post(SiteRefrigeratorRtdEvent(this.siteId, tableRef, tableOtherDevices))
                    }
                } catch (e: IOException) {
                    // An I/O failure ends polling for this site. The thread's entry stays in
                    // threadArray, but the getters start another one once this thread has ended.
                    Log.e(TAG, "Failed to get site RTD", e)
                    break
                } catch (e: Throwable) {
                    // any other failure is logged; try again after the next interval
                    Log.e(TAG, "Failed to update site RTD", e)
                }

                try {
                    // The wait lasts UPDATE_SITE_RTD_INTERVAL_MSEC unless interrupted, so one
                    // fetch starts about every 3000 ms plus request time.
                    synchronized(updateSyncObject) {
                        (updateSyncObject as java.lang.Object).wait(UPDATE_SITE_RTD_INTERVAL_MSEC)
                    }
                } catch (e: InterruptedException) {
                    // An interrupt during the wait is the normal stop path from stopAllThreads.
                    break
                }

            }
        }


    }

    companion object {
        private val TAG = SiteRtdService::class.java.simpleName

        /**
         * These resource strings are the table names matched for any locale other than fr_CA.
         */
        fun rtdHvacTableName(context: Context): String {
            return context.getString(R.string.rtd_table_hvacs)
        }

        fun rtdLoadsTableName(context: Context): String {
            return context.getString(R.string.rtd_table_loads)
        }

        fun rtdRefrigeratorTableName(context: Context): String {
            return context.getString(R.string.rtd_table_refrigeration)
        }

        fun rtdOtherDevicesTableName(context: Context): String {
            return context.getString(R.string.rtd_table_other_devices)
        }
    }

}
