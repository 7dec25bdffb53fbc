/*
 * Keeps per-site HVAC override status lists fetched by a background polling thread and hands them
 * to bound clients. A client calls getOverrideStatus through the binder. On a cache miss with no
 * thread recorded for that site, startFetching stops every existing thread and starts one
 * HvacOverridesRunnable, so only one site is polled at a time. The runnable posts each non-empty
 * result as an HvacRtdEvent on TinyBus, and onHvacRtdEvent stores it in overrideStatusArray.
 * updateOverrideStatus either wakes the waiting poller through updateSyncObject or starts a new
 * one.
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
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.utils.AppLogger
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus
import java.io.IOException

class HvacRtdService : Service() {

    /**
     * Operations the binder exposes; getOverrideStatus answers from the cache and returns null
     * while the first fetch for a site is still running.
     */
    interface IHvacRtd {
        fun getOverrideStatus(siteId: Long): List<HvacOverrideStatus>?

        fun updateOverrideStatus(siteId: Long)
    }

    companion object {
        private val TAG = HvacRtdService::class.java.simpleName
    }

    /**
     * Last non-empty status list per site id; entries are only ever put, so a site keeps its old
     * list after its thread stops.
     */
    private val overrideStatusArray = LongSparseArray<List<HvacOverrideStatus>>()
    /**
     * Poller thread per site id; startFetching clears the array before adding, so it holds at most
     * one entry afterwards.
     */
    private val threadArray = LongSparseArray<Thread>()
    private var hvacRtdBinder: HvacRtdBinder? = null
    private lateinit var bus: TinyBus
    /**
     * Shared monitor passed to every poller: pollers wait on it between requests, and
     * updateOverrideStatus calls notifyAll on it to cut a wait short.
     */
    private val updateSyncObject = Any()

    inner class HvacRtdBinder : Binder(), IHvacRtd {

        // Returns the cached list or null; on a miss it starts a fetch only when no thread is
        // recorded for the site, so repeated calls before data arrives don't restart polling.
        override fun getOverrideStatus(siteId: Long): List<HvacOverrideStatus>? {
            val overrideStatusArray = overrideStatusArray[siteId]

            if (overrideStatusArray != null) {
                return overrideStatusArray
            } else if (this@HvacRtdService.threadArray[siteId] == null) {
                startFetching(siteId)
            }

            return null
        }

        override fun updateOverrideStatus(siteId: Long) {
            val thread = this@HvacRtdService.threadArray[siteId]
            // A live poller is woken so it requests at once instead of waiting out up to 30000 ms;
            // otherwise a new poller is started, which also covers a thread that ended after an
            // IOException.
            if (thread != null && thread.isAlive && !thread.isInterrupted) {
                synchronized(updateSyncObject) {
                    (updateSyncObject as java.lang.Object).notifyAll()
                }
                return
            }

            this@HvacRtdService.startFetching(siteId)
        }

        fun getService() = this@HvacRtdService
    }

    override fun onCreate() {
        super.onCreate()

        bus = TinyBus.from(applicationContext)
        bus.register(this)
    }

    override fun onDestroy() {
        stopAllThreads()
        bus.unregister(this)

        super.onDestroy()
    }

    /**
     * The same binder instance is returned to every bind.
     */
    override fun onBind(intent: Intent): IBinder? {
        if (hvacRtdBinder == null) {
            hvacRtdBinder = HvacRtdBinder()
        }

        return hvacRtdBinder
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    class HvacRtdEvent(
            val siteId: Long,
            val overrideStatusList: List<HvacOverrideStatus>?
    )

    @Subscribe
    fun onHvacRtdEvent(hvacRtdEvent: HvacRtdEvent) {
        /**
         * Null or empty lists are dropped, so a cached list is only ever replaced by a non-empty
         * one.
         */
        if (hvacRtdEvent.overrideStatusList != null
                && hvacRtdEvent.overrideStatusList.isNotEmpty()) {
            overrideStatusArray.put(hvacRtdEvent.siteId, hvacRtdEvent.overrideStatusList)
        }
    }

    /**
     * Returns null until a bind has created the binder.
     */
    fun getOverrideStatus(siteId: Long): List<HvacOverrideStatus>? {
        return hvacRtdBinder?.getOverrideStatus(siteId)
    }

    /**
     * Interrupts every recorded thread and forgets them; a thread blocked in wait gets
     * InterruptedException and leaves its loop.
     */
    internal fun stopAllThreads() {
        for (i in 0 until threadArray.size()) {
            val thread = threadArray.valueAt(i)
            if (!thread.isInterrupted) {
                thread.interrupt()
            }
        }
        threadArray.clear()
    }

    /**
     * Stops the pollers of all sites, not just siteId, before starting the new one.
     */
    internal fun startFetching(siteId: Long) {
        stopAllThreads()

        val thread = Thread(HvacOverridesRunnable(
                applicationContext, siteId, updateSyncObject))
        thread.start()

        threadArray.put(siteId, thread)
    }


    private class HvacOverridesRunnable(
            context: Context,
            internal val siteId: Long,
            internal val updateSyncObject: Any
    ) : Runnable {
        internal val bus = TinyBus.from(context.applicationContext)

        companion object {
            private const val UPDATE_OVERRIDE_INTERVAL_MSEC = 30000L
            private const val ATTEMPT_OVERRIDE_INTERVAL_MSEC = 2000
        }

        /**
         * Polls until interrupted: after a non-empty result it posts it and waits 30000 ms, and
         * after an empty or null one it retries in 2000 ms. An IOException ends the thread but
         * leaves its threadArray entry, so getOverrideStatus won't restart it while
         * updateOverrideStatus will. After any other throwable the loop continues with list still
         * holding the previous pass's result.
         */
        override fun run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            val thread = Thread.currentThread()
            var list: List<HvacOverrideStatus>? = null

            try {
                while (!thread.isInterrupted) {
                    try {
                        list = GridPointProvider.getInstance().getHvacsOverrideStatus(siteId)
                    } catch (exception: IOException) {
                        Log.e(HvacRtdService.TAG, "Failed to override hvac settings", exception)
                        return
                    } catch (t: Throwable) {
                        if (t.message != null) {
                            Log.e(HvacRtdService.TAG, t.message)
                        }
                        t.printStackTrace()
                    }

                    val attemptMSec: Long
                    if (list != null && list.isNotEmpty()) {
                        AppLogger.d(HvacRtdService.TAG, String.format(
                                "HvacRtdService.Runnable.run finishes, " +
                                        "list: %d", list.size))
                        bus.post(HvacRtdService.HvacRtdEvent(siteId, list))
                        attemptMSec = UPDATE_OVERRIDE_INTERVAL_MSEC
                    } else {
                        attemptMSec = ATTEMPT_OVERRIDE_INTERVAL_MSEC.toLong()
                    }

                    // Waits for the next poll, or is woken early by updateOverrideStatus
                    synchronized(updateSyncObject) {
                        (updateSyncObject as java.lang.Object).wait(attemptMSec)
                    }
                }
            } catch (ignored: InterruptedException) {

            }
        }
    }
}
