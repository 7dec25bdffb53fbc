/*
 * Carries one billing-period usage record whose fields may all be null, and derives begin and end
 * Date values from its text dates through a shared yyyy-MM-dd formatter. PaperParcel generates the
 * parceling code, which is exposed through CREATOR.
 */
package com.welnonex.android.api.dto.savings

import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class BillingReport(
        val dataSource: String?,
        val beginReadDate: String?,
        val endReadDate: String?,
        val usage: Double?,
        val servDesc: String?,
        val unit: String?,
        val deviationFromModel: String?,
        val baselineDataType: String?,
        val hdd: Double?,
        val cdd: Double?
) : PaperParcelable {

    /**
     * Parsed anew on every read, and any exception from parsing is swallowed, so the result is
     * null.
     */
    val beginReadDateTime: Date?
        get() {
            var date: Date? = null
            try {
                date = dateFormat.parse(beginReadDate)
            } catch (e: Exception) {
            }

            return date
        }

    val endReadDateTime: Date?
        get() {
            var date: Date? = null
            try {
                date = dateFormat.parse(endReadDate)
            } catch (e: Exception) {
            }

            return date
        }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BillingReport> = PaperParcelBillingReport.CREATOR

        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    }

}
