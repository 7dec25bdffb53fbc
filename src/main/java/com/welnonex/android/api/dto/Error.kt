/*
 * Error details read from JSON by Gson, which sets the fields directly. The private setters stop
 * other code from changing them.
 */
package com.welnonex.android.api.dto

import com.google.gson.annotations.SerializedName

class Error {
    @SerializedName("messageKey")
    var messageKey: String? = null
        private set
    var messageParameters: List<String>? = null
        private set
    var exceptionType: String? = null
        private set
    var cause: String? = null
        private set
}
