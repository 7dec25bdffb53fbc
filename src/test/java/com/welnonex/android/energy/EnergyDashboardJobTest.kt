/*
 * Runs site 101's energy dashboard tab end to end against a StubServer with a signed-in user. It
 * checks the consumption headline and categories for the week, month and custom periods and the
 * chart info popup, then the peak tab's labels. It also covers the full-screen DashboardActivity
 * round trip that returns the chosen tab, followed by a PNG export of the peak chart shared
 * through a content URI. The helpers below read whichever tab is current and wait for its chart to
 * finish loading.
 */
package com.welnonex.android.energy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.loads.openSiteTab
import com.welnonex.android.ui.activity.DashboardActivity
import com.welnonex.android.ui.fragment.site.SiteDashboardFragment
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EnergyDashboardJobTest {
    private lateinit var server: StubServer

    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    /**
     * currentView is the selected tab's content, so lookups follow tab switches.
     */
    private fun tab(energy: SiteDashboardFragment) = energy.mTabHost.currentView

    /**
     * Loading is over when the progress view is GONE and the line chart exists; the 300 ms advance
     * then runs work the chart posted with a delay.
     */
    private fun awaitChart(energy: SiteDashboardFragment) {
        AppTestSupport.waitUntil { tab(energy).findViewById<View>(R.id.main_progress).visibility == View.GONE &&
            tab(energy).findViewById<View>(R.id.energy_line_chart_view) != null }
        AppTestSupport.advance(300)
    }

    private fun headline(energy: SiteDashboardFragment) = tab(energy).findViewById<TextView>(R.id.energy_consumption_text).text.toString()

    @Test
    fun consumptionOfTheWeekMonthAndCustomRangeWithCompleteness() {
        val (_, energy) = openSiteTab<SiteDashboardFragment>(101, R.id.tab_energy)
        awaitChart(energy)
        val texts = AppTestSupport.visibleTexts(energy.view!!)
        assertTrue(texts.containsAll(listOf("Total Consumption", "HVAC", "LIGHTING", "REFRIGERATION")))
        // The regex takes digits and grouping commas before " kWh", e.g. "12,345 kWh", and "0 kWh"
        // is refused; the headline itself is the failure message.
        assertTrue(headline(energy), headline(energy).matches(Regex("[\\d,]+ kWh")) && headline(energy) != "0 kWh")

        tab(energy).findViewById<View>(R.id.button_chart_info).performClick()
        // The popup is read from the application shadow's latest popup window.
        val popup = shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()).latestPopupWindow
        assertTrue(popup.isShowing)

        val week = headline(energy)
        energy.view!!.findViewById<View>(R.id.period_month).performClick()
        // A changed headline signals that the month's data arrived; awaitChart then waits for its
        // chart.
        AppTestSupport.waitUntil { headline(energy) != week }
        awaitChart(energy)
        assertTrue(AppTestSupport.visibleTexts(energy.view!!).contains("December 2026"))
        val month = headline(energy)
        energy.view!!.findViewById<View>(R.id.period_custom).performClick()
        AppTestSupport.waitUntil { headline(energy) != month }
        awaitChart(energy)
        // A custom range is labelled "begin to end".
        assertTrue(AppTestSupport.visibleTexts(energy.view!!).any { it.contains(" to ") })
    }

    @Test
    fun peakOfTheMonthAndThePeakDaysDemand() {
        val (_, energy) = openSiteTab<SiteDashboardFragment>(101, R.id.tab_energy)
        awaitChart(energy)
        // Tab 1 is the peak tab, whose content holds the bar chart.
        energy.mTabHost.currentTab = 1
        AppTestSupport.waitUntil { tab(energy).findViewById<View>(R.id.energy_bar_chart_view) != null }
        AppTestSupport.advance(300)
        val texts = AppTestSupport.visibleTexts(energy.view!!)
        // texts.toString() as the message shows everything on screen if the check fails.
        assertTrue(texts.toString(), texts.any { it.startsWith("MAIN LOAD PEAK DECEMBER") } && texts.any { it.matches(Regex("[\\d,]+ kW")) })
        assertTrue(texts.any { it.startsWith("COINCIDENT PEAKS FOR DECEMBER") } && texts.containsAll(listOf("HVAC", "LIGHTING", "REFRIGERATION")))
    }

    @Test
    fun fullScreenReturnsItsState() {
        val (main, energy) = openSiteTab<SiteDashboardFragment>(101, R.id.tab_energy)
        awaitChart(energy)
        energy.view!!.findViewById<View>(R.id.button_fullscreen).performClick()
        // Robolectric records started activities without launching them, so the test builds
        // DashboardActivity itself from the recorded intent.
        val request = shadowOf(main).nextStartedActivityForResult
        val full = Robolectric.buildActivity(DashboardActivity::class.java, request.intent).setup().get()
        AppTestSupport.advance(500)
        AppTestSupport.waitUntil { full.findViewById<View>(R.id.energy_line_chart_view) != null }
        // The full screen showing the tab's own headline shows the state was carried in the
        // intent.
        assertTrue(AppTestSupport.visibleTexts(full).contains(headline(energy)))
        full.findViewById<View>(R.id.button_peak).performClick()
        AppTestSupport.advance(500)
        AppTestSupport.waitUntil { full.findViewById<View>(R.id.energy_bar_chart_view) != null }
        full.onBackPressed()
        // Robolectric does not route results back, so the full screen's result intent is handed to
        // the main activity by hand.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(full).resultIntent)
        AppTestSupport.advance(300)
        // The peak tab chosen in full screen is now the tab's current one.
        assertEquals("tabEnergyPeak", energy.mTabHost.currentTabTag)
        assertTrue(AppTestSupport.visibleTexts(energy.view!!).any { it.startsWith("MAIN LOAD PEAK DECEMBER") })

        // Export draws the laid-out tab, so it waits for the peak tab's first layout.
        AppTestSupport.waitUntil { tab(energy).width > 0 && (tab(energy).findViewById<View>(R.id.energy_bar_chart_view)?.height ?: 0) > 0 }
        tab(energy).findViewById<View>(R.id.button_chart_export).performClick()
        val send = shadowOf(main).nextStartedActivity
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is found in the "export" external files directory by the URI's last segment.
        val png = File(main.getExternalFilesDir("export"), uri.lastPathSegment!!)
        // The app's FileProvider authority.
        assertEquals("com.welnonex.android.files", uri.authority)
        assertTrue(send.action == Intent.ACTION_SEND && send.type == "image/png" && png.name.startsWith("Energy Demand Peaks Site ") && png.length() > 0)
    }
}
