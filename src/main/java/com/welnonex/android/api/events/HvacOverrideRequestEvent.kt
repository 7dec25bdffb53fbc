/*
 * Reports an HVAC override outcome for an endpoint, keeping the site id separately and a callback
 * for receivers.
 */
package com.welnonex.android.api.events

class HvacOverrideRequestEvent : RequestByIdEvent {
    var callback: (HvacOverrideRequestEvent) -> Unit
    private var siteId : Long

    constructor(endpointId: Long, callback: (HvacOverrideRequestEvent) -> Unit, siteId: Long) : super(endpointId) {
        this.callback = callback
        this.siteId = siteId
    }

    constructor(endpointId: Long, ex: Exception, callback: (HvacOverrideRequestEvent) -> Unit, siteId: Long) : super(endpointId, ex) {
        this.callback = callback
        this.siteId = siteId
    }

    /**
     * Invokes the stored callback with this event itself.
     */
    fun clear(){
        callback(this)
    }

    public fun siteId(): Long = siteId
}
