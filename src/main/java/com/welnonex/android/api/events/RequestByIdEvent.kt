/*
 * Adds an immutable id to RequestEvent and implements Cloneable, so subclasses can override clone
 * publicly.
 */
package com.welnonex.android.api.events

abstract class RequestByIdEvent : RequestEvent, Cloneable {

    private val id: Long

    constructor(id: Long) : super(null) {
        this.id = id
    }

    constructor(id: Long, ex: Exception) : super(ex) {
        this.id = id
    }

    fun id(): Long {
        return id
    }
}
