/*
 * Walks an HVAC override from the details screen to the server. confirmOverride sets the change on
 * the override page, taps Apply, and builds HvacOverrideConfirmActivity from the intent that was
 * started for a result. One test checks the notes, the resulting status, and how the details
 * screen reacts to the result; the other checks the confirmation's limits on duration and notes.
 */
package com.welnonex.android.hvac

import android.app.Activity
import android.app.Service
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.hvac.HvacOverridePolicy
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.loads.bindAppServices
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity
import com.welnonex.android.ui.activity.HvacOverrideConfirmActivity
import com.welnonex.android.ui.hvac.HvacSetpointView
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HvacOverrideJobTest {
    private lateinit var server: StubServer
    private lateinit var services: List<Service>

    /**
     * The bound services are kept so that tearDown can destroy them.
     */
    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server); services = bindAppServices() }
    @After fun tearDown() { services.forEach { it.onDestroy() }; server.stop() }

    /** On the details' override tab: the cool setpoint up [steps] degrees (and the fan on), then Apply; returns the confirmation. */
    private fun confirmOverride(details: HvacLoadDetailsActivity, steps: Int, fanOn: Boolean): Pair<HvacOverrideConfirmActivity, ShadowActivity.IntentForResult> {
        val page = overridePage(details)
        repeat(steps) { page.findViewById<HvacSetpointView>(R.id.hvac_cool_setpoint).increaseButton.performClick() }
        if (fanOn) page.findViewById<View>(R.id.hvac_override_fan_mode).findViewById<View>(R.id.horiz_value_picker_next_button).performClick()
        details.findViewById<View>(R.id.apply_button).performClick()
        // The request is returned along with the confirmation, so the caller can later feed its
        // result back through receiveResult, which matches on this intent.
        val request = shadowOf(details).nextStartedActivityForResult
        // Robolectric does not launch started activities, so the confirmation is built from the
        // recorded intent.
        val confirm = Robolectric.buildActivity(HvacOverrideConfirmActivity::class.java, request.intent).setup().get()
        confirm.onUserInteraction()
        // The picker's maxValue stays 0 until the confirmation has set its duration range.
        AppTestSupport.waitUntil { confirm.findViewById<NumberPicker>(R.id.override_duration_picker).maxValue > 0 }
        return confirm to request
    }

    @Test
    fun overrideRaisesTheCoolSetpointAndTurnsTheFanOn() {
        val before = status(101, "Stockroom")
        val (details, grid) = openDetails(101, 2)
        val (confirm, request) = confirmOverride(details, 2, true)
        val notes = confirm.findViewById<EditText>(R.id.override_duration_notes).text.toString()
        val cool = before.coolSetpointCurrent!!.value!!
        // For a cool setpoint of 73.0 the expected text reads CSP '73.0' to '75.0': two steps of
        // one degree, formatted with one decimal.
        assertEquals(String.format("Stockroom Overrides: CSP '%.01f' to '%.01f', Fan Mode '%s' to 'ON' for 60 minutes", cool, cool + 2, before.fanModeCurrent), notes)
        confirm.findViewById<View>(R.id.hvac_action_override_ok_button).performClick()
        AppTestSupport.waitUntil(30_000) { confirm.isFinishing }
        val after = status(101, "Stockroom")
        assertEquals(cool + 2, after.coolSetpointCurrent!!.value!!, 0.05)
        assertEquals("ON", after.fanModeCurrent)
        // A 60-minute override should end between 59 and 60 minutes from now; the minute of slack
        // covers the time spent since it was applied.
        assertTrue(after.fanModeOverrideExpectedEnd!! - System.currentTimeMillis() in 59 * 60_000L..60 * 60_000L)
        // The notes text is also stored as a config task of site 101.
        assertTrue(GridPointProvider.getInstance().getConfigTasks(listOf(101L)).any { it.note == notes })
        // back on the details, the result has HvacRtdService poll again; the card's border turns to the override one
        shadowOf(details).receiveResult(request.intent, shadowOf(confirm).resultCode, null)
        AppTestSupport.waitUntil(40_000) { shadowOf(card(grid, 2).findViewById<View>(R.id.hvac_card_outer).background).createdFromResId == R.drawable.card_border_override }
    }

    @Test
    fun confirmationRefusesEmptyNotesAndDurationsOverTheLimit() {
        // a policy allowing overrides of up to 180 minutes: beyond 120, only the maximum itself is allowed
        GridPointProvider.getInstance().saveSiteHvacsMultiPeriodSchedules(101,
            SiteHvacPeriods(null, emptyList(), listOf(HvacOverridePolicy("2", null, 180, null, null))), "longer overrides", "Stockroom")
        // Waits until the server reports the new 180-minute maximum, so that the confirmation
        // reads it.
        AppTestSupport.waitUntil { status(101, "Stockroom").maxOverrideDurationMins == 180 }
        val (confirm, _) = confirmOverride(openDetails(101, 2).first, 1, false)
        val ok = confirm.findViewById<View>(R.id.hvac_action_override_ok_button)
        val picker = confirm.findViewById<NumberPicker>(R.id.override_duration_picker)
        // The index is minutes / 5 - 1, so 150 gives 29, 180 gives 35 and 60 gives 11. Setting
        // value from code does not call the listener, so it is called by hand with the old and new
        // index.
        val pick = { minutes: Int -> picker.value.let { old -> picker.value = minutes / 5 - 1; shadowOf(picker).onValueChangeListener.onValueChange(picker, old, picker.value) } }
        pick(150)
        // 150 minutes is above 120 but is not the maximum, so OK stays disabled.
        assertFalse(ok.isEnabled)
        pick(180)
        assertTrue(ok.isEnabled)
        pick(60)
        assertTrue(ok.isEnabled)
        confirm.findViewById<EditText>(R.id.override_duration_notes).setText("")
        assertFalse(ok.isEnabled)
        // performClick runs the click handler even on a disabled view, so this reaches the
        // handler's own notes check.
        ok.performClick()
        assertEquals(confirm.getString(R.string.text_please_enter_notes), ShadowToast.getTextOfLatestToast())
        assertFalse(confirm.isFinishing)
        assertFalse(status(101, "Stockroom").isCoolOverridden)
    }
}
