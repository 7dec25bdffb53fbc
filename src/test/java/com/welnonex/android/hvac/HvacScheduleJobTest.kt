/*
 * Robolectric tests of the HVAC schedule tab on the details screen and of
 * HvacScheduleEditActivity. Small helpers navigate to a unit and its editor, read the texts shown,
 * and drive the editor's Apply and notes dialog. Two others read back what the server holds
 * through GridPointProvider, so saves are checked at the source rather than on screen. Every test
 * starts at site 101's first unit, Office, and reaches later units with Next; one tap reaches
 * Sales Floor. Each test binds the app services, and tearDown destroys them before stopping the
 * server.
 */
package com.welnonex.android.hvac

import android.app.Application
import android.app.Dialog
import android.app.Service
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.TabHost
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.hvac.MTLHVACIntegration
import com.welnonex.android.ui.hvac.HvacScheduleEditNoteDialog
import com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialog
import com.welnonex.android.loads.bindAppServices
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity
import com.welnonex.android.ui.hvac.HvacScheduleEditActivity
import com.welnonex.android.ui.sitehours.SiteHoursActivity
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HvacScheduleJobTest {
    private lateinit var server: StubServer
    private lateinit var services: List<Service>
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
        // Kept so that tearDown can destroy each bound service.
        services = bindAppServices()
    }

    @After
    fun tearDown() {
        services.forEach { it.onDestroy() }
        server.stop()
    }

    /** Main screen → site 101 → HVAC tab → the first card (Office) → its details, once the override tab is there; then Next [next] times. */
    private fun openOffice(next: Int = 0): HvacLoadDetailsActivity {
        val details = openDetails(101).first
        val tabs = details.findViewById<TabHost>(android.R.id.tabhost)
        // For up to 30 s, each poll calls onUserInteraction, advances 200 and checks the tab
        // widget's visible texts, until the Override tab shows.
        AppTestSupport.waitUntil(30_000) { details.onUserInteraction(); AppTestSupport.advance(200); AppTestSupport.visibleTexts(tabs.tabWidget).contains(details.getString(R.string.Override)) }
        // Tab 0 is the one the tests read as the schedule tab.
        tabs.currentTab = 0
        // Each Next moves one unit on: 0 stays on Office, and 1 reaches Sales Floor.
        repeat(next) { details.findViewById<View>(R.id.actionbar_next_site).performClick() }
        AppTestSupport.advance(500)
        return details
    }

    /** The page of the schedule tab's segment now shown (occupied, unoccupied or policy). */
    private fun schedulePage(root: View): View {
        // A lambda, so the pager is looked up again after the wait instead of being held from
        // before it had pages.
        val pager = { root.findViewById<TabHost>(android.R.id.tabhost).currentView.findViewById<ViewPager>(R.id.view_pager) }
        AppTestSupport.waitUntil { pager().childCount > 0 }
        return pager().getChildAt(0)
    }

    /**
     * Collects the text of every TextView under v, depth first, whether shown or not. EditTexts
     * and Buttons count because they are TextViews, and any other leaf adds nothing.
     */
    private fun allTexts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Finds the named unit on site 101, fetches its endpoint's schedules, and picks from the first
     * result the period with the given occupied flag; first throws if nothing matches.
     */
    private fun period(unit: String, occupied: Boolean) = GridPointProvider.getInstance().let { provider ->
        val hvac = provider.getHvacs(101).first { it.name == unit }
        provider.getSiteHvacsMultiPeriodSchedules(101, listOf(hvac.endpointId!!))[0].periods!!.first { it.hvacId == hvac.hvacId && it.isOccupied == occupied }
    }

    private fun integrated(unit: String): Boolean? {
        // Set from the callback. The wait below polls it, so a null list ends in a 30 s timeout.
        var items: List<MTLHVACIntegration>? = null
        GridPointProvider.getInstance().getHVACIntegrationStatusForSite(101, object : GridPointProvider.HVACIntegrationCallback {
            override fun hvacIntegrations(hvaCIntegration: List<MTLHVACIntegration>?) { items = hvaCIntegration }
        })
        AppTestSupport.waitUntil(30_000) { items != null }
        // Matches the integration entry by the hvacId of the unit with this name and returns its
        // hvacEnabled flag.
        return items!!.first { it.hvacId == GridPointProvider.getInstance().getHvacs(101).first { h -> h.name == unit }.hvacId }.hvacEnabled
    }

    /** Opens the schedule editor from the unit's schedule tab; returns the details screen and the editor. */
    private fun openEditor(next: Int): Pair<HvacLoadDetailsActivity, HvacScheduleEditActivity> {
        val details = openOffice(next)
        // The edit button of the tab now shown, which openOffice left on the schedule tab.
        val edit = details.findViewById<TabHost>(android.R.id.tabhost).currentView.findViewById<View>(R.id.hvac_schedule_edit)
        AppTestSupport.waitUntil { edit.isShown }
        edit.performClick()
        // The editor is built from the intent the details screen started. Both are returned
        // because one test reads the details screen again after saving.
        return details to Robolectric.buildActivity(HvacScheduleEditActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
            .also { it.onUserInteraction() }
    }

    /** Taps the editor's Apply; returns the notes dialog, its text filled with the differences. */
    private fun applyEdits(editor: HvacScheduleEditActivity): Dialog {
        editor.findViewById<View>(R.id.hvac_schedule_edit_apply).performClick()
        // The notes dialog is a fragment under HvacScheduleEditNoteDialog.TAG; the !! below fails
        // if it has no Dialog.
        AppTestSupport.waitUntil { editor.supportFragmentManager.findFragmentByTag(HvacScheduleEditNoteDialog.TAG) != null }
        return (editor.supportFragmentManager.findFragmentByTag(HvacScheduleEditNoteDialog.TAG) as HvacScheduleEditNoteDialog).dialog!!
    }

    private fun notes(dialog: Dialog) = dialog.findViewById<EditText>(R.id.hvac_schedule_edit_notes)

    /** Raises the occupied heat setpoint by one degree in the editor's first page. */
    private fun raiseHeat(editor: HvacScheduleEditActivity) = schedulePage(editor.window.decorView).findViewById<View>(R.id.hvac_schedule_begin_panel)
        .findViewById<View>(R.id.hvac_schedule_setpoint).findViewById<View>(R.id.hvac_setpoint_increase).performClick()

    @Test
    fun scheduleTabShowsPeriodsAlgorithmsSiteHoursAndIntegration() {
        val details = openOffice()
        val schedule = details.findViewById<TabHost>(android.R.id.tabhost).currentView
        // containsAll ignores order and position, so this checks presence only; the list itself is
        // the failure message.
        val occupied = AppTestSupport.visibleTexts(schedulePage(schedule))
        assertTrue(occupied.toString(), occupied.containsAll(listOf("08:00", "70.0°", "Auto", "18:00", "73.0°", "On")))
        assertTrue(AppTestSupport.visibleTexts(schedule).contains(details.getString(R.string.Alarm_panel_integration)))
        schedule.findViewById<View>(R.id.tv_Unoccupied).performClick()
        assertTrue(AppTestSupport.visibleTexts(schedulePage(schedule)).containsAll(listOf("18:00", "62.0°", "08:00", "80.0°")))
        // the algorithms the unit runs, in a popup beside the info button
        schedule.findViewById<TabHost>(android.R.id.tabhost).currentView.findViewById<View>(R.id.hvac_schedule_info).performClick()
        AppTestSupport.advance(100)
        // Both algorithm names sit in a single text, one per line.
        assertTrue(allTexts(shadowOf(app).latestPopupWindow.contentView).contains("HVAC Recovery\nDynamic Setpoint"))
        // the next unit runs from 30 minutes before the store opens: its begin links to the site's hours
        details.findViewById<View>(R.id.actionbar_next_site).performClick()
        AppTestSupport.advance(500)
        // Selected explicitly, since the previous unit was left on the unoccupied segment.
        schedule.findViewById<View>(R.id.tv_Occupied).performClick()
        val begin = schedulePage(schedule).findViewById<View>(R.id.hvac_schedule_begin_panel)
        // This unit's begin is tied to store opening with an offset of 30.
        assertTrue(AppTestSupport.visibleTexts(begin).toString(), AppTestSupport.visibleTexts(begin).containsAll(listOf("Store Open", "30")))
        assertFalse(schedule.findViewById<View>(R.id.hvac_schedule_info).isShown)
        begin.findViewById<View>(R.id.hvac_schedule_details_time).performClick()
        // SiteHoursActivity is built from the intent that the tap on the begin time started.
        val hours = Robolectric.buildActivity(SiteHoursActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        assertTrue(AppTestSupport.visibleTexts(hours).toString(), AppTestSupport.visibleTexts(hours).containsAll(listOf("Store Open", "Monday", "8:00 AM")))
        // a unit that is not integrated shows no integration status
        details.findViewById<View>(R.id.actionbar_next_site).performClick()
        AppTestSupport.advance(500)
        assertFalse(AppTestSupport.visibleTexts(schedule).contains(details.getString(R.string.Alarm_panel_integration)))
    }

    @Test
    fun editOccupiedSetpointsAndModesWithNotes() {
        val (_, editor) = openEditor(0)
        val page = schedulePage(editor.window.decorView)
        val begin = page.findViewById<View>(R.id.hvac_schedule_begin_panel)
        val end = page.findViewById<View>(R.id.hvac_schedule_end_panel)
        raiseHeat(editor)
        // The end panel's setpoint is the cool one: 73.0 becomes 74.0.
        end.findViewById<View>(R.id.hvac_schedule_setpoint).findViewById<View>(R.id.hvac_setpoint_increase).performClick()
        begin.findViewById<View>(R.id.hvac_schedule_device_mode).findViewById<View>(R.id.horiz_value_picker_next_button).performClick()
        end.findViewById<View>(R.id.hvac_schedule_device_mode).findViewById<View>(R.id.horiz_value_picker_prev_button).performClick()
        val dialog = applyEdits(editor)
        // One line per change, joined by ',\n', with the unit name and '-' before the first line;
        // values keep one decimal.
        assertEquals("Office-Occupied HSP modified '70.0' to '71.0',\nOccupied CSP modified '73.0' to '74.0',\n" +
            "Occupied Fan Mode modified 'ON' to 'AUTO',\nOccupied HVAC Mode modified 'AUTO' to 'COOL'", notes(dialog).text.toString())
        dialog.findViewById<View>(R.id.hvac_schedule_edit_apply).performClick()
        AppTestSupport.waitUntil { editor.isFinishing }
        // Waits for the server, not the screen, to report the new heat setpoint.
        AppTestSupport.waitUntil(30_000) { period("Office", true).heatSetpoint?.value == 71.0 }
        val saved = period("Office", true)
        // The new modes come back as single letters: the HVAC mode COOL as C and the fan mode AUTO
        // as A.
        assertEquals(listOf(74.0, "C", "A"), listOf(saved.coolSetpoint!!.value, saved.hvacMode, saved.fanMode))
        // only the period that changed is sent: the unoccupied one stays as it was
        val unoccupied = period("Office", false)
        assertEquals(listOf("18:00", 62.0, 80.0), listOf(unoccupied.startTime, unoccupied.heatSetpoint!!.value, unoccupied.coolSetpoint!!.value))
    }

    @Test
    fun emptyNotesAreRefusedAndCancelSavesNothing() {
        val (_, editor) = openEditor(0)
        raiseHeat(editor)
        val dialog = applyEdits(editor)
        // Emptying the prefilled notes must block the save.
        notes(dialog).setText("")
        dialog.findViewById<View>(R.id.hvac_schedule_edit_apply).performClick()
        assertEquals(editor.getString(R.string.text_please_enter_notes), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.hvac_schedule_edit_cancel).performClick()
        // Cancelling the dialog leaves the editor open; the editor's own cancel then closes it.
        editor.findViewById<View>(R.id.hvac_schedule_edit_cancel).performClick()
        assertTrue(editor.isFinishing)
        // The server still holds 70.0, so nothing was sent.
        assertEquals(70.0, period("Office", true).heatSetpoint!!.value!!, 0.0)
    }

    @Test
    fun integrationSwitchIsSaved() {
        // One Next away from Office: the Sales Floor unit, whose integration is on.
        val (details, editor) = openEditor(1)
        val status = { AppTestSupport.visibleTexts(details).contains(details.getString(R.string.Alarm_panel_integration)) }
        assertTrue(status())
        // Tapping the begin time opens the period edit dialog, which holds the integration switch.
        schedulePage(editor.window.decorView).findViewById<View>(R.id.hvac_schedule_begin_panel).findViewById<View>(R.id.hvac_schedule_details_time).performClick()
        AppTestSupport.waitUntil { editor.supportFragmentManager.findFragmentByTag(HvacSchedulePeriodEditDialog.TAG) != null }
        val dialog = (editor.supportFragmentManager.findFragmentByTag(HvacSchedulePeriodEditDialog.TAG) as HvacSchedulePeriodEditDialog).dialog!!
        val switch = dialog.findViewById<Switch>(R.id.switch_integration)
        // The switch starts on, matching the integration status shown on the details screen.
        assertTrue(switch.isShown && switch.isChecked)
        switch.performClick()
        // time_apply closes the period dialog and keeps the change for the editor's Apply.
        dialog.findViewById<View>(R.id.time_apply).performClick()
        val notes = applyEdits(editor)
        assertEquals("Sales Floor-Integration Enabled modified 'true' to 'false'", notes(notes).text.toString())
        notes.findViewById<View>(R.id.hvac_schedule_edit_apply).performClick()
        AppTestSupport.waitUntil { editor.isFinishing }
        AppTestSupport.waitUntil(30_000) { integrated("Sales Floor") == false }
        // the details screen reloads the unit's integration status
        AppTestSupport.waitUntil(30_000) { !status() }
    }
}
