/*
 * Holds one weekday's schedule entry for a load: its start, end and light status as strings, plus
 * photo-sensor, motion-sensor and editable flags. Gson fills it using the SerializedName keys. For
 * parceling, writeToParcel writes seven values in the order the Parcel constructor reads them.
 */
package com.welnonex.android.api.dto.load

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LoadWeekly : Parcelable, Serializable {
    val weekday: String
    val start: String
    val end: String
    val lightStatus: String

    @SerializedName("photoSensor")
    val isPhotoSensor: Boolean

    @SerializedName("motionSensor")
    val isMotionSensor: Boolean

    @SerializedName("editable")
    private val editable: Boolean

    /**
     * Each string is read with !!, so a null written for any of the four strings fails here. The
     * read order must match writeToParcel exactly.
     */
    protected constructor(`in`: Parcel) {
        weekday = `in`.readString()!!
        start = `in`.readString()!!
        end = `in`.readString()!!
        lightStatus = `in`.readString()!!
        isPhotoSensor = `in`.readByte().toInt() != 0
        isMotionSensor = `in`.readByte().toInt() != 0
        editable = `in`.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(weekday)
        dest.writeString(start)
        dest.writeString(end)
        dest.writeString(lightStatus)
        // The three flags are written as one byte each, in the order photo sensor, motion sensor,
        // editable, which the constructor relies on.
        dest.writeByte((if (isPhotoSensor) 1 else 0).toByte())
        dest.writeByte((if (isMotionSensor) 1 else 0).toByte())
        dest.writeByte((if (editable) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoadWeekly?> = object : Parcelable.Creator<LoadWeekly?> {
            override fun createFromParcel(`in`: Parcel): LoadWeekly? {
                return LoadWeekly(`in`)
            }

            override fun newArray(size: Int): Array<LoadWeekly?> {
                return arrayOfNulls(size)
            }
        }
    }
}
