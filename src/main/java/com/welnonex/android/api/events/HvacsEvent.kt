package com.welnonex.android.api.events

import com.welnonex.android.api.dto.hvac.Hvac

/*
* Encapsulates either a list of HVACs or an error depending on the success of the API request
*/
class HvacsEvent : RequestByIdEvent {
    var hvacs: List<Hvac>? = null

    /**
     * Leaves hvacs null on failure. hvacs is a var, so receivers can reassign it later.
     */
    constructor(siteId: Long, ex: Exception) : super(siteId, ex)

    constructor(siteId: Long, hvacList: List<Hvac>) : super(siteId) {
        hvacs = hvacList
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
