/*
 * Lists four log levels, each tied through Gson's SerializedName to the same upper-case name.
 */
package com.welnonex.android.api.dto

import com.google.gson.annotations.SerializedName

enum class ServerLogLevel {
    @SerializedName("INFO")
    INFO,
    @SerializedName("ERROR")
    ERROR,
    @SerializedName("DEBUG")
    DEBUG,
    @SerializedName("NONE")
    NONE
}
