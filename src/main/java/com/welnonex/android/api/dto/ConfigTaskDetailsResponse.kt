/*
 * Wraps the list of per-premises task details in a non-null result.
 */
package com.welnonex.android.api.dto

data class ConfigTaskDetailsResponse(
    val result: List<ConfigTaskDetails>
)
