/*
 * Gson request body for saving custom hours: notes and premises ids, plus hour blocks that each
 * hold a list of day entries giving open and close times, holiday name and date, and an action
 * type.
 */
package com.welnonex.android.api.dto.sitehours

import com.google.gson.annotations.SerializedName

data class CustomHoursUpdateRequest(
        @SerializedName("notes")
        var notes: String,
        @SerializedName("premisesIds")
        var premisesIds: MutableList<Long> = mutableListOf(),
        @SerializedName("customHours")
        var customHours: MutableList<CustomHours> = mutableListOf()) {

    /**
     * Declared in the body, not the constructor, so Gson still writes it into every request, but
     * data-class equals, copy and toString leave it out.
     */
    @SerializedName("source")
    val source = "MOBILE"

    /**
     * Ordering and endpoint are plain integers, and the day list stays mutable so entries can be
     * added after construction.
     */
    data class CustomHours(
            @SerializedName("type")
            val type: String,
            @SerializedName("orderOfHour")
            val orderOfHour: Int,
            @SerializedName("endpointId")
            val endpointId: Int,
            @SerializedName("hours")
            var hours: MutableList<CustomHoursDay>)

    data class CustomHoursDay(
            @SerializedName("openTime")
            val openTime: String,
            @SerializedName("closeTime")
            val closeTime: String,
            @SerializedName("holidayName")
            val holidayName: String,
            @SerializedName("holidayDate")
            val holidayDate: String,
            @SerializedName("actionType")
            val actionType: String)
}
