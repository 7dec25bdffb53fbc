/*
 * Holds one day's sunrise and sunset data for a site as epoch, local-text and DST fields,
 * parcelled by PaperParcel. Its getters parse the local text into Date values on every read.
 */
package com.welnonex.android.api.dto

import android.os.Parcelable
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SiteDayTimes(
    val sunriseSunsetStartInstant: Long?,
    val sunriseSunsetStartLocal: String?,
    val sunriseSunsetStartInDst: Boolean?,

    val sunriseSunsetEndInstant: Long?,
    val sunriseSunsetEndLocal: String?,
    val sunriseSunsetEndInDst: Boolean?
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SiteDayTimes> = PaperParcelSiteDayTimes.CREATOR

        /**
         * Both getters share this one formatter, and parsing is repeated on each access with no
         * caching.
         */
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.US)
    }

    val sunriseTime: Date?
        get() = try {
            dateFormatter.parse(sunriseSunsetStartLocal)
        } catch (e: Exception) {
            Log.e("SiteDayTimes", "sunriseTime", e)
            null
        }

    val sunsetTime: Date?
        get() = try {
            dateFormatter.parse(sunriseSunsetEndLocal)
        } catch (e: Exception) {
            Log.e("SiteDayTimes", "sunsetTime", e)
            null
        }
}
