package com.welnonex.android.api.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * A dashboard demand category and the unit its consumption is measured in. Either may be null in
 * the response.
 */
class Category protected constructor(parcel: Parcel) : Parcelable {

    /**
     * Read from the parcel in the order writeToParcel writes them.
     */
    val category: String? = parcel.readString()
    val unitOfMeasure: String? = parcel.readString()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        dest.writeString(unitOfMeasure)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(source: Parcel): Category {
                return Category(source)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }
    }
}
