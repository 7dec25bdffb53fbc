/*
 * Checks the rules the real-time data code relies on. These are the Gson parsing of the getRtd
 * reply for an online site (101) and an offline one (103), and the ways RtdService polling ends:
 * empty with no retry time, failed for site 104, and canceled. They also include signing out on a
 * non-JSON reply, the HVAC and refrigerator readers, and the order of sorted rows and endpoint
 * tables. setUp clears the static statuses, starts and signs into the server, and registers a
 * local receiver. That receiver collects four RtdService actions into broadcasts, which ended()
 * searches.
 */
package com.welnonex.android.rtd

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.RefrigeratorRtdReader
import com.welnonex.android.api.RtdReader
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.service.RtdService
import com.welnonex.android.service.RtdService.RtdManager
import com.welnonex.android.service.SiteRtdService
import com.welnonex.android.ui.activity.LoginActivity
import com.welnonex.android.ui.fragment.TableSelectionFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.stubserver.StubServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the real-time data jobs rest on: the reply's parsing, the polling's endings, the readers, sorting. */
@RunWith(RobolectricTestRunner::class)
class RtdRulesTest {
    private lateinit var server: StubServer
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Collects every matching broadcast of the test in arrival order; nothing removes entries, so
     * checks look for the latest match.
     */
    private val broadcasts = mutableListOf<Intent>()

    @Before
    fun setUp() {
        RtdManager.clearStatuses() // statuses of an earlier test's sites, which a new process would not have
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
        val filter = IntentFilter()
        listOf(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_ADDED_ACTION, RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_STATUS_CHANGED_ACTION,
            RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION, RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_CANCELED_ACTION).forEach { filter.addAction(it) }
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
        }, filter)
    }

    @After
    fun tearDown() = server.stop()

    private fun site(id: Long) = SiteDbProvider.getSite(DatabaseHelper.getInstance(app), id)!!

    /**
     * Returns the latest broadcast for the action and site. A missing site extra reads as 0 and
     * never matches.
     */
    private fun ended(action: String, siteId: Long) = broadcasts.lastOrNull { it.action == action && it.getLongExtra(RtdService.PARAM_SITE_ID, 0) == siteId }

    @Test
    fun replyParsesIntoEndpointsTablesColumnsAndRows() {
        val online = Gson().fromJson(GridPointProvider.getInstance().getRtd(101), RealTimeData::class.java).result!!
        val endpoint = online.endpoints!!.single()
        assertEquals("5101", endpoint.attributes!!.id)
        assertEquals("GPX-05101", endpoint.attributes!!.serial)
        val hvac = endpoint.tables!!.first { it.name == app.getString(R.string.rtd_table_hvacs) }
        assertEquals("HVAC", hvac.attributes!!.deviceType)
        assertEquals(1, hvac.attributes!!.lastColumnToFreezeLeft)
        // One flag per column, in header order: only Space Temp, HSP and CSP can be graphed.
        assertEquals(listOf(false, false, true, true, true, false, false), hvac.columns!!.map { it.graphable })
        // Row 0 holds the header names rather than data.
        assertEquals(listOf("ID", "Name", "Space Temp", "HSP", "CSP", "HVAC Status", "Fan Status"), hvac.rows!![0].cells)
        val offline = Gson().fromJson(GridPointProvider.getInstance().getRtd(103), RealTimeData::class.java).result!!.endpoints!!.single()
        // An offline endpoint has no tables, only an error message naming its controller.
        assertTrue(offline.tables!!.isEmpty())
        assertEquals("The controller GPX-05103 is not responding", offline.errorMessage)
    }

    @Test
    fun pollingEndsWithNoDataAfterRetryTimeFailsOnAnErrorAndStopsOnCancel() {
        val service = Robolectric.buildService(RtdService::class.java).create().get()
        try {
            // With no retry time left the request ends at once as "no data".
            PreferencesUtils.setRetryTime(app, 0)
            service.addLoadTask(103, false)
            AppTestSupport.waitUntil { ended(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_STATUS_CHANGED_ACTION, 103) != null }
            val noData = ended(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_STATUS_CHANGED_ACTION, 103)!!
            assertEquals(RtdManager.STATUS_EMPTY, noData.getIntExtra(RtdService.PARAM_STATUS, 0))
            assertEquals(app.getString(R.string.unknown_error), noData.getStringExtra(RtdService.PARAM_SERVER_ERROR))
            // Restores a retry time so later requests poll, then waits for the service to drop the
            // finished task.
            PreferencesUtils.setRetryTime(app, 2)
            AppTestSupport.waitUntil { service.tasksCount == 0 }

            // A request the server refuses ends at once as failed.
            service.addLoadTask(104, false)
            AppTestSupport.waitUntil { ended(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION, 104) != null }
            // A refused request reports STATUS_FAIL on CALL_ENDED, not on STATUS_CHANGED.
            assertEquals(RtdManager.STATUS_FAIL, ended(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION, 104)!!.getIntExtra(RtdService.PARAM_STATUS, 0))

            // Cancel stops the polling and forgets the site's status.
            service.addLoadTask(103, false)
            // The cancel comes right after the add. The canceled broadcast, the site row and
            // RtdManager must all end with no status.
            service.cancelLoadTask(103)
            AppTestSupport.waitUntil { ended(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_CANCELED_ACTION, 103) != null }
            AppTestSupport.waitUntil { site(103).rtdStatus == RtdManager.STATUS_NULL }
            assertEquals(RtdManager.STATUS_NULL, RtdManager.getStatus(103))
        } finally {
            // Destroyed in finally so its work stops even when an assertion fails.
            service.onDestroy()
        }
    }

    @Test
    fun replyThatIsNotJsonEndsTheSession() {
        // A server that answers the portal's calls with a sign-in page, as a proxy in front of it would.
        val page = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        page.createContext("/") { exchange ->
            val body = "<html><body>Sign in</body></html>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        page.start()
        try {
            app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE).edit()
                .putString("portal_url_template", "http://127.0.0.1:${page.address.port}/%s/").commit()
            GridPointProvider.getInstance().getUserTenantInfo("jsmith") // picks the portal server again
            val service = Robolectric.buildService(RtdService::class.java).create().get()
            service.addLoadTask(101, false)
            // After the non-JSON reply the provider is logged out, the stored token is gone and
            // LoginActivity is started.
            AppTestSupport.waitUntil { !GridPointProvider.getInstance().isLoggedin }
            assertNull(PreferencesUtils.getAccessTokenWithoutBearer(app))
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            service.onDestroy()
        } finally {
            page.stop(0)
        }
    }

    /**
     * Builds and binds a SiteRtdService. The first call to get starts the request and may return
     * null, so the same getter is polled until it returns tables. The service is destroyed in
     * finally.
     */
    private fun siteTables(get: (SiteRtdService) -> ArrayList<Table>?): ArrayList<Table> {
        val service = Robolectric.buildService(SiteRtdService::class.java).create().get()
        service.onBind(Intent())
        try {
            get(service)
            AppTestSupport.waitUntil { !get(service).isNullOrEmpty() }
            return get(service)!!
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun hvacReaderKeysRowsByIdAndEndpointAndNeedsItsColumns() {
        val hvac = siteTables { it.getSiteHvacRtd(101) }.single()
        val rows = RtdReader(app, hvac).readHvacs()
        // Keys join the row ID and the endpoint id, e.g. row ID 2 on endpoint 5101 gives "2-5101".
        assertEquals(setOf("1-5101", "2-5101", "3-5101"), rows.keys)
        // Row 2 is the second data row after the header, ID 2. Its cell 2 is Space Temp and cell 3
        // is HSP.
        val cells = hvac.rows!![2].cells!!
        assertEquals(cells[2].toFloat(), rows["2-5101"]!!.temperature)
        assertEquals(cells[3].toFloat(), RtdReader(app, hvac).readHvac("2")!!.hsp)
        // An unknown ID gives null rather than an exception.
        assertNull(RtdReader(app, hvac).readHvac("9"))
        val loads = siteTables { it.getSiteLoadscRtd(101) }.single()
        // The loads table lacks the HVAC columns, so the constructor throws.
        assertEquals("Invalid RTD data", runCatching { RtdReader(app, loads) }.exceptionOrNull()!!.message)
    }

    @Test
    fun refrigeratorReaderKeysRowsByIdAndTakesBatteryFromOtherDevices() {
        val provider = GridPointProvider.getInstance()
        val refrigerators = provider.getRefrigerators(101)
        val rtd = provider.getSiteRtd(101, true)!!.result!!.endpoints!!.single().tables!!
        val fridges = rtd.first { it.name == app.getString(R.string.rtd_table_refrigeration) }
        val others = rtd.first { it.name == app.getString(R.string.rtd_table_other_devices) }
        val rows = RefrigeratorRtdReader(app, fridges, others, refrigerators).readRefrigerators()
        assertEquals(setOf("1", "2"), rows.keys)
        // Refrigerator 2 has a battery reading, so its door position is null. Refrigerator 1 keeps
        // the door text from row 1's cell 3.
        assertEquals(87f, rows["2"]!!.batteryPercent)
        assertNull(rows["2"]!!.doorPosition)
        assertEquals(fridges.rows!![1].cells!![3], rows["1"]!!.doorPosition)
        // Without the other-devices table, refrigerator 2 keeps its own door cell from row 2.
        assertEquals(fridges.rows!![2].cells!![3], RefrigeratorRtdReader(app, fridges, null, refrigerators).readRefrigerator("2")!!.doorPosition)
        val hvac = rtd.first { it.name == app.getString(R.string.rtd_table_hvacs) }
        assertEquals("Invalid Refrigerator data", runCatching { RefrigeratorRtdReader(app, hvac, others, refrigerators) }.exceptionOrNull()!!.message)
    }

    @Test
    fun tablesSortRowsNaturallyAndListsByTableName() {
        val table = Gson().fromJson("""{"rows":[{"cells":["ID"]},{"cells":["10"]},{"cells":["9"]},{"cells":["A10"]},{"cells":["A2"]}]}""", Table::class.java)
        // Digit runs compare as numbers, so 9 precedes 10 and A2 precedes A10. The header row
        // keeps its place in rows but is left out of sortedDataRows.
        assertEquals(listOf("9", "10", "A2", "A10"), table.sortedDataRows.map { it.cells!![0] })
        assertEquals("ID", table.rows!![0].cells!![0])
        // A table holding only a header has no data rows.
        assertTrue(Gson().fromJson("""{"rows":[{"cells":["ID"]}]}""", Table::class.java).sortedDataRows.isEmpty())

        val data = Gson().fromJson("""{"result":{"endpoints":[
            {"name":"B","attributes":{"Endpoint Id":"2"},"tables":[{"name":"x"}]},
            {"name":"none","tables":[]},
            {"name":"a","attributes":{"Endpoint Id":"1"},"tables":[{"name":"y"},{"name":"x"}]}]}}""", RealTimeData::class.java)
        // Expected order is by table name, both x entries before y, with the endpoint that has no
        // tables absent. The second number is each table's position in its endpoint's list (x is 1
        // under a, 0 under B). The first number is 0 for a and 1 for B, and the last field is the
        // Endpoint Id attribute.
        assertEquals(listOf(TableSelectionFragment.EndpointTable(0, 1, "x", "1"), TableSelectionFragment.EndpointTable(1, 0, "x", "2"),
            TableSelectionFragment.EndpointTable(0, 0, "y", "1")), TableSelectionFragment.buildEndpointTableList(data))
        // A reply with no result gives an empty list.
        assertFalse(TableSelectionFragment.buildEndpointTableList(RealTimeData()).isNotEmpty())
    }
}
