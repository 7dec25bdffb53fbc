/*
 * Polls the backend for configuration tasks and shows a toast when a tracked task finishes.
 * onCreate registers the service on the TinyBus bus and starts two repeating jobs on one
 * background thread. One job runs every 10 seconds, fetches tasks for all stored sites and posts a
 * ConfigTaskListEvent. The other runs every 3 seconds and checks sites queued by successful
 * override or hours events. Subscriber methods add those site ids to configuredSiteIds under its
 * lock, and the poller reads them from there; toasts go back through the handler.
 */
package com.welnonex.android.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.widget.Toast

import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.ConfigTask
import com.welnonex.android.api.dto.SiteConfigTask
import com.welnonex.android.api.dto.sitehours.CustomHoursRemoveEvent
import com.welnonex.android.api.dto.sitehours.CustomHoursUpdateEvent
import com.welnonex.android.api.dto.sitehours.RegularHoursUpdateEvent
import com.welnonex.android.api.events.HvacOverrideRequestEvent
import com.welnonex.android.api.events.HvacScheduleUpdateRequestEvent
import com.welnonex.android.api.events.LoadOverrideRequestEvent
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.preferences.PreferencesUtils

import de.halfbit.tinybus.Bus
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class ConfigTaskService : Service() {
    /**
     * With a single thread the two jobs never overlap, so reportedTaskList is only ever touched by
     * one thread.
     */
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Cutoff for reporting: tasks created at or before this moment never produce a toast, so
     * results from before the service started stay silent.
     */
    private val startTime: Long = System.currentTimeMillis()
    /**
     * Loaded from the database on the first poll and then reused; if the lookup gives null, the
     * next poll tries again.
     */
    private var allSiteIds: List<Long>? = null

    /**
     * Written by bus subscribers and read by the executor thread, so every access synchronizes on
     * the list itself.
     */
    private val configuredSiteIds = ArrayList<Long>()

    private val provider = GridPointProvider.getInstance()
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * service.
     */
    private val handler = Handler()
    private val context = this
    /**
     * Ids of tasks already toasted; without this list, a finished task that keeps coming back
     * would be toasted on every 3-second poll.
     */
    private val reportedTaskList = ArrayList<Long>()

    private lateinit var bus: Bus
    private lateinit var dbHelper: DatabaseHelper

    override fun onCreate() {
        super.onCreate()
        bus = TinyBus.from(applicationContext)
        bus.register(this)
        dbHelper = DatabaseHelper.getInstance(applicationContext)

        // Both jobs start with zero delay and run right after creation.
        executor.scheduleAtFixedRate({
            requestAllTasks()
        }, 0, 10, TimeUnit.SECONDS)

        executor.scheduleAtFixedRate({
            requestSiteConfigTasks()
        }, 0, 3, TimeUnit.SECONDS)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        bus.unregister(this)
        executor.shutdownNow()
        super.onDestroy()
    }

    private fun requestAllTasks() {
        if (allSiteIds == null) {
            allSiteIds = SiteDbProvider.getAllSiteIds(dbHelper)
        }

        val siteIds = allSiteIds
        if (siteIds != null) {
            val result = provider.getConfigTasks(siteIds)
            if (result != null) {
                bus.post(ConfigTaskListEvent(result))
            }
        }
    }

    private fun requestSiteConfigTasks() {
        // Takes a snapshot under the lock so the network call runs without holding it; an empty
        // queue gives null and skips the request.
        val sites: List<Long>? = synchronized(configuredSiteIds) {
            if (configuredSiteIds.isNotEmpty()) configuredSiteIds.toList() else null
        }

        if (sites != null) {
            val configuredIds = ArrayList<Long>()
            try {
                val result = provider.getSiteConfigTasks(sites)
                val tasks = ArrayList<SiteConfigTask>()
                for (task in result) {
                    // Example: with startTime 1000, a task created at 1500 with id 7, not yet
                    // reported, a command type set and failed == 1 is kept. A null creationDate
                    // becomes 0 and is dropped.
                    if ((task.task.creationDate
                            ?: 0L) > startTime && (task.task.id != null) && (!reportedTaskList.contains(task.task.id)) &&
                        task.task.commandType != null && (task.task.succeeded == 1 || task.task.failed == 1)) {
                        tasks.add(task)
                    }
                }

                // Only the first qualifying task is reported per poll; the rest still qualify
                // later, so several finished tasks produce one toast every 3 seconds.
                tasks.firstOrNull()?.let {
                    val task = it.task
                    task.id?.let { taskId ->
                        reportedTaskList.add(taskId)
                    }
                    // Toast display is handed to the handler's thread instead of running on the
                    // executor thread.
                    handler.post { showTaskToast(task) }
                }
            } catch (ignore: Exception) { }

            synchronized(configuredSiteIds) {
                for (id in configuredIds) {
                    configuredSiteIds.remove(id)
                }
            }
        }
    }

    private fun showTaskToast(task: ConfigTask) {
        val commandName = task.getCommandName(context)
        // 3 reports every finished task, 2 reports failed tasks only
        when (PreferencesUtils.getScheduleTask(context)) {
            3 -> {
                // Any succeeded value other than 1 counts as a failure here. A preference value
                // other than 3 or 2 matches no branch and shows nothing.
                if (task.succeeded == 1) {
                    toast(context.getString(R.string.task_succeeded, commandName))
                } else {
                    toast(context.getString(R.string.task_failed, commandName))
                }
            }
            2 -> {
                if (task.succeeded != 1) {
                    toast(context.getString(R.string.task_failed, commandName))
                }
            }
        }
    }

    /**
     * No check for duplicates, so repeated events for one site add the same id again.
     */
    private fun onSiteConfigEvent(siteId: Long) {
        synchronized(configuredSiteIds) {
            configuredSiteIds.add(siteId)
        }
    }

    /**
     * Like the other hours and override subscribers, this one queues the site only on success and
     * ignores failures.
     */
    @Subscribe
    fun onHvacOverride(event: HvacOverrideRequestEvent) {
        if (event.isSuccessful) {
            onSiteConfigEvent(event.siteId())
        }
    }

    @Subscribe
    fun onHvacScheduleOverride(event: HvacScheduleUpdateRequestEvent) {
        if (event.isSuccessful) {
            onSiteConfigEvent(event.id())
            toast(context.getString(R.string.hvac_schedule_saved, event.unitName()))
        } else {
            // Assumes a failed event carries an error; if it does not, the !! throws.
            toast(event.error!!.localizedMessage)
        }
    }

    @Subscribe
    fun onLoadOverride(event: LoadOverrideRequestEvent) {
        if (event.isSuccessful) {
            onSiteConfigEvent(event.siteId())
        }
    }

    @Subscribe
    fun onRegularHoursUpdateEvent(event: RegularHoursUpdateEvent) {
        if (event.isSuccessful) {
            onSiteConfigEvent(event.siteId)
        }
    }

    @Subscribe
    fun onCustomHoursUpdateEvent(event: CustomHoursUpdateEvent) {
        if (event.isSuccessful) {
            onSiteConfigEvent(event.siteId)
        }
    }

    @Subscribe
    fun onCustomHoursRemoveEvent(event: CustomHoursRemoveEvent) {
        if (event.isSuccessful) {
            onSiteConfigEvent(event.siteId)
        }
    }

    private fun toast(text: String?) {
        text?.let {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Binding is not supported; the companion start and stop methods control the service's
     * lifetime.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    data class SiteOverride(val siteId: Long, val time: Long = System.currentTimeMillis())

    companion object {
        /**
         * Calling this again while the service runs reuses the same instance, and onCreate does
         * not run again, so the polling jobs are not doubled.
         */
        fun start(context: Context) {
            val intent = Intent(context, ConfigTaskService::class.java)
            context.startService(intent)
        }

        fun stop(context: Context) {
            val intent = Intent(context, ConfigTaskService::class.java)
            context.stopService(intent)
        }
    }

    /**
     * Posted every 10 seconds with the list from getConfigTasks, but only when that result is not
     * null.
     */
    data class ConfigTaskListEvent(val list: List<ConfigTask>)
}
