/*
 * A named day with its own working hours, given by month, day of month and an optional year.
 * PaperParcel generates its Parcel code.
 */
package com.welnonex.android.api.dto

import android.os.Parcelable
import com.welnonex.android.api.dto.sitehours.WorkingTime
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class CustomHours(val name: String, val monthOfYear: Int, val dayOfMonth: Int, val hours: WorkingTime, val year: Int?) : PaperParcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CustomHours> = PaperParcelCustomHours.CREATOR
    }

}
