/*
 * Holds a temperature value and unit, made Parcelable by PaperParcel's generated creator, which
 * @JvmField exposes as the static CREATOR that Android requires.
 */
package com.welnonex.android.api.dto

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Temperature(

    var value: Double?,
    val unit: String?

) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Temperature> = PaperParcelTemperature.CREATOR
    }
}
