package com.welnonex.android.identityservice

import android.net.Uri

class UriUtil {
    companion object {
        /**
         * A null value leaves the builder unchanged, so the parameter is absent rather than empty.
         */
        fun appendQueryParameterIfNotNull(uriBuilder: Uri.Builder, paramName: String, value: String?) {
            if (value != null) {
                uriBuilder.appendQueryParameter(paramName, value)
            }
        }
    }
}
