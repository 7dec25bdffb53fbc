/*
 * Robolectric tests of the settings screens against a stub server, plus the helpers the settings
 * test files share. openMain signs a user in and starts MainActivity with RtdService bound;
 * tapDrawer, tap, viewWithText and shown navigate the drawer and find views and fragments, and
 * latestToast reads plain or custom toasts. The tests check version and Wi-Fi-only, the entries an
 * SSO user lacks, temperature and language preferences, the email update, and report
 * subscriptions, each compared with what the server then stores. tearDown restores the US locale
 * that the French test changes.
 */
package com.welnonex.android.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.UpdateEmailDialogFragment
import com.welnonex.android.ui.menu.NavigationDrawerFragment
import com.welnonex.android.ui.preferences.PreferencesFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.ui.preferences.ReportsFragment
import com.welnonex.android.ui.preferences.SettingsFragment
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Signs [user] in and opens the app's main screen, as after sign-in, its RtdService bound (the host's part). */
internal fun openMain(server: StubServer, user: String): ActivityController<MainActivity> {
    // The user is signed in before MainActivity is built, so it starts signed in.
    AppTestSupport.signIn(server, user)
    val app = ApplicationProvider.getApplicationContext<Application>()
    // A real RtdService is created first, so its binder exists to hand out.
    val rtd = Robolectric.buildService(RtdService::class.java).create().get()
    // Any bindService for RtdService then connects to this service's binder.
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RtdService::class.java), rtd.onBind(Intent()))
    // setup() runs the activity to resumed; the advance lets its startup work and requests finish.
    return Robolectric.buildActivity(MainActivity::class.java).setup().also { AppTestSupport.advance(1000) }
}

/** Taps the drawer row of [itemId]. */
internal fun tapDrawer(main: MainActivity, itemId: Int) {
    // The drawer fragment's list view must exist or the test fails.
    val list = (main.supportFragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment).mDrawerListView!!
    // The row is found by item id, not by position; first() fails if no row has that id.
    val position = (0 until list.adapter.count).first { list.adapter.getItemId(it) == itemId.toLong() }
    // The click passes a view built by the adapter, as a real tap would.
    list.performItemClick(list.adapter.getView(position, null, list), position, itemId.toLong())
    AppTestSupport.advance(500)
}

/**
 * Item ids in drawer order, used to check which entries a user gets.
 */
internal fun drawerIds(main: MainActivity): List<Long> {
    val list = (main.supportFragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment).mDrawerListView!!
    return (0 until list.adapter.count).map { list.adapter.getItemId(it) }
}

/** The shown view under [root] whose text is [text]. */
internal fun viewWithText(root: View, text: String): View? = when {
    // Hidden subtrees are skipped, so collapsed or gone views never match.
    !root.isShown -> null
    // Only an exact, whole-text match counts.
    root is TextView && root.text.toString() == text -> root
    // Depth-first; the first match in child order wins.
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}

internal fun tap(root: View, text: String) {
    // On a miss, the failure lists the visible texts to show what was on screen.
    checkNotNull(viewWithText(root, text)) { "no '$text' in ${AppTestSupport.visibleTexts(root)}" }.performClick()
    AppTestSupport.advance(300)
}

/** The text of the latest toast, plain or the app's custom one. */
internal fun latestToast(): String? = ShadowToast.getLatestToast()?.let { toast ->
    toast.view?.findViewById<TextView>(R.id.tv_custom_text)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}

/**
 * Fragments are looked up by tag equal to the class's simple name; waits until one exists and has
 * a view.
 */
inline fun <reified T : Fragment> MainActivity.shown(): T {
    AppTestSupport.waitUntil { supportFragmentManager.findFragmentByTag(T::class.java.simpleName)?.view != null }
    return supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as T
}

@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    private lateinit var server: StubServer
    /**
     * A getter, so each use reads the provider's current instance.
     */
    private val provider get() = GridPointProvider.getInstance()

    @Before fun setUp() { server = AppTestSupport.startServer() }
    /**
     * The French test changes the default locale, so it is reset before the server stops.
     */
    @After fun tearDown() { Locale.setDefault(Locale.US); server.stop() }

    @Test
    fun settingsShowVersionWifiOnlyAndEntriesByUserKind() {
        val main = openMain(server, "jsmith").get()
        assertTrue(drawerIds(main).contains(NavigationDrawerFragment.ID_CHANGE_PASSWORD.toLong()))
        tapDrawer(main, NavigationDrawerFragment.ID_SETTINGS_ITEM)
        val settings = main.shown<SettingsFragment>().view!!
        val texts = AppTestSupport.visibleTexts(settings)
        assertTrue(texts.toString(), texts.containsAll(listOf("Preferences", "Reports", "v. 1.0")))
        // The tap toggles the switch, and the Wi-Fi-only preference must follow.
        settings.findViewById<Switch>(R.id.wifi_only_switch).performClick()
        assertTrue(PreferencesUtils.getWifiOnly(main))
    }

    @Test
    fun anSsoUserHasNeitherPasswordChangeNorEmailEditAndItsOwnTutorial() {
        val sso = openMain(server, "mlavoie").get()
        assertFalse(drawerIds(sso).contains(NavigationDrawerFragment.ID_CHANGE_PASSWORD.toLong()))
        tapDrawer(sso, NavigationDrawerFragment.ID_SETTINGS_ITEM)
        tap(sso.shown<SettingsFragment>().view!!, "Preferences")
        // The email edit icon is gone for an SSO user.
        assertEquals(View.GONE, sso.shown<PreferencesFragment>().view!!.findViewById<View>(R.id.iv_email_edit).visibility)
        sso.onBackPressed()
        // Back leaves Preferences first; the SSO user gets the hvac_super tutorial set.
        assertEquals(sso.resources.getStringArray(R.array.tutorial_titles_hvac_super).toList(), tutorialTitles(sso))
    }

    @Test
    fun preferencesCelsiusThenFrench() {
        // The controller is kept so the recreated activity can be told apart from this one.
        val controller = openMain(server, "jsmith")
        val main = controller.get()
        tapDrawer(main, NavigationDrawerFragment.ID_SETTINGS_ITEM)
        tap(main.shown<SettingsFragment>().view!!, "Preferences")
        val prefs = main.shown<PreferencesFragment>().view!!
        // Group 0 holds the temperature units.
        prefs.findViewById<ExpandableListView>(R.id.preference_list).expandGroup(0)
        AppTestSupport.advance(300)
        tap(prefs, "Celsius (°C)")
        // Waits until the signed-in user record holds Celsius.
        AppTestSupport.waitUntil { provider.currentUser.measurementTemperature == "CELSIUS" }
        prefs.findViewById<ExpandableListView>(R.id.preference_list).collapseGroup(0)
        AppTestSupport.advance(300)
        // Collapsed, the group still shows the picked unit as its current value.
        assertTrue(AppTestSupport.visibleTexts(prefs).toString(), viewWithText(prefs, "Celsius (°C)") != null)
        // Group 1 holds the languages.
        prefs.findViewById<ExpandableListView>(R.id.preference_list).expandGroup(1)
        AppTestSupport.advance(300)
        tap(prefs, "Français (Canada)")
        AppTestSupport.waitUntil { provider.currentUser.locale == "fr_CA" }
        // The language change recreates the activity, so the controller then returns a different
        // instance.
        AppTestSupport.waitUntil { controller.get() !== main }
        assertEquals(Locale.CANADA_FRENCH, Locale.getDefault())
        // Read from the server, to check that both choices were stored there.
        val stored = provider.service.getUser("jsmith").execute().body()!!
        assertEquals("CELSIUS" to "fr_CA", stored.measurementTemperature to stored.locale)
    }

    @Test
    fun updateEmailRefusesAnInvalidAddressAndStoresAValidOne() {
        val main = openMain(server, "jsmith").get()
        tapDrawer(main, NavigationDrawerFragment.ID_SETTINGS_ITEM)
        tap(main.shown<SettingsFragment>().view!!, "Preferences")
        val prefs = main.shown<PreferencesFragment>().view!!
        prefs.findViewById<View>(R.id.iv_email_edit).performClick()
        AppTestSupport.advance(300)
        val dialog = (main.supportFragmentManager.findFragmentByTag("update email dialog") as UpdateEmailDialogFragment).dialog!!
        val email = dialog.findViewById<EditText>(R.id.new_email_address)
        // An address with nothing after "@" is refused at once with a toast; no request is
        // awaited.
        email.setText("john.smith@")
        dialog.findViewById<View>(R.id.update_button).performClick()
        assertEquals(main.getString(R.string.enter_valid_email), latestToast())

        email.setText("john.smith@northwind.example")
        dialog.findViewById<View>(R.id.update_button).performClick()
        // Waits for the signed-in user record before checking the server and the screen.
        AppTestSupport.waitUntil { provider.currentUser.email == "john.smith@northwind.example" }
        AppTestSupport.advance(300)
        assertEquals("john.smith@northwind.example", provider.service.getUser("jsmith").execute().body()!!.email)
        assertEquals("john.smith@northwind.example", prefs.findViewById<TextView>(R.id.user_email).text.toString())
        assertEquals(main.getString(R.string.you_have_successfully_requested), latestToast())
    }

    @Test
    fun reportSubscriptionsFollowTheServer() {
        val main = openMain(server, "jsmith").get()
        tapDrawer(main, NavigationDrawerFragment.ID_SETTINGS_ITEM)
        tap(main.shown<SettingsFragment>().view!!, "Reports")
        val reports = main.shown<ReportsFragment>().view!!
        // The switch sits in the same row as the report's label, the label's parent.
        fun switchOf(name: String) = (viewWithText(reports, name)!!.parent as View).findViewById<Switch>(R.id.switch_report)
        // Waits for the list and for the server's state, where Weekly is subscribed and Monthly is
        // not.
        AppTestSupport.waitUntil { viewWithText(reports, "Daily HVAC Health") != null && switchOf("Weekly Energy Summary").isChecked }
        assertFalse(switchOf("Monthly Savings").isChecked)

        switchOf("Monthly Savings").performClick()
        // Subscribing to Monthly gives ids 1 and 2, so Weekly is 1 and Monthly is 2.
        AppTestSupport.waitUntil { subscribed() == listOf(1L, 2L) }
        switchOf("Weekly Energy Summary").performClick()
        AppTestSupport.waitUntil { subscribed() == listOf(2L) }
        // The switches must match the server after both changes.
        AppTestSupport.waitUntil { !switchOf("Weekly Energy Summary").isChecked && switchOf("Monthly Savings").isChecked }
    }

    /**
     * The server's subscribed report ids for the signed-in user, sorted so the lists compare by
     * content.
     */
    private fun subscribed() = provider.service.getAllSystemReportStatus("jsmith", provider.currentUser.id!!).execute()
        .body()!!.map { it.systemReportId }.sorted()
}
