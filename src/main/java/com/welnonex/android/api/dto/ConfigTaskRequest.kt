/*
 * Holds the premises IDs as strings, matching the list in TaskCommand.
 */
package com.welnonex.android.api.dto

data class ConfigTaskRequest(
    val premisesIds: List<String>
)
