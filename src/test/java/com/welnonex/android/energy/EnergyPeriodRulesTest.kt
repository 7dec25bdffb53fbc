package com.welnonex.android.energy

import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.loaders.DashboardConsumptionLoader
import com.welnonex.android.loaders.PeakLoader
import com.welnonex.android.ui.view.DashboardGraphPeriodView.PeriodType
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/** The consumption and peak loaders' period arithmetic against the stand-in server, and the DTOs' local times. */
@RunWith(RobolectricTestRunner::class)
class EnergyPeriodRulesTest {
    private lateinit var server: StubServer
    private val zone = TimeZone.getTimeZone("America/New_York")

    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    private fun day(y: Int, m: Int, d: Int) = Calendar.getInstance(zone).apply { clear(); set(y, m, d) }.timeInMillis

    @Test
    fun aWeekAcrossTwoMonthsAndAMonthGiveOneDayEachAndCategoriesAddUpToMain() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val categories = GridPointProvider.getInstance().getDashboardCategories(101)
        val week = DashboardConsumptionLoader(context, 101, categories, PeriodType.Week, day(2026, 10, 28), day(2026, 11, 4)).loadInBackground()!!
        val local = SimpleDateFormat("MM-dd").apply { timeZone = zone }
        assertEquals((28..30).map { "11-$it" } + (1..4).map { "12-0$it" }, week["MAIN"]!!.map { local.format(it.start) })
        assertEquals(week["MAIN"]!!.map { local.format(it.start) }, week["HVAC"]!!.map { local.format(it.start) })
        val parts = listOf("HVAC", "LIGHTING", "REFRIGERATION", "OTHER").sumOf { c -> week[c]!!.sumOf { it.value } }
        assertEquals(week["MAIN"]!!.sumOf { it.value }, parts, 1.0)

        val month = DashboardConsumptionLoader(context, 101, categories, PeriodType.Month, day(2026, 10, 1), day(2026, 10, 30)).loadInBackground()!!
        assertTrue(month.values.all { it.size == 30 })

        val peak = PeakLoader(context, 101, categories, PeriodType.Week, day(2026, 10, 28), day(2026, 11, 4)).loadInBackground()!!
        assertEquals(7, peak["MAIN"]!!.size)
        val top = peak["MAIN"]!!.maxByOrNull { it.value }!!
        assertTrue(listOf("HVAC", "LIGHTING", "REFRIGERATION", "OTHER").all { peak[it]!!.single().start == top.start })
        assertEquals(top.value, listOf("HVAC", "LIGHTING", "REFRIGERATION", "OTHER").sumOf { peak[it]!!.single().value }, 0.01)
    }

    @Test
    fun localTimesParseAsWrittenAndAnUnreadablePeakTimeFallsBackToNow() {
        val data = PeakGraphData().apply { startLocal = "2026-03-08 02:15:00.000"; endLocal = "garbled" }
        assertEquals("2026-03-08 02:15", SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.getStartDate()))
        assertTrue(Math.abs(data.getEndDate().time - System.currentTimeMillis()) < 5000)
    }
}
