/*
 * Fetches per-site load override status lists on a background polling thread and hands them to
 * bound clients, following the same flow as the HVAC service. A bound client asks LoadRtdBinder
 * for a site's list. A cache miss starts one LoadOverridesRunnable thread, which posts
 * LoadRtdEvent on TinyBus, and onLoadRtdEvent caches it in overrideStatusArray. Starting a fetch
 * stops all other pollers, so one site is polled at a time. The poller sleeps with Thread.sleep,
 * so updateOverrideStatus cannot wake it early and instead replaces it with a fresh thread.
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
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.utils.AppLogger
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus
import java.io.IOException

class LoadRtdService : Service() {

    interface ILoadRtd {
        fun getOverrideStatus(siteId: Long): List<LoadOverrideStatus>?

        @Suppress("unused")
        fun updateOverrideStatus(siteId: Long)
    }

    companion object {
        private val TAG = LoadRtdService::class.java.simpleName
    }

    /**
     * Cached non-empty list per site id; entries are never removed while the service lives.
     */
    private val overrideStatusArray = LongSparseArray<List<LoadOverrideStatus>>()
    private val threadArray = LongSparseArray<Thread>()
    private var loadRtdBinder: LoadRtdBinder? = null
    private lateinit var bus: TinyBus

    inner class LoadRtdBinder : Binder(), ILoadRtd {

        /**
         * Returns the cached list or null; a miss starts polling only if no thread is recorded for
         * the site, so callers are expected to ask again later.
         */
        override fun getOverrideStatus(siteId: Long): List<LoadOverrideStatus>? {
            val overrideStatusArray = overrideStatusArray[siteId]
            if (overrideStatusArray != null) {
                return overrideStatusArray
            } else if (this@LoadRtdService.threadArray[siteId] == null) {
                this@LoadRtdService.startFetching(siteId)
            }

            return null
        }

        /**
         * Replaces the poller so the next request is made at once rather than after the current
         * sleep of up to 30000 ms.
         */
        override fun updateOverrideStatus(siteId: Long) {
            this@LoadRtdService.stopAllThreads()
            this@LoadRtdService.startFetching(siteId)
        }

        fun getService() = this@LoadRtdService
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

    override fun onBind(intent: Intent): IBinder? {
        if (loadRtdBinder == null) {
            loadRtdBinder = LoadRtdBinder()
        }
        return loadRtdBinder
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    class LoadRtdEvent(
            val siteId: Long,
            val overrideStatusList: List<LoadOverrideStatus>?
    )

    @Subscribe
    @Suppress("unused")
    fun onLoadRtdEvent(loadRtdEvent: LoadRtdEvent) {
        /**
         * An empty list, which the poller can post when it is interrupted, is ignored here,
         * keeping the previous cached list.
         */
        if (loadRtdEvent.overrideStatusList != null
            && loadRtdEvent.overrideStatusList.isNotEmpty()) {
            overrideStatusArray.put(loadRtdEvent.siteId, loadRtdEvent.overrideStatusList)
        }
    }

    /**
     * With an empty array the range 0..-1 has no elements, so only clear runs.
     */
    internal fun stopAllThreads() {
        for (i in 0..(threadArray.size() - 1)) {
            val thread = threadArray.valueAt(i)
            if (!thread.isInterrupted) {
                thread.interrupt()
            }
        }
        threadArray.clear()
    }

    /**
     * Interrupts and forgets a single site's poller, leaving the others running.
     */
    internal fun stopThread(siteId: Long) {
        val thread = threadArray.get(siteId)
        if (thread != null && !thread.isInterrupted) {
            thread.interrupt()
        }
        threadArray.remove(siteId)
    }

    /**
     * Because stopAllThreads runs first, threadArray holds only this new thread afterwards.
     */
    internal fun startFetching(siteId: Long) {
        stopAllThreads()

        val loadOverridesRunnable = LoadOverridesRunnable(
                applicationContext, siteId)
        val thread = Thread(loadOverridesRunnable)
        thread.start()

        threadArray.put(siteId, thread)
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun getOverrideStatus(siteId: Long): List<LoadOverrideStatus>? {
        return loadRtdBinder?.getOverrideStatus(siteId)
    }

    private class LoadOverridesRunnable(
            context: Context,
            internal val siteId: Long
    ) : Runnable {
        internal val bus = TinyBus.from(context.applicationContext)

        companion object {
            private const val UPDATE_OVERRIDE_INTERVAL_MSEC = 30000L
            private const val GET_OVERRIDE_MAX_SLEEP_INTERVAL = 2000L
        }

        /**
         * Loops until interrupted. Each pass requests the list; a non-empty result is posted and
         * followed by a 30000 ms sleep, and an empty or null result by a 2000 ms sleep. An
         * IOException ends the thread without clearing its threadArray entry.
         */
        override fun run() {
            val thread = Thread.currentThread()
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            try {
                val attempt = 0
                // The initial 250 ms is kept only when the first pass finds the thread already
                // interrupted with a null list; sleep then throws at once, so the value never
                // delays anything.
                var sleepInterval: Long = 250
                var list: List<LoadOverrideStatus>? = null

                while (!thread.isInterrupted) {
                    try {
                        list = GridPointProvider.getInstance().getLoadsOverrideStatus(siteId)
                    } catch (exception: IOException) {
                        Log.e(LoadRtdService.TAG, "Failed to override load settings", exception)
                        return
                    } catch (t: Throwable) {
                        Log.e(LoadRtdService.TAG, "Throwable: " + t.message)
                    }

                    // An interrupt during the request also lands here, so an empty list may be
                    // posted. For example, when interrupted with a list of size 0, an event is
                    // posted, onLoadRtdEvent drops it, and the following sleep throws immediately.
                    if (thread.isInterrupted || (list != null && list.isNotEmpty())) {
                        AppLogger.d(LoadRtdService.TAG, String.format(
                                "LoadRtdService.Runnable.run finishes, attempt: %d, " +
                                    "list: %d, " +
                                    "canceled: %s",
                                attempt,
                                if (list != null) list.size else 0,
                                thread.isInterrupted))

                        if (list != null) {
                            bus.post(LoadRtdService.LoadRtdEvent(siteId, list))
                            sleepInterval = UPDATE_OVERRIDE_INTERVAL_MSEC
                        }

                    } else {
                        sleepInterval = GET_OVERRIDE_MAX_SLEEP_INTERVAL
                    }

                    // An interruption while sleeping throws InterruptedException, which ends run
                    // after logging.
                    Thread.sleep(sleepInterval)
                }
            } catch (exc: InterruptedException) {
                Log.e(LoadRtdService.TAG, "InterruptedException: " + exc.message)
            }
        }
    }
}
