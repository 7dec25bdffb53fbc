/*
 * Open and close times for one day, made Parcelable by PaperParcel's generated code; CREATOR
 * exposes that generated creator to Android.
 */
package com.welnonex.android.api.dto.sitehours

import android.os.Parcelable

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class WorkingTime(val openTimeOfDay: String, val closeTimeOfDay: String) : PaperParcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WorkingTime> = PaperParcelWorkingTime.CREATOR
    }

}
