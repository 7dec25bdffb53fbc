/*
 * Login result; omitting the exception means the login succeeded.
 */
package com.welnonex.android.api.events

class LoginEvent
    @JvmOverloads constructor(ex: Exception? = null) : RequestEvent(ex)
