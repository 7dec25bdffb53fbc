package com.welnonex.android.api

/**
 * SessionTimeoutException to show session is expired
 * */

class SessionTimeoutException : Exception {

    /**
     * Carries only the message passed to this constructor.
     */
    constructor(message: String) : super(message)
}
