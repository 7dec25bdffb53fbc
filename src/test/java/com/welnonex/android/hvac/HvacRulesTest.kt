/*
 * Plain JUnit checks of the default deadband chosen from a unit name, and of which override
 * durations setDuration fills in.
 */
package com.welnonex.android.hvac

import com.welnonex.android.api.dto.hvac.HvacOverride
import com.welnonex.android.ui.hvac.HvacConst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HvacRulesTest {
    @Test
    fun defaultDeadbandFollowsTheUnit() {
        assertEquals(2.22, HvacConst.getDefaultDeadband("Celsius"), 0.0)
        assertEquals(4.0, HvacConst.getDefaultDeadband("FAHRENHEIT"), 0.0)
        // A null unit gets the Fahrenheit value.
        assertEquals(4.0, HvacConst.getDefaultDeadband(null), 0.0)
    }

    @Test
    fun durationGoesOnlyWithTheSettingsMade() {
        // Only the fan mode has a setting, so only its duration is set to 60.
        val override = HvacOverride("1").apply { fanModeOverrideSetting = "ON"; setDuration(60) }
        assertEquals(60, override.fanModeOverrideDurationMins)
        assertNull(override.coolSetpointOverrideDurationMins)
        assertNull(override.heatSetpointOverrideDurationMins)
        assertNull(override.hvacModeOverrideDurationMins)
    }
}
