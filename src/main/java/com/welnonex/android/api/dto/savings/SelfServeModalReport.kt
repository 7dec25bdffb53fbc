/*
 * Carries one site's details, regression-model results, rate, currency and billing entries as
 * nullable values, so a missing field parses to null. PaperParcel lets instances travel through
 * Parcels.
 */
package com.welnonex.android.api.dto.savings

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SelfServeModalReport(
    val siteId: String?,
    val siteUuid: String?,
    val siteName: String?,
    val siteState: String?,
    val siteCountry: String?,
    val postalCode: String?,
    val commissionDate: String?,
    val controlDate: String?,
    val baseline_r2: Double?,
    val regressionModel: String?,
    val regressionMessage: String?,
    val kwhRate: String?,
    val currency: String?,
    val billingData: ArrayList<BillingReport>?
) : PaperParcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SelfServeModalReport> = PaperParcelSelfServeModalReport.CREATOR
    }
}
