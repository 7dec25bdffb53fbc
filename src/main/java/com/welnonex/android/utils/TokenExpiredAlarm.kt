/*
 * Broadcast receiver that logs each broadcast it receives, then reads the refreshedToken property
 * of the GridPointProvider singleton and discards the value.
 */
package com.welnonex.android.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welnonex.android.api.GridPointProvider

class TokenExpiredAlarm : BroadcastReceiver() {
    companion object {
        private val LOG_TAG: String = TokenExpiredAlarm::class.java.simpleName
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.d(LOG_TAG, "Receive broadcast to refresh token ")
        AppLogger.d(LOG_TAG, "SessionLogout  onReceive Token Expire")
        GridPointProvider.getInstance().refreshedToken
    }
}
