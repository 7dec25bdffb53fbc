/*
 * Signals a site schedule update outcome, optionally naming the unit involved.
 */
package com.welnonex.android.api.events

class HvacScheduleUpdateRequestEvent : RequestByIdEvent {
    /**
     * Stays empty unless the unit-name constructor was used.
     */
    private var unitName : String = ""

    constructor(siteId : Long) : super(siteId)

    constructor(siteId : Long, error : Exception) : super(siteId, error)

    constructor(siteId: Long, unitName: String) : super(siteId) {
        this.unitName = unitName
    }

    fun unitName(): String = unitName
}
