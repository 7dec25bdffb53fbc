/*
 * Holds one premises' opening and closing times for a given day, parsed from JSON by Gson and
 * passed between Android components as a Parcelable. The only constructor is private and is
 * reached through CREATOR, so code outside the class gets instances from Gson or from a parcel.
 */
package com.welnonex.android.rtd

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Result : Parcelable {
    @SerializedName("siteOpen")
    var siteOpen: String? = null
    @SerializedName("siteClose")
    var siteClose: String? = null
    @SerializedName("premisesId")
    var premisesId: Long? = null
    @SerializedName("premisesName")
    var premisesName: String? = null
    @SerializedName("dayOfWeek")
    var dayOfWeek: String? = null
    @SerializedName("numericDayOfWeek")
    var numericDayOfWeek: Int? = null
    @SerializedName("type")
    var type: String? = null

    /**
     * Reads fields in the same order writeToParcel writes them. A null premisesId or
     * numericDayOfWeek cannot be written, so reading always yields numbers for those two fields.
     */
    private constructor(parcel: Parcel) {
        siteOpen = parcel.readString()
        siteClose = parcel.readString()
        premisesId = parcel.readLong()
        premisesName = parcel.readString()
        dayOfWeek = parcel.readString()
        numericDayOfWeek = parcel.readInt()
        type = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(siteOpen)
        dest.writeString(siteClose)
        // Throws if premisesId is null, and numericDayOfWeek below behaves the same way.
        dest.writeLong(premisesId!!)
        dest.writeString(premisesName)
        dest.writeString(dayOfWeek)
        dest.writeInt(numericDayOfWeek!!)
        dest.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                return Result(parcel)
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }
}
