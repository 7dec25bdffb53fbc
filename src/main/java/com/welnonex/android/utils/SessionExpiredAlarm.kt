/*
 * Handles the session-expired alarm set by SessionManager.scheduleLogout. It checks whether the
 * top activity of the first running task belongs to this app. If so, it logs the user out through
 * GridPointProvider. Otherwise it calls SessionManager.logout, which also clears stored tokens and
 * cancels alarms.
 */
package com.welnonex.android.utils

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.welnonex.android.api.GridPointProvider

class SessionExpiredAlarm : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getRunningTasks lists tasks most recent first, so index 0 is the task in front.
        val runningTaskInfo = activityManager.getRunningTasks(Int.MAX_VALUE)
        // no running task means the app is not in the foreground
        val componentInfo = runningTaskInfo.firstOrNull()?.topActivity
        if (componentInfo != null && componentInfo.packageName.equals(context.applicationContext.packageName, ignoreCase = true)) {
            GridPointProvider.getInstance().logoutUser()
            Log.d(LOG_TAG, "activity " + runningTaskInfo[0].topActivity!!.className + " is in the foreground")
        } else {
            SessionManager.logout(context)
            Log.d(LOG_TAG, "activity is not in the foreground")
        }
    }

    companion object {
        private val LOG_TAG = SessionExpiredAlarm::class.java.simpleName
    }
}
