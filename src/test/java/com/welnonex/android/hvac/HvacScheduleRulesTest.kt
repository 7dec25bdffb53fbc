package com.welnonex.android.hvac

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.R
import com.welnonex.android.api.dto.Temperature
import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.ui.hvac.HvacScheduleEditActivityModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HvacScheduleRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** An editor model of one occupied period with the given setpoints, edited from the schedule the server sent. */
    private fun model(heat: Double, cool: Double, unit: String, deadband: Double?) = HvacScheduleEditActivityModel(app, SiteHvacPeriods(null, listOf(
        HvacSchedulePeriod("3", "08:00", "0", "18:00", "0", null, Temperature(heat, unit), null, Temperature(cool, unit), "A", "A", true, "Store",
            "P-O", null, null, false)), null)).also { it.deadband = deadband }

    private fun refused(model: HvacScheduleEditActivityModel) = assertEquals(app.getString(R.string.error_override_deadband_violation),
        assertThrows(Exception::class.java) { model.validate(app) }.message)

    @Test
    fun setpointsMustBeADeadbandApart() {
        // the unit's own deadband: a gap of exactly the deadband is allowed, one less is refused
        model(71.0, 73.0, "FAHRENHEIT", 2.0).validate(app)
        refused(model(72.0, 73.0, "FAHRENHEIT", 2.0))
        // without one, the default of the cool setpoint's unit: 4 °F, 2.22 °C
        model(70.0, 74.0, "FAHRENHEIT", null).validate(app)
        refused(model(70.0, 73.0, "FAHRENHEIT", null))
        model(20.0, 22.4, "CELSIUS", null).validate(app)
        refused(model(20.0, 22.0, "CELSIUS", null))
    }
}
