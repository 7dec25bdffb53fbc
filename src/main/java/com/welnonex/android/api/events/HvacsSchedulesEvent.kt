package com.welnonex.android.api.events

import com.welnonex.android.api.dto.hvac.HvacSchedule

/**
 * Encapsulates either a list of HVAC Schedules or an error if the request to the API failed.
 * Encapsulates the Site ID sent in the request to the API so the receiver can verify it
 * if they wish
 */
class HvacsSchedulesEvent : RequestEvent {
    val siteId: Long
    val schedules: List<HvacSchedule>?

    constructor(siteId: Long, ex: Exception) : super(ex) {
        this.siteId = siteId
        schedules = null
    }

    /**
     * Passes null as the exception to mark success, and both constructors keep siteId so receivers
     * can verify it.
     */
    constructor(siteId: Long, schedules: List<HvacSchedule>) : super(null) {
        this.siteId = siteId
        this.schedules = schedules
    }
}
