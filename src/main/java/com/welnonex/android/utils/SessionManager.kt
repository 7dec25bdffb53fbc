/*
 * Runs the session lifecycle on the client: logging out, wiping stored credentials and RTD state,
 * and arming or cancelling three AlarmManager alarms that feed SessionExpiredAlarm,
 * TokenExpiredAlarm and SessionInactivityAlarm. Each alarm is a one-shot ELAPSED_REALTIME_WAKEUP
 * broadcast, so it counts time since boot, including sleep, and wakes the device. Cancelling works
 * by rebuilding a PendingIntent with the same target class and request code as the one scheduled.
 * The logout and refresh alarms share request code 0 but differ by class, while the inactivity
 * alarm uses request code 1. notificationMsg is state written when the inactivity alarm is
 * scheduled and read later by SessionInactivityAlarm.
 */
package com.welnonex.android.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock

import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.RtdChartsActivity
import com.welnonex.android.ui.preferences.PreferencesUtils

object SessionManager {
    private val TAG = SessionManager::class.java.simpleName
    /**
     * Kept in memory only, so a new process starts with the initial value rather than the last
     * message set.
     */
    var notificationMsg = ""
    /** Logout from application and disconnect from server.  */
    fun logout(context: Context) {
        AppLogger.d(TAG, "logging out...")
        Analytics.onLogOut()
        GridPointProvider.getInstance().logout()
        clearApplicationSession(context)
        cancelScheduledRefreshToken(context)
    }

    /**
     * Clear the application session like `X-XSRF-TOKEN`, `User ID`, etc.
     */
    fun clearApplicationSession(context: Context) {
        // The inactivity alarm is not cancelled here; it stays armed until
        // cancelSessionInactivityAlarm is called.
        GridPointProvider.getInstance().logout(true)
        PreferencesUtils.removePAPIAuthTid(context)
        PreferencesUtils.removeAccessToken(context)
        PreferencesUtils.removePAPIXsrfToken(context)
        cancelScheduledLogout(context)
        cancelScheduledRefreshToken(context)
        RtdService.RtdManager.clearStatuses()
        RtdChartsActivity.clear(context)
    }

    /**
     * Creates an alarm that sends broadcasts to [SessionExpiredAlarm]
     */
    fun scheduleLogout(context: Context, seconds: Int) {
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, SessionExpiredAlarm::class.java)
        var flag = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag or PendingIntent.FLAG_MUTABLE
        }
        // With no update or cancel flag, an existing matching PendingIntent is reused, and set()
        // with it replaces any pending alarm. A second call therefore moves the logout time rather
        // than adding another alarm.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, flag)
        // Int arithmetic: for example, 1800 seconds gives 1,800,000 ms. Values of seconds above
        // about 2,147,483 overflow the Int product.
        val alarmTime = seconds * 1000
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + alarmTime, pendingIntent)
    }

    /**
     * Creates an alarm that sends broadcasts to [TokenExpiredAlarm]
     */
    fun scheduleRefreshToken(context: Context, seconds: Long) {
        AppLogger.d("SessionLogout", "scheduleRefreshToken")
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, TokenExpiredAlarm::class.java)
        var flag = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag or PendingIntent.FLAG_MUTABLE
        }
        val pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, flag)
        // Fire the alarm 60 seconds before the token expires
        val dif = 60 //60 sec
        // Long arithmetic: for example, seconds = 3600 gives 1000 * 3540 = 3,540,000 ms. For 60
        // seconds or less the offset is zero or negative, so the time is already past and the
        // alarm fires at once.
        val alarmTime = 1000 * (seconds - dif)
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + alarmTime,
            pendingIntent
        )
    }

    fun cancelScheduledRefreshToken(context: Context) {
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Matching uses the target class and request code 0, so this cancels the alarm from
        // scheduleRefreshToken but not the logout alarm that shares code 0.
        alarmManager.cancel(
            PendingIntent.getBroadcast(context,
                0,
                Intent(context, TokenExpiredAlarm::class.java),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        )
    }

    private fun cancelScheduledLogout(context: Context) {
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(
            PendingIntent.getBroadcast(context,
                0,
                Intent(context, SessionExpiredAlarm::class.java),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        )
    }

    /**
     * The message is stored before the alarm is set because SessionInactivityAlarm reads it from
     * this object when it fires, not from the intent.
     */
    fun scheduleSessionInactivityAlarm(context: Context, millis: Long, notificationMsg: String) {
        this.notificationMsg = notificationMsg
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, SessionInactivityAlarm::class.java)
        var flag = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag or PendingIntent.FLAG_MUTABLE
        }
        // Request code 1 keeps this PendingIntent apart from the other two, and
        // cancelSessionInactivityAlarm must rebuild it with the same code.
        val pendingIntent =
            PendingIntent.getBroadcast(context, 1 /* Request code */, alarmIntent, flag)
        // millis is already in milliseconds, unlike the seconds taken by the other two schedulers.
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + millis,
            pendingIntent
        )
    }

    fun cancelSessionInactivityAlarm(context: Context) {
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(
            PendingIntent.getBroadcast(context,
                1,
                Intent(context, SessionInactivityAlarm::class.java),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        )
    }
}
