/*
 * Describes one scheduled period for a load on an endpoint. Its start and end times of day, minute
 * offsets and scheduled level are all kept as strings, alongside sensor and occupied flags and an
 * optional periodId. Gson uses the SerializedName keys to fill the is-prefixed boolean properties
 * from plain JSON names. The Parcel constructor and writeToParcel use the same field order, and
 * periodId goes last through paperparcel's nullable helpers.
 */
package com.welnonex.android.api.dto.load

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import paperparcel.internal.StaticAdapters
import paperparcel.internal.Utils

class LoadsSchedule : Serializable, Parcelable {
    val siteId: String

    private val siteUuid: String
    val endpointId: String

    private val endpointUuid: String
    val loadId: String
    private val unitNo: String
    private val relativeToHours: String
    private val startTimeOfDay: String
    private val startTimeOffsetMins: String
    private val endTimeOfDay: String
    private val endTimeOffsetMins: String
    private val scheduledLevel: String

    @SerializedName("considersPhotoSensor")
    val isConsidersPhotoSensor: Boolean

    @SerializedName("considersMotionSensor")
    val isConsidersMotionSensor: Boolean

    @SerializedName("occupied")
    private val occupied: Boolean
    /**
     * Unlike every other field here, periodId is nullable and declared var. Its value may be
     * absent both from JSON and in the parcel.
     */
    private var periodId: String?

    protected constructor(`in`: Parcel) {
        // The twelve strings before periodId use readString()!!, so each must have been written
        // non-null or reading throws.
        siteId = `in`.readString()!!
        siteUuid = `in`.readString()!!
        endpointId = `in`.readString()!!
        endpointUuid = `in`.readString()!!
        loadId = `in`.readString()!!
        unitNo = `in`.readString()!!
        relativeToHours = `in`.readString()!!
        startTimeOfDay = `in`.readString()!!
        startTimeOffsetMins = `in`.readString()!!
        endTimeOfDay = `in`.readString()!!
        endTimeOffsetMins = `in`.readString()!!
        scheduledLevel = `in`.readString()!!
        isConsidersPhotoSensor = `in`.readByte().toInt() != 0
        isConsidersMotionSensor = `in`.readByte().toInt() != 0
        occupied = `in`.readByte().toInt() != 0
        // Reads periodId through the same adapter that writeNullable uses at the end of
        // writeToParcel. That pairing is what lets it round-trip as null, so the two calls must
        // keep the same adapter and stay last.
        periodId = Utils.readNullable(`in`, StaticAdapters.STRING_ADAPTER)
    }

    /**
     * Must mirror the Parcel constructor's order. That is the twelve strings, then the photo
     * sensor, motion sensor and occupied bytes, then the nullable periodId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(siteId)
        dest.writeString(siteUuid)
        dest.writeString(endpointId)
        dest.writeString(endpointUuid)
        dest.writeString(loadId)
        dest.writeString(unitNo)
        dest.writeString(relativeToHours)
        dest.writeString(startTimeOfDay)
        dest.writeString(startTimeOffsetMins)
        dest.writeString(endTimeOfDay)
        dest.writeString(endTimeOffsetMins)
        dest.writeString(scheduledLevel)
        dest.writeByte((if (isConsidersPhotoSensor) 1 else 0).toByte())
        dest.writeByte((if (isConsidersMotionSensor) 1 else 0).toByte())
        // Writes occupied as 1 or 0, and the constructor reads any nonzero byte back as true.
        dest.writeByte((if (occupied) 1 else 0).toByte())
        Utils.writeNullable(periodId, dest, flags, StaticAdapters.STRING_ADAPTER)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoadsSchedule?> = object : Parcelable.Creator<LoadsSchedule?> {
            override fun createFromParcel(`in`: Parcel): LoadsSchedule? {
                return LoadsSchedule(`in`)
            }

            override fun newArray(size: Int): Array<LoadsSchedule?> {
                return arrayOfNulls(size)
            }
        }
    }
}
