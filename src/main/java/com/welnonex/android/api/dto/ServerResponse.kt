/*
 * Wraps one nullable Result, which stays null until it is assigned.
 */
package com.welnonex.android.api.dto

class ServerResponse {
    var result: Result? = null
}
