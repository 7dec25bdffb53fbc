/*
 * Carries config tasks or an exception for a site, tagged with the requested HVAC id.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.ConfigTask

class GonfigTasksEvent : BaseDataRequestEvent<List<ConfigTask>> {
    /**
     * Set by both constructors, so it is present even on failure.
     */
    val hvacId: String

    constructor(hvacId: String, siteId: Long, ex: Exception) : super(siteId, ex) {
        this.hvacId = hvacId
    }

    constructor(hvacId: String, siteId: Long, configTaskList: List<ConfigTask>): super(siteId, configTaskList) {
        this.hvacId = hvacId
    }
}
