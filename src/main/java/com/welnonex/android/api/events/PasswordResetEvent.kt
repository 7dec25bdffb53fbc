/*
 * Password reset result, successful only when no throwable was passed.
 */
package com.welnonex.android.api.events

class PasswordResetEvent @JvmOverloads constructor(private val e: Throwable? = null) {

    val isSuccessful: Boolean
        get() = e == null
}
