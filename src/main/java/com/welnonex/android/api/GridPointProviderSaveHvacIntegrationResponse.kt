/*
 * Passes the save status given at construction to the callback when run.
 */
package com.welnonex.android.api

internal class GridPointProviderSaveHvacIntegrationResponse(private val callable:GridPointProvider.SaveHVACIntegrationCallback, private val status: Boolean) {
    fun run() {
        callable.isSaveSuccess(status)
    }
}
