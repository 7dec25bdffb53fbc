/*
 * Reports a failed integration status lookup by passing null to the callback.
 */
package com.welnonex.android.api

internal class GridPointProviderHvacIntegrationStatusFailure(private val callable:GridPointProvider.HVACIntegrationCallback) {
    fun run() {
        callable.hvacIntegrations(null)
    }
}
