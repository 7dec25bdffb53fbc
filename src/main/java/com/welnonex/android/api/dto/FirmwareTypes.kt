/*
 * A list of firmware type names. isGpec reports whether it contains GPEC, EC1000 or EC100, and
 * PaperParcel generates the Parcel code.
 */
package com.welnonex.android.api.dto

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class FirmwareTypes(val firmwareTypes: List<String>? = null) : PaperParcelable {

    /**
     * Gives false for a null or empty list. The names must match exactly, including case.
     */
    val isGpec: Boolean
        get() {
            val foundFw = firmwareTypes?.find {
                it == "GPEC" || it == "EC1000" || it == "EC100"
            }
            return foundFw != null
        }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FirmwareTypes> = PaperParcelFirmwareTypes.CREATOR
    }

}
