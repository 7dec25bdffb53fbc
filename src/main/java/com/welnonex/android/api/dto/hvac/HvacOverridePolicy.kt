/*
 * Carries an HVAC unit's override limits: a policy limit, a maximum duration, and maximum occupied
 * and unoccupied temperatures.
 */
package com.welnonex.android.api.dto.hvac

import com.welnonex.android.api.dto.Temperature
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class HvacOverridePolicy(
        val hvacId: String?,
        val overridePolicyLimit: Temperature?,
        var maxOverrideDuration: Int?,
        var maxOverrideOccupied: Temperature?,
        var maxOverrideUnOccupied: Temperature?
) : PaperParcelable {

    /**
     * Plain copy() would share the Temperature objects. This version also copies each one, so
     * edits on the copy don't reach the original. Null temperatures stay null.
     */
    fun deepCopy(): HvacOverridePolicy {
        return copy(
                overridePolicyLimit = overridePolicyLimit?.copy(),
                maxOverrideOccupied = maxOverrideOccupied?.copy(),
                maxOverrideUnOccupied = maxOverrideUnOccupied?.copy()
        )
    }

    companion object {
        @JvmField val CREATOR = PaperParcelHvacOverridePolicy.CREATOR
    }
}
