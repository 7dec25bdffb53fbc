/*
 * Exercises the site hours screens against the server that AppTestSupport starts, through the
 * provider's async requests and its event bus. Events keeps the last event of each kind, and each
 * helper clears the field it will wait on, fires the request and polls waitUntil until the bus
 * fills that field. openHours gathers hours, holiday schedule, firmware types and canned holidays,
 * passes the intent through a Parcel and starts SiteHoursActivity. The other helpers tap views by
 * their text, set the time pickers and apply with notes. After each save the tests reopen the
 * screen and fetch the server's hours again to check what was stored.
 */
package com.welnonex.android.sitehours

import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.sitehours.CustomHoursRemoveEvent
import com.welnonex.android.api.dto.sitehours.CustomHoursUpdateEvent
import com.welnonex.android.api.dto.sitehours.RegularHoursUpdateEvent
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.api.events.FirmwareTypesEvent
import com.welnonex.android.api.events.HolidayScheduleEvent
import com.welnonex.android.api.events.SiteHoursEvent
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.hvac.ValuePickerDialog
import com.welnonex.android.ui.sitehours.CustomHoursEditDialog
import com.welnonex.android.ui.sitehours.CustomHoursItemViewModel
import com.welnonex.android.ui.sitehours.NotesActivity
import com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialog
import com.welnonex.android.ui.sitehours.SiteHoursActivity
import com.welnonex.android.ui.view.TimePickerEx
import com.welnonex.stubserver.StubServer
import de.halfbit.tinybus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Site hours (jobs.md 7): the hours screen with the lists the site's Location tab fetches for it
 * (site hours, holiday schedule, firmware types, canned holidays), edits of regular hours, custom
 * hours and holidays added, edited and deleted through NotesActivity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SiteHoursJobTest {
    private lateinit var server: StubServer
    /**
     * A getter, so every use asks for the provider's shared instance afresh.
     */
    private val provider get() = GridPointProvider.getInstance()

    /** What the provider posts on the app's bus. */
    class Events {
        // Each field holds only the most recent event of its type and stays null until one
        // arrives. Tests set a field back to null before a request, so that a stale event cannot
        // end the next wait.
        var hours: SiteHoursEvent? = null
        var schedule: HolidayScheduleEvent? = null
        var firmware: FirmwareTypesEvent? = null
        var regular: RegularHoursUpdateEvent? = null
        var custom: CustomHoursUpdateEvent? = null
        var removed: CustomHoursRemoveEvent? = null
        // TinyBus picks the subscriber by parameter type, so each overload catches one event
        // class.
        @Subscribe fun on(e: SiteHoursEvent) { hours = e }
        @Subscribe fun on(e: HolidayScheduleEvent) { schedule = e }
        @Subscribe fun on(e: FirmwareTypesEvent) { firmware = e }
        @Subscribe fun on(e: RegularHoursUpdateEvent) { regular = e }
        @Subscribe fun on(e: CustomHoursUpdateEvent) { custom = e }
        @Subscribe fun on(e: CustomHoursRemoveEvent) { removed = e }
    }

    /**
     * Registered on the bus in setUp and unregistered in tearDown, so it only collects events
     * while a test runs.
     */
    private val events = Events()

    @Before fun setUp() {
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
        provider.bus.register(events)
    }

    @After fun tearDown() {
        // Undoes setUp in reverse order: the bus registration goes first, then the server is
        // stopped.
        provider.bus.unregister(events)
        server.stop()
    }

    /** The site's hours as the server now has them. */
    private fun serverHours(siteId: Long): List<SiteHours> {
        // Cleared first, because a SiteHoursEvent left from an earlier fetch would end the wait at
        // once with old hours.
        events.hours = null
        provider.getSiteHoursAsync(siteId, true)
        AppTestSupport.waitUntil { events.hours != null }
        // Both !! throw if the event came without hours, so a failed fetch fails the test here.
        return events.hours!!.siteHours!!
    }

    /** Fetches what SiteLocationFragment fetches for the hours button and opens the hours screen with it. */
    private fun openHours(siteId: Long): SiteHoursActivity {
        // Only these two are cleared here, because serverHours clears the hours field itself.
        events.schedule = null; events.firmware = null
        // These two requests are fired before serverHours blocks, so they run while it waits for
        // the hours.
        provider.getSiteHolidayScheduleAsync(siteId, true)
        provider.getFirmwareTypesAsync(siteId)
        val hours = serverHours(siteId)
        AppTestSupport.waitUntil { events.schedule != null && events.firmware != null }
        val context = RuntimeEnvironment.getApplication()
        val site = SiteDbProvider.getSite(DatabaseHelper.getInstance(context), siteId)!!
        // Missing firmware types fall back to an empty FirmwareTypes, but a missing holiday
        // schedule list throws at the !!.
        val intent = SiteHoursActivity.createIntent(context, hours, events.firmware!!.firmwareTypes ?: FirmwareTypes(), site,
            events.schedule!!.holidaySchedules!!, provider.updateCannedHolidaysList(2025))
        // Robolectric hands the Intent over as it is; a device marshals its extras, which runs the DTOs' constructors
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The extras class loader is set to the test's loader, so the app's parcelable DTOs can be
        // rebuilt when the activity reads its extras.
        val delivered = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(javaClass.classLoader) }
        // Recycled only after createFromParcel has read everything out of it.
        parcel.recycle()
        val activity = Robolectric.buildActivity(SiteHoursActivity::class.java, delivered).setup().get()
        // Gives the new activity's posted work a step of time to run before the activity is handed
        // to the test.
        AppTestSupport.advance(100)
        return activity
    }

    /**
     * Depth-first, with each parent before its children. For a root with children A and B it
     * yields root, then A and A's subtree, then B and B's subtree.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Taps the shown text the way a finger would: on the nearest view that listens for clicks. */
    private fun tap(root: View, text: String) {
        // Views that are not shown are skipped. first throws NoSuchElementException if no shown
        // TextView has exactly this text.
        var v: View? = views(root).first { it.isShown && it is TextView && it.text.toString() == text }
        // Walks up through the parents, because the label often has no listener while the row or
        // button around it does. If no ancestor listens, v ends up null and the !! below throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        AppTestSupport.advance(100)
    }

    /**
     * Filters on isShown because views with the same id may exist in parts of the tree that are
     * not on screen.
     */
    private fun shownView(root: View, id: Int) = views(root).first { it.id == id && it.isShown }

    /**
     * Finds the dialog fragment by its tag and returns its window's decor view. The cast and the
     * !! fail if that dialog is not open.
     */
    private fun dialog(activity: SiteHoursActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView

    /** Sets the open/close time picker dialog's times and applies them. */
    private fun pickTimes(activity: SiteHoursActivity, open: Int, close: Int) {
        val root = dialog(activity, OpenCloseTimePickerDialog.TAG)
        // Each pair gives a picker id and the hour it gets, and minutes are always set to zero. So
        // pickTimes(activity, 7, 20) asks for 07:00 to 20:00.
        listOf(R.id.time_open_picker to open, R.id.time_close_picker to close).forEach { (id, hour) ->
            val picker = root.findViewById<TimePickerEx>(id)
            picker.currentHour = hour
            picker.setMinuteEx(0)
        }
        // Applies the times to the screen. The server only sees them once applyWithNotes saves.
        root.findViewById<View>(R.id.time_apply).performClick()
        AppTestSupport.advance(100)
    }

    /**
     * Fills the hours screen's note field and presses its apply button. An empty note is refused
     * with a toast, as the second test shows.
     */
    private fun applyWithNotes(activity: SiteHoursActivity, notes: String) {
        activity.findViewById<EditText>(R.id.site_hours_edit_note).setText(notes)
        activity.findViewById<View>(R.id.site_hours_apply).performClick()
        AppTestSupport.advance(100)
    }

    /**
     * Formats Monday to Wednesday as open-close pairs, such as "08:00-21:00". The !! fails if one
     * of those days is missing.
     */
    private fun week(h: SiteHours) = listOf(h.monday, h.tuesday, h.wednesday).map { "${it!!.openTimeOfDay}-${it.closeTimeOfDay}" }

    @Test
    fun viewShowsRegularAndCustomHoursOfEachHoursSet() {
        // Site 102 has two hours sets, and the first one is named Store.
        val activity = openHours(102)
        val texts = AppTestSupport.visibleTexts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Store", "Monday", "9:00 AM-8:00 PM", "Sunday", "10:00 AM-5:00 PM")))
        // Switches the first set to its custom hours, where the regular 9:00 AM-8:00 PM hours must
        // no longer be visible.
        tap(activity.window.decorView, activity.getString(R.string.custom_hours))
        val custom = AppTestSupport.visibleTexts(activity)
        assertTrue(custom.toString(), custom.containsAll(listOf(activity.getString(R.string.NewYears), "Fête nationale", "10:00 AM-4:00 PM")))
        assertFalse(custom.contains("9:00 AM-8:00 PM"))

        // Each hours set is its own pager page: there are two, and the second page shows
        // Stockroom.
        val pager = activity.findViewById<ViewPager>(R.id.site_hours_view_pager)
        assertEquals(2, pager.adapter!!.count)
        pager.currentItem = 1
        AppTestSupport.advance(100)
        assertTrue(AppTestSupport.visibleTexts(activity).toString(), AppTestSupport.visibleTexts(activity).contains("Stockroom"))
    }

    @Test
    fun editRegularHoursNeedsNotesAndOpenBeforeClose() {
        // close before open: the server refuses, and the hours stay as they were
        var activity = openHours(101)
        // Tapping a day's name selects that day for the edit that follows.
        tap(activity.window.decorView, "Monday")
        shownView(activity.window.decorView, R.id.site_hours_edit).performClick()
        AppTestSupport.advance(100)
        // 22 to 6 puts the close hour before the open hour.
        pickTimes(activity, 22, 6)
        applyWithNotes(activity, "Night shift")
        // The refusal comes back on the bus as an event carrying an error, not as an exception.
        AppTestSupport.waitUntil { events.regular != null }
        assertNotNull(events.regular!!.error)
        assertEquals(listOf("08:00-21:00", "08:00-21:00", "08:00-21:00"), week(serverHours(101)[0]))

        // Monday and Tuesday 07:00-20:00; an empty note is refused, then the notes are sent
        events.regular = null
        // A fresh screen, so no selection from the refused attempt carries over.
        activity = openHours(101)
        tap(activity.window.decorView, "Monday")
        tap(activity.window.decorView, "Tuesday")
        shownView(activity.window.decorView, R.id.site_hours_edit).performClick()
        AppTestSupport.advance(100)
        pickTimes(activity, 7, 20)
        // Before saving, the screen lists each change, giving the old and the new open time.
        assertTrue(AppTestSupport.visibleTexts(activity).toString(), AppTestSupport.visibleTexts(activity).any { "Monday (Open Time) is changed 8:00AM to 7:00AM" in it })
        applyWithNotes(activity, "")
        // The empty note stops the save: a toast appears and the activity stays open.
        assertEquals(activity.getString(R.string.text_please_enter_notes), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        applyWithNotes(activity, "Summer hours")
        // A valid note finishes the activity at once, before the server answers, so the result is
        // awaited on the bus next.
        assertTrue(activity.isFinishing)
        AppTestSupport.waitUntil { events.regular != null }
        assertTrue(events.regular!!.isSuccessful)
        // Only Monday and Tuesday were selected, so Wednesday keeps 08:00-21:00.
        assertEquals(listOf("07:00-20:00", "07:00-20:00", "08:00-21:00"), week(serverHours(101)[0]))
    }

    @Test
    fun addEditAndDeleteCustomHours() {
        // add: a canned holiday picked from the list, every year
        var activity = openHours(101)
        val decor = activity.window.decorView
        tap(decor, activity.getString(R.string.custom_hours))
        // With custom hours showing, the edit button opens the value picker of canned holidays.
        shownView(decor, R.id.site_hours_edit).performClick()
        AppTestSupport.advance(100)
        val pickerRoot = dialog(activity, ValuePickerDialog.TAG)
        val picker = pickerRoot.findViewById<NumberPicker>(R.id.picker)
        // displayedValues holds the names as shown, so indexOf finds Memorial's position in the
        // picker.
        val memorial = picker.displayedValues.indexOf(activity.getString(R.string.Memorial))
        picker.value = memorial
        // Setting value from code does not notify the listener, so the test calls it directly,
        // passing 0 as the old value.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 0, memorial)
        pickerRoot.findViewById<View>(R.id.time_apply).performClick()
        AppTestSupport.advance(100)
        // The custom hours edit dialog opens for the chosen holiday, and its apply button adds the
        // entry to the page.
        dialog(activity, CustomHoursEditDialog.TAG).findViewById<View>(R.id.time_apply).performClick()
        AppTestSupport.advance(100)
        // Before saving, the new entry sits in the page model marked add.
        assertTrue(activity.model.customHoursPageList[0].visibleHoursList.any {
            it.holidayName == activity.getString(R.string.Memorial) && it.editStatus == CustomHoursItemViewModel.EditStatus.add })
        applyWithNotes(activity, "Memorial closed")
        AppTestSupport.waitUntil { events.custom != null }
        assertTrue(events.custom!!.isSuccessful)

        // edit: new times for Inventory
        events.custom = null
        activity = openHours(101)
        tap(activity.window.decorView, activity.getString(R.string.custom_hours))
        assertTrue(AppTestSupport.visibleTexts(activity).toString(), AppTestSupport.visibleTexts(activity).contains(activity.getString(R.string.Memorial)))
        // customHoursPageList[0] is the custom hours page of the first hours set.
        val page = activity.model.customHoursPageList[0]
        // the save left one entry a holiday, the untouched yearly Thanksgiving included
        val names = page.visibleHoursList.map { it.holidayName }
        assertEquals(names.distinct(), names)
        val inventory = page.visibleHoursList.indexOfFirst { it.holidayName == "Inventory" }
        // The page model's onItemClick is called directly with the entry's index, which opens
        // CustomHoursEditDialog.
        page.onItemClick(inventory)
        AppTestSupport.advance(100)
        val edit = dialog(activity, CustomHoursEditDialog.TAG)
        // Tapping the entry's time row opens the open/close time picker on top of the edit dialog.
        tap(edit, "9:00 AM-1:00 PM")
        pickTimes(activity, 10, 14)
        edit.findViewById<View>(R.id.time_apply).performClick()
        AppTestSupport.advance(100)
        // The edited entry keeps its index in the list and is marked edit.
        assertEquals(CustomHoursItemViewModel.EditStatus.edit, page.visibleHoursList[inventory].editStatus)
        applyWithNotes(activity, "Inventory later")
        AppTestSupport.waitUntil { events.custom != null }
        assertTrue(events.custom!!.isSuccessful)
        val custom = serverHours(101)[0].custom
        // The server keeps times as 24-hour text, so hour 10 with zero minutes reads "10:00".
        assertEquals("10:00", custom.first { it.name == "Inventory" }.hours.openTimeOfDay)
        // The Memorial entry added earlier survives the edit.
        assertTrue(custom.any { it.name == "Memorial" })

        // delete: the back view's click, then the notes screen
        activity = openHours(101)
        tap(activity.window.decorView, activity.getString(R.string.custom_hours))
        val list = activity.model.customHoursPageList[0]
        // Deleting through the page model does not remove the entry at once. It starts
        // NotesActivity for a result.
        list.onDeleteItemClick(list.visibleHoursList.indexOfFirst { it.holidayName == "Inventory" })
        val started = shadowOf(activity).nextStartedActivityForResult
        // Robolectric does not start NotesActivity by itself, so the test builds it from the
        // intent that was requested.
        val notes = Robolectric.buildActivity(NotesActivity::class.java, started.intent).setup().get()
        // The notes field comes prefilled with a description of the deletion, and the test adds to
        // it.
        assertTrue(AppTestSupport.visibleTexts(notes).toString(), AppTestSupport.visibleTexts(notes).contains("Hours-Store Hour Inventory deleted"))
        notes.findViewById<EditText>(R.id.override_duration_notes).append(" (stocktaking moved)")
        tap(notes.window.decorView, notes.getString(R.string.Apply))
        assertTrue(notes.isFinishing)
        // Hands NotesActivity's result back to the hours screen by hand, and that result is what
        // leads to the delete request.
        shadowOf(activity).receiveResult(started.intent, shadowOf(notes).resultCode, shadowOf(notes).resultIntent)
        AppTestSupport.waitUntil { events.removed != null }
        assertTrue(events.removed!!.isSuccessful)
        // list is the page object read before the delete, so this checks that the same object was
        // updated.
        assertTrue(list.visibleHoursList.none { it.holidayName == "Inventory" })
        assertTrue(serverHours(101)[0].custom.none { it.name == "Inventory" })
    }
}
