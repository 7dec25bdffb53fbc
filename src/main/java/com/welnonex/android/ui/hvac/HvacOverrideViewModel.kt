/*
 * Wraps an HvacOverride for editing, reading and writing its fields straight through, so every
 * change lands in the wrapped object. Setpoints are exposed as plain numbers: setting one builds a
 * Temperature in tempUnit, and setting null removes it.
 */
package com.welnonex.android.ui.hvac

import com.welnonex.android.api.dto.Temperature
import com.welnonex.android.api.dto.hvac.HvacOverride

class HvacOverrideViewModel(
    val override: HvacOverride,
    val tempUnit: String,
) {

    var fanModeOverrideSetting: String?
        get() = override.fanModeOverrideSetting
        set(value) {
            override.fanModeOverrideSetting = value
        }

    var hvacModeOverrideSetting: String?
        get() = override.hvacModeOverrideSetting
        set(value) {
            override.hvacModeOverrideSetting = value
        }

    var coolSetpointOverride: Double?
        get() = override.coolSetpointOverride?.value
        set(value) {
            // The unit always comes from tempUnit, not from whatever unit the stored setpoint had.
            if (value != null) {
                override.coolSetpointOverride = Temperature(value, tempUnit)
            } else {
                override.coolSetpointOverride = null
            }
        }

    var heatSetpointOverride: Double?
        get() =  override.heatSetpointOverride?.value
        set(value) {
            if (value != null) {
                override.heatSetpointOverride = Temperature(value, tempUnit)
            } else {
                override.heatSetpointOverride = null
            }
        }

}
