/*
 * Holds the last config update timestamp, which stays null until it is set.
 */
package com.welnonex.android.api.dto

class LastConfigUpdateTimestampResponse {
    var lastConfigUpdateTimestamp: Long? = null
}
