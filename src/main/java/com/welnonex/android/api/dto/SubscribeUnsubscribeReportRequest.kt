/*
 * Pairs one end-user id with a list of system report ids.
 */
package com.welnonex.android.api.dto

data class SubscribeUnsubscribeReportRequest(
    val enduserId: Long,
    val systemReportId: List<Long>
)
