/*
 * Base for request results, successful exactly when the stored exception is null.
 */
package com.welnonex.android.api.events

abstract class RequestEvent(val error: Exception?) {

    val isSuccessful: Boolean
        get() = error == null
}
