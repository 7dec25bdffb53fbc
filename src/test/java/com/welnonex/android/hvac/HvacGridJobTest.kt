package com.welnonex.android.hvac

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.GridView
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.service.HvacRtdService
import com.welnonex.android.service.RtdService
import com.welnonex.android.service.SiteRtdService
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.widget.TabHost
import com.welnonex.android.api.GridPointProvider
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HvacGridJobTest {
    private lateinit var server: StubServer
    private lateinit var hvacRtd: HvacRtdService
    private lateinit var siteRtd: SiteRtdService
    private lateinit var rtd: RtdService
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
        hvacRtd = Robolectric.buildService(HvacRtdService::class.java).create().get()
        siteRtd = Robolectric.buildService(SiteRtdService::class.java).create().get()
        rtd = Robolectric.buildService(RtdService::class.java).create().get()
        bind(RtdService::class.java, rtd)
        bind(HvacRtdService::class.java, hvacRtd)
        bind(SiteRtdService::class.java, siteRtd)
    }

    private fun bind(type: Class<out Service>, service: Service) = shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        Intent(app, type), ComponentName(app, type), service.onBind(Intent(app, type)))

    @After
    fun tearDown() {
        hvacRtd.onDestroy()
        siteRtd.onDestroy()
        rtd.onDestroy()
        server.stop()
    }

    private fun openGrid(siteId: Long): Pair<MainActivity, SiteHvacGridFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onSelectedSiteChanged(siteId)
        AppTestSupport.waitUntil { main.findViewById<View>(R.id.tab_hvac)?.isShown == true }
        val site = main.supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName) as SiteFragment
        site.getTabbedMenu()!!.setCurrentTab(TabbedMenu.ID_TAB_HVAC, true)
        AppTestSupport.waitUntil { site.childFragmentManager.findFragmentById(R.id.tab_content)?.view != null }
        return main to site.childFragmentManager.findFragmentById(R.id.tab_content) as SiteHvacGridFragment
    }

    private fun status(siteId: Long, name: String) =
        GridPointProvider.getInstance().getHvacsOverrideStatus(siteId).first { it.name == name }

    private fun openDetails(siteId: Long): HvacLoadDetailsActivity {
        val (main, grid) = openGrid(siteId)
        val cards = grid.view!!.findViewById<GridView>(R.id.site_hvac_root)
        AppTestSupport.waitUntil(15000) { cards.childCount > 0 && AppTestSupport.visibleTexts(cards).size > 4 }
        cards.getChildAt(0).performClick()
        val details = Robolectric.buildActivity(HvacLoadDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppTestSupport.waitUntil(10000) { details.findViewById<TabHost>(android.R.id.tabhost)?.tabWidget?.tabCount ?: 0 >= 2 }
        return details
    }

    @Test
    fun hvacTabShowsTheUnitsCards() {
        val (_, grid) = openGrid(101)
        val office = status(101, "Office")
        AppTestSupport.waitUntil(15000) { AppTestSupport.visibleTexts(grid.view!!).contains("Office") }
        val texts = AppTestSupport.visibleTexts(grid.view!!)
        assertTrue(texts.toString(), texts.contains(String.format("%.1f", office.heatSetpointCurrent!!.value)))
    }

    @Test
    fun detailsStepThroughUnits() {
        val details = openDetails(101)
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
        val setup = HvacOverride(office.hvacId!!).apply { fanModeOverrideSetting = "ON"; setDuration(30) }
        GridPointProvider.getInstance().overrideHvacAsync(office.endpointId!!, "setup", setup, 101)
        AppTestSupport.waitUntil { GridPointProvider.getInstance().hvacOverrideRequestEvent != null }
        GridPointProvider.getInstance().hvacOverrideRequestEvent = null
        assertTrue(status(101, "Office").isFanOverridden)
        val details = openDetails(101)
        val tabs = details.findViewById<TabHost>(android.R.id.tabhost)
        AppTestSupport.waitUntil(30000) { tabs.tabWidget.tabCount >= 3 }
        tabs.currentTab = 1
        AppTestSupport.advance(1000)
        details.findViewById<View>(R.id.hvac_override_fan_mode).performClick()
        val cancel = Robolectric.buildActivity(HvacOverrideConfirmActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        cancel.findViewById<CheckBox>(R.id.cancel_override_checkbox_fan).isChecked = true
        cancel.findViewById<View>(R.id.hvac_action_override_ok_button).performClick()
        AppTestSupport.waitUntil { cancel.isFinishing }
        assertFalse(status(101, "Office").isFanOverridden)
    }

    @Test
    fun siteHealthSubscribe() {
        val (main, grid) = openGrid(101)
        val button = grid.view!!.findViewById<View>(R.id.hvac_show_health_summary)
        AppTestSupport.waitUntil(15000) { button.isShown }
        button.performClick()
        val health = Robolectric.buildActivity(SiteHvacHealthActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppTestSupport.advance(2000)
        val buttons = imageButtons(health.window.decorView)
        val subscribe = buttons.groupBy { it.parent }.values.first { it.size == 3 }[1]
        val db = DatabaseHelper.getInstance(app)
        subscribe.performClick()
        AppTestSupport.waitUntil { SiteDbProvider.getSiteUUIDList(db, "${SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM} == ?", arrayOf("2")).contains(site101Uuid()) }
        assertTrue(SiteDbProvider.getSiteUUIDList(db, "${SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM} == ?", arrayOf("2")).contains(site101Uuid()))
    }

    private fun site101Uuid() = SiteDbProvider.getSite(DatabaseHelper.getInstance(app), 101)!!.uuid

    private fun imageButtons(v: View): List<ImageButton> = when (v) {
        is ImageButton -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { imageButtons(v.getChildAt(it)) }
        else -> emptyList()
    }
}
