/*
 * Reports a failed HVAC integration save by passing false to the callback.
 */
package com.welnonex.android.api

internal class GridPointProviderSaveHvacIntegrationFailure(private val callable:GridPointProvider.SaveHVACIntegrationCallback) {
    fun run() {
        callable.isSaveSuccess(false)
    }
}
