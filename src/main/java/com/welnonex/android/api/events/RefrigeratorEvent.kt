/*
 * Holds a site's refrigerator list or the error from loading it.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.refrigerator.Refrigerator

class RefrigeratorEvent : RequestByIdEvent {
    var siteLoads: List<Refrigerator>? = null

    constructor(siteId: Long, ex: Exception) : super(siteId, ex)

    constructor(siteId: Long, loadsList: List<Refrigerator>) : super(siteId) {
        this.siteLoads = loadsList
    }

    /**
     * Made public; super.clone makes a shallow copy that shares the list.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
