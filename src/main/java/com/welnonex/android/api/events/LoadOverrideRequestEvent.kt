/*
 * Load override outcome event keyed by endpoint id, with an optional site id.
 */
package com.welnonex.android.api.events

/*
* Used to add the LoadOverrideRequest functionality to the event bus.
*/
class LoadOverrideRequestEvent : RequestByIdEvent {
    /**
     * Remains 0 when built through either constructor that omits siteId.
     */
    private var siteId : Long = 0

    constructor(endpointId: Long) : super(endpointId)

    constructor(endpointId: Long, siteId: Long) : super(endpointId){
        this.siteId = siteId
    }

    constructor(endpointId: Long, ex: Exception) : super(endpointId, ex)

    constructor(endpointId: Long, ex: Exception, siteId: Long) : super(endpointId, ex){
        this.siteId = siteId
    }
    fun siteId() : Long{
        return siteId
    }
}
