/*
 * Receives the inactivity alarm that SessionManager.scheduleSessionInactivityAlarm sets with
 * request code 1. If GridPointProvider reports a logged-in user, it posts a notification whose
 * text is SessionManager.notificationMsg and whose tap opens MainActivity. The foreground check
 * only feeds the debug log and does not change whether the notification is shown. On Android O and
 * later the channel is created before posting. The fixed notification id 101 means a later alert
 * replaces the earlier one rather than stacking.
 */
package com.welnonex.android.utils

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.ui.activity.MainActivity

class SessionInactivityAlarm : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfo = activityManager.getRunningTasks(Int.MAX_VALUE)
        var isAppRunning = false
        if (runningTaskInfo != null && runningTaskInfo.size > 0) {
            val componentInfo = runningTaskInfo[0].topActivity
            // The app counts as running when the top activity of the first task is in this app's
            // package, the same test SessionExpiredAlarm uses.
            isAppRunning = componentInfo!!.packageName.equals(context.applicationContext.packageName, ignoreCase = true)
        }
        if (isAppRunning) {
            Log.d(LOG_TAG, "activity " + runningTaskInfo[0].topActivity!!.className + " is in the foreground")
        } else {
            Log.d(LOG_TAG, "activity is not in the foreground")
        }
        if (GridPointProvider.getInstance().isLoggedin()) {
            showNotification(context)
        }
    }

    private fun showNotification(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // From Android S a PendingIntent needs an explicit mutability flag. FLAG_UPDATE_CURRENT
        // keeps a single PendingIntent for request code 0 and refreshes its extras.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else
            PendingIntent.FLAG_UPDATE_CURRENT
        val contentIntent = PendingIntent.getActivity(context, 0, intent, flag)

        // Creating a channel that already exists only updates its name and description, so
        // repeated calls here still leave a single channel.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            createNotificationChannel(context)
        }
        val notificationManager = NotificationManagerCompat.from(context)
        // setOnlyAlertOnce limits sound and vibration to the first post while a notification with
        // this id is still showing.
        val notification: Notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(SessionManager.notificationMsg)
            .setContentIntent(contentIntent)
            .setSmallIcon(R.drawable.notification_icon)
            .setOnlyAlertOnce(true)
            .build()

        notificationManager.notify(SESSION_INACTIVITY_NOTIFICATION_ID, notification)
    }

    private fun createNotificationChannel(context: Context) {
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        private val LOG_TAG = SessionInactivityAlarm::class.java.simpleName
        private const val NOTIFICATION_CHANNEL_ID = "com.welnonex.android.notification.SESSION_TIMEOUT"
        /**
         * Public, so code outside this class can refer to the id of the inactivity notification.
         */
        const val SESSION_INACTIVITY_NOTIFICATION_ID = 101
    }
}
