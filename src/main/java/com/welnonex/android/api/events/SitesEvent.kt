/*
 * Sites request result: the no-argument constructor means success and carries no data.
 */
package com.welnonex.android.api.events

class SitesEvent : RequestEvent {

    constructor(ex: Exception) : super(ex)

    constructor() : super(null)
}
