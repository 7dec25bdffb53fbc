package com.welnonex.android.api.dto

class LoginResult {
    /**
     * a [UserDetails] instance that contains basic info about the
     * user.
     */
    val userDetails: UserDetails? = null

    /**
     * this is the timestamp of the last news file that was read.
     */
    val lastReadNewsFile: Long = 0

    /**
     * Stays false unless set during deserialization.
     */
    val isEulaAccepted = false

    val tid: String? = null
}
