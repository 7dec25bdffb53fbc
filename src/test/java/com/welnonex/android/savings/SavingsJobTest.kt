/*
 * A Robolectric test of site 101's savings screen against a stub server, compared with the savings
 * report the provider fetches. It reads the lifetime percent and kWh figures and checks them
 * against the report's first billing summary, moves the monthly tab back one year, then returns to
 * the first tab and taps export. The export is expected to start an activity whose intent carries
 * an email subject naming the store.
 */
package com.welnonex.android.savings

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.loads.openSiteTab
import com.welnonex.android.ui.savings.SiteSavingsFragment
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SavingsJobTest {
    private lateinit var server: StubServer
    /**
     * Passed with site id 101 to getSelfServeReport; the same value as in SavingsBillingJobTest.
     */
    private val uuid = "5f0c2a10-0101-4e55-9a10-000000000101"

    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    /**
     * Fails with a NullPointerException when no view under root has the id.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun lifetimeAndMonthlySavingsAnotherYearAndExportByEmail() {
        val (_, savings) = openSiteTab<SiteSavingsFragment>(101, TabbedMenu.ID_TAB_SAVINGS)
        val root = savings.view!!
        // Waits until the percent view exists, is shown and holds text, since the report arrives
        // asynchronously.
        AppTestSupport.waitUntil(20_000) { root.findViewById<View>(R.id.tv_percent_value)?.isShown == true && text(root, R.id.tv_percent_value).isNotEmpty() }
        val report = GridPointProvider.getInstance().getSelfServeReport(101, uuid).billingDataSummary!![0]
        // The "%" suffix is stripped before comparing, within 0.01.
        assertEquals(report.percentReduction!!, text(root, R.id.tv_percent_value).removeSuffix("%").toDouble(), 0.01)
        // kWh savings are shown whole, with US grouping: 17188.4 gives "17,188 kWh".
        assertEquals(String.format(Locale.US, "%,.0f kWh", report.kwhSavings), text(root, R.id.tv_kwh_value))
        // the monthly tab opens on the latest year; the user picks the year before
        root.findViewById<TabHost>(android.R.id.tabhost).tabWidget.getChildTabViewAt(1).performClick()
        AppTestSupport.waitUntil { root.findViewById<View>(R.id.savings_period_text)?.isShown == true && text(root, R.id.savings_period_text).isNotEmpty() }
        // The period label holds the year as plain digits.
        val year = text(root, R.id.savings_period_text).toInt()
        root.findViewById<View>(R.id.savings_period_prev).performClick()
        // The label must read the year before, e.g. 2026 becomes 2025.
        AppTestSupport.waitUntil { text(root, R.id.savings_period_text) == (year - 1).toString() }
        // Tab 0 holds the export button.
        root.findViewById<TabHost>(android.R.id.tabhost).tabWidget.getChildTabViewAt(0).performClick()
        AppTestSupport.waitUntil { root.findViewById<View>(R.id.export_button)?.isShown == true }
        root.findViewById<View>(R.id.export_button).performClick()
        // The intent the export started; if none was started, the test fails on the null.
        val mail = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("Store 101"))
    }
}
