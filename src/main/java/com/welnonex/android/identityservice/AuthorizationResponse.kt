package com.welnonex.android.identityservice

import android.net.Uri
import org.json.JSONException
import org.json.JSONObject

/**
 * The identity service's answer to an [AuthorizationRequest], read from the redirect URI: the
 * authorization code on success, the error otherwise.
 */
class AuthorizationResponse private constructor(
    /**
     * The request this answers; its app ID and client verifier are needed to exchange the code.
     */
    val request: AuthorizationRequest,
    val state: String?,
    val authorizationCode: String?,
    /**
     * Null on success.
     */
    val errorMessage: String?
) {

    /**
     * Keeps the whole request, so jsonDeserialize restores it with its verifier.
     */
    fun jsonSerialize(): JSONObject {
        val json = JSONObject()
        JsonUtil.put(json, KEY_REQUEST, request.jsonSerialize())
        JsonUtil.putIfNotNull(json, KEY_STATE, state)
        JsonUtil.putIfNotNull(json, KEY_AUTHORIZATION_CODE, authorizationCode)
        JsonUtil.putIfNotNull(json, KEY_ERROR, errorMessage)
        return json
    }

    companion object {
        /**
         * The intent extra that carries the serialized response back to the activity that started
         * the authorization.
         */
        const val EXTRA_RESPONSE = "com.welnonex.android.identityservice.AuthorizationResponse"

        const val PARAM_CODE = "code"
        const val PARAM_ERROR = "error"

        private const val KEY_REQUEST = "request"
        private const val KEY_STATE = "state"
        private const val KEY_AUTHORIZATION_CODE = "code"
        private const val KEY_ERROR = "error"

        /**
         * The state is read under the same parameter name the request sends it with.
         */
        fun fromUri(request: AuthorizationRequest, uri: Uri): AuthorizationResponse {
            return AuthorizationResponse(
                request,
                uri.getQueryParameter(AuthorizationRequest.PARAM_STATE),
                uri.getQueryParameter(PARAM_CODE),
                uri.getQueryParameter(PARAM_ERROR)
            )
        }

        /**
         * Reads the form written by jsonSerialize; throws JSONException when the request is
         * missing.
         */
        @Throws(JSONException::class)
        fun jsonDeserialize(jsonStr: String): AuthorizationResponse {
            val json = JSONObject(jsonStr)
            return AuthorizationResponse(
                AuthorizationRequest.jsonDeserialize(json.getJSONObject(KEY_REQUEST)),
                JsonUtil.getStringIfDefined(json, KEY_STATE),
                JsonUtil.getStringIfDefined(json, KEY_AUTHORIZATION_CODE),
                JsonUtil.getStringIfDefined(json, KEY_ERROR)
            )
        }
    }
}
