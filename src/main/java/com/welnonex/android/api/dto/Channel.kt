/*
 * Describes one data channel (id, names, measure and unit keys, calculation and total types,
 * granularity, and whether it is graphed) and moves it between components as a Parcel. The
 * constructor reads the fields from the parcel in declaration order, and writeToParcel writes them
 * back in that same order, so the two lists must change together. equals and hashCode both use all
 * nine fields, keeping equal channels at equal hash codes.
 */
package com.welnonex.android.api.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Channel protected constructor(parcel: Parcel) : Parcelable {

    /**
     * Property initializers run top to bottom, so this order is the read order and must match
     * writeToParcel.
     */
    val id = parcel.readLong()
    val name = parcel.readString()
    val category = parcel.readString()
    val measureType = parcel.readString()
    val unitOfMeasure = parcel.readString()
    val calcType = parcel.readString()
    val totalType = parcel.readString()
    val granularity = parcel.readString()
    /**
     * Gson reads and writes this property under the JSON name displayedInGraphs.
     */
    @SerializedName("displayedInGraphs")
    val isDisplayedInGraphs: Boolean = parcel.readByte() != 0.toByte()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(category)
        dest.writeString(measureType)
        dest.writeString(unitOfMeasure)
        dest.writeString(calcType)
        dest.writeString(totalType)
        dest.writeString(granularity)
        // The flag goes out as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((if (isDisplayedInGraphs) 1 else 0).toByte())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val channel = other as Channel?

        return if (id != channel!!.id) false else if (isDisplayedInGraphs != channel.isDisplayedInGraphs) false else if (name != channel.name) false else if (category != channel.category) false else if (measureType != channel.measureType) false else if (unitOfMeasure != channel.unitOfMeasure) false else if (calcType != channel.calcType) false else if (totalType != channel.totalType) false else granularity == channel.granularity

    }

    override fun hashCode(): Int {
        // Folds the long id into an int by xoring its high half into its low half; id 0x100000005
        // gives 0x100000004, which truncates to 4.
        var result = (id xor id.ushr(32)).toInt()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (measureType?.hashCode() ?: 0)
        result = 31 * result + (unitOfMeasure?.hashCode() ?: 0)
        result = 31 * result + (calcType?.hashCode() ?: 0)
        result = 31 * result + (totalType?.hashCode() ?: 0)
        result = 31 * result + (granularity?.hashCode() ?: 0)
        // The flag adds 1 or 0 after the same multiply-by-31 step as the other fields.
        result = 31 * result + if (isDisplayedInGraphs) 1 else 0
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Channel> = object : Parcelable.Creator<Channel> {
            override fun createFromParcel(parcel: Parcel): Channel = Channel(parcel)

            override fun newArray(size: Int): Array<Channel?> = arrayOfNulls(size)
        }
    }

}
