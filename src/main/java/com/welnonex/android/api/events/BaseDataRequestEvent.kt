/*
 * Pairs an id with either a typed payload or an exception.
 */
package com.welnonex.android.api.events

open class BaseDataRequestEvent<T> : RequestByIdEvent {
    private val data: T?

    constructor(id: Long, data: T) : super(id){
        this.data = data
    }

    constructor(id: Long, ex: Exception) : super(id, ex) {
        // On failure no payload exists, so data() returns null.
        this.data = null
    }

    public fun data(): T? {
        return (data)
    }
}
