/*
 * Tests the main shell that SiteScreens.openMain opens after a sign-in, using a StubServer that is
 * started before each test and stopped after it. drawer and titles read the navigation drawer's
 * ListView through its adapter, so the checks see the menu items' titles rather than rendered
 * rows. The first test follows the drawer from the user row through the log-out dialog to
 * LoginActivity and checks that the token and login state are cleared. The second shows that the
 * fragment the shell opens first follows the favourite and default flags stored through
 * SiteDbProvider.
 */
package com.welnonex.android.login

import android.app.Application
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.activity.LoginActivity
import com.welnonex.android.sites.SiteScreens
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.FavouritesFragment
import com.welnonex.android.ui.fragment.SitesFragment
import com.welnonex.android.ui.menu.MenuItem
import com.welnonex.android.ui.menu.NavigationDrawerFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainShellJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stop() = server.stop()

    /**
     * Each call builds a new MainActivity, so flags written to the database between calls are read
     * again.
     */
    private fun shell(): MainActivity = SiteScreens.openMain()

    private fun drawer(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment).view as ListView

    /**
     * Walks every adapter position; the cast throws if an item is not a MenuItem.
     */
    private fun titles(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem).getTitle() }

    @Test
    fun userSeesExpiryNoticeAndDrawerThenLogsOutToTheLoginScreen() {
        AppTestSupport.signIn(server, "jsmith")
        val main = shell()
        // The actual toast is passed as the failure message; the regex accepts either 4 or 5 days.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(Regex("Your password expires in [45] days.")))
        val list = drawer(main)
        assertEquals(listOf("jsmith", main.getString(R.string.log_out)), titles(list).take(2))
        assertTrue(titles(list).containsAll(listOf(main.getString(R.string.menu_all_sites), main.getString(R.string.menu_scheduled_tasks),
            main.getString(R.string.menu_settings))))

        // Finds the user row by item id rather than by position; first throws
        // NoSuchElementException if the drawer has no such row.
        val position = (0 until list.adapter.count).first { list.adapter.getItemId(it) == NavigationDrawerFragment.ID_USER_ITEM.toLong() }
        // performItemClick needs a row view, so one is built from the adapter with no recycled
        // view.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        AppTestSupport.waitUntil { main.supportFragmentManager.findFragmentByTag("log out dialog") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("log out dialog") as DialogFragment
        dialog.dialog!!.findViewById<android.view.View>(R.id.tv_alert_yes).performClick()
        // peekNextStartedActivity leaves the intent in the queue, so polling does not consume it.
        AppTestSupport.waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // Logging out must clear the stored access token and the provider's logged-in state.
        assertNull(PreferencesUtils.getAccessTokenWithoutBearer(app))
        assertFalse(GridPointProvider.getInstance().isLoggedin)
    }

    @Test
    fun firstScreenFollowsDefaultAndFavouriteSitesAndSsoDrawerHasOneUserRow() {
        AppTestSupport.signIn(server, "mlavoie")
        val plain = shell()
        assertNotNull(plain.supportFragmentManager.findFragmentByTag(SitesFragment::class.java.simpleName))
        // For this user, the first drawer title is the username, and the drawer has no log-out
        // entry.
        assertEquals("mlavoie", titles(drawer(plain)).first())
        assertFalse(titles(drawer(plain)).contains(plain.getString(R.string.log_out)))
        // back on the list: the first press stays, a second one at once leaves the app
        plain.onBackPressed()
        assertFalse(plain.isFinishing)
        plain.onBackPressed()
        assertTrue(plain.isFinishing)

        // With site 102 marked as a favourite, a new shell opens on the favourites fragment.
        SiteDbProvider.setSiteFavourite(app, 102, true)
        assertNotNull(shell().supportFragmentManager.findFragmentByTag(FavouritesFragment::class.java.simpleName))

        // Marking site 103 as the default then takes precedence over the favourite, and the shell
        // opens on the sites list again.
        SiteDbProvider.setSiteDefault(app, 103, true)
        assertNotNull(shell().supportFragmentManager.findFragmentByTag(SitesFragment::class.java.simpleName))
    }
}
