package com.welnonex.android.api.events

import com.welnonex.android.api.dto.sitehours.Holiday

/**
 * Encapsulates a list of holidays returned by the API (or an exception if the API call failed)
 */

class HolidayEvent : RequestByIdEvent {
    val holidays: List<Holiday>?

    constructor(siteId: Long, year: Int, ex: Exception) : super(siteId, ex) {
        this.holidays = null
    }

    /**
     * Unlike the error constructor, this accepts a null list, so null holidays does not by itself
     * signal failure.
     */
    constructor(siteId: Long, year: Int, holidays: List<Holiday>?) : super(siteId) {
        this.holidays = holidays
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
