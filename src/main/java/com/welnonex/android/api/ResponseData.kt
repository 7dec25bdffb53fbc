package com.welnonex.android.api

import com.welnonex.android.api.dto.Error

/**
 * ResponseData wraps response error data
 * */

internal class ResponseData {
    /**
     * Both fields have private setters, so outside code can only read them.
     */
    var errorMessage: String? = null
        private set
    var fault: Error? = null
        private set

}
