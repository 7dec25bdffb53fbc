/*
 * Holds one site record with every field nullable, mostly defaulting to empty text, zero or a flag
 * value. Its helper methods derive display text and trigonometric values from the stored fields
 * without changing them. Coordinates are converted from degrees to radians before taking their
 * sine or cosine, and a null coordinate yields 0.0.
 */
package com.welnonex.android.api.dto

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

data class SitePojo(
    val id: String? = "",
    val uuid: String? = "",
    val tenantId: String? = "",
    val tenantName: String? = "",
    val name: String? = "",
    val description: String? = "",
    val zipcode: String? = "",
    val address1: String? = "",
    val address2: String? = "",
    val province: String? = "",
    val city: String? = "",
    val postalCode: String? = "",
    val country: String? = "",
    val timezone: String? = "",
    val squareFootage: String? = "0.0",
    val latitude: Double? = 0.0,
    val longitude: Double? = 0.0,
    val commissionDate: String? = "",
    val controlDate: String? = "",
    val hasSolar: Boolean? = false,
    val hasControl: Boolean? = false,
    val active: Boolean? = true,
    val phone: ArrayList<PhoneNumber>? = null
) {
    fun fetchAddress(): String {
        return "$address1 $address2"
    }
    fun fetchSinLatitude(): Double {
        // Multiplying by PI/180 turns degrees into radians, so a latitude of 30.0 gives a sine of
        // 0.5.
        return if(latitude != null) sin(latitude * (PI/180)) else 0.0
    }

    fun fetchCosLatitude(): Double {
        return if(latitude != null) cos(latitude * (PI/180)) else 0.0
    }

    fun fetchSinLongitude(): Double {

        return if(longitude != null) sin(longitude * (PI/180)) else 0.0
    }

    fun fetchCosLongitude(): Double {

        return if(longitude != null) cos(longitude * (PI/180)) else 0.0
    }
    /**
     * Fetch phone numbers as in String format pipe delimited,
     * skipping null or empty numbers.
     */
    fun fetchPhoneNumber(): String {
        var text = ""
        phone?.forEach { phoneNumber ->
            if(phoneNumber.number != null && phoneNumber.number != "") {
                // The first kept number starts the text and each later one gets a pipe prefix, so
                // "555", "" and "777" give "555|777".
                text = if(text == "") {
                    phoneNumber.number
                } else {
                    text+"|"+phoneNumber.number
                }
            }
        }
        return text
    }
}
