/*
 * Parcelable holiday that splits its first timestamp, read in UTC, into day, month and year when
 * constructed. These derived fields and the localized name are transient and sit outside the
 * constructor, so data-class equality ignores them.
 */
package com.welnonex.android.api.dto.sitehours

import android.os.Parcelable
import java.util.Calendar
import java.util.TimeZone
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Holiday(
        val holidayName: String?,
        val holidayDate: MutableList<Long>?): PaperParcelable {

    @Transient var date: Long = 0
        private set
    @Transient var day: Int = 0
        private set
    @Transient var month: Int = 0
        private set
    @Transient var year: Int = 0
        private set

    @Transient private var localizedNameValue: String? = null

    init {
        // The first timestamp (UTC) determines the holiday's day, month and year
        if (holidayDate != null) {
            // A null or empty list leaves date, day, month and year at zero, and timestamps after
            // the first are ignored.
            if (holidayDate.size >= 1) {
                date = holidayDate[0]
                val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                cal.timeInMillis = date
                day = cal.get(Calendar.DAY_OF_MONTH)
                // Calendar months are zero-based, so a March timestamp gives month 2.
                month = cal.get(Calendar.MONTH)
                year = cal.get(Calendar.YEAR)
            }
        }
    }

    /**
     * Returns the override when one is set, otherwise the raw name; setting null restores the
     * fallback.
     */
    var localizedName: String?
        get() = localizedNameValue ?: holidayName
        set(value) {
            localizedNameValue = value
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Holiday> = PaperParcelHoliday.CREATOR
    }
}
