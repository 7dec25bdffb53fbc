/*
 * Carries one site's load schedules: the failure constructor sets the error and leaves the list
 * null, while the success constructor stores the list.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.load.LoadsSchedule

class LoadsSchedulesEvent : RequestEvent {
    val siteId: Long
    val schedules: List<LoadsSchedule>?

    constructor(siteId: Long, ex: Exception) : super(ex) {
        this.siteId = siteId
        this.schedules = null
    }

    constructor(siteId: Long, schedules: List<LoadsSchedule>) : super(null) {
        this.schedules = schedules
        this.siteId = siteId
    }
}
