/*
 * Bundles a site's info with its HVAC schedule periods and override policies. The SerializedName
 * keys are for Gson, and the class is parcelled through PaperParcel's generated CREATOR.
 */
package com.welnonex.android.api.dto.hvac

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.welnonex.android.api.dto.SiteInfo
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SiteHvacPeriods(
    @SerializedName("siteInfo")
    val siteInfo: SiteInfo?,
    @SerializedName("periods")
    val periods: List<HvacSchedulePeriod>?,
    @SerializedName("overridePolicy")
    val overridePolicy: List<HvacOverridePolicy>?
) : PaperParcelable {
    /**
     * Body properties are set after construction and are left out of data-class equality and copy.
     */
    @SerializedName("notes")
    var notes: String? = null

    /**
     * Defaults to "MOBILE" unless a caller overwrites it.
     */
    @SerializedName("source")
    var source = "MOBILE"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SiteHvacPeriods> = PaperParcelSiteHvacPeriods.CREATOR
    }
}
