/*
 * Pairs a tag and site id with an optional error; a null error means success.
 */
package com.welnonex.android.api.dto.sitehours

class CustomHoursRemoveEvent(val tag: String, val siteId: Long, val error: Throwable? = null) {
    val isSuccessful: Boolean
        get() = error == null
}
