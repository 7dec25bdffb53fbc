package com.welnonex.android.api

/**
 * ServerMaintenanceException to show server is on maintenance
 * */

class ServerMaintenanceException : Exception {

    /**
     * Carries only the message passed to this constructor.
     */
    constructor(message: String) : super(message)
}
