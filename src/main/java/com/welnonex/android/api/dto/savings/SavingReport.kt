/*
 * Holds one site's savings report as nullable fields, some numeric and some preformatted strings.
 * It parses its begin and end read dates on demand. Instances travel in Android parcels through
 * the generated PaperParcel creator.
 */
package com.welnonex.android.api.dto.savings

import android.os.Parcelable

import java.text.SimpleDateFormat
import java.util.Date

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SavingReport(
        val siteId: String?,
        val siteUuid: String?,
        val siteName: String?,
        val siteState: String?,
        val commissionDate: String?,
        val dataSource: String?,
        val beginReadDate: String?,
        val endReadDate: String?,
        val baselineUsage: Double?,
        val usage: Double?,
        val kWhRate: Double?,
        val currency: String?,
        val kwhSavings: Double?,
        val percentReduction: Double?,
        val baseline_r2: Double?,
        val regressionModel: String?,
        val monetarySavings: Double?,
        val unit: String?,
        val baselineUsage_str: String?,
        val usage_str: String?,
        val kwhSavings_str: String?,
        val percentReduction_str: String?,
        val monetarySavings_str: String?,
        val hdd: Double?,
        val cdd: Double?,
        val baseline_r2_str: String?
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavingReport> = PaperParcelSavingReport.CREATOR

        /**
         * Parses with the default locale and time zone, so "2021-03-05" becomes local midnight.
         */
        private val dateParse = SimpleDateFormat("yyyy-MM-dd")
    }

    val beginReadDateTime: Date? get() {
        // Parses again on every access. A null or unparseable string such as "abc" throws, so the
        // getter returns null.
        return try {
            dateParse.parse(beginReadDate)
        } catch (e: Exception) {
            null
        }

    }

    val endReadDateTime: Date? get() {
        return try {
            dateParse.parse(endReadDate)
        } catch (e: Exception) {
            null
        }

    }
}
