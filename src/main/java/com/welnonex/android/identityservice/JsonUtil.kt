package com.welnonex.android.identityservice

import org.json.JSONException
import org.json.JSONObject

/**
 * Helpers for the JSON form that requests and responses are saved in.
 */
class JsonUtil {
    companion object {
        fun put(json: JSONObject, field: String, value: String) {
            json.put(field, value)
        }

        fun put(json: JSONObject, field: String, value: JSONObject) {
            json.put(field, value)
        }

        /**
         * A null value is left out instead of being written as JSON null.
         */
        fun putIfNotNull(json: JSONObject, field: String, value: String?) {
            if (value != null) {
                json.put(field, value)
            }
        }

        /**
         * Throws JSONException when the field is missing.
         */
        @Throws(JSONException::class)
        fun getString(json: JSONObject, field: String): String {
            if (!json.has(field)) {
                throw JSONException("field \"$field\" not found in json object")
            }
            return json.getString(field)
        }

        /**
         * Null when the field is missing or JSON null.
         */
        fun getStringIfDefined(json: JSONObject, field: String): String? {
            return if (!json.has(field) || json.isNull(field)) null else json.getString(field)
        }
    }
}
