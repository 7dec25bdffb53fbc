/*
 * Robolectric tests of site 101's lighting tab and of a load's override, each run against a
 * freshly started, signed-in server. cards maps each zone name to its LoadCardView, and schedule
 * reads a card's schedule text, which is empty while hidden, so waits can poll until the cards
 * have loaded. openOverrideConfirmation goes from a card to the details screen's Override tab and
 * returns its confirmation dialog. Server state is read back through GridPointProvider.
 */
package com.welnonex.android.loads

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TabHost
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.site.LoadDetailsOverrideCancelDialogFragment
import com.welnonex.android.ui.fragment.site.LoadDetailsOverrideConfirmDialogFragment
import com.welnonex.android.ui.fragment.site.SiteLoadsGridFragment
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.android.ui.view.load.LoadCardView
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
class LoadsJobTest {
    private lateinit var server: StubServer

    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    private fun cards(grid: SiteLoadsGridFragment): Map<String, LoadCardView> {
        val list = grid.view!!.findViewById<RecyclerView>(android.R.id.list)
        // Only views the RecyclerView holds as children are seen, and each must be a LoadCardView;
        // associateBy keeps the last card if two share a zone name.
        return (0 until list.childCount).map { list.getChildAt(it) as LoadCardView }
            .associateBy { it.findViewById<TextView>(R.id.zonename).text.toString() }
    }

    /**
     * A hidden schedule reads as empty, which the waits treat as not yet loaded.
     */
    private fun schedule(card: LoadCardView) = card.findViewById<TextView>(R.id.schedule).let { if (it.isShown) it.text.toString() else "" }

    @Test
    fun lightingTabShowsTheLoadCards() {
        val (_, grid) = openSiteTab<SiteLoadsGridFragment>(101, TabbedMenu.ID_TAB_LIGHTING)
        // sensor-driven loads hide their schedule while the bulb differs from it, as in store hours
        AppTestSupport.waitUntil(20_000) { cards(grid).size == 4 && listOf("Pylon Sign", "Sales Floor Lights").all { schedule(cards(grid).getValue(it)).isNotEmpty() } }
        val cards = cards(grid)
        assertEquals("Always ON", schedule(cards.getValue("Pylon Sign")))
        // the store's hours with the load's offsets: on from 30 min before opening to 15 min after closing
        assertTrue(schedule(cards.getValue("Sales Floor Lights")).matches(Regex("(ON|OFF) until .*\\d\\d:\\d\\d [AP]M")))
        assertEquals(View.VISIBLE, cards.getValue("Parking Lot").findViewById<View>(R.id.light_sensor).visibility)
        assertEquals(View.VISIBLE, cards.getValue("Restroom Lights").findViewById<View>(R.id.motion_sensor).visibility)
    }

    /** From the grid: [name]'s details, its Override tab, the override button and Apply; returns the details and the confirmation dialog. */
    private fun openOverrideConfirmation(main: MainActivity, grid: SiteLoadsGridFragment, name: String): Pair<HvacLoadDetailsActivity, Dialog> {
        cards(grid).getValue(name).performClick()
        // The details screen is built from the intent that the card's click started.
        val details = Robolectric.buildActivity(HvacLoadDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        details.onUserInteraction()
        val tabs = details.findViewById<TabHost>(android.R.id.tabhost)
        // Clicks the second tab's view, as a user tap would.
        tabs.tabWidget.getChildTabViewAt(1).performClick()
        // A lambda, so the button is found again on every poll.
        val button = { tabs.currentView.findViewById<View>(R.id.override_button) }
        AppTestSupport.waitUntil(20_000) { button().isEnabled }
        button().performClick()
        details.findViewById<View>(R.id.apply_button).performClick()
        // The confirmation fragment is tagged with its class name.
        AppTestSupport.waitUntil { details.supportFragmentManager.findFragmentByTag(LoadDetailsOverrideConfirmDialogFragment::class.java.name) != null }
        return details to (details.supportFragmentManager.findFragmentByTag(LoadDetailsOverrideConfirmDialogFragment::class.java.name)
            as LoadDetailsOverrideConfirmDialogFragment).dialog!!
    }

    @Test
    fun overrideALoadWithNotesThenCancelIt() {
        val (main, grid) = openSiteTab<SiteLoadsGridFragment>(101, TabbedMenu.ID_TAB_LIGHTING)
        // wasOn below reads this text, so the test waits until it has loaded.
        AppTestSupport.waitUntil(20_000) { cards(grid)["Sales Floor Lights"]?.let { schedule(it).isNotEmpty() } == true }
        // the switch turns the load to the other state than it is in by schedule now
        val wasOn = schedule(cards(grid).getValue("Sales Floor Lights")).startsWith("ON")
        val (details, dialog) = openOverrideConfirmation(main, grid, "Sales Floor Lights")
        val button = { details.findViewById<TabHost>(android.R.id.tabhost).currentView.findViewById<View>(R.id.override_button) }
        val picker = dialog.findViewById<NumberPicker>(R.id.override_duration_picker)
        picker.value = 5
        // With index = minutes / 5 - 1, index 5 is 30 minutes. Setting value from code fires no
        // listener, so it is called by hand, from index 11, which is 60 minutes.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 11, 5)
        val notes = dialog.findViewById<EditText>(R.id.override_notes)
        val confirm = dialog.findViewById<View>(R.id.button_confirm_override)
        notes.setText("")
        // The confirm button stays disabled until notes are entered.
        assertFalse(confirm.isEnabled)
        notes.setText("Lights for the cleaning crew")
        assertTrue(confirm.isEnabled)
        // Confirming sends the 30-minute override with these notes.
        confirm.performClick()
        // single fails unless exactly one status has loadId 1.
        val status = { GridPointProvider.getInstance().getLoadsOverrideStatus(101).single { it.loadId == "1" } }
        AppTestSupport.waitUntil { status().isOverriden }
        // 0 if the load was on by schedule, 100 if it was off.
        assertEquals(if (wasOn) 0f else 100f, status().currentLevel)
        // About 30 minutes from now, as picked; the lower bound allows a minute for the time
        // spent.
        assertTrue(status().loadOverrideExpectedEnd - System.currentTimeMillis() in 29 * 60_000L..30 * 60_000L)
        // the card shows it once LoadRtdService polls
        AppTestSupport.waitUntil(40_000) { schedule(cards(grid).getValue("Sales Floor Lights")).startsWith("Time remaining in override") }

        // Polls for up to 40 s, until the override button is enabled again and the confirmation
        // fragment is gone; pressed now, the button offers the cancel dialog.
        AppTestSupport.waitUntil(40_000) { button().isEnabled && details.supportFragmentManager.fragments.none { it is LoadDetailsOverrideConfirmDialogFragment } }
        button().performClick()
        AppTestSupport.waitUntil { details.supportFragmentManager.findFragmentByTag(LoadDetailsOverrideCancelDialogFragment::class.java.name) != null }
        (details.supportFragmentManager.findFragmentByTag(LoadDetailsOverrideCancelDialogFragment::class.java.name) as LoadDetailsOverrideCancelDialogFragment)
            .dialog!!.findViewById<View>(R.id.button_cancel_override).performClick()
        AppTestSupport.waitUntil { !status().isOverriden }
        assertEquals(details.getString(R.string.text_override_cancellation), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOverrideDurationStopsAtTheLoadsOwnLimit() {
        val (main, grid) = openSiteTab<SiteLoadsGridFragment>(101, TabbedMenu.ID_TAB_LIGHTING)
        // Waits until the Restroom Lights card is among the loaded children.
        AppTestSupport.waitUntil(20_000) { cards(grid).containsKey("Restroom Lights") }
        // Restroom Lights may be overridden for 30 minutes at most: six 5-minute steps
        val picker = openOverrideConfirmation(main, grid, "Restroom Lights").second.findViewById<NumberPicker>(R.id.override_duration_picker)
        // A maxValue of 5 allows indexes 0 to 5, which are 5 to 30 minutes.
        assertEquals(5, picker.maxValue)
    }
}
