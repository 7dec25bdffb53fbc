/*
 * Describes one HVAC schedule with its open and close times, setpoints and modes kept as raw
 * strings, and passes it between Android components as a Parcelable through the generated
 * PaperParcel CREATOR. Computed properties turn the raw values into integers on each read. Offsets
 * fall back to 0, and mode letters map to numeric codes through the two companion helpers, which
 * log and return a default for anything they do not recognise.
 */
package com.welnonex.android.api.dto.hvac

import android.os.Parcelable
import android.util.Log
import com.welnonex.android.api.dto.Temperature
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class HvacSchedule constructor(
    val hvacId: String?,
    val endpointId: Long?,
    val endpointUuid: String?,
    val siteId: Long?,
    val siteUuid: String?,
    val relativeToHours: String?,
    val openTimeOfDay: String?,
    val openTimeOffsetMins: String?,
    val closeTimeOfDay: String?,
    val closeTimeOffsetMins: String?,
    val heatSetpointOccupied: Temperature?,
    val heatSetpointUnoccupied: Temperature?,
    val coolSetpointOccupied: Temperature?,
    val coolSetpointUnoccupied: Temperature?,
    val hvacModeScheduledOccupied: String?,
    val hvacModeScheduledUnoccupied: String?,
    val fanModeScheduledOccupied: String?,
    val fanModeScheduledUnoccupied: String?,
    val fanModeScheduled: String?
) : PaperParcelable {

    val fanModeOccupied: Int
        get() = fanModeFromString(fanModeScheduledOccupied, true)

    val fanModeUnoccupied: Int
        get() = fanModeFromString(fanModeScheduledUnoccupied, false)

    val openTimeOffsetMinsInt: Int
        get() = try {
            // Null gives 0 without logging; "-15" gives -15, and "abc" goes to the catch below.
            openTimeOffsetMins?.let { Integer.valueOf(it) } ?: 0
        } catch (nfe: NumberFormatException) {
            nfe.message?.let { Log.d(TAG, it) }
            /* Safe default. */
            0
        }

    val closeTimeOffsetMinsInt: Int
        get() = try {
            closeTimeOffsetMins?.let { Integer.valueOf(it) } ?: 0
        } catch (nfe: NumberFormatException) {
            nfe.message?.let { Log.d(TAG, it) }
            /* Safe default. */
            0
        }

    val hvacModeOccupied: Int
        get() = hvacModeFromString(hvacModeScheduledOccupied)

    val hvacModeUnoccupied: Int
        get() = hvacModeFromString(hvacModeScheduledUnoccupied)

    companion object {

        // Android looks up a static CREATOR field to rebuild the object from a Parcel; @JvmField
        // exposes it as one.
        @JvmField
        val CREATOR: Parcelable.Creator<HvacSchedule> = PaperParcelHvacSchedule.CREATOR

        private val TAG = HvacSchedule::class.java.simpleName

        private fun hvacModeFromString(mode: String?): Int {
            // C, H and A map to 1, 2 and 3; null or any other value logs an error and yields 0.
            when (mode) {
                "C" -> return 1
                "H" -> return 2
                "A" -> return 3
            }
            Log.e(TAG, "Unknown or invalid HVAC mode: $mode")
            // We have to pick ONE.
            return 0
        }

        private fun fanModeFromString(mode: String?, occupied: Boolean): Int {
            // "O" depends on occupancy: 11 when occupied, 13 when not. Null and unknown letters
            // fall back to 10, the same as "X".
            when (mode) {
                "C" -> return 11
                "O" -> return if (occupied) 11 else 13
                "A" -> return 13
                "X" -> return 10
            }
            Log.e(TAG, "Unknown or invalid Fan mode: $mode")
            // We have to pick ONE.
            return 10
        }
    }
}
