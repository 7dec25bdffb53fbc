package com.welnonex.android.api.events

import com.welnonex.android.api.dto.load.Load

/*
* Encapsulates either a list of Loads or an error depending on the success of the API request
*/
class LoadsEvent : RequestByIdEvent {
    /**
     * Null on failure, while the success constructor always stores the given non-null list.
     */
    var siteLoads: List<Load>? = null

    constructor(siteId: Long, ex: Exception) : super(siteId, ex)

    constructor(siteId: Long, loadsList: List<Load>) : super(siteId) {
        siteLoads = loadsList
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
