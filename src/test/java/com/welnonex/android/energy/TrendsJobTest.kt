/*
 * Drives the site Trends tab end to end under Robolectric against a stub server: picking channels,
 * switching period and chart type, choosing a date, full screen and export. Child screens are
 * never launched for real. Each test takes the intent the main activity recorded as started,
 * builds that activity from it, acts on it, and hands its result code and intent back through
 * receiveResult, which is how the fragment learns the choice. The last two tests skip the UI and
 * feed JSON channel lists straight into SelectGraphAdapter, checking which groups and children it
 * offers as boxes are ticked.
 */
package com.welnonex.android.energy

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.TextView
import com.welnonex.android.AppTestSupport
import com.google.gson.Gson
import com.welnonex.android.R
import com.welnonex.android.api.dto.Channel
import com.welnonex.android.api.dto.ChannelResources
import com.welnonex.android.loads.openSiteTab
import com.welnonex.android.ui.activity.SelectDateActivity
import com.welnonex.android.ui.activity.SelectGraphActivity
import com.welnonex.android.ui.activity.TrendActivity
import com.welnonex.android.ui.adapter.SelectGraphAdapter
import com.welnonex.android.ui.fragment.site.SiteTrendFragment
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrendsJobTest {
    private lateinit var server: StubServer

    /**
     * signIn is given the running server, so the server has to start first; tearDown stops it
     * after every test.
     */
    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    /**
     * Ticks the picker box labelled [label] in group [group]. It inflates each child view of that
     * group afresh, with no convertView, keeps the first whose checkbox text matches and clicks
     * it, so the click goes through whatever listener the adapter bound. A label not in the group
     * throws NoSuchElementException and fails the test.
     */
    private fun check(list: ExpandableListView, group: Int, label: String) {
        val adapter = list.expandableListAdapter
        val box = (0 until adapter.getChildrenCount(group)).map {
            adapter.getChildView(group, it, false, null, list).findViewById<CheckBox>(R.id.select_graph_item_checkbox) }
            .first { it.text == label }
        box.performClick()
    }

    /**
     * Polls for up to 20 seconds until the fragment's graph container holds at least one child
     * view, taken as the sign the chart was drawn.
     */
    private fun awaitChart(trend: SiteTrendFragment) {
        AppTestSupport.waitUntil(20_000) { trend.getGraphContainer().childCount > 0 }
    }

    @Test
    fun twoChannelsForADayAWeekAndAMonthAsLineAndBar() {
        // Opens site 101 on its Trends tab; the pair holds the hosting activity, whose shadow
        // records started activities, and the fragment under test.
        val (main, trend) = openSiteTab<SiteTrendFragment>(101, R.id.tab_trends)
        trend.view!!.findViewById<View>(R.id.trend_graph_select_graph).performClick()
        // The select-graph screen is only recorded as started for result; building it from that
        // same intent keeps the extras the fragment passed.
        val request = shadowOf(main).nextStartedActivityForResult
        val select = Robolectric.buildActivity(SelectGraphActivity::class.java, request.intent).setup().get()
        val list = select.findViewById<ExpandableListView>(R.id.select_graph_list)
        // The list gets its adapter asynchronously, so nothing can be ticked until it is set.
        AppTestSupport.waitUntil { list.expandableListAdapter != null }
        check(list, 0, "Main"); check(list, 0, "HVAC")
        check(list, 1, "kW")
        // Groups appear as earlier ones are ticked (see the picker tests below), so the last group
        // is counted only after the category and unit ticks.
        val last = list.expandableListAdapter.groupCount - 1
        check(list, last, "Main Demand"); check(list, last, "HVAC Demand")
        select.findViewById<View>(R.id.actionbar_done).performClick()
        // Robolectric does not deliver activity results on its own; handing the picker's result to
        // the main activity here is the route by which the fragment gets the chosen channels.
        shadowOf(main).receiveResult(request.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        awaitChart(trend)
        assertTrue(AppTestSupport.visibleTexts(trend.view!!).containsAll(listOf("HVAC Demand", "Main Demand")))

        trend.view!!.findViewById<View>(R.id.site_trends_week).performClick()
        trend.view!!.findViewById<View>(R.id.trend_graph_calendar).performClick()
        val dateRequest = shadowOf(main).nextStartedActivityForResult
        val date = Robolectric.buildActivity(SelectDateActivity::class.java, dateRequest.intent).setup().get()
        // DatePicker months are zero-based, so 10 selects November, the month the week label below
        // is checked against.
        date.findViewById<DatePicker>(R.id.date_picker).updateDate(2026, 10, 29)
        date.findViewById<View>(R.id.select_date_ok_button).performClick()
        shadowOf(main).receiveResult(dateRequest.intent, shadowOf(date).resultCode, shadowOf(date).resultIntent)
        awaitChart(trend)
        assertTrue(AppTestSupport.visibleTexts(trend.view!!).contains("Week of November 29, 2026"))

        trend.view!!.findViewById<View>(R.id.site_trends_month).performClick()
        trend.view!!.findViewById<View>(R.id.trend_graph_bar_chart).performClick()
        awaitChart(trend)
        assertTrue(AppTestSupport.visibleTexts(trend.view!!).containsAll(listOf("November 2026", "HVAC Demand", "Main Demand")))
        // Export starts a plain send activity rather than one for result. The last path segment of
        // its EXTRA_STREAM Uri is the file name, resolved under the app's external "export" folder
        // to check that a non-empty PNG was written.
        trend.view!!.findViewById<View>(R.id.trend_graph_export).performClick()
        val send = shadowOf(main).nextStartedActivity
        val png = java.io.File(main.getExternalFilesDir("export"), send.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)!!.lastPathSegment!!)
        assertTrue(send.action == android.content.Intent.ACTION_SEND && png.name.startsWith("Trends Site ") && png.length() > 0)
    }

    @Test
    fun fullScreenTakesThePeriodAndChartAndGivesThemBack() {
        val (main, trend) = openSiteTab<SiteTrendFragment>(101, R.id.tab_trends)
        // Reads the period label under [root]; both the fragment and the full-screen activity use
        // this view id, so one helper serves both.
        fun period(root: View) = root.findViewById<TextView>(R.id.trend_graph_period_text).text.toString()
        trend.view!!.findViewById<View>(R.id.site_trends_week).performClick()
        trend.view!!.findViewById<View>(R.id.trend_graph_bar_chart).performClick()
        // A week of an earlier month whose start day, taken in this month, would end after today.
        val today = java.util.Calendar.getInstance()
        // Worked case: with today the 10th, a week starting on the 5th of an earlier month stops
        // the loop (5 + 6 = 11 > 10), while one starting on the 3rd (3 + 6 = 9) keeps stepping
        // back.
        while (trend.month == today[java.util.Calendar.MONTH] || trend.day + 6 <= today[java.util.Calendar.DAY_OF_MONTH]) {
            trend.view!!.findViewById<View>(R.id.trend_graph_prev_period).performClick()
        }
        val week = period(trend.view!!)
        trend.view!!.findViewById<View>(R.id.site_trends_full_screen).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val full = Robolectric.buildActivity(TrendActivity::class.java, request.intent).setup().get()
        full.onUserInteraction()
        // The clock runs 300 ms so work posted during setup has run before the label is read.
        AppTestSupport.advance(300)
        assertEquals(week, period(full.window.decorView))
        // One step back inside full screen must change the week, and this later week is what
        // closing has to carry back.
        full.findViewById<View>(R.id.trend_graph_prev_period).performClick()
        val earlier = period(full.window.decorView)
        assertTrue(earlier != week && earlier.startsWith("Week of "))
        full.findViewById<View>(R.id.trend_graph_close).performClick()
        // After the close result reaches the main activity, the fragment must show the earlier
        // week and still the bar graph chosen before going full screen.
        shadowOf(main).receiveResult(request.intent, shadowOf(full).resultCode, shadowOf(full).resultIntent)
        AppTestSupport.advance(300)
        assertEquals(earlier, period(trend.view!!))
        assertTrue(trend.view!!.findViewById<View>(R.id.site_trends_bar_graph).isShown)
    }

    /**
     * Builds a SelectGraphAdapter outside any activity from a JSON channel array and from unit and
     * type name maps. Each map is wrapped as {"result": ...} so Gson can read it as a
     * ChannelResources.Resource, and the first resource is always an empty map. The adapter goes
     * into a bare ExpandableListView, which is enough for check and the group counts.
     */
    private fun picker(channels: String, units: String = "{}", types: String = "{}"): ExpandableListView {
        fun resource(names: String) = Gson().fromJson("""{"result": $names}""", ChannelResources.Resource::class.java)
        val adapter = SelectGraphAdapter(RuntimeEnvironment.getApplication(), Gson().fromJson(channels, Array<Channel>::class.java).toList(),
            ChannelResources(resource("{}"), resource(units), resource(types)), null)
        return ExpandableListView(RuntimeEnvironment.getApplication()).apply { setAdapter(adapter) }
    }

    @Test
    fun thePickerTakesChannelsWithoutANameACategoryOrADisplayName() {
        // Channel 1 has no name and channel 4 no category, and the VA unit and Apparent type map
        // to null names; the picker has to build its groups regardless.
        val list = picker("""[{"id": 1, "category": "MAIN", "unitOfMeasure": "VA", "measureType": "Apparent"},
            {"id": 2, "name": "Main Apparent", "category": "MAIN", "unitOfMeasure": "kW", "measureType": "Apparent"},
            {"id": 3, "name": "Main Demand", "category": "MAIN", "unitOfMeasure": "kW", "measureType": "Demand"},
            {"id": 4, "name": "Spare", "unitOfMeasure": "kW", "measureType": "Demand"}]""",
            """{"VA": null, "kW": "kW"}""", """{"Apparent": null, "Demand": "Demand"}""")
        check(list, 0, "MAIN")
        check(list, 1, "kW")
        val adapter = list.expandableListAdapter
        // After ticking MAIN and kW, groups 0 to 2 hold 1, 2 and 2 children, so group 0 offers a
        // single entry although four channels are given.
        assertEquals(listOf(1, 2, 2), (0..2).map { adapter.getChildrenCount(it) })
        check(list, 2, "Demand")
        // Ticking Demand opens a fourth group with a single child.
        assertEquals(1, adapter.getChildrenCount(3))
    }

    @Test
    fun aCategoryThatBringsAnotherMeasureTypeOffersThatMeasureType() {
        val list = picker("""[{"id": 1, "name": "Main Demand", "category": "MAIN", "unitOfMeasure": "kW", "measureType": "Demand"},
            {"id": 2, "name": "HVAC Power", "category": "HVAC", "unitOfMeasure": "kW", "measureType": "Power"}]""")
        check(list, 0, "MAIN")
        check(list, 1, "kW")
        // With only MAIN ticked, three groups show; ticking HVAC, whose channel has the Power
        // measure type, must add a fourth.
        assertEquals(3, list.expandableListAdapter.groupCount)
        check(list, 0, "HVAC")
        assertEquals(4, list.expandableListAdapter.groupCount)
    }
}
