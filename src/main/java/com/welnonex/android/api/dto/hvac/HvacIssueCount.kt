/*
 * Holds one unit's heating and cooling issue counts, each as a total and with outliers excluded,
 * mapped from JSON keys by Gson and passed between Android components as a Parcelable.
 */
package com.welnonex.android.api.dto.hvac

import com.google.gson.annotations.SerializedName
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class HvacIssueCount (
        @SerializedName("unitName")
        val unitName: String?,
        @SerializedName("total_cooling_issues")
        val totalCoolingIssues: Int?,
        @SerializedName("cooling_issues_excluding_outliers")
        val coolingIssuesExclOutlier: Int?,
        @SerializedName("total_heating_issues")
        val totalHeatingIssues: Int?,
        @SerializedName("heating_issues_excluding_outliers")
        val heatingIssuesExclOutlier: Int?
): PaperParcelable {
    companion object {
        @JvmField val CREATOR = PaperParcelHvacIssueCount.CREATOR
    }
}
