package com.welnonex.android.api.events

import com.welnonex.android.api.dto.FirmwareTypes

/**
 * Encapsulates firmware types after they are successfully fetched from the API
 * Or an error if the request to the API fails
 */
class FirmwareTypesEvent : RequestByIdEvent {
    /**
     * Null exactly when the error constructor was used, since the success constructor requires
     * non-null types.
     */
    val firmwareTypes: FirmwareTypes?

    constructor(siteId: Long, ex: Exception) : super(siteId, ex) {
        this.firmwareTypes = null
    }

    constructor(siteId: Long, types: FirmwareTypes) : super(siteId) {
        this.firmwareTypes = types
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
