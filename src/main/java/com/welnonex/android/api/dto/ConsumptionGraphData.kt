/*
 * Holds one time bucket of a consumption graph, read from JSON by Gson, where the keys "val",
 * "startInDst" and "endInDst" map onto renamed properties. It is Parcelable by hand: the Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. getStartDate
 * and getEndDate turn the local time strings into Date values on demand.
 */
package com.welnonex.android.api.dto

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class ConsumptionGraphData() : Parcelable {
    var start: Long = 0

    var startLocal: String? = null

    @SerializedName("startInDst")
    var isStartInDst: Boolean = false

    var end: Long = 0

    var endLocal: String? = null

    @SerializedName("endInDst")
    var isEndInDst: Boolean = false

    var measuredMs: Double = 0.toDouble()

    var expectedMs: Double = 0.toDouble()

    @SerializedName("val")
    var value: Double = 0.toDouble()

    var min: Double = 0.toDouble()

    var max: Double = 0.toDouble()

    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * Reads every field in the same order and with the same type as writeToParcel. Any mismatch
     * shifts every later read.
     */
    protected constructor(`in`: Parcel) : this() {
        start = `in`.readLong()
        startLocal = `in`.readString()
        // Booleans travel as one byte, and any nonzero value means true, matching the 1 or 0
        // written below.
        isStartInDst = `in`.readByte().toInt() != 0
        end = `in`.readLong()
        endLocal = `in`.readString()
        isEndInDst = `in`.readByte().toInt() != 0
        measuredMs = `in`.readDouble()
        expectedMs = `in`.readDouble()
        // value is stored as a Serializable rather than a raw double, so it must be read back this
        // way and cast. Reading it with readDouble would misalign min and max.
        value = `in`.readSerializable() as Double
        min = `in`.readDouble()
        max = `in`.readDouble()
    }

    fun setVal(value: Double) {
        this.value = value
    }

    /**
     * Parses startLocal again on every call, using the device's default time zone. Returns null
     * when startLocal is null, or when parsing fails after the error is logged.
     */
    fun getStartDate(): Date? {
        try {
            startDate = startLocal?.let { dateFormat.parse(it) }
        } catch (e: ParseException) {
            Log.e(TAG, e.message, e)
            startDate = null
        }

        return startDate
    }

    /**
     * Works like getStartDate, but for endLocal. Each call overwrites endDate with the new result.
     */
    fun getEndDate(): Date? {
        try {
            endDate = endLocal?.let { dateFormat.parse(it) }
        } catch (e: ParseException) {
            Log.e(TAG, e.message, e)
            endDate = null
        }

        return endDate
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(start)
        dest.writeString(startLocal)
        dest.writeByte((if (isStartInDst) 1 else 0).toByte())
        dest.writeLong(end)
        dest.writeString(endLocal)
        dest.writeByte((if (isEndInDst) 1 else 0).toByte())
        dest.writeDouble(measuredMs)
        dest.writeDouble(expectedMs)
        dest.writeSerializable(value)
        dest.writeDouble(min)
        dest.writeDouble(max)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * One formatter is shared by all instances. It is built with no explicit locale or time
         * zone, so the device defaults apply.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        private val TAG = ConsumptionGraphData::class.java.simpleName

        @JvmField
        val CREATOR: Parcelable.Creator<ConsumptionGraphData> = object : Parcelable.Creator<ConsumptionGraphData> {
            override fun createFromParcel(`in`: Parcel): ConsumptionGraphData {
                return ConsumptionGraphData(`in`)
            }

            override fun newArray(size: Int): Array<ConsumptionGraphData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
