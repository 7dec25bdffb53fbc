/*
 * Robolectric tests of a site's HVAC tab against a stub server: unit cards and their readings,
 * stepping through unit details, cancelling a fan override, and subscribing from the site health
 * screen. The top-level helpers are shared with the health tests in this package. openGrid builds
 * the main activity and switches a site to its HVAC tab, and the other openers start from it and
 * build whichever activity a tap records. The remaining helpers reach into the resulting views,
 * the provider or the database. Before each test the server starts, then sign-in runs, then the
 * app services are bound; afterwards the services are destroyed before the server stops.
 */
package com.welnonex.android.hvac

import android.app.Application
import android.app.Service
import android.view.View
import android.widget.GridView
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity
import com.welnonex.android.ui.activity.HvacOverrideConfirmActivity
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.site.SiteFragment
import com.welnonex.android.ui.hvac.SiteHvacGridFragment
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.Assert.assertFalse
import android.widget.CheckBox
import android.widget.ImageButton
import android.view.ViewGroup
import com.welnonex.android.api.dto.hvac.HvacOverride
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.hvac.SiteHvacHealthActivity
import com.welnonex.android.ui.hvac.SiteHvacHealthFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.widget.TabHost
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.loads.bindAppServices
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HvacGridJobTest {
    private lateinit var server: StubServer
    private lateinit var services: List<Service>
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
        // Keeps the bound services so tearDown can destroy each of them.
        services = bindAppServices()
    }

    @After
    fun tearDown() {
        services.forEach { it.onDestroy() }
        server.stop()
    }

    @Test
    fun hvacTabShowsTheUnitsCards() {
        val (_, grid) = openGrid(101)
        val office = status(101, "Office")
        // the names show at once, the readings once SiteRtdService's first poll of the RTD table is in
        AppTestSupport.waitUntil(30_000) { AppTestSupport.visibleTexts(grid.view!!).contains(String.format("%.1f", office.heatSetpointCurrent!!.value)) }
        assertTrue(AppTestSupport.visibleTexts(grid.view!!).contains("Office"))
    }

    @Test
    fun detailsStepThroughUnits() {
        val details = openDetails(101).first
        // Each step gets 2 s of clock before the screen is read; the first unit is Office, and one
        // press of next must bring Sales Floor.
        AppTestSupport.advance(2000)
        val first = AppTestSupport.visibleTexts(details)
        assertTrue(first.toString(), first.contains("Office"))
        details.findViewById<View>(R.id.actionbar_next_site).performClick()
        AppTestSupport.advance(2000)
        assertTrue(AppTestSupport.visibleTexts(details).contains("Sales Floor"))
    }

    @Test
    fun cancelPickedOverride() {
        val office = status(101, "Office")
        // Puts Office into a fan override through the provider directly, so the test starts from
        // an overridden unit without using the UI.
        val setup = HvacOverride(office.hvacId!!).apply { fanModeOverrideSetting = "ON"; setDuration(30) }
        GridPointProvider.getInstance().overrideHvacAsync(office.endpointId!!, "setup", setup, 101)
        // The request event on the shared provider instance marks the async call as done; it is
        // cleared so it does not linger for the rest of the test, and re-reading the status must
        // then show the fan overridden.
        AppTestSupport.waitUntil { GridPointProvider.getInstance().hvacOverrideRequestEvent != null }
        GridPointProvider.getInstance().hvacOverrideRequestEvent = null
        assertTrue(status(101, "Office").isFanOverridden)
        val details = openDetails(101).first
        overridePage(details)
        details.findViewById<View>(R.id.hvac_override_fan_mode).performClick()
        // Tapping fan mode on the override page starts the confirm screen, not for result; ticking
        // the fan cancel box and pressing OK must finish that screen, after which the status no
        // longer shows a fan override.
        val cancel = Robolectric.buildActivity(HvacOverrideConfirmActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        cancel.findViewById<CheckBox>(R.id.cancel_override_checkbox_fan).isChecked = true
        cancel.findViewById<View>(R.id.hvac_action_override_ok_button).performClick()
        AppTestSupport.waitUntil { cancel.isFinishing }
        assertFalse(status(101, "Office").isFanOverridden)
    }

    @Test
    fun siteHealthSubscribe() {
        val (health, bell) = openSiteHealth(101)
        // the bell subscribes with 2 only once the screen has the site's (GPEC) firmware, which it fetches on opening
        val screen = health.supportFragmentManager.findFragmentByTag(SiteHvacHealthFragment.TAG)!!
        // firmware is a private field of the fragment, read by reflection; the wait polls until it
        // is non-null.
        AppTestSupport.waitUntil { SiteHvacHealthFragment::class.java.getDeclaredField("firmware").apply { isAccessible = true }.get(screen) != null }
        bell.performClick()
        // subscribed reads the database, so this waits for the subscription flag to reach the
        // site's row.
        AppTestSupport.waitUntil { subscribed(101) }
        assertTrue(subscribed(101))
    }
}

/** Whether site [siteId] is subscribed to HVAC health notifications (SITE.NOTIFY_ON_HVAC_HEALTH_PROBLEM 2). */
internal fun subscribed(siteId: Long): Boolean {
    // Lists the UUIDs of sites whose notify column equals "2" and checks that this site's UUID is
    // among them; a site id absent from the database makes getSite's result null and the !! throw.
    val db = DatabaseHelper.getInstance(ApplicationProvider.getApplicationContext())
    return SiteDbProvider.getSiteUUIDList(db, "${SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM} == ?", arrayOf("2"))
        .contains(SiteDbProvider.getSite(db, siteId)!!.uuid)
}

/** The views of type [type] under [v], itself included. */
internal fun <T : View> all(v: View, type: Class<T>): List<T> = (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
    if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), type) } else emptyList()

/** Opens site [siteId]'s health screen from its HVAC tab; returns it and its subscription bell. */
internal fun openSiteHealth(siteId: Long): Pair<SiteHvacHealthActivity, ImageButton> {
    val (main, grid) = openGrid(siteId)
    val button = grid.view!!.findViewById<View>(R.id.hvac_show_health_summary)
    // Waits up to 30 s for the health summary button to show before tapping it.
    AppTestSupport.waitUntil(30_000) { button.isShown }
    button.performClick()
    val health = Robolectric.buildActivity(SiteHvacHealthActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    health.onUserInteraction()
    AppTestSupport.advance(2000)
    // Groups every ImageButton on the health screen by parent, in traversal order, and returns the
    // middle button of the first parent that holds exactly three; a screen with no such trio
    // throws NoSuchElementException.
    return health to all(health.window.decorView, ImageButton::class.java).groupBy { it.parent }.values.first { it.size == 3 }[1]
}

/** Opens the main screen on site [siteId]'s HVAC tab. */
internal fun openGrid(siteId: Long): Pair<MainActivity, SiteHvacGridFragment> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.onUserInteraction()
    // Selects the site through the activity itself, then waits until its HVAC tab shows.
    main.onSelectedSiteChanged(siteId)
    AppTestSupport.waitUntil { main.findViewById<View>(R.id.tab_hvac)?.isShown == true }
    // The site fragment is found by its class's simple name used as a tag.
    val site = main.supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName) as SiteFragment
    site.getTabbedMenu()!!.setCurrentTab(TabbedMenu.ID_TAB_HVAC, true)
    AppTestSupport.waitUntil { site.childFragmentManager.findFragmentById(R.id.tab_content)?.view != null }
    // The cast throws ClassCastException if the tab content is any fragment other than the grid.
    return main to site.childFragmentManager.findFragmentById(R.id.tab_content) as SiteHvacGridFragment
}

/**
 * Takes the first unit named [name] in the provider's override status list for the site; if no
 * unit has that name, NoSuchElementException is thrown.
 */
internal fun status(siteId: Long, name: String) =
    GridPointProvider.getInstance().getHvacsOverrideStatus(siteId).first { it.name == name }

/**
 * Taps the card of unit [index] once the grid knows the site's firmware (the health summary button shows): a card
 * tapped before that opens the details without the health tab.
 */
internal fun openDetails(siteId: Long, index: Int = 0): Pair<HvacLoadDetailsActivity, SiteHvacGridFragment> {
    val (main, grid) = openGrid(siteId)
    val cards = grid.view!!.findViewById<GridView>(R.id.site_hvac_root)
    // The card count must exceed [index], so the card exists, and the health summary button must
    // show.
    AppTestSupport.waitUntil(30_000) { cards.count > index && grid.view!!.findViewById<View>(R.id.hvac_show_health_summary).isShown }
    card(grid, index).performClick()
    val details = Robolectric.buildActivity(HvacLoadDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    details.onUserInteraction()
    // A missing tab host counts as zero tabs, so the wait keeps polling until at least two tabs
    // exist.
    AppTestSupport.waitUntil(10000) { details.findViewById<TabHost>(android.R.id.tabhost)?.tabWidget?.tabCount ?: 0 >= 2 }
    return details to grid
}

/** The card of unit [index], scrolled into view. */
internal fun card(grid: SiteHvacGridFragment, index: Int): View {
    val cards = grid.view!!.findViewById<GridView>(R.id.site_hvac_root)
    cards.setSelection(index)
    AppTestSupport.waitUntil { index in cards.firstVisiblePosition..cards.lastVisiblePosition }
    // GridView children are only the views on screen, so the child index is offset by the first
    // visible position; e.g. index 7 with positions 4 to 9 visible is child 3.
    return cards.getChildAt(index - cards.firstVisiblePosition)
}

/** Shows the override tab once the unit's override status and schedule are in, and waits for its readings. */
internal fun overridePage(details: HvacLoadDetailsActivity): View {
    val tabs = details.findViewById<TabHost>(android.R.id.tabhost)
    AppTestSupport.waitUntil(30_000) { tabs.tabWidget.tabCount == 3 }
    // Index 1 is the second of the three tabs, the page callers use for overrides.
    tabs.currentTab = 1
    // The page's progress view going hidden is taken as the sign its readings are in, waited for
    // up to 30 s.
    AppTestSupport.waitUntil(30_000) { !tabs.currentView.findViewById<View>(R.id.hvac_override_progress).isShown }
    return tabs.currentView
}
