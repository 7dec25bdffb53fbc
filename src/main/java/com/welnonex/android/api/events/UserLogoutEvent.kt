/*
 * User logout result: success means no throwable, and errorString returns its message.
 */
package com.welnonex.android.api.events

class UserLogoutEvent @JvmOverloads constructor(private val e: Throwable? = null) {

    val errorString: String?
        get() = e?.message

    val isSuccessful: Boolean
        get() = e == null
}
