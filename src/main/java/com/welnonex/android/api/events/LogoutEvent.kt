/*
 * Logout with an optional error and two flags, each defaulting to false.
 */
package com.welnonex.android.api.events

class LogoutEvent @JvmOverloads constructor(
    val ex: Exception? = null,
    val userLogout: Boolean = false,
    val isServerMaintenance: Boolean = false
) : RequestEvent(ex)
