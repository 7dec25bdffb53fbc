package com.welnonex.android.api.events

import com.welnonex.android.api.dto.HolidaySchedule

/**
 * Encapsulates a list of holiday schedules returned by the API (or an exception if the API call failed)
 */
class HolidayScheduleEvent : RequestByIdEvent {
    val holidaySchedules: List<HolidaySchedule>?

    constructor(siteId: Long, ex: Exception) : super(siteId, ex) {
        holidaySchedules = null
    }

    /**
     * A null list is accepted here too, so null holidaySchedules alone cannot distinguish success
     * from failure.
     */
    constructor(siteId: Long, holidaySchedules: List<HolidaySchedule>?) : super(siteId) {
        this.holidaySchedules =  holidaySchedules
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
