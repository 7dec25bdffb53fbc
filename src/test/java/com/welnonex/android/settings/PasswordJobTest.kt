/*
 * Robolectric tests of the change-password dialog, opened from the drawer against a stub server.
 * openDialog returns a lambda that fills the three fields and taps update, so one dialog serves
 * several attempts; signsIn checks a password by posting straight to the stub's login endpoint,
 * outside the app. One test checks that a valid change reaches the server and logs the app out;
 * the other restarts the server with a 10-character minimum and checks each rule's message, and
 * that the server refuses a wrong current password.
 */
package com.welnonex.android.settings

import android.app.Application
import android.content.Context
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.ui.activity.LoginActivity
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.ChangePasswordDialogFragment
import com.welnonex.android.ui.menu.NavigationDrawerFragment
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PasswordJobTest {
    private lateinit var server: StubServer

    @Before fun setUp() { server = AppTestSupport.startServer() }
    @After fun tearDown() = server.stop()

    /**
     * The dialog is found once, so every call of the returned lambda types into the same dialog;
     * each call advances 300 ms so its toast can appear.
     */
    private fun openDialog(main: MainActivity): (String, String, String) -> Unit {
        tapDrawer(main, NavigationDrawerFragment.ID_CHANGE_PASSWORD)
        val dialog = (main.supportFragmentManager.findFragmentByTag("change password dialog") as ChangePasswordDialogFragment).dialog!!
        return { old, new, confirm ->
            dialog.findViewById<EditText>(R.id.oldPasswordText).setText(old)
            dialog.findViewById<EditText>(R.id.newPasswordText).setText(new)
            dialog.findViewById<EditText>(R.id.confirmNewPasswordText).setText(confirm)
            dialog.findViewById<android.view.View>(R.id.update_button).performClick()
            AppTestSupport.advance(300)
        }
    }

    /**
     * True only for an HTTP 200; the password is URL-encoded because characters such as "#" would
     * otherwise break the query.
     */
    private fun signsIn(password: String): Boolean {
        val login = URL("http://127.0.0.1:${server.port()}/publicApi/services/auth/login?username=jsmith&password=" +
            java.net.URLEncoder.encode(password, "UTF-8")).openConnection() as HttpURLConnection
        login.requestMethod = "POST"
        return login.responseCode == 200
    }

    @Test
    fun aValidChangeIsStoredAndLogsOut() {
        val main = openMain(server, "jsmith").get()
        openDialog(main)("Welcome1!", "Brighter2#", "Brighter2#")
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        // Drains started activities until one targets LoginActivity, which is the app logging out.
        AppTestSupport.waitUntil { generateSequence { app.nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name } }
        // The server now accepts the new password.
        assertTrue(signsIn("Brighter2#"))
        assertTrue(!GridPointProvider.getInstance().isLoggedin)
    }

    @Test
    fun eachRuleRefusesWithItsMessageAndTheServerRefusesAWrongOldPassword() {
        // The minimum length comes from the server's configuration, here 10.
        server.stop()
        // Replaces the seed's minimum of 8 with 10 before starting; the replace depends on the
        // seed's exact spacing.
        server = StubServer.start(0, StubServer::class.java.getResource("/seed.json")!!.readText()
            .replace("\"minPasswordLength\": 8", "\"minPasswordLength\": 10"))
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The restarted server's port can differ, so both URL templates are pointed at it; commit
        // writes synchronously before the app reads them.
        context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE).edit()
            .putString("portal_url_template", "http://127.0.0.1:${server.port()}/%s/")
            .putString("identity_url_template", "http://127.0.0.1:${server.port()}/%s/").commit()
        val main = openMain(server, "jsmith").get()
        val change = openDialog(main)
        // Each triple is new password, confirmation and expected message: a mismatch; 9
        // characters, under 10; 51 characters, over 50; lowercase letters only; and the old
        // password with one character appended.
        val rules = listOf(
            Triple("Brighter2#", "Brighter2$", R.string.new_and_confirm_password_not_match),
            Triple("Brighte2#", "Brighte2#", R.string.password_length_must_be_at_least_min_length),
            Triple("B2#" + "b".repeat(48), "B2#" + "b".repeat(48), R.string.password_length_must_not_be__more_than_50),
            Triple("brighterday", "brighterday", R.string.password_must_fulfil_at_least_3_conditions),
            Triple("Welcome1!e", "Welcome1!e", R.string.password_should_differ_by_at_least_3_chars))
        for ((new, confirm, message) in rules) {
            change("Welcome1!", new, confirm)
            // "10" fills the minimum-length message; the other messages are given the same
            // argument.
            assertEquals(main.getString(message, "10"), latestToast())
        }
        // A valid new password behind a wrong current one reaches the server, which refuses it.
        change("Welcome9!", "Brighter2#", "Brighter2#")
        AppTestSupport.waitUntil { latestToast() == "The current password is incorrect" }
        // The old password still signs in, so nothing was changed.
        assertTrue(signsIn("Welcome1!"))
    }
}
