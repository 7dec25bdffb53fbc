/*
 * Drives the settings screen on a large-screen configuration against the server that
 * AppTestSupport starts. The test opens the main screen, taps the settings button in the action
 * bar, builds SettingsActivity from the intent that tap started, and checks that the wifi-only
 * switch writes its preference and that the account entries are visible. It then reveals the
 * password policy text and follows the app info button into AppInfoActivity, whose title must
 * carry the version.
 */
package com.welnonex.android.settings

import android.app.Application
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.ui.activity.AppInfoActivity
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.ui.preferences.SettingsActivity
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "large")
class SettingsTabletJobTest {
    private lateinit var server: StubServer
    /**
     * A getter, so each use shadows the Application of the test now running. The queue of started
     * activities read below lives on this shadow.
     */
    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<Application>())

    @Before fun setUp() { server = AppTestSupport.startServer() }
    @After fun tearDown() = server.stop()

    @Test
    fun tabletSettingsShowWifiOnlyEntriesPolicyAndAppInfo() {
        val main = openMain(server, "jsmith").get()
        // The settings button sits in the action bar's custom view, not in the activity's content
        // view, so it is looked up there.
        main.supportActionBar!!.customView.findViewById<View>(R.id.action_bar_settings).performClick()
        // Robolectric does not launch a started activity by itself. The test drains started
        // intents from the application until it reaches the one for SettingsActivity and builds
        // that activity from it. Intents pulled before it are dropped, and first throws if none
        // matches.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            generateSequence { app.nextStartedActivity }.first { it.component?.className == SettingsActivity::class.java.name }).setup().get()
        // The click flips the switch, so the check below passes only if the wifi-only preference
        // was false before.
        settings.findViewById<Switch>(R.id.wifi_only_switch).performClick()
        assertTrue(PreferencesUtils.getWifiOnly(settings))
        for (entry in listOf(R.id.button_change_password, R.id.settings_button_reports, R.id.iv_email_edit)) {
            assertEquals(View.VISIBLE, settings.findViewById<View>(entry).visibility)
        }
        assertEquals("jsmith@northwind.example", settings.findViewById<TextView>(R.id.user_email).text.toString())

        // Ticking the password policy box fills the multiline view with the password rules.
        settings.findViewById<View>(R.id.password_policy_checkbox).performClick()
        assertTrue(settings.findViewById<TextView>(R.id.multiline_text_view).text.contains("at least 8 characters"))
        settings.findViewById<View>(R.id.button_app_info).performClick()
        val info = Robolectric.buildActivity(AppInfoActivity::class.java, app.nextStartedActivity).setup().get()
        // The expected title is the company name string followed directly by "(v. 1.0)", with no
        // space between them.
        assertEquals(info.getString(R.string.company_name) + "(v. 1.0)", info.findViewById<TextView>(R.id.text_title).text.toString())
    }
}
