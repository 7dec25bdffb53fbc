/*
 * Tests the site list on a narrow, tall screen against the server that AppTestSupport starts. It
 * covers the full list and its search, sorting by distance, recent sites, and edit mode for
 * favourites and the home site. Before each test the stored sites are cleared and the user signs
 * in, so the list fills from the server afresh. Rows are read and tapped through SiteScreens and
 * checked with waitFor and waitForRows while data loads. Favourites and the home site are checked
 * in the database and in the preferences, and again after a new sign-in.
 */
package com.welnonex.android.sites

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.sites.SiteScreens.list
import com.welnonex.android.sites.SiteScreens.row
import com.welnonex.android.sites.SiteScreens.rows
import com.welnonex.android.sites.SiteScreens.settle
import com.welnonex.android.sites.SiteScreens.waitFor
import com.welnonex.android.sites.SiteScreens.waitForRows
import com.welnonex.android.ui.adapter.ItemAdapter
import com.welnonex.android.ui.menu.NavigationDrawerFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 5 (site list): all sites, search, sort, recent sites, favourites and home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h900dp")
class SiteListJobTest {
    private lateinit var server: StubServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use fetches the DatabaseHelper instance for the current context.
     */
    private val db get() = DatabaseHelper.getInstance(context)

    @Before
    fun signIn() {
        server = AppTestSupport.startServer()
        SiteDbProvider.deleteAllSites(context) // as the app's sign-in does
        AppTestSupport.signIn(server)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun allSitesListsTheUsersSitesByNameAndSearchNarrowsIt() {
        val activity = SiteScreens.openMain()
        // Waits for all three sites, which are listed by name.
        waitFor { rows(activity).size == 3 }
        assertEquals(listOf(BOSTON, DALLAS, MONTREAL), rows(activity))

        val search = activity.findViewById<EditText>(R.id.etSearchSites)
        // Search matches part of a title regardless of case: "plateau" finds Montréal Plateau, and
        // "102" finds its store number.
        for ((query, expected) in listOf("Warehouse" to DALLAS, "102" to MONTREAL, "plateau" to MONTREAL)) {
            search.setText(query)
            waitForRows(activity, listOf(expected))
        }
        // The clear button empties the search field and brings back all three sites.
        activity.findViewById<View>(R.id.etTextClear).performClick()
        waitForRows(activity, listOf(BOSTON, DALLAS, MONTREAL))
    }

    @Test
    fun aKnownLocationSortsByDistanceAndOpenedSitesComeFirst() {
        // Permissions and an enabled GPS provider are set up before the main screen opens, so the
        // app can pick up the simulated location.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 43.65; longitude = -79.38 // Toronto: over 200 km from every site
        })
        val activity = SiteScreens.openMain()
        // Waits until the app has stored a current location as well as listed the rows.
        waitFor { rows(activity).size == 3 && PreferencesUtils.getCurrentLocation(context) != null }
        activity.findViewById<View>(R.id.tv_by_name).performClick()
        activity.findViewById<View>(R.id.tv_by_distance).performClick()
        // Nearest first from the simulated location: Montréal, then Boston, then Dallas.
        waitForRows(activity, listOf(MONTREAL, BOSTON, DALLAS))
        // Distances are shown in miles.
        assertTrue(row(activity, MONTREAL).findViewById<TextView>(R.id.item_location).text.endsWith(" mi"))

        SiteScreens.tapRow(activity, DALLAS)
        // Opening a site pushes one back-stack entry, and going back returns to the list.
        waitFor { activity.supportFragmentManager.backStackEntryCount == 1 }
        activity.onBackPressed()
        // Dallas now appears twice, once under recent sites and once in the full list, so there
        // are four rows.
        waitForRows(activity, listOf(DALLAS, MONTREAL, BOSTON, DALLAS))
        // Only separators that are shown are kept, which gives the section headers in their order.
        val separators = (0 until list(activity).childCount).map { list(activity).getChildAt(it).findViewById<TextView>(R.id.sepText) }
            .filter { it.isShown }.map { it.text.toString() }
        assertEquals(listOf("RECENT SITES", "ALL SITES"), separators)
    }

    @Test
    fun editModeStoresFavouritesAndHomeWhichSurviveANewSignIn() {
        val activity = SiteScreens.openMain()
        waitFor { rows(activity).size == 3 }
        activity.findViewById<View>(R.id.actionbar_edit_txt).performClick()
        settle()
        row(activity, BOSTON).findViewById<CheckBox>(R.id.item_make_fav).performClick()
        row(activity, MONTREAL).findViewById<CheckBox>(R.id.item_make_fav).performClick()
        // Marking a home site opens a confirmation dialog, which is answered yes below.
        row(activity, DALLAS).findViewById<CheckBox>(R.id.item_make_home).performClick()
        settle()
        val confirm = activity.supportFragmentManager.findFragmentByTag(ItemAdapter.DIALOG_MARK_AS_DEFAULT) as DialogFragment
        confirm.dialog!!.findViewById<View>(R.id.tv_alert_yes).performClick()
        activity.findViewById<View>(R.id.actionbar_edit_mode_done).performClick()
        // Favourites are stored by site id: 101 is Boston and 102 is Montréal. 103, Dallas,
        // becomes the default site.
        waitFor { favourites() == setOf("101", "102") && SiteDbProvider.getDefaultSite(db)?.id == 103L }
        // The preference holds the favourite ids as comma-separated text, so it is split and
        // compared as a set.
        assertEquals(setOf("101", "102"), PreferencesUtils.getUserFavouriteSites(context).split(",").toSet())
        assertEquals("103", PreferencesUtils.getUserDefaultSite(context))
        // The home site is now listed first, and the others follow by name.
        waitForRows(activity, listOf(DALLAS, BOSTON, MONTREAL))

        // Switching the drawer to favourites leaves only the two favourite sites.
        activity.onNavigationDrawerItemSelected(NavigationDrawerFragment.ID_FAVOURITES_ITEM)
        waitForRows(activity, listOf(BOSTON, MONTREAL))

        // Cancel discards what was ticked
        activity.findViewById<View>(R.id.actionbar_edit_txt).performClick()
        settle()
        row(activity, MONTREAL).findViewById<CheckBox>(R.id.item_make_fav).performClick()
        activity.findViewById<View>(R.id.actionbar_edit_mode_cancel).performClick()
        settle()
        // Unticking Montréal was cancelled, so both favourites remain in the database and in the
        // list.
        assertEquals(setOf("101", "102"), favourites())
        assertEquals(listOf(BOSTON, MONTREAL), rows(activity))

        // A new sign-in imports the sites afresh and marks them again from the user's preferences
        GridPointProvider.getInstance().logout(true)
        // The database is cleared as sign-in does, so the marks can only come back from the user's
        // preferences.
        SiteDbProvider.deleteAllSites(context)
        AppTestSupport.signIn(server)
        waitFor { favourites() == setOf("101", "102") && SiteDbProvider.getDefaultSite(db)?.id == 103L }
    }

    /**
     * Null ids are dropped, and the set ignores order and duplicates.
     */
    private fun favourites() = SiteDbProvider.getFavouritesIds(db)!!.filterNotNull().toSet()

    companion object {
        const val BOSTON = "Boston Downtown | Store 101"
        const val MONTREAL = "Montréal Plateau | Store 102"
        const val DALLAS = "Dallas Distribution | Warehouse 103"
    }
}
