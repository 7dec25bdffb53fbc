/*
 * Holds one report entry with a default for every field, so an omitted value becomes zero, false
 * or null.
 */
package com.welnonex.android.api.dto

data class Reports(
    val systemReportId: Long = 0L,
    val availableReportId: Long = 0L,
    val requestedReportName: String? = null,
    val reportType: String? = null,
    val enduserId: Long = 0L,
    val mimeType: String? = null,
    val active: Boolean = false,
    var isSubscribed: Boolean = false,
    val scheduleOccurrence: String? = null
)
