package com.welnonex.android.api

/**
 * RequestException carries an error message
 * */

open class RequestException : Exception {

    /**
     * Carries only the message passed to this constructor.
     */
    constructor(message: String) : super(message)
}
