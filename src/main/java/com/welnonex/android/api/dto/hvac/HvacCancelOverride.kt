/*
 * Holds the id of one HVAC, which fulfils the base class's hvacId, plus four nullable override
 * source ids for heat setpoint, cool setpoint, mode and fan; PaperParcel generates its Parcel
 * code.
 */
package com.welnonex.android.api.dto.hvac

import com.welnonex.android.api.dto.BaseHvacOverride
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class HvacCancelOverride(override val hvacId: String): BaseHvacOverride(), PaperParcelable {
    var heatSetpointOverrideSourceId: String? = null
    var coolSetpointOverrideSourceId: String? = null
    var hvacModeOverrideSourceId: String? = null
    var fanModeOverrideSourceId: String? = null

    companion object {
        @JvmField val CREATOR = PaperParcelHvacCancelOverride.CREATOR
    }
}
