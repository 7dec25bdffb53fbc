package com.welnonex.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.events.LogoutEvent
import com.welnonex.android.api.events.SitesEvent
import com.welnonex.android.utils.AppLogger

import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus

/**
 * Class Fetch Premises Intent Service starts fetching sites.
 * This service stops itself once a [SitesEvent] arrives, or on a bus event such as:
 *  1. [LogoutEvent]
 *
 * Start this service like that:
 *
 * `startService(Intent(getContext(), FetchPremisesIntentService.class));`
 *
 */
class FetchPremisesIntentService : Service() {

    /**
     * Registers in onCreate so the SitesEvent from the fetch started in onStartCommand is not
     * missed.
     */
    override fun onCreate() {
        super.onCreate()
        val bus = TinyBus.from(applicationContext)
        bus.register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start command starts a new fetch.
        GridPointProvider.getInstance().fetchSites()
        return super.onStartCommand(intent, flags, startId)
    }

    @Subscribe
    fun onSitesFetched(event: SitesEvent) {
        AppLogger.d(TAG, "Sites fetching ${if (event.isSuccessful) "succeeded" else "failed"}")
        // The service stops on either outcome, so a failed fetch is logged and not retried.
        stopSelf()
    }

    @Subscribe internal fun onLoggedOut(event: LogoutEvent) {
        stopSelf()
    }

    /**
     * Unregisters so the destroyed instance receives no further bus events.
     */
    override fun onDestroy() {
        val bus = TinyBus.from(applicationContext)
        bus.unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {

        /** Log tag name */
        private const val TAG = "FetchPremisesService"
    }
}
