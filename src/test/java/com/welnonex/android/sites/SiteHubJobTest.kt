/*
 * Tests the site hub against the server that AppTestSupport starts. It covers which tabs a site
 * gets, the previous and next site arrows, the Location tab's details, the control dates dialog
 * and the commissioning files. Each test signs in, opens the main screen through SiteScreens, taps
 * a site row and waits for SiteFragment's view. Later steps poll with waitFor because the data
 * arrives asynchronously. The private helpers read the site name, the tabs and the file list back
 * through fragment tags.
 */
package com.welnonex.android.sites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.sites.SiteListJobTest.Companion.BOSTON
import com.welnonex.android.sites.SiteListJobTest.Companion.DALLAS
import com.welnonex.android.sites.SiteListJobTest.Companion.MONTREAL
import com.welnonex.android.sites.SiteScreens.rows
import com.welnonex.android.sites.SiteScreens.settle
import com.welnonex.android.sites.SiteScreens.waitFor
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.site.SiteFragment
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.stubserver.StubServer
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 6 (site hub and location): tabs by capability and firmware, arrows, location, dates, commissioning files. */
@RunWith(RobolectricTestRunner::class)
class SiteHubJobTest {
    private lateinit var server: StubServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = AppTestSupport.startServer()
        SiteDbProvider.deleteAllSites(context) // as the app's sign-in does
    }

    @After
    fun stop() = server.stop()

    @Test
    fun theHubShowsTheTabsTheSiteAllowsAndTheArrowsStepThroughTheList() {
        AppTestSupport.signIn(server)
        val activity = openSite(BOSTON)
        // The tabs are read as the menu's visible texts, in order, so both the set and the order
        // must match.
        waitFor { tabs(activity) == listOf("Energy", "Location", "RTD", "HVAC", "Refrigeration", "Lighting", "Trends", "Savings") }
        // Boston is first in the list, so the previous arrow starts disabled.
        assertTrue(!activity.findViewById<View>(R.id.actionbar_prev_site).isEnabled)

        // no control and LEGACY firmware: no Energy, HVAC, Refrigeration or Lighting
        activity.findViewById<View>(R.id.actionbar_next_site).performClick()
        waitFor { siteName(activity) == DALLAS && tabs(activity) == listOf("Location", "RTD", "Trends", "Savings") }
        // EC1000 firmware with refrigerators
        activity.findViewById<View>(R.id.actionbar_next_site).performClick()
        waitFor { siteName(activity) == MONTREAL && tabs(activity) == listOf("Energy", "Location", "RTD", "HVAC", "Refrigeration", "Lighting", "Trends", "Savings") }
        // Montréal is the last site, so the next arrow is disabled there.
        assertTrue(!activity.findViewById<View>(R.id.actionbar_next_site).isEnabled)
        activity.findViewById<View>(R.id.actionbar_prev_site).performClick()
        waitFor { siteName(activity) == DALLAS }
    }

    @Test
    fun theLocationTabShowsAddressPhoneAreaAndControlDates() {
        AppTestSupport.signIn(server)
        val activity = openSite(BOSTON)
        val location = openLocation(activity)
        // Waits on the phone number as the sign that the location details have loaded.
        waitFor { AppTestSupport.visibleTexts(location).contains("617-555-0101") }
        val texts = AppTestSupport.visibleTexts(location)
        assertTrue(texts.any { it.startsWith("120 Tremont St") })
        // Boston's area is shown in feet, grouped the US way.
        assertTrue(texts.contains("42,000 foot."))
        assertTrue(location.findViewById<View>(R.id.map_not_working).isShown)

        location.findViewById<View>(R.id.control_dates).performClick()
        // The dates dialog belongs to SiteFragment, so it is looked up in that fragment's child
        // manager, not the activity's.
        val tabs = siteFragment(activity)!!.childFragmentManager
        waitFor { (tabs.findFragmentByTag("dates_dialog") as DialogFragment?)?.dialog?.isShowing == true }
        val dates = (tabs.findFragmentByTag("dates_dialog") as DialogFragment).dialog!!
        val shown = AppTestSupport.visibleTexts(dates.window!!.decorView)
        // The expected update date is three days before now, as a short US date in New York time.
        // 86,400,000 is the number of milliseconds in a day.
        val updated = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("America/New_York") }.format(Date(System.currentTimeMillis() - 3 * 86_400_000L))
        assertTrue(shown.containsAll(listOf("3/1/23", updated)))
    }

    @Test
    fun theAreaIsShownInTheUsersUnit() {
        AppTestSupport.signIn(server, "mlavoie")
        // Opened by its literal title, which equals MONTREAL.
        val activity = openSite("Montréal Plateau | Store 102")
        val location = openLocation(activity)
        waitFor { AppTestSupport.visibleTexts(location).contains("514-555-0102") }
        // 28,000 sq ft, grouped as the user's locale (fr_CA) groups
        assertTrue(AppTestSupport.visibleTexts(location).any { it.filterNot(Char::isWhitespace) == "2601metre." })
        // without FILE_MANAGEMENT the files are not offered
        location.findViewById<View>(R.id.ll_commioning_file).performClick()
        // settle gives the click time to act. No fragment under the dialog's tag afterwards means
        // nothing was offered.
        settle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("commissioning dialog"))
    }

    @Test
    fun aCommissioningFileOpensInAViewer() {
        AppTestSupport.signIn(server)
        val activity = openSite(BOSTON)
        val location = openLocation(activity)
        location.findViewById<View>(R.id.ll_commioning_file).performClick()
        // The file list fills from the server, so the test waits until both names are shown.
        waitFor { filesShown(activity) == listOf("Main Panel", "RTU-1 Wiring") }
        val files = (activity.supportFragmentManager.findFragmentByTag("commissioning dialog") as DialogFragment)
            .dialog!!.findViewById<RecyclerView>(R.id.report_list)
        // Taps the first row, Main Panel, which saves the file and starts a viewer.
        files.getChildAt(0).findViewById<View>(R.id.ll_comm_file).performClick()

        val file = File(context.getExternalFilesDir("report"), "Main Panel.png")
        // Bytes 1 to 3 of a PNG file spell "PNG", so this checks that image data was written to
        // the saved file.
        assertTrue(file.readBytes().copyOfRange(1, 4).contentEquals("PNG".toByteArray()))
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The viewer gets a content URI from the app's file provider rather than a file path. The
        // space in the name is encoded as %20.
        assertEquals("content://com.welnonex.android.files/report/Main%20Panel.png", view.data.toString())
        assertEquals("image/png", view.type)

        // a site without files: the dialog tells so and closes
        (activity.supportFragmentManager.findFragmentByTag("commissioning dialog") as DialogFragment).dismiss()
        activity.findViewById<View>(R.id.actionbar_next_site).performClick()
        waitFor { siteName(activity) == DALLAS }
        location.findViewById<View>(R.id.ll_commioning_file).performClick()
        // The toast uses a custom view, so its text is read from tv_custom_text.
        waitFor { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_custom_text)?.text == "No file found" }
        waitFor { activity.supportFragmentManager.findFragmentByTag("commissioning dialog") == null }
    }

    /**
     * Returns once SiteFragment's view exists. Tabs and tab contents may still be loading at that
     * point.
     */
    private fun openSite(name: String): MainActivity {
        val activity = SiteScreens.openMain()
        waitFor { rows(activity).contains(name) }
        SiteScreens.tapRow(activity, name)
        waitFor { siteFragment(activity)?.view != null }
        return activity
    }

    /**
     * Returns the root of the view tree that holds the phone field, so later lookups cover the
     * whole location tab.
     */
    private fun openLocation(activity: Activity): View {
        activity.findViewById<View>(TabbedMenu.ID_TAB_LOCATION).performClick()
        waitFor { activity.findViewById<View?>(R.id.site_detail_phone)?.isShown == true }
        return activity.findViewById<View>(R.id.site_detail_phone).rootView
    }

    private fun filesShown(activity: MainActivity): List<String> {
        // Returns an empty list while the dialog or its list is missing, so waitFor can poll this
        // without throwing.
        val dialog = activity.supportFragmentManager.findFragmentByTag("commissioning dialog") as DialogFragment? ?: return emptyList()
        val list = dialog.dialog?.findViewById<RecyclerView>(R.id.report_list) ?: return emptyList()
        // Only rows the RecyclerView has laid out as children are read.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name_file).text.toString() }
    }

    /**
     * SiteFragment is looked up by its simple class name as the tag. The result is null until the
     * fragment has been added.
     */
    private fun siteFragment(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName) as SiteFragment?

    private fun siteName(activity: MainActivity) = siteFragment(activity)!!.requireView().findViewById<TextView>(R.id.site_detail_name).text.toString()

    /**
     * The !! fail if the site fragment or its tabbed menu is absent.
     */
    private fun tabs(activity: MainActivity): List<String> {
        val menu = siteFragment(activity)!!.getTabbedMenu()!!
        return AppTestSupport.visibleTexts(menu)
    }
}
