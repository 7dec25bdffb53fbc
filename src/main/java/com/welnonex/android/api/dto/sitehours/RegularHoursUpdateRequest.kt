/*
 * Gson request body for a regular-hours update: a note, the premises it applies to, and
 * regular-hours entries that each hold per-day open and close times. JSON keys come from the
 * SerializedName annotations, not the property names.
 */
package com.welnonex.android.api.dto.sitehours

import com.google.gson.annotations.SerializedName

data class RegularHoursUpdateRequest(

        @SerializedName("notes")
        var notes: String,

        @SerializedName("premisesIds")
        var premisesIds: MutableList<Long> = mutableListOf(),

        @SerializedName("regularHours")
        var regularHours: MutableList<RegularHours> = mutableListOf()) {

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, copy and
     * toString but Gson still writes it.
     */
    @SerializedName("source")
    val source: String = "MOBILE"

    data class RegularHours(
            @SerializedName("type")
            val type: String,
            @SerializedName("orderOfHour")
            val orderOfHour: Int,
            @SerializedName("endpointId")
            val endpointId: Int,
            @SerializedName("hours")
            val hours: List<RegularHoursDay>
    )

    /**
     * The property named type is sent under the key displayDayOfWeek.
     */
    data class RegularHoursDay(
            @SerializedName("openTime")
            val openTime: String?,
            @SerializedName("closeTime")
            val closeTime: String?,
            @SerializedName("dayOfWeek")
            val dayOfWeek: String,
            @SerializedName("displayDayOfWeek")
            val type: String,
            @SerializedName("actionType")
            val actionType: String = "edit"
    )

}
