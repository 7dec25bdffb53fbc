/*
 * Holds one point of peak graph data, as read by Gson or passed through a Parcel. A NaN value
 * marks "no value": hasVal checks for it, and the val getter reports it as 0.0. The local start
 * and end strings are parsed into Dates only when requested. writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order and with the same types, or
 * every field after a mismatch is read wrongly.
 */
package com.welnonex.android.api.dto

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A dto object to hold the peak graph data
 */
class PeakGraphData() : Parcelable {
    var start: Long = 0
    var startLocal: String? = null
    @SerializedName("startInDst")
    var isStartInDst: Boolean = false
    var end: Long = 0
    var endLocal: String? = null
    @SerializedName("endInDst")
    var isEndInDst: Boolean = false
    var measuredMs: Long = 0
    var expectedMs: Long = 0
    /**
     * NaN stays in place when JSON omits "val", because the no-arg constructor runs the
     * initializer; it means "no value".
     */
    @SerializedName("val")
    var value = Double.NaN

    var min: Double = 0.toDouble()
    var max: Double = 0.toDouble()

    /**
     * @return the value, or 0.0 if there is none
     */
    val `val`: Double
        get() = if (hasVal()) value else 0.0

    fun setVal(`val`: Double) {
        value = `val`
    }

    /**
     * Any NaN counts as absent, including one set through setVal.
     */
    fun hasVal(): Boolean {
        return !java.lang.Double.isNaN(value)
    }

    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * Re-parses startLocal on every call. A null or unparseable string gives the current time
     * rather than null.
     */
    fun getStartDate(): Date {
        try {
            startDate = startLocal?.let { dateFormat.parse(it) }
        } catch (e: ParseException) {
            Log.e(TAG, e.message, e)
            startDate = null
        }
        return if (startDate == null) Date() else startDate!!
    }

    /**
     * Behaves the same as getStartDate, but for endLocal.
     */
    fun getEndDate(): Date {
        try {
            endDate = endLocal?.let { dateFormat.parse(it) }
        } catch (e: ParseException) {
            Log.e(TAG, e.message, e)
            endDate = null
        }
        return if (endDate == null) Date() else endDate!!
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.start)
        dest.writeString(this.startLocal)
        // Booleans travel as a single byte, 1 or 0, which the constructor decodes as "not zero".
        dest.writeByte((if (this.isStartInDst) 1 else 0).toByte())
        dest.writeLong(this.end)
        dest.writeString(this.endLocal)
        dest.writeByte((if (this.isEndInDst) 1 else 0).toByte())
        dest.writeLong(this.measuredMs)
        dest.writeLong(this.expectedMs)
        dest.writeSerializable(this.value)
        dest.writeDouble(this.min)
        dest.writeDouble(this.max)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected constructor(`in`: Parcel) : this() {
        this.start = `in`.readLong()
        this.startLocal = `in`.readString()
        this.isStartInDst = `in`.readByte().toInt() != 0
        this.end = `in`.readLong()
        this.endLocal = `in`.readString()
        this.isEndInDst = `in`.readByte().toInt() != 0
        this.measuredMs = `in`.readLong()
        this.expectedMs = `in`.readLong()
        this.value = `in`.readSerializable() as Double
        this.min = `in`.readDouble()
        this.max = `in`.readDouble()
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PeakGraphData> = object : Parcelable.Creator<PeakGraphData> {
            override fun createFromParcel(`in`: Parcel): PeakGraphData {
                return PeakGraphData(`in`)
            }

            override fun newArray(size: Int): Array<PeakGraphData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Parses strings such as "yyyy-MM-dd HH:mm:ss.SSS", down to milliseconds, in the device's
         * default time zone.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        private val TAG = PeakGraphData::class.java.simpleName
    }

}
