/*
 * Pairs nullable summary and monthly SavingReport lists, parcelable through PaperParcel.
 */
package com.welnonex.android.api.dto.savings

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SelfServeReport(
    val billingDataSummary: List<SavingReport>?,
    val billingDataMonthly: List<SavingReport>?
) : PaperParcelable {
    companion object {
        /**
         * Android requires this static CREATOR to unparcel the generated form.
         */
        @JvmField val CREATOR: Parcelable.Creator<SelfServeReport> = PaperParcelSelfServeReport.CREATOR
    }
}
