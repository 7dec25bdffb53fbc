package com.welnonex.android.identityservice

import android.net.Uri
import android.util.Base64
import org.json.JSONObject
import java.security.SecureRandom

/**
 * A request that is sent to the identity service through the browser and answered on the
 * redirect URI.
 */
abstract class AuthorizationManagementRequest {
    /**
     * Optional state sent with the request and returned with the response.
     */
    abstract val state: String?

    /**
     * The URI the browser opens.
     */
    abstract fun toUri(): Uri

    /**
     * The saved form of the request, read back by the request's jsonDeserialize.
     */
    abstract fun jsonSerialize(): JSONObject

    companion object {
        private const val STATE_LENGTH = 16

        /**
         * URL-safe base64 of 16 random bytes, without padding.
         */
        fun generateRandomState(): String {
            val randomBytes = ByteArray(STATE_LENGTH)
            SecureRandom().nextBytes(randomBytes)
            return Base64.encodeToString(randomBytes, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
        }
    }
}
