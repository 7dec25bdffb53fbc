/*
 * Runs a background sync that looks up sites opted in to HVAC health alerts, fetches each site's
 * HVAC issues for a one-day UTC window, and keeps only the ones not yet recorded as notified.
 * Those issues are split into heating and cooling groups and summed into a localized summary. The
 * summary is shown as a toast when the app is in the foreground, or otherwise as a system
 * notification. Only after it has been shown are the issues marked as notified, so a sync that
 * fails earlier will offer them again next time.
 */
package com.welnonex.android.syncadapter

import android.accounts.Account
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.HvacIssueDbProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.menu.NavigationDrawerFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.DateTimeUtils

import java.util.Calendar
import java.util.TimeZone

class HvacHealthSyncAdapter : AbstractThreadedSyncAdapter {

    constructor(context: Context?, autoInitialize: Boolean)
            : super(context, autoInitialize)

    constructor(context: Context?, autoInitialize: Boolean, allowParallelSyncs: Boolean)
            : super(context, autoInitialize, allowParallelSyncs)

    /**
     * Runs on the sync framework's worker thread, so network and database calls here do not block
     * the UI. Every exception is logged and swallowed, so a failed run simply ends.
     */
    override fun onPerformSync(
        account: Account?,
        extras: Bundle?,
        authority: String?,
        provider: ContentProviderClient?,
        syncResult: SyncResult?
    ) {
        AppLogger.d(TAG, "starting")
        try {
            // The selection passed asks only for sites whose notify-on-HVAC-health column holds
            // "2".
            val subscribedSites = SiteDbProvider.getSiteUUIDList(
                DatabaseHelper.getInstance(context),
                "${SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM} == ?",
                arrayOf("2")
            )
            if (subscribedSites.isEmpty()) {
                AppLogger.d(TAG, "There's not sites subscribed to HVACs issues notifications")
                return
            }
            AppLogger.d(TAG, "${subscribedSites.size} site(s) on the list")

            val gridPointProvider = GridPointProvider.getInstance()
            // A missing login, access token or refresh token throws here, which the catch below
            // turns into an early end of this run.
            if (!gridPointProvider.isLoggedin) {
                val userLogin = PreferencesUtils.getUserCredentialsLogin(context)
                if (userLogin == null) {
                    throw IllegalArgumentException("cannot get user login name")
                }
                val token = PreferencesUtils.getAccessToken(context)
                if (token == null) {
                    throw IllegalArgumentException("cannot get user login access token")
                }
                val refreshToken = PreferencesUtils.getRefreshToken(context)
                if (refreshToken == null) {
                    throw IllegalArgumentException("cannot get user login refresh token")
                }
                AppLogger.d(TAG, "logging in as $userLogin")
                gridPointProvider.login(userLogin, token)
            }

            // The window runs from one day before the instant resetTime leaves in cal up to that
            // instant, all in UTC.
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            DateTimeUtils.resetTime(cal)
            val endDate = cal.time
            cal.add(Calendar.DAY_OF_YEAR, -1)
            val startDate = cal.time
            val allActualIssues = ArrayList<HvacIssue>()
            val db = HvacIssueDbProvider(DatabaseHelper.getInstance(context))
            for (site in subscribedSites) {
                val issueList = gridPointProvider.getHvacIssues(site, startDate, endDate)
                if (issueList.isNullOrEmpty()) {
                    continue
                }
                // keep only issues the user has not been notified about yet
                val notNotifiedIssues = issueList.filter { issue ->
                    (issue.hvacIssueId != null) && (!db.isNotified(site, issue.hvacIssueId))
                }
                allActualIssues.addAll(notNotifiedIssues)
            }
            AppLogger.d(
                TAG,
                "issue list ${if (allActualIssues.isEmpty()) "is empty" else "has ${allActualIssues.size} issues"}"
            )
            // When nothing new is found, no toast or notification appears and nothing is marked
            // notified.
            if (allActualIssues.isNotEmpty()) {
                showNotification(allActualIssues, db)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "Unable to sync hvac health data", ex)
        }
        AppLogger.d(TAG, "sync finished")
    }

    /**
     * The counts include repeated issues, while the sets hold distinct HVAC ids and site ids. For
     * example, three issues on two HVAC ids at one site give a count of 3, an HVAC total of 2 and
     * a site total of 1.
     */
    private fun showNotification(
        allActualIssues: List<HvacIssue>,
        db: HvacIssueDbProvider
    ) {
        AppLogger.d(TAG, "processing received issues")
        var heatingIssueCount = 0
        val heatingIssueHvacSet = linkedSetOf<String>()
        val heatingIssueSiteSet = linkedSetOf<String>()
        var coolingIssueCount = 0
        val coolingIssueHvacSet = linkedSetOf<String>()
        val coolingIssueSiteSet = linkedSetOf<String>()
        allActualIssues.forEach { issue ->
            // issues with a negative rounded zone temperature are counted as heating issues
            if ((issue.zoneTempRound ?: 0L) < 0L) {
                issue.hvacIssueId?.let {
                    heatingIssueHvacSet.add(it)
                }
                issue.premisesUUID?.let {
                    heatingIssueSiteSet.add(it)
                }
                heatingIssueCount += 1
            } else {
                issue.hvacIssueId?.let {
                    coolingIssueHvacSet.add(it)
                }
                issue.premisesUUID?.let {
                    coolingIssueSiteSet.add(it)
                }
                coolingIssueCount += 1
            }
        }

        val res = context.resources
        val heatingMsg = getIssueString(
            heatingIssueCount, heatingIssueHvacSet.size, heatingIssueSiteSet.size,
            res.getString(R.string.Heating)
        )
        val coolingMsg = getIssueString(
            coolingIssueCount, coolingIssueHvacSet.size, coolingIssueSiteSet.size,
            res.getString(R.string.Cooling)
        )
        // At least one set is non-empty, because every collected issue has an id. When both are
        // non-empty, the two lines are joined with a newline.
        var result = if (heatingIssueHvacSet.isEmpty() && coolingIssueHvacSet.isNotEmpty())
            coolingMsg
        else if (heatingIssueHvacSet.isNotEmpty() && coolingIssueHvacSet.isEmpty())
            heatingMsg
        else
            "$heatingMsg\n$coolingMsg"

        if (isAppForeground()) {
            AppLogger.d(TAG, "showing toast: $result")
            showToast(result)
        } else {
            AppLogger.d(TAG, "showing notification: $result")
            showNotification(result)
        }

        // This comes after the toast or notification is issued, so if showing it throws, the
        // issues stay unmarked and are offered again on the next sync. They are marked here even
        // when no current activity existed to show the toast.
        allActualIssues.forEach { issue ->
            val sId = issue.premisesUUID ?: ""
            val iId = issue.hvacIssueId ?: ""
            db.setNotified(sId, iId)
        }
    }

    /**
     * Returns an empty string if any of the three counts is zero. For example, heating issues that
     * have ids but no premisesUUID give a site total of 0, so the heating line is empty. The
     * plural forms of "have" and "issue" follow the issue count, while the HVAC and site phrases
     * follow the distinct totals.
     */
    private fun getIssueString(
        hvacCount: Int, hvacIssueCount: Int, siteIssueCount: Int, typeIssue: String
    ): String {
        return if (hvacCount == 0 || hvacIssueCount == 0 || siteIssueCount == 0)
            ""
        else
            context.resources.getString(
                R.string.site_hvac_issues_notification,
                context.resources
                    .getQuantityString(R.plurals.no_HVACs, hvacIssueCount, hvacIssueCount),
                context.resources
                    .getQuantityString(R.plurals.no_Sites, siteIssueCount, siteIssueCount),
                context.resources.getQuantityString(R.plurals.have, hvacCount),
                typeIssue,
                context.resources.getQuantityString(R.plurals.issue, hvacCount)
            )
    }

    private fun isAppForeground() = GridPointApplication.getInstance().isForeground

    /**
     * The toast is posted through runOnUiThread because this is called from the sync worker
     * thread. If there is no current activity, nothing is shown.
     */
    private fun showToast(msg: String) {
        GridPointApplication.getInstance().currentActivity?.let { activity ->
            activity.runOnUiThread { Toast.makeText(activity, msg, Toast.LENGTH_LONG).show() }
        }
    }

    @Suppress("DEPRECATION")
    @SuppressLint("ObsoleteSdkInt")
    private fun showNotification(msg: String) {
        // The extra tells MainActivity to open the site issues screen when the notification is
        // tapped.
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(MainActivity.ARG_SCREEN_ID, NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION)
        // On Android 12 and later, a PendingIntent must declare whether it is mutable, so
        // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT, together with the fixed request code
        // 0, reuses one PendingIntent and refreshes its extras.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, flag)
        // Channels only exist from API 26, and a notification posted there without a channel is
        // not shown.
        if (26 <= Build.VERSION.SDK_INT) {
            createNotificationChannel()
        }
        val notificationManager = NotificationManagerCompat.from(context)
        val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(msg)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.notification_icon)
            .setOnlyAlertOnce(true)
            .build()
        // The fixed id makes each sync replace the previous HVAC notification. setOnlyAlertOnce
        // keeps those updates silent while it is still showing.
        notificationManager.notify(HVAC_HEALTH_NOTIFICATION_ID, notification)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        // Creating a channel that already exists does not change its importance, so calling this
        // on every notification is harmless.
        val notificationChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
    }

    companion object {
        val TAG = HvacHealthSyncAdapter::class.java.simpleName
        private const val NOTIFICATION_CHANNEL_ID = "com.welnonex.android.notification.HVAC_HEALTH_ISSUES"
        /**
         * This single id is shared by all HVAC health notifications, so only one is ever shown at
         * a time.
         */
        const val HVAC_HEALTH_NOTIFICATION_ID = 1
    }
}
