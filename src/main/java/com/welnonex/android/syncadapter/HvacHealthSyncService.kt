/*
 * Hosts the HVAC health sync adapter for the sync framework. It builds the adapter once when the
 * service is created and returns the adapter's binder on bind.
 */
package com.welnonex.android.syncadapter

import android.app.Service
import android.content.Intent
import android.os.IBinder

class HvacHealthSyncService : Service() {

    private var syncAdapter: HvacHealthSyncAdapter? = null
    private val syncObj = Any()

    override fun onCreate() {
        super.onCreate()
        // The lock and null check ensure that only one adapter instance is created per service
        // object.
        synchronized(syncObj) {
            if (syncAdapter == null) {
                syncAdapter = HvacHealthSyncAdapter(this, true)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return syncAdapter?.syncAdapterBinder
    }
}
