/*
 * Holds a site's hours list or the error from loading it, and the list may be null even on
 * success.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.sitehours.SiteHours

class SiteHoursEvent : RequestByIdEvent {
    val siteHours: List<SiteHours>?

    constructor(siteId: Long, ex: Exception) : super(siteId, ex) {
        siteHours = null
    }

    constructor(siteId: Long, siteHoursList: List<SiteHours>?) : super(siteId) {
        this.siteHours = siteHoursList
    }

    /**
     * Made public; super.clone makes a shallow copy that shares the list.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }


}
