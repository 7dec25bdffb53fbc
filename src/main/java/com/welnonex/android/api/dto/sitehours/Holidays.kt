/*
 * Parcelable wrapper that passes a whole mutable list of Holiday as one parcel through the
 * generated creator.
 */
package com.welnonex.android.api.dto.sitehours

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Holidays(
    val holidays: MutableList<Holiday>) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Holidays> = PaperParcelHolidays.CREATOR
    }
}
