/*
 * Task result that stores a new SitesEvent on the provider, empty when the task is done or holding
 * the exception when it failed, then posts that same event.
 */
package com.welnonex.android.api

import com.welnonex.android.api.events.SitesEvent
import com.welnonex.android.utils.NetworkLogger

internal class GridPointProviderFetchSitesTaskResult(val provider: GridPointProvider) : TaskExecutor.TaskResult {
    override fun done() {
        provider.sitesEvent = SitesEvent()
        provider.bus.post(provider.sitesEvent!!)
    }

    override fun failed(e: Exception) {
        NetworkLogger.e("Failed to complete getSites task:", e)
        provider.sitesEvent = SitesEvent(e)
        provider.bus.post(provider.sitesEvent!!)
    }
}
