/*
 * Runs a login on a background worker thread and reports the outcome by broadcast. onHandleIntent
 * accepts only the login action with both a username and an access token extra, then hands off to
 * handleActionUserLogin. That method resets cached site state and real-time data through
 * doCleanUp, calls the API login, clears sites and column data, and may schedule a session logout.
 * It then sends one broadcast with the result, the maintenance flag, the username and any error
 * message. The companion object holds the action and extra keys that callers and receivers share.
 */
package com.welnonex.android.service

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.ServerMaintenanceException
import com.welnonex.android.api.UserDisabledException
import com.welnonex.android.db.ColumnsDbProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.RtdDbProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.SessionManager

/**
 * IntentService handles queued intents one at a time on a worker thread, so the database and
 * network calls below stay off the main thread.
 */
class UserLoginIntentService : IntentService(UserLoginIntentService::class.java.simpleName) {
    internal val TAG = UserLoginIntentService::class.java.simpleName

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (ACTION_USER_LOGIN == action) {
                val username = intent.getStringExtra(EXTRA_PARAM_USERNAME)
                val accessToken = intent.getStringExtra(EXTRA_PARAM_ACCESS_TOKEN)
                // An intent missing either extra is dropped with no broadcast, so a caller waiting
                // for the result never hears back.
                if (username != null && accessToken != null)
                    handleActionUserLogin(username, false, accessToken)
            }
        }
    }

    private fun handleActionUserLogin(username: String, isDemo: Boolean, accessToken: String) {
        var result = false
        var errorMessage: String? = null
        var isMaintenance = false

        try {
            // Cleanup runs before the API login, so cached site state is reset even if the login
            // then fails; its own exceptions are caught inside it.
            doCleanUp()
            val api = GridPointProvider.getInstance()
            api.login(username, accessToken)

            // Sites and column data are removed only after login returns, because an exception
            // from login jumps straight to the catch blocks.
            SiteDbProvider.deleteAllSites(this)
            ColumnsDbProvider.cleanUp(DatabaseHelper.getInstance(this))

            // if Session time out is enabled, then schedule a logout event after the timeout has elapsed
            if (PreferencesUtils.getUseSession(getApplicationContext())) {
                val interval = PreferencesUtils.getSessionInterval(getApplicationContext())
                // For example, a stored interval of 2 is passed to scheduleLogout as 120.
                val intervalInMinutes = interval * 60
                SessionManager.scheduleLogout(getApplicationContext(), intervalInMinutes)
            }

            // This is set last, so result is true only if every step above finished without
            // throwing.
            result = true

        } catch (e: UserDisabledException) {
            errorMessage = e.message
            AppLogger.e("Failed to authenticate: " + errorMessage)
        } catch (e: ServerMaintenanceException) {
            isMaintenance = true
            // The exception text is replaced with a fixed localized message, and the flag lets
            // receivers tell maintenance apart from a failed login.
            errorMessage = getString(R.string.System_unavailable_during_maintenance)
            AppLogger.e("Failed to authenticate: " + errorMessage)
        } catch (e: Exception) {
            result = false
            Log.e(TAG, "failed to authenticate")

            // A localizedMessage equal to the text "null" is replaced with the bad-credentials
            // message; otherwise the exception's own text is used.
            errorMessage = if (e.localizedMessage == "null") {
                getString(R.string.error_login_bad_credentials)
            } else {
                e.localizedMessage
            }

            AppLogger.e("Failed to authenticate: " + errorMessage)
        }


        // The broadcast is sent on success and on caught failures alike, and
        // EXTRA_KEY_RESULT_IS_USER_NEW is set to true in both cases.
        val broadcastIntent = Intent()
        broadcastIntent.action = ACTION_USER_LOGIN
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT)
        broadcastIntent.putExtra(EXTRA_KEY_RESULT, result)
        broadcastIntent.putExtra(EXTRA_KEY_RESULT_IS_MAINTENANCE, isMaintenance)
        broadcastIntent.putExtra(EXTRA_KEY_RESULT_USERNAME, username)
        broadcastIntent.putExtra(EXTRA_KEY_RESULT_IS_USER_NEW, true)
        broadcastIntent.putExtra(EXTRA_KEY_RESULT_ERROR, errorMessage)

        sendBroadcast(broadcastIntent)
    }

    // Resets the cached site state and drops real-time data before a new login
    private fun doCleanUp(): Boolean {
        var result = false
        try {
            AppLogger.d(TAG, "Start Cleaning Up")

            val db = DatabaseHelper.getInstance(this).writableDatabase
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; otherwise the update is rolled back.
            db.beginTransactionNonExclusive()
            try {

            val sbCommand = StringBuilder()
            // The UPDATE has no WHERE clause, so every row in the site table gets last access and
            // active set to 0, RTD status set to -1 and RTD data emptied.
            sbCommand.append("UPDATE ").append(SiteDbProvider.TABLE_SITE).append(" SET ")
            sbCommand.append(SiteDbProvider.COLUMN_LASTACCESS).append(" = 0, ")
            sbCommand.append(SiteDbProvider.COLUMN_RTD_STATUS).append(" = -1,")
            sbCommand.append(SiteDbProvider.COLUMN_ACTIVE).append(" = 0,")
            sbCommand.append(SiteDbProvider.COLUMN_RTD_DATA).append(" = ''")
            db.execSQL(sbCommand.toString())
            db.setTransactionSuccessful()

            } finally {
                db.endTransaction()
            }

            // Real-time data is deleted after the transaction has closed, so a failure here cannot
            // undo the site update.
            RtdDbProvider.deleteRtdData(this)
            AppLogger.d(TAG, "End Cleaning Up ")
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }
        return result
    }

    companion object {
        /**
         * The same action string names both the incoming request and the outgoing result
         * broadcast.
         */
        val ACTION_USER_LOGIN = "com.welnonex.android.services.action.USER_LOGIN"

        val EXTRA_PARAM_USERNAME = "com.welnonex.android.services.extra.username"
        val EXTRA_PARAM_REFRESH_TOKEN = "com.welnonex.android.services.extra.accessToken"
        val EXTRA_PARAM_ACCESS_TOKEN = "com.welnonex.android.services.extra.refreshToken"
        val EXTRA_PARAM_PASSWORD = "com.welnonex.android.services.extra.password"
        val EXTRA_PARAM_DEMO = "com.welnonex.android.services.extra.demo"

        val EXTRA_KEY_RESULT = "com.welnonex.android.services.extra.key.result"
        val EXTRA_KEY_RESULT_IS_MAINTENANCE = "com.welnonex.android.services.extra.key.isMaintenance"
        val EXTRA_KEY_RESULT_IS_USER_NEW = "com.welnonex.android.services.extra.key.result.isUserNew"
        val EXTRA_KEY_RESULT_USERNAME = "com.welnonex.android.services.extra.key.result.username"
        val EXTRA_KEY_RESULT_ERROR = "com.welnonex.android.services.extra.key.result.error"
    }


}
