/*
 * Holds a site's last config update time, or null alongside an error.
 */
package com.welnonex.android.api.events

data class LastConfigUpdateTimestampEvent(
        val siteId: Long,
        val lastConfigUpdateTimestamp: Long?,
        val error: Throwable? = null
)
