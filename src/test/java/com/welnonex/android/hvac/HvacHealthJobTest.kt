/*
 * Walks the HVAC health screens against the stub server's seeded issues: a unit's Health tab month
 * by month with the outlier filter and HTML export, the site health screen's percentages and its
 * unsubscribe bell, and the notifications screen reached from the navigation drawer. Subscriptions
 * are written straight into the site table's notify column, and tearDown resets that column to 0
 * on every site so no test leaves a subscription behind. Waits go through settle, which advances
 * the clock on each poll, and started, which drains recorded started activities until it finds the
 * one wanted. Expected months and dates are computed from the clock at run time, counting from
 * yesterday.
 */
package com.welnonex.android.hvac

import android.app.Application
import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.TabHost
import android.widget.TableRow
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.loads.bindAppServices
import com.welnonex.android.settings.drawerIds
import com.welnonex.android.settings.tapDrawer
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.hvac.HvacHealthNotificationFragment
import com.welnonex.android.ui.hvac.SiteHvacHealthActivity
import com.welnonex.android.ui.hvac.SiteHvacHealthDetailsActivity
import com.welnonex.android.ui.menu.NavigationDrawerFragment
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
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/** HVAC health as jsmith uses it; the seed's Stockroom at site 101 reports an issue every day, an outlier on the 2nd. */
@RunWith(RobolectricTestRunner::class)
class HvacHealthJobTest {
    private lateinit var server: StubServer
    private lateinit var services: List<Service>
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each use asks DatabaseHelper for its instance rather than holding one in a
     * field.
     */
    private val db get() = DatabaseHelper.getInstance(app)

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
        services = bindAppServices()
    }

    @After
    fun tearDown() {
        // With a null where clause the update touches every row, clearing the flag on all sites,
        // not only those a test subscribed.
        db.writableDatabase.update(SiteDbProvider.TABLE_SITE, ContentValues().apply { put(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM, 0) }, null, null)
        services.forEach { it.onDestroy() }
        server.stop()
    }

    /**
     * Writes [flag] into the site row whose id is [siteId]; 2 is the value subscribed checks for.
     */
    private fun subscribe(siteId: Long, flag: Int) = db.writableDatabase.update(SiteDbProvider.TABLE_SITE,
        ContentValues().apply { put(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM, flag) }, "${SiteDbProvider.COLUMN_ID} = ?", arrayOf(siteId.toString()))

    /** Waits for [done] while the clock runs on, so data binding's frame callbacks fire. */
    private fun settle(done: () -> Boolean) = AppTestSupport.waitUntil(30_000) { AppTestSupport.advance(20); done() }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * The first TableRow under [root] that has a click listener and shows [text]; rows without a
     * listener are skipped.
     */
    private fun row(root: View, text: String) = all(root, TableRow::class.java).first { it.hasOnClickListeners() && AppTestSupport.visibleTexts(it).contains(text) }

    /** The next started activity that [match]es, waited for. */
    private fun started(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        // generateSequence pulls recorded intents until the queue returns null, and firstOrNull
        // stops at the first match. Any non-matching intents pulled before the match are consumed
        // and lost. The search repeats until a match shows up or 30 s pass.
        AppTestSupport.waitUntil(30_000) { found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match); found != null }
        return found!!
    }

    /**
     * Takes the next send intent and reads, as text, the file its EXTRA_STREAM Uri names under the
     * app's external "export" folder.
     */
    private fun sentHtml(): Pair<Intent, String> {
        val email = started { it.action == Intent.ACTION_SEND }
        return email to File(app.getExternalFilesDir("export"), email.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!).readText()
    }

    /**
     * Counts from yesterday rather than today, so on the 1st of a month monthText(0) already names
     * the previous month; the month name is in the default locale.
     */
    private fun monthText(monthsBack: Int) = SimpleDateFormat("MMMM yyyy").format(Calendar.getInstance().apply { add(Calendar.DATE, -1); add(Calendar.MONTH, -monthsBack) }.time)

    /** Grid → the Stockroom card → its Health tab: yesterday's issue open; previous month, outliers hidden, next month; export. */
    @Test
    fun unitHealth() {
        val details = openDetails(101).first
        val tabs = details.findViewById<TabHost>(android.R.id.tabhost)
        settle { tabs.tabWidget.tabCount >= 3 }
        // Presses next at most twice until the title reads Stockroom, so the assert fails if
        // Stockroom is not among the first three units.
        repeat(2) { if (details.title != "Stockroom") details.findViewById<View>(R.id.actionbar_next_site).performClick() }
        assertEquals("Stockroom", details.title)
        // The Health tab is the last tab.
        tabs.tabWidget.getChildTabViewAt(tabs.tabWidget.tabCount - 1).performClick()
        val health = tabs.currentView
        val stat = health.findViewById<TextView>(R.id.hvac_health_month_stat)
        // A shown, non-empty issue date marks yesterday's issue as loaded.
        settle { health.findViewById<TextView>(R.id.hvac_health_issue_date).let { it.isShown && it.text.isNotEmpty() } }

        // Yesterday's issue is open: its description and date.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        assertEquals(monthText(0), text(health, R.id.hvac_health_period_text))
        // The issue text may be any of these six strings, so the test does not depend on which
        // kind the seed reports.
        val kinds = listOf(R.string.hvac_health_issue_zone_below_hsp_not_heating, R.string.hvac_health_issue_zone_below_hsp_working_properly,
            R.string.hvac_health_issue_calling_for_heat, R.string.hvac_health_issue_zone_above_csp_not_cooling,
            R.string.hvac_health_issue_zone_above_csp_working_properly, R.string.hvac_health_issue_calling_for_cooling).map { app.getString(it) }
        assertTrue(kinds.contains(text(health, R.id.hvac_health_issue_text)))
        assertEquals(SimpleDateFormat("MMMM dd, yyyy").format(yesterday.time), text(health, R.id.hvac_health_issue_date))
        assertFalse(health.findViewById<View>(R.id.hvac_health_period_next).isEnabled)

        // The previous month: an issue every day, one of them an outlier, which the filter hides.
        health.findViewById<View>(R.id.hvac_health_period_prev).performClick()
        // Days in the month before yesterday's month; if yesterday falls in March, this is
        // February's 28 or 29, and at one issue a day the stat must read that count.
        val days = Calendar.getInstance().apply { add(Calendar.DATE, -1); add(Calendar.MONTH, -1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        settle { stat.isShown && stat.text == "$days issues this month" }
        assertEquals(monthText(1), text(health, R.id.hvac_health_period_text))
        // The filter is the only ImageButton with neither a content description nor an id;
        // single() fails if there is none or more than one.
        val filter = all(health, ImageButton::class.java).filter { it.contentDescription == null && it.id == View.NO_ID }.single()
        filter.performClick()
        settle { stat.text == "${days - 1} issues this month" }

        // Export: the shown issues as an HTML email.
        health.findViewById<View>(R.id.hvac_health_period_export).performClick()
        val (email, html) = sentHtml()
        assertEquals("HVAC Health Data for Unit: Stockroom", email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The export lists the shown issues with one Stockroom cell each, so with the outlier
        // hidden it holds days - 1 of them.
        assertEquals(days - 1, Regex("<td style=\"white-space:nowrap\">Stockroom</td>").findAll(html).count())

        // Back to this month.
        health.findViewById<View>(R.id.hvac_health_period_next).performClick()
        settle { text(health, R.id.hvac_health_period_text) == monthText(0) && text(health, R.id.hvac_health_issue_date).isNotEmpty() }
        // On the current month, next stays disabled.
        assertFalse(health.findViewById<View>(R.id.hvac_health_period_next).isEnabled)
    }

    /** A subscribed site's health screen: Stockroom, with an issue every day, reads 100% for the period it opens on; the bell unsubscribes it. */
    @Test
    fun siteHealthUnsubscribe() {
        subscribe(101, 2)
        val (health, bell) = openSiteHealth(101)
        // Re-reads the row texts on each call because the table fills in after opening; while no
        // row shows Stockroom it returns an empty list.
        val stockroom = { all(health.window.decorView, TableRow::class.java).map { AppTestSupport.visibleTexts(it) }.firstOrNull { it.contains("Stockroom") }.orEmpty() }
        settle { stockroom().any { it.endsWith("%") } }
        assertTrue(stockroom().toString(), stockroom().contains("100%"))
        bell.performClick()
        // The unsubscribe toast is awaited first; after it, the site's flag must no longer read 2
        // in the database.
        AppTestSupport.waitUntil(30_000) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.you_have_unsubscribed_form_HVAC_issues_notification) }
        assertFalse(subscribed(101))
    }

    /** Notifications: yesterday's (UTC) issues of the subscribed sites; a row opens the unit's health at that issue; the subscriptions tab opens a site's health. */
    @Test
    fun notificationsScreen() {
        subscribe(101, 2)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onUserInteraction()
        // The drawer entry has to be listed before it can be tapped.
        AppTestSupport.waitUntil { drawerIds(main).contains(NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION.toLong()) }
        tapDrawer(main, NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION)
        AppTestSupport.waitUntil { main.supportFragmentManager.fragments.any { it is HvacHealthNotificationFragment && it.view != null } }
        val screen = main.supportFragmentManager.fragments.first { it is HvacHealthNotificationFragment }.view!!
        AppTestSupport.waitUntil(30_000) { AppTestSupport.visibleTexts(screen).contains("Stockroom") }
        // Yesterday is both computed and formatted in UTC, matching the UTC day the notification
        // rows list.
        val yesterday = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { add(Calendar.DATE, -1) }
        val date = SimpleDateFormat("MMM d, yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(yesterday.time)
        val texts = AppTestSupport.visibleTexts(screen)
        assertTrue(texts.toString(), texts.contains(date) && texts.contains("Store 101"))

        row(screen, "Stockroom").performClick()
        val started = started { it.component?.className == SiteHvacHealthDetailsActivity::class.java.name }
        val unit = Robolectric.buildActivity(SiteHvacHealthDetailsActivity::class.java, started).setup().get()
        unit.onUserInteraction()
        settle { unit.findViewById<TextView>(R.id.hvac_health_issue_date)?.let { it.isShown && it.text.isNotEmpty() } == true }
        // The short date is parsed back and re-formatted in the long form the issue date uses;
        // both steps use the default time zone, so the day does not shift.
        assertEquals(SimpleDateFormat("MMMM dd, yyyy").format(SimpleDateFormat("MMM d, yyyy").parse(date)!!), text(unit.window.decorView, R.id.hvac_health_issue_date))

        val tabs = screen.findViewById<TabHost>(android.R.id.tabhost)
        // Tab 1 is the subscriptions tab, and its Store 101 row opens that site's health screen.
        tabs.tabWidget.getChildTabViewAt(1).performClick()
        row(tabs.currentView, "Store 101").performClick()
        val siteHealth = started { it.component?.className == SiteHvacHealthActivity::class.java.name }
        val opened = Robolectric.buildActivity(SiteHvacHealthActivity::class.java, siteHealth).setup().get()
        AppTestSupport.waitUntil(30_000) { AppTestSupport.visibleTexts(opened).contains("Stockroom") }
    }
}
