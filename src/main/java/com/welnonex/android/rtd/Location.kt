package com.welnonex.android.rtd

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped named location. Every field stays null when its key is missing from the JSON.
 */
class Location {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("latitude")
    var latitude: Double? = null

    @SerializedName("longitude")
    var longitude: Double? = null
}
