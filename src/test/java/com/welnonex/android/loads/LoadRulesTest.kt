/*
 * Robolectric tests of Load.getOnOffViewText and LoadOverrideStatus. The site, load, week and
 * status objects are parsed by Gson from small JSON strings that carry a few fields.
 */
package com.welnonex.android.loads

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.api.dto.load.LoadWeekly
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LoadRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val gson = Gson()
    /**
     * The timezone decides which weekday counts as today.
     */
    private val site = gson.fromJson("""{"id":101,"timezone":"America/New_York"}""", Site::class.java)
    private val load = gson.fromJson("""{"siteId":101,"endpointId":"5101","loadId":"1","zoneName":"Sales Floor Lights"}""", Load::class.java)
    private val days = listOf("SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY")

    private fun status(category: String, recorded: Long, end: Long) = gson.fromJson("""{"endpointId":"5101","loadId":"1","currentLevel":0,
        "loadOverrideCategory":"$category","loadOverrideSource":"MOBILE","recorded":$recorded,"loadOverrideExpectedEnd":$end,"isLoadOverrideAllowed":true}""",
        LoadOverrideStatus::class.java)

    /**
     * Seven day entries, each from 00:00 to 24:00, ON or OFF as on says; the sensor flag is the
     * same for all of them.
     */
    private fun week(on: (String) -> Boolean, sensor: Boolean = false) = gson.fromJson(days.joinToString(",", "[", "]") {
        """{"weekday":"$it","start":"00:00","end":"24:00","lightStatus":"${if (on(it)) "ON" else "OFF"}","photoSensor":$sensor}""" },
        Array<LoadWeekly>::class.java).toList()

    @Test
    fun onOffTextFollowsTheWeekAndTheOverride() {
        val none = status("SYSTEM", 0, 0)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes days:
        // Wednesday gives 4, which is days[3]. It is taken in the site's zone.
        val today = days[Calendar.getInstance(TimeZone.getTimeZone(site.timezone))[Calendar.DAY_OF_WEEK] - 1]
        assertEquals("Always ON", Load.getOnOffViewText(site, context, load, none, week({ true })))
        // ON by a photo sensor counts as off
        assertEquals("Always OFF", Load.getOnOffViewText(site, context, load, none, week({ true }, sensor = true)))
        // Only today is ON, so the text gives the end of today.
        assertEquals("ON until Tomorrow 12:00 AM", Load.getOnOffViewText(site, context, load, none, week({ it == today })))
        assertEquals("OFF until Tomorrow 12:00 AM", Load.getOnOffViewText(site, context, load, none, week({ it != today })))
        // an override shows its time left, from the time the status was recorded
        val overridden = status("MANUAL", 1_000_000, 1_000_000 + 29 * 60_000 + 5_000)
        assertTrue(overridden.isOverriden)
        assertEquals("Time remaining in override: 29:05", Load.getOnOffViewText(site, context, load, overridden, week({ it == today })))
        // A SYSTEM category is not an override, even with a later end.
        assertFalse(status("SYSTEM", 1_000_000, 2_000_000).isOverriden)
        // An end before the recorded time gives an empty text.
        assertEquals("", status("MANUAL", 2_000_000, 1_000_000).timeRemainingInOverride)
    }
}
