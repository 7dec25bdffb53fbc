/*
 * Polls a server for real-time data for each requested site, one low-priority background thread
 * per site, and keeps each site's status in three places: the process-wide RtdManager registry,
 * the site database and in-process broadcasts. addLoadTask sets a deadline, marks the site LOADING
 * and starts a LoadTask. The task fetches and parses the data, and retries about every 5 seconds
 * while the result has no tables, until the deadline passes or it is stopped. Every finished
 * thread posts its final status to callbackHandler, which drops the task from the map, logs the
 * user out, or reports a cancel. onDestroy stops all threads and sets the map to null, which
 * callbackHandler and the public methods treat as "service gone".
 */
package com.welnonex.android.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Site
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.rtd.RealTimeData
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.SessionManager

import java.util.concurrent.TimeUnit

class RtdService : Service() {
    /**
     * Running tasks keyed by site id. The map is null before onCreate and after onDestroy, and
     * every access synchronizes on the map object itself.
     */
    private var tasks: HashMap<Long, LoadTask>? = null
    private val mBinder: IBinder = LocalBinder()

    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, normally
     * the main thread, so completion messages are handled there and not on the worker threads.
     */
    private val callbackHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            AppLogger.d(TAG, "Handler got message " + msg.what + " for site: " + msg.data.getLong("siteId"))
            val siteId = msg.data.getLong("siteId")
            if (tasks == null) {
                // service destroyed
                return
            }
            // run reports STATUS_403 when the response body is non-empty but Gson yields no
            // object, so unparsable data sends the user back to login.
            if (msg.what == RtdManager.STATUS_403) {
                SessionManager.logout(this@RtdService)
                GridPointApplication.instance.startLoginActivity(this@RtdService, true)
            } else if (msg.what == RtdManager.STATUS_NULL) {
                // Task was canceled, was already removed from map.
                sendBroadcast(COM_GRIDPOINT_GRIDPOINT_RTD_CALL_CANCELED_ACTION, siteId, msg.what)
            } else {
                // For OK, FAIL and EMPTY outcomes the finished task is dropped, so a later
                // non-forced addLoadTask for the site is accepted again. Stopped tasks report
                // STATUS_NULL instead, so a forced replacement stored under the same id is not
                // removed here.
                tasks?.let {
                    synchronized(it) {
                        if (it.containsKey(siteId)) {
                            // LoadTask already added to STACK and the network
                            // operations are completed.
                            // Removing loader task.
                            it.remove(siteId)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val TAG = RtdService::class.java.simpleName

        val COM_GRIDPOINT_GRIDPOINT_RTD_TASK_STATUS_CHANGED_ACTION = "rtd.call.status.action"
        val COM_GRIDPOINT_GRIDPOINT_RTD_TASK_ADDED_ACTION = "rtd.call.added.action"
        val COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION = "rtd.call.ended.action"
        val COM_GRIDPOINT_GRIDPOINT_RTD_CALL_CANCELED_ACTION = "rtd.call.canceled.action"
        /**
         * This has the same value as the task-added action, so a receiver filtering on one also
         * gets the other. The recreated broadcast always carries site id 0.
         */
        val COM_GRIDPOINT_GRIDPOINT_RTD_TASKS_RECREATED_ACTION = "rtd.call.added.action"
        val PARAM_SITE_ID = "site_id"
        val PARAM_STATUS = "status"
        val PARAM_SERVER_ERROR = "server_error"
    }

    override fun onCreate() {
        super.onCreate()
        // The map must exist before recreateTasks, which stores the restored tasks in it.
        tasks = HashMap()
        recreateTasks()
    }

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    override fun onDestroy() {
        super.onDestroy()
        if (tasks != null) {
            synchronized(tasks!!) {
                for (mThread in tasks!!.values) {
                    // keepStatus true leaves the registry entries and deadlines in place, so a
                    // later onCreate can resume these sites through recreateTasks.
                    mThread.stopTask(true)
                }
                tasks!!.clear()
            }
            // Threads only notice the stop flag between steps, so they may still post a message
            // after this point; the handler returns early because the map is null.
            tasks = null
            AppLogger.d(TAG, "keepalive service destroyed")
        }
    }

    /**
     * Service can be killed or service object can be recreated after application killing.
     * Sites can be left hanging with a loading status.
     * Restoring those statuses and starting recreated tasks for sites.
     * Service object will keep updating UI via broadcast intents.
     */
    private fun recreateTasks() {
        // RtdManager is a process-wide object, so statuses written by an earlier service instance
        // are still present here.
        if (RtdManager.count > 0) {
            // This is the fallback deadline for a site with no stored one, now plus the retry
            // preference in minutes. For example, a 3-minute retry gives now + 180000 ms.
            val time = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(PreferencesUtils.getRetryTime(this))
            for (siteId in RtdManager.statuses.keys) {
                val l = if (RtdManager.getTimeToStop(siteId) < 0) {
                    time
                } else {
                    RtdManager.getTimeToStop(siteId)
                }
                // Only LOADING sites are touched. If the stored deadline has already passed, the
                // site is set to EMPTY and no task is created.
                if (RtdManager.statuses[siteId] == RtdManager.STATUS_LOADING) {
                    val result =
                            if (l > System.currentTimeMillis()) RtdManager.STATUS_LOADING else RtdManager.STATUS_EMPTY
                    if (result == RtdManager.STATUS_LOADING) {
                        tasks?.let {
                            synchronized(it) {
                                it.put(siteId, LoadTask(siteId, l))
                            }
                        }
                    }

                    SiteDbProvider.setSiteRtdStatus(this@RtdService, siteId, result, "", false)
                    // This only replaces the value for an existing key, so it does not change the
                    // structure of the map being iterated over.
                    RtdManager.setStatus(siteId, result)
                    RtdManager.setTimeToStop(siteId, l)
                }
            }
            //sending broadcast for recreated tasks
            sendBroadcast(COM_GRIDPOINT_GRIDPOINT_RTD_TASKS_RECREATED_ACTION, 0, RtdManager.STATUS_LOADING)
        }
    }

    /**
     * Get RTD page and check it for tables
     */
    inner class LoadTask(siteId: Long,
                         // Moment after which the task stops polling
                         private val timeToStop: Long
    ) :
        Runnable {

        // Set when the task should shut down
        @Volatile
        private var isTaskCanceled = false

        // Keep the site's RTD status when the task is canceled
        @Volatile
        private var keepStatus = false
        private val thread: Thread
        var siteId: Long = -1

        /**
         * The thread starts inside the constructor, so creating a LoadTask begins polling at once.
         * Callers store it in the map while still holding the map lock.
         */
        init {
            this.siteId = siteId
            thread = Thread(this)
            thread.priority = Thread.MIN_PRIORITY
            thread.start()
        }

        override fun run() {
            var siteRtdStatus = RtdManager.STATUS_LOADING
            var message: String? = null
            while (true) {

                // The deadline is checked at the top of each pass. Once it has passed, the loop
                // exits with the status still LOADING, which the block after the loop turns into
                // EMPTY.
                if (timeToStop > System.currentTimeMillis()) {
                    message = null
                    try {
                        // Stop is checked both before and after the network call, so a stop that
                        // arrives during a request discards that request's result. With keepStatus
                        // false the thread clears its own database and registry entries.
                        if (isTaskCanceled) {
                            if (!keepStatus) {
                                SiteDbProvider.clearSiteRtdStatus(this@RtdService, siteId)
                                RtdManager.removeStatus(siteId)
                            }
                            AppLogger.d(TAG, "Thread for site: $siteId is interrupted!")
                            break
                        }
                        var apiResult: String
                        try {
                            apiResult = GridPointProvider.instance.getRtd(siteId)
                        } catch (e: Exception) {
                            AppLogger.d(TAG, "RTD is not received from server: " + e.message)
                            Analytics.onRtdFailed(siteId, "RTD is not received from server")
                            // A failed request becomes an empty body, which the checks below map
                            // to STATUS_FAIL.
                            apiResult = ""
                        }
                        if (isTaskCanceled) {
                            if (!keepStatus) {
                                SiteDbProvider.clearSiteRtdStatus(this@RtdService, siteId)
                                RtdManager.removeStatus(siteId)
                            }
                            AppLogger.d(TAG, "Thread for site: $siteId is interrupted!")
                            break
                        }

                        var realTimeData: RealTimeData?
                        try {
                            realTimeData = Gson().fromJson(apiResult, RealTimeData::class.java)
                        } catch (e: Exception) {
                            AppLogger.e(TAG, "", e)
                            e.printStackTrace()
                            AppLogger.d(TAG, "RTD is not valid:$apiResult")
                            Analytics.onRtdFailed(siteId, "RTD is not valid")
                            realTimeData = null
                        }

                        // The empty check comes first, so a network failure is FAIL, not 403. Only
                        // a non-empty body that Gson cannot turn into an object gives 403.
                        if (apiResult.isEmpty()) {
                            siteRtdStatus = RtdManager.STATUS_FAIL
                            message = null
                        } else if (realTimeData == null) {
                            siteRtdStatus = RtdManager.STATUS_403
                            message = null
                        } else {
                            var hasTables = false
                            // hasTables is true if any endpoint has a non-empty table list. For
                            // example, endpoints [A with no tables, B with one table] gives OK.
                            if (realTimeData.result?.endpoints != null && realTimeData.result!!.endpoints!!.isNotEmpty() && realTimeData.result!!.endpoints != null) {
                                for (endpoint in realTimeData.result!!.endpoints!!) {
                                    if (endpoint.tables != null && endpoint.tables!!.isNotEmpty()) {
                                        hasTables = true
                                    }
                                }
                            }

                            if (hasTables) {
                                siteRtdStatus = RtdManager.STATUS_OK
                            } else {
                                siteRtdStatus = RtdManager.STATUS_EMPTY
                                if (realTimeData.result?.endpoints != null && realTimeData.result!!.endpoints!!.isNotEmpty()) {
                                    // Only the first endpoint's error text is kept, and it may be
                                    // null; the timeout broadcast falls back to the unknown-error
                                    // string.
                                    message = realTimeData.result!!.endpoints!![0].errorMessage
                                    AppLogger.d(TAG, "RTD server error message: " + (message ?: getString(R.string.unknown_error)))
                                }
                            }
                        }

                        // Only OK and FAIL are written and broadcast here. EMPTY stays inside the
                        // loop, and 403 is left to callbackHandler.
                        if (siteRtdStatus == RtdManager.STATUS_OK || siteRtdStatus == RtdManager.STATUS_FAIL) {
                            SiteDbProvider.setSiteRtdStatus(this@RtdService, siteId, siteRtdStatus, apiResult,
                                    siteRtdStatus == RtdManager.STATUS_OK)
                            RtdManager.setStatus(siteId, siteRtdStatus)
                            sendBroadcast(COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION, siteId, siteRtdStatus)
                        }

                        AppLogger.d(TAG, "RTD_STATUS for site: $siteId is status: $siteRtdStatus")
                        // OK, FAIL and 403 end polling. Only EMPTY retries.
                        if (siteRtdStatus != RtdManager.STATUS_EMPTY) {
                            break
                        }
                        // EMPTY status: wait about 5 seconds before querying again,
                        // sleeping in 50 ms steps so that a cancel is noticed quickly.
                        var currCount = 1
                        // currCount runs from 1 to 101, so the task sleeps at most 100 × 50 ms =
                        // 5000 ms and exits the wait early once stopped.
                        do {
                            Thread.sleep(50)
                            ++currCount
                        } while (!isTaskCanceled && currCount <= 100)

                        // This reset makes a deadline exit after this pass count as a timeout.
                        // message is not reset until the next pass starts, so the last server
                        // error survives into the timeout broadcast.
                        siteRtdStatus = RtdManager.STATUS_LOADING
                    } catch (e: Exception) {
                        AppLogger.e(TAG, "", e)
                        e.printStackTrace()
                    }

                } else {
                    break
                }
            }
            AppLogger.d(TAG, "Thread for site: $siteId is dead!")

            // A stop overrides any other outcome, so callbackHandler sees STATUS_NULL and leaves
            // the map alone; the caller that stopped the task has already removed it.
            if (isTaskCanceled) {
                // Sending a signal that the task has been canceled.
                siteRtdStatus = RtdManager.STATUS_NULL
            }

            // If the task has not been stopped by the user request, and
            // time is over - changing status to EMPTY (no tables received)
            if (siteRtdStatus == RtdManager.STATUS_LOADING) {
                siteRtdStatus = RtdManager.STATUS_EMPTY
                SiteDbProvider.setSiteRtdStatus(this@RtdService, siteId, siteRtdStatus, "", false)
                RtdManager.setStatus(siteId, siteRtdStatus)
                sendBroadcast(
                    COM_GRIDPOINT_GRIDPOINT_RTD_TASK_STATUS_CHANGED_ACTION,
                    siteId,
                    siteRtdStatus,
                    message ?: getString(R.string.unknown_error)
                )
            }

            // Report the final status to the callback handler.
            val msg = callbackHandler.obtainMessage()
            // Every exit from the loop reaches this point, so each thread posts exactly one
            // message.
            msg.what = siteRtdStatus
            val data = Bundle()
            data.putLong("siteId", siteId)
            msg.data = data
            callbackHandler.sendMessage(msg)
        }

        /**
         * Stops the task.
         *
         * @param keepStatus - keep the site's RTD status instead of clearing it
         */
        fun stopTask(keepStatus: Boolean) {
            // Only the first call has any effect, so its keepStatus is the one the thread uses.
            if (isTaskCanceled) return

            // keepStatus is written before the flag, so the thread sees the right keepStatus as
            // soon as it sees the flag set.
            this.keepStatus = keepStatus
            isTaskCanceled = true
        }
    }

    /**
     * LocalBroadcastManager delivers only inside this app's process. This version also attaches
     * the server error text.
     */
    private fun sendBroadcast(action: String, siteId: Long, status: Int, serverErrorMessage: String) {
        val intent = Intent(action)
        intent.putExtra(PARAM_SITE_ID, siteId)
        intent.putExtra(PARAM_STATUS, status)
        intent.putExtra(PARAM_SERVER_ERROR, serverErrorMessage)
        LocalBroadcastManager.getInstance(this@RtdService).sendBroadcast(intent)
    }

    /**
     * Broadcasts sent this way carry no PARAM_SERVER_ERROR extra.
     */
    private fun sendBroadcast(action: String, siteId: Long, status: Int) {
        val intent = Intent(action)
        intent.putExtra(PARAM_SITE_ID, siteId)
        intent.putExtra(PARAM_STATUS, status)
        LocalBroadcastManager.getInstance(this@RtdService).sendBroadcast(intent)
    }

    /**
     * The registry lives for the whole process, longer than any service instance. Its accessors
     * lock on the RtdManager class object.
     */
    object RtdManager {
        // status values
        val STATUS_LOADING = 0
        val STATUS_403 = -2
        val STATUS_NULL = -1
        val STATUS_OK = 1
        val STATUS_FAIL = 2
        val STATUS_EMPTY = 3
        val STATUS_PRE_LOADING = 4
        /**
         * This caps the number of running tasks for non-forced adds.
         */
        val MAX = 5

        val statuses = HashMap<Long, Int>()
        private val mTimeToStop = HashMap<Long, Long>()

        fun setTimeToStop(siteId: Long, timeToStop: Long) {
            synchronized(RtdManager::class.java) {
                mTimeToStop[siteId] = timeToStop
            }
        }

        fun getTimeToStop(siteId: Long?): Long {
            synchronized(RtdManager::class.java) {
                // -1 means no deadline is stored; recreateTasks treats any negative value that
                // way.
                return mTimeToStop[siteId] ?: -1L
            }
        }

        fun setStatus(siteId: Long, status: Int) {
            synchronized(RtdManager::class.java) {
                statuses[siteId] = status
            }
        }

        fun getStatus(siteId: Long?): Int {
            synchronized(RtdManager::class.java) {
                // A site with no entry reads as STATUS_NULL.
                return statuses[siteId] ?: STATUS_NULL
            }
        }

        /**
         * This clears the status and the deadline together, so no deadline is left behind for a
         * site that has no status.
         */
        fun removeStatus(siteId: Long?) {
            synchronized(RtdManager::class.java) {
                statuses.remove(siteId)
                mTimeToStop.remove(siteId)
            }
        }

        @Synchronized
        fun clearStatuses() {
            synchronized(RtdManager::class.java) {
                statuses.clear()
                mTimeToStop.clear()
            }
        }

        val count: Int
            @Synchronized get() = synchronized(RtdManager::class.java) { statuses.size }
    }

    fun addLoadTask(siteId: Long, isForced: Boolean) {
        // Invalid ids and ids of zero or less are ignored, and no state is written for them.
        if (!Site.isValid(siteId.toString()) || siteId <= 0) {
            return
        }

        val timeToStop = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(PreferencesUtils.getRetryTime(this))

        AppLogger.d(TAG, "Adding task for site: $siteId, isForced: $isForced")
        tasks?.let {
            synchronized(it) {
                if (!isForced) {
                    // A non-forced add is refused when MAX tasks are running or the site already
                    // has one; the early return also skips the state writes below. A forced add
                    // skips the cap check.
                    if (it.size >= RtdManager.MAX || it.containsKey(siteId)) {
                        AppLogger.d(TAG, "Max quantity of task reached OR task is in STACK: $siteId")
                        return
                    }
                } else if (it.containsKey(siteId)) {
                    AppLogger.d(TAG, "Forcing task call for siteId: $siteId")
                    val oldTask = it[siteId]
                    // keepStatus true stops the old thread from clearing the status and deadline
                    // that the new task stores.
                    oldTask?.stopTask(true)
                    it.remove(siteId)
                }

                val task = LoadTask(siteId, timeToStop)
                it.put(siteId, task)
            }
        }

        // These writes run after the map lock is released. They set the deadline that
        // recreateTasks will later restore.
        RtdManager.setTimeToStop(siteId, timeToStop)
        SiteDbProvider.setSiteRtdStatus(this, siteId, RtdManager.STATUS_LOADING, "", false)
        RtdManager.setStatus(siteId, RtdManager.STATUS_LOADING)
        sendBroadcast(COM_GRIDPOINT_GRIDPOINT_RTD_TASK_ADDED_ACTION, siteId, RtdManager.STATUS_LOADING)
    }

    fun cancelLoadTask(siteId: Long) {
        AppLogger.d(TAG, "Cancelling task for site: $siteId")
        tasks?.let {
            synchronized(it) {
                // With a running task, the thread clears its own state and reports STATUS_NULL
                // through callbackHandler. Without one, the registry entry is cleared and a
                // CALL_ENDED broadcast with STATUS_NULL is sent at once.
                if (it.containsKey(siteId)) {
                    val oldTask = it[siteId]
                    oldTask?.stopTask(false)
                    it.remove(siteId)
                } else {
                    RtdManager.removeStatus(siteId)
                    sendBroadcast(COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION, siteId, RtdManager.STATUS_NULL)
                }
            }
        }
    }

    /**
     * Clients bound in the same process get the service instance through this binder and call
     * addLoadTask and cancelLoadTask on it directly.
     */
    inner class LocalBinder : Binder() {
        val service: RtdService
            get() = this@RtdService
    }

    val tasksCount: Int
        get() {
            // This returns 0 once the service is destroyed and the map is null.
            return tasks?.let { synchronized(it) { it.size } } ?: 0
        }
}
