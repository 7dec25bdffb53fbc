package com.welnonex.android.identityservice

import android.net.Uri
import org.json.JSONException
import org.json.JSONObject

/**
 * Where the identity service's authorization endpoint is.
 */
class AuthorizationServiceConfiguration(private val authorizationEndpoint: Uri) {

    fun getAuthorizationEndpoint(): Uri {
        return authorizationEndpoint
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        JsonUtil.put(json, KEY_AUTHORIZATION_ENDPOINT, authorizationEndpoint.toString())
        return json
    }

    companion object {
        private const val KEY_AUTHORIZATION_ENDPOINT = "authorizationEndpoint"

        /**
         * Reads the form written by toJson; throws JSONException when the endpoint is missing.
         */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): AuthorizationServiceConfiguration {
            return AuthorizationServiceConfiguration(Uri.parse(JsonUtil.getString(json, KEY_AUTHORIZATION_ENDPOINT)))
        }
    }
}
