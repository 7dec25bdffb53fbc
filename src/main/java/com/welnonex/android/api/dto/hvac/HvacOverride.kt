/*
 * Describes a requested override for one HVAC unit. It can hold heat and cool setpoints, an HVAC
 * mode and a fan mode, and each has its own duration in minutes. Callers set the values they want
 * and then call setDuration, which gives all of them one shared duration.
 */
package com.welnonex.android.api.dto.hvac

import com.welnonex.android.api.dto.BaseHvacOverride
import com.welnonex.android.api.dto.Temperature
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class HvacOverride(
        override val hvacId: String
) : BaseHvacOverride(), PaperParcelable {
    /**
     * These are body properties, so the data class equals, hashCode and copy use only hvacId. Two
     * overrides for the same unit with different settings compare equal.
     */
    var heatSetpointOverride: Temperature? = null
    var heatSetpointOverrideDurationMins: Int? = null
    var coolSetpointOverride: Temperature? = null
    var coolSetpointOverrideDurationMins: Int? = null
    var hvacModeOverrideSetting: String? = null
    var hvacModeOverrideDurationMins: Int? = null
    var fanModeOverrideSetting: String? = null
    var fanModeOverrideDurationMins: Int? = null

    // Applies the duration only to the overrides that are set
    fun setDuration(duration: Int) {
        // With only coolSetpointOverride set, setDuration(30) sets
        // coolSetpointOverrideDurationMins to 30, and the other three durations stay null.
        if (heatSetpointOverride != null) {
            heatSetpointOverrideDurationMins = duration
        }
        if (coolSetpointOverride != null) {
            coolSetpointOverrideDurationMins = duration
        }
        if (fanModeOverrideSetting != null) {
            fanModeOverrideDurationMins = duration
        }
        if (hvacModeOverrideSetting != null) {
            hvacModeOverrideDurationMins = duration
        }
    }

    companion object {
        @JvmField val CREATOR = PaperParcelHvacOverride.CREATOR
    }
}
