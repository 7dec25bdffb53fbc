/*
 * Delivers a fetched list of HVAC integrations to the callback when run, where the failure
 * counterpart passes null instead.
 */
package com.welnonex.android.api

import com.welnonex.android.api.dto.hvac.MTLHVACIntegration

internal class GridPointProviderHvacIntegrationStatusResponse(private val callable:GridPointProvider.HVACIntegrationCallback,
                                                              private val hvacIntegrationItems:List<MTLHVACIntegration>) {
    fun run() {
        callable.hvacIntegrations(hvacIntegrationItems)
    }
}
