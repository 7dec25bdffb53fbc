/*
 * Adds logout handling to BaseActivity. On bus events for session expiry, server maintenance or
 * logout, it hides the progress dialog, opens the login screen through the application and
 * finishes itself. These handlers run only while the activity is started, because BaseActivity
 * registers with the bus between onStart and onStop.
 */
package com.welnonex.android.ui.activity

import android.os.Bundle

import com.welnonex.android.GridPointApplication
import com.welnonex.android.api.events.LogoutEvent
import com.welnonex.android.api.events.ServerMaintenanceEvent
import com.welnonex.android.api.events.SessionExpiredEvent

import de.halfbit.tinybus.Subscribe

open class BaseLoggedInActivity : BaseActivity() {
    companion object {
        val TAG = BaseLoggedInActivity::class.java.simpleName
    }

    @Subscribe
    fun onSessionExpiredEvent(event: SessionExpiredEvent) {
        hideProgressDialog()
        (application as GridPointApplication).startLoginActivity(
            this, true
        )
        finish()
    }

    @Subscribe
    fun onServerMaintenanceEvent(event: ServerMaintenanceEvent) {
        hideProgressDialog()
        val bundle = Bundle().apply {
            putBoolean("is_show_maintenance", true)
        }
        (application as GridPointApplication).startLoginActivity(
            this, false, bundle
        )
        finish()
    }

    @Subscribe
    fun onUserLoggedOut(event: LogoutEvent) {
        hideProgressDialog()
        val loginActivityParams = getLoginActivityParams()
        (application as GridPointApplication).startLoginActivity(
                this, false, loginActivityParams
        )
        finish()
    }

    /**
     * Override to pass extras to the login screen after a logout; returns null by default.
     */
    open fun getLoginActivityParams(): Bundle? {
        return null
    }

}
