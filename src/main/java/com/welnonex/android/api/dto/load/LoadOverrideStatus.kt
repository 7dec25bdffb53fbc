/*
 * Carries one load's override state between Android components. writeToParcel writes seventeen
 * values in a fixed order, and the Parcel constructor reads them back in that same order. The
 * derived getters work from the override category, the override source, the recorded time and the
 * expected end. They report whether a non-SYSTEM override is in progress, whether a motion or
 * photo sensor caused it, and how much override time was left when the status was recorded.
 */
package com.welnonex.android.api.dto.load

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import java.io.Serializable

class LoadOverrideStatus : Serializable, Parcelable {
    val endpointId: String

    private val endpointUuid: String

    private val siteId: Long

    private val siteUuid: String
    val loadId: String
    val zoneName: String
    private val scheduledLevel: Float
    val currentLevel: Float

    private val supportsPartialLoad: Boolean

    private val loadOverrideCategory: String?
    val loadOverrideSource: String
    val loadOverrideSourceId: String?

    val isLoadOverrideAllowed: Boolean
    val maxOverrideDurationMins: Int
    private val recorded: Long
    var loadOverrideExpectedEnd: Long
    val maxMaxOverrideDurationMins: Int
    val timeRemainingInOverride: String
        get() {
            // The remaining time is measured from recorded rather than from the current clock, so
            // it gives the time left as of that snapshot and does not count down on its own. The
            // delta is treated as milliseconds. For example, a delta of 125000 gives 2 minutes and
            // 5 seconds, which formats as "02:05". A delta of zero or less returns an empty
            // string, and more than 99 minutes prints three or more minute digits.
            val delta = loadOverrideExpectedEnd - recorded
            if (delta > 0) {
                val minutes = (delta / (1000 * 60)).toInt()
                val seconds = (delta % (1000 * 60) / 1000).toInt()
                return String.format("%02d:%02d", minutes, seconds)
            }
            return ""
        }

    /**
     * Overridden when a non-system load override category is set and an expected end is present.
     */
    val isOverriden: Boolean
        get() = loadOverrideCategory != null && loadOverrideCategory != "SYSTEM" && loadOverrideExpectedEnd > 0

    // check if load override source is from motion sensor
    val isMotionSensorActive: Boolean
        get() = isOverriden && !TextUtils.isEmpty(loadOverrideSource) && loadOverrideSource == "MOTION SENSOR"

    // check if load override source is from photo sensor
    val isPhotoSensorActive: Boolean
        get() = isOverriden && !TextUtils.isEmpty(loadOverrideSource) && loadOverrideSource == "PHOTO SENSOR"

    /**
     * Reads the values in exactly the order writeToParcel writes them, so any reordered, added or
     * removed field must change both methods together. Each readString()!! throws if a null string
     * was written. Only loadOverrideCategory and loadOverrideSourceId are read without !!, so only
     * those two may be null.
     */
    protected constructor(`in`: Parcel) {
        endpointId = `in`.readString()!!
        endpointUuid = `in`.readString()!!
        siteId = `in`.readLong()
        siteUuid = `in`.readString()!!
        loadId = `in`.readString()!!
        zoneName = `in`.readString()!!
        scheduledLevel = `in`.readFloat()
        currentLevel = `in`.readFloat()
        // Booleans travel as a single byte, and any nonzero value reads back as true.
        supportsPartialLoad = `in`.readByte().toInt() != 0
        loadOverrideCategory = `in`.readString()
        loadOverrideSource = `in`.readString()!!
        loadOverrideSourceId = `in`.readString()
        isLoadOverrideAllowed = `in`.readByte().toInt() != 0
        maxOverrideDurationMins = `in`.readInt()
        recorded = `in`.readLong()
        loadOverrideExpectedEnd = `in`.readLong()
        maxMaxOverrideDurationMins = `in`.readInt()
    }

    // Exposed boxed, while the field itself stays primitive
    fun getScheduledLevel(): Float? {
        return scheduledLevel
    }

    /**
     * Must stay in step with the Parcel constructor, field for field, including the long and float
     * types.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(endpointId)
        dest.writeString(endpointUuid)
        dest.writeLong(siteId)
        dest.writeString(siteUuid)
        dest.writeString(loadId)
        dest.writeString(zoneName)
        dest.writeFloat(scheduledLevel)
        dest.writeFloat(currentLevel)
        dest.writeByte((if (supportsPartialLoad) 1 else 0).toByte())
        dest.writeString(loadOverrideCategory)
        dest.writeString(loadOverrideSource)
        dest.writeString(loadOverrideSourceId)
        dest.writeByte((if (isLoadOverrideAllowed) 1 else 0).toByte())
        dest.writeInt(maxOverrideDurationMins)
        dest.writeLong(recorded)
        dest.writeLong(loadOverrideExpectedEnd)
        dest.writeInt(maxMaxOverrideDurationMins)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoadOverrideStatus?> = object : Parcelable.Creator<LoadOverrideStatus?> {
            override fun createFromParcel(`in`: Parcel): LoadOverrideStatus? {
                return LoadOverrideStatus(`in`)
            }

            override fun newArray(size: Int): Array<LoadOverrideStatus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
