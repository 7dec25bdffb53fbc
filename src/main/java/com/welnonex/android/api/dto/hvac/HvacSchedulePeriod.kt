/*
 * Holds one HVAC schedule period that can be passed between Android components as a Parcelable
 * through PaperParcel. Modes and minute offsets are stored as strings, and computed properties
 * convert them to and from ints. The companion object's mapping functions do those conversions,
 * logging an error and falling back when a code is unknown.
 */
package com.welnonex.android.api.dto.hvac

import android.os.Parcelable
import com.welnonex.android.api.dto.Temperature
import com.welnonex.android.utils.AppLogger
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class HvacSchedulePeriod(
    val hvacId: String?,
    var startTime: String?,
    var startTimeOffsetMins: String?,
    var endTime: String?,
    var endTimeOffsetMins: String?,
    val heatSetpointDegF: Double?,
    val heatSetpoint: Temperature?,
    val coolSetpointDegF: Double?,
    val coolSetpoint: Temperature?,
    var hvacMode: String?,
    var fanMode: String?,
    val isOccupied: Boolean?,
    var relativeToHours: String?,
    val periodIdOccupied: String?,
    val periodIdUnoccupied: String?,
    var actionType: String?,
    val sensorOverride: Boolean?): PaperParcelable {

    companion object {
        private val TAG = HvacSchedulePeriod::class.java.simpleName

        @JvmField val CREATOR: Parcelable.Creator<HvacSchedulePeriod> = PaperParcelHvacSchedulePeriod.CREATOR

        /**
         * A null or unrecognised code logs an error and reads as 0, so the hvacModeInt getter
         * never throws.
         */
        private fun hvacModeFromString(mode: String?) = when (mode) {
            "X" -> 0
            "C" -> 1
            "H" -> 2
            "A" -> 3
            else -> {
                AppLogger.e(TAG, "Unknown or invalid HVAC mode: $mode")
                0
            }
        }

        /**
         * Any value outside 0..3 logs an error and stores null into hvacMode.
         */
        private fun hvacModeToString(mode: Int) = when (mode) {
            0 -> "X"
            1 -> "C"
            2 -> "H"
            3 -> "A"
            else -> {
                AppLogger.e(TAG, "Unknown or invalid HVAC mode: $mode")
                null
            }
        }

        // An "O" fan mode runs continuously while occupied and automatically otherwise
        fun fanModeFromString(mode: String?, occupied: Boolean): Int = when (mode) {
            "X" -> 10
            "C" -> 11
            "O" -> if (occupied) 11 else 13
            "A" -> 13
            else -> {
                AppLogger.e(TAG, "Unknown or invalid Fan mode: $mode")
                10
            }
        }

        /**
         * There is no reverse mapping to "O", so a round trip rewrites it: "O" read while
         * unoccupied gives 13, and writing 13 back stores "A".
         */
        private fun fanModeToString(mode: Int) = when (mode) {
            10 -> "X"
            11 -> "C"
            13 -> "A"
            else -> {
                AppLogger.e(TAG, "Unknown or invalid Fan mode: $mode")
                null
            }
        }
    }

    /**
     * copy() alone would share the Temperature objects; copying them separately lets setpoint
     * edits leave the source period untouched.
     */
    fun deepCopy() = copy(
        heatSetpoint = heatSetpoint?.copy(),
        coolSetpoint = coolSetpoint?.copy()
    )

    var hvacModeInt: Int
        get() = hvacModeFromString(hvacMode)
        set(value) {
            hvacMode = hvacModeToString(value)
        }

    var fanModeInt: Int
        get() = fanModeFromString(fanMode, isOccupied ?: false)
        set(value) {
            fanMode = fanModeToString(value)
        }

    var startTimeOffsetMinsInt: Int?
        get() {
            // A null string gives null, and so does non-numeric text such as "abc", instead of
            // throwing.
            return try {
                startTimeOffsetMins?.toInt()
            } catch (ex: NumberFormatException) {
                null
            }
        }
        set(value) {
            // Assigning null clears the stored string.
            startTimeOffsetMins = value?.toString()
        }

    var endTimeOffsetMinsInt: Int?
        get() {
            return try {
                endTimeOffsetMins?.toInt()
            } catch (ex: NumberFormatException) {
                ex.message?.let{
                    AppLogger.d(TAG, it)
                }
                null
            }
        }
        set(value) {
            endTimeOffsetMins = value?.toString()
        }
}
