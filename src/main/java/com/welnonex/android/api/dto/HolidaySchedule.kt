/*
 * Builds a holiday entry from deserialized strings and, in its initializer, works out when it
 * falls. The date and times are first parsed as a one-off date with a year; if that fails they are
 * parsed as a yearly date without one. The result sets eachYear, isValid and the day, month and
 * year fields. Those fields are marked @Transient, so Gson skips them and they are filled only
 * when the constructor runs.
 */
package com.welnonex.android.api.dto

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@PaperParcel
data class HolidaySchedule(@SerializedName("OpenTime") val openTime: String?,
                           @SerializedName("HolidayName") val holidayName: String?,
                           @SerializedName("HolidayDate") val date: String?,
                           @SerializedName("CloseTime") val closeTime: String?,
                           @SerializedName("StandardHoliday") val standardHoliday: Boolean?,
                           val type: String?,
                           val endpointId: String?) : PaperParcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<HolidaySchedule> = PaperParcelHolidaySchedule.CREATOR

        val onceDateParser = SimpleDateFormat("M/d/yyyy HH:mm")
        val yearlyDateParser = SimpleDateFormat("M/d HH:mm")
        val variadicHolidayList: List<String> = listOf("thanksgiving","easter","memorial","labor")
    }

    @Transient val day:    Int
    @Transient val month:  Int
    @Transient val year:   Int

    /**
     * Only an exact lowercase match counts, so a name with extra words does not match; a null name
     * gives false.
     */
    @Transient val isVariadicHoliday = variadicHolidayList.contains(holidayName?.toLowerCase(Locale.US))
    @Transient val isValid:  Boolean
    @Transient var eachYear: Boolean = false

    init {
        var openTime:  Date?
        var closeTime: Date?
        try {
            // Here the local variables shadow the properties, so this. is needed to reach the time
            // strings. A null date turns into the text "null", which fails to parse.
            openTime  = onceDateParser.parse("$date ${this.openTime}")
            closeTime = onceDateParser.parse("$date ${this.closeTime}")
            eachYear = false
        } catch (e: Exception) {
            try {
                // With no year in the pattern, the parsed Date takes the formatter's default year;
                // the year is discarded below.
                openTime  = yearlyDateParser.parse("$date ${this.openTime}")
                closeTime = yearlyDateParser.parse("$date ${this.closeTime}")
                eachYear = true
            } catch (e: Exception) {
                openTime = null
                closeTime = null
            }
        }

        // Both times must have parsed, so a bad date also makes the entry invalid; endpointId is
        // not checked.
        isValid = (listOf(holidayName, type, standardHoliday, openTime, closeTime))
                .all { it != null }

        if (isValid) {
            val (day, month, year) = with(Calendar.getInstance()) {
                time = openTime!!
                // Calendar.MONTH counts from zero, so March gives 2. Yearly entries store -1 as
                // the year.
                listOf(get(Calendar.DAY_OF_MONTH), get(Calendar.MONTH), if (!eachYear) get(Calendar.YEAR) else -1)
            }
            this.day = day
            this.month = month
            this.year = year
        } else {
            // These are the placeholder values for invalid entries: day 1 and month 0, which is
            // January.
            this.day = 1
            this.month = 0
            this.year = -1
        }
    }
}
