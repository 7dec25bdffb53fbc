/*
 * Exercises the real-time data screens under Robolectric, with a StubServer and a real RtdService
 * bound to the app in the host's place. The first test requests site 101's tables from the site
 * tab, confirms the warning and expects TableActivity to start. The second opens the HVAC table,
 * changes its columns through RtdActivity, refreshes it and shares it as HTML. The third charts a
 * graphable cell through RtdChartsActivity and the RtdChartsService it starts, with one point per
 * fetch. Statuses in RtdManager outlive a test, so setUp clears them; tearDown destroys the bound
 * service before stopping the server.
 */
package com.welnonex.android.rtd

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.RtdContentProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.service.RtdChartsService
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.activity.RtdActivity
import com.welnonex.android.ui.activity.RtdChartsActivity
import com.welnonex.android.ui.activity.TableActivity
import com.welnonex.android.ui.fragment.RtdChartFragment
import com.welnonex.android.ui.fragment.TableFragment
import com.welnonex.android.ui.fragment.site.SiteFragment
import com.welnonex.android.ui.fragment.site.SiteRTDLoaderFragment
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.stubserver.StubServer
import org.achartengine.model.XYSeries
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The real-time data jobs: request a site's tables, open and work a table, chart a cell. */
@RunWith(RobolectricTestRunner::class)
class RtdJobTest {
    private lateinit var server: StubServer
    private lateinit var rtdService: RtdService
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        RtdService.RtdManager.clearStatuses() // statuses of an earlier test's sites, which a new process would not have
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
        // The host's part: the service the activities bind.
        rtdService = Robolectric.buildService(RtdService::class.java).create().get()
        // Binding by this component name then returns this service's binder, so the activities
        // work with the same instance the test destroys in tearDown.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RtdService::class.java), rtdService.onBind(Intent()))
    }

    @After
    fun tearDown() {
        rtdService.onDestroy()
        server.stop()
    }

    /**
     * Reads the site row fresh from the database on each call, so polls see changes the service
     * writes. The !! fails if the site is missing.
     */
    private fun site(id: Long) = SiteDbProvider.getSite(DatabaseHelper.getInstance(app), id)!!

    private fun texts(view: View, id: Int) = AppTestSupport.visibleTexts(view.findViewById<View>(id))

    /**
     * use closes the cursor after counting; the !! fails if the provider returns no cursor.
     */
    private fun count(uri: Uri) = app.contentResolver.query(uri, null, null, null, null)!!.use { it.count }

    @Test
    fun rtdTabRequestsTheSitesTables() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting a site makes MainActivity add a SiteFragment tagged with its class's simple
        // name, which the polls below look up.
        main.onSelectedSiteChanged(101)
        AppTestSupport.waitUntil { (main.supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName) as SiteFragment?)?.getTabbedMenu() != null }
        val siteFragment = main.supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName) as SiteFragment
        siteFragment.getTabbedMenu()!!.setCurrentTab(TabbedMenu.ID_TAB_RTD, true)
        AppTestSupport.waitUntil { siteFragment.childFragmentManager.findFragmentById(R.id.tab_content)?.view != null }
        val loader = siteFragment.childFragmentManager.findFragmentById(R.id.tab_content) as SiteRTDLoaderFragment
        // The status click starts the request; the poll then waits for the site row's status to
        // become OK.
        loader.view!!.findViewById<View>(R.id.rtd_status).performClick()
        AppTestSupport.waitUntil(20_000) { site(101).rtdStatus == RtdService.RtdManager.STATUS_OK }
        // The warning shows once; its OK opens the table list.
        val warning = { ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<TextView>(R.id.txt_msg)?.text == app.getString(R.string.rtd_warning_msg) } }
        AppTestSupport.waitUntil { warning() != null }
        warning()!!.findViewById<View>(R.id.dismissButton).performClick()
        // Drains the started activities until TableActivity. If the queue empties first, the
        // sequence ends and first() throws.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == TableActivity::class.java.name }
        // Falls back to 0 when the extra is missing, which fails the check.
        assertEquals(101L, started.getLongExtra(TableActivity.STATE_SITE_ID, 0))
    }

    /** Opens the site's table list as the app does, requests the tables and opens the first (HVAC). */
    private fun openHvacTable(): Pair<TableActivity, TableFragment> {
        // The active site is set asynchronously, so the test waits for it before opening the table
        // list.
        SiteDbProvider.setSiteActive(app, 101)
        AppTestSupport.waitUntil { SiteDbProvider.getActiveSiteId(app) == 101L }
        val intent = Intent(app, TableActivity::class.java).putExtra(TableActivity.STATE_SITE_ID, 101L)
        val activity = Robolectric.buildActivity(TableActivity::class.java, intent).setup().get()
        AppTestSupport.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        val selection = activity.supportFragmentManager.findFragmentById(R.id.container)!!.view!!
        selection.findViewById<View>(R.id.rtd_refresh).performClick()
        val list = selection.findViewById<ListView>(R.id.rtd_list)
        // The list only shows once the request has returned rows.
        AppTestSupport.waitUntil(20_000) { list.isShown && list.adapter.count > 0 }
        assertEquals(listOf("HVAC", "Lighting/Loads", "Other Devices", "Refrigeration"), AppTestSupport.visibleTexts(list))
        // Item 0 is HVAC; the click replaces the selection in the container with a TableFragment.
        shadowOf(list).performItemClick(0)
        AppTestSupport.waitUntil { (activity.supportFragmentManager.findFragmentById(R.id.container) as? TableFragment)?.view?.findViewById<View>(R.id.table_ValueColumns)?.isShown == true }
        return Pair(activity, activity.supportFragmentManager.findFragmentById(R.id.container) as TableFragment)
    }

    @Test
    fun tableShowsTheChosenColumnsRefreshesAndShares() {
        val (activity, table) = openHvacTable()
        val view = table.view!!
        // ID stays frozen on the left with its values 1–3, while the remaining header columns
        // scroll.
        assertEquals(listOf("ID"), texts(view, R.id.table_FrozenNameColumns))
        assertEquals(listOf("1", "2", "3"), texts(view, R.id.table_FrozenValueColumns))
        assertEquals(listOf("Name", "Space Temp", "HSP", "CSP", "HVAC Status", "Fan Status"), texts(view, R.id.table_NameColumns))

        view.findViewById<View>(R.id.table_columns).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val columns = Robolectric.buildActivity(RtdActivity::class.java, request.intent).setup().get()
        val grid = columns.findViewById<GridView>(R.id.gridView)
        // Grid positions follow the full column order (ID, Name, Space Temp, HSP, CSP, …), so
        // positions 3 and 4 toggle HSP and CSP off.
        for (position in listOf(3, 4)) grid.getChildAt(position).findViewById<CheckBox>(R.id.column_check).performClick()
        columns.findViewById<View>(R.id.column_ok).performClick()
        // Robolectric does not return results by itself, so the column choice is handed back by
        // hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(columns).resultCode, shadowOf(columns).resultIntent)
        assertEquals(listOf("Name", "Space Temp", "HVAC Status", "Fan Status"), texts(view, R.id.table_NameColumns))
        // The first value row now has four cells, matching the four header columns.
        assertEquals(4, (view.findViewById<TableLayout>(R.id.table_ValueColumns).getChildAt(0) as TableRow).childCount)

        // Refresh: a new request, stored at the time it arrives, and the same columns shown again.
        AppTestSupport.advance(60_000)
        val before = site(101).lastAccess
        val header = view.findViewById<TableLayout>(R.id.table_NameColumns)
        val oldHeader = header.getChildAt(0)
        view.findViewById<View>(R.id.table_updateData).performClick()
        // The refresh rebuilds the header, so the poll compares row identity to see the new one.
        AppTestSupport.waitUntil(20_000) { header.isShown && header.getChildAt(0) !== oldHeader }
        assertTrue(site(101).lastAccess > before)
        assertEquals(listOf("Name", "Space Temp", "HVAC Status", "Fan Status"), texts(view, R.id.table_NameColumns))

        // Share: the action bar's Share sends the whole table as an HTML attachment.
        val share = activity.findViewById<TextView>(R.id.actionbar_done)
        assertEquals(app.getString(R.string.action_share), share.text)
        share.performClick()
        // The share is started from the application context, so the app's queue is drained until
        // an ACTION_SEND intent appears.
        val email = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_SEND }
        assertEquals("Real-Time Data: HVAC for site: " + site(101).formatedName, email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The attachment is read from the export directory, using the last path segment of the
        // stream Uri as its file name.
        val html = java.io.File(app.getExternalFilesDir("export"), email.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!).readText()
        // Cells are written padded with &nbsp; on both sides. The HTML is passed as the failure
        // message.
        assertTrue(html, html.contains("&nbsp;HSP&nbsp;") && html.contains("&nbsp;Sales Floor&nbsp;"))
    }

    /**
     * Reads the fragment's private dataSeries field by reflection to count and read the plotted
     * points.
     */
    private fun points(fragment: RtdChartFragment) =
        RtdChartFragment::class.java.getDeclaredField("dataSeries").apply { isAccessible = true }.get(fragment) as XYSeries

    @Test
    fun graphableCellChartsItsValueOverTime() {
        val (activity, table) = openHvacTable()
        val row = table.view!!.findViewById<TableLayout>(R.id.table_ValueColumns).getChildAt(0) as TableRow
        // Child 1 of the first value row is Space Temp, the column that follows the scrolling Name
        // column.
        val cell = row.getChildAt(1) as TextView
        val value = cell.text.toString().toDouble()
        cell.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The lifecycle is split so the test can wait for the single fragment config row that
        // creating the activity stores, before moving on to start and resume.
        val controller = Robolectric.buildActivity(RtdChartsActivity::class.java, request.intent).create()
        AppTestSupport.waitUntil { count(RtdContentProvider.FRAGMENT_CONFIG_CONTENT_URI) == 1 }
        val charts = controller.start().postCreate(null).resume().visible().get()
        // The host's part: run the service the activity started.
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == RtdChartsService::class.java.name }
        // Robolectric does not run started services, so the service is built from the recorded
        // intent and given one start command.
        val service = Robolectric.buildService(RtdChartsService::class.java, started).create().startCommand(0, 1)
        val chart = charts.supportFragmentManager.findFragmentById(R.id.rtd_chartContainer) as RtdChartFragment
        // The first point must equal the number shown in the clicked cell.
        AppTestSupport.waitUntil { points(chart).itemCount == 1 }
        assertEquals(value, points(chart).getY(0), 0.0)
        assertTrue(AppTestSupport.visibleTexts(charts).contains("${site(101).name}: Space Temp for HVAC Table:ID=1 and Name=Sales Floor"))

        // 15 s later the service has fetched the site again and the chart has a second point.
        AppTestSupport.advance(15_000)
        val rtdOfSite = Uri.withAppendedPath(RtdContentProvider.RTD_CONTENT_URI, "101")
        AppTestSupport.waitUntil(25_000) { count(rtdOfSite) == 2 }
        // Android tells observers of rtd/last/101 of a change to rtd/last; Robolectric does not.
        app.contentResolver.notifyChange(Uri.withAppendedPath(RtdContentProvider.RTD_LAST_CONTENT_URI, "101"), null)
        AppTestSupport.waitUntil { points(chart).itemCount == 2 }

        // Back removes the chart and stops the service.
        charts.onBackPressed()
        // Back deletes the config row and stops the service; the test still destroys the built
        // instance itself.
        AppTestSupport.waitUntil { count(RtdContentProvider.FRAGMENT_CONFIG_CONTENT_URI) == 0 }
        assertEquals(RtdChartsService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        service.destroy()
    }
}
