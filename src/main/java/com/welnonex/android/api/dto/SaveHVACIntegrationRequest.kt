/*
 * Wraps a list of HvacIntegrationItem updates in a single object.
 */
package com.welnonex.android.api.dto

data class SaveHVACIntegrationRequest(
        val updatesList: List<HvacIntegrationItem>
)
