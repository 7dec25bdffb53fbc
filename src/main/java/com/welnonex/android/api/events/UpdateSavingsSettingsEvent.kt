/*
 * Pairs a server UUID with an optional error, and as a data class it compares by value.
 */
package com.welnonex.android.api.events

data class UpdateSavingsSettingsEvent(
    val serverUuid: String,
    val error: Throwable? = null
)
