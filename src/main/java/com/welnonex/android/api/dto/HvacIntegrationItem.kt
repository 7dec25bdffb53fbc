/*
 * Open holder of an HVAC id, endpoint UUID and nullable enabled flag.
 */
package com.welnonex.android.api.dto

open class HvacIntegrationItem(val hvacEnabled: Boolean?,
                               val id: Int?,
                               val hvacId: String?,
                               val endpointUuid: String?
)
