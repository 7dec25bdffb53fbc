/*
 * Tests the browser-based sign-in from LoginActivity against a StubServer, playing the parts
 * Robolectric does not run itself. browserSignIn performs the authorize step over HTTP and feeds
 * the redirect back through RedirectReceiverActivity and AuthorizationActivity. runLoginService
 * runs the login service that LoginActivity started. A full sign-in needs this order: type a name
 * and tap login, then the browser step, the login service, and the premises fetch service, after
 * which MainActivity is started. Other tests cover unknown names and the reCAPTCHA step after two
 * failures, a refused authorization, refused accounts, and the maintenance dialog.
 */
package com.welnonex.android.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.identityservice.AuthorizationActivity
import com.welnonex.android.identityservice.RedirectReceiverActivity
import com.welnonex.android.service.FetchPremisesIntentService
import com.welnonex.android.sites.SiteScreens
import com.welnonex.android.service.UserLoginIntentService
import com.welnonex.android.ui.activity.LoginActivity
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Null until a test starts a server; stop() skips the call when no server was started.
     */
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are ready for
     * clicks.
     */
    private fun loginScreen(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun typeAndLogin(login: LoginActivity, username: String) {
        // Only the username is set before login is tapped.
        login.findViewById<EditText>(R.id.usernameText).setText(username)
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
    }

    /** The browser's part: opens the authorize page the app asks for and hands its redirect back. */
    private fun browserSignIn(login: LoginActivity, redirect: (String) -> String = { it }) {
        val authName = AuthorizationActivity::class.java.name
        // Polls the queue of activities started for result, consuming any entry that is not
        // AuthorizationActivity, until the authorize intent is at its head.
        AppTestSupport.waitUntil {
            val next = shadowOf(login).peekNextStartedActivityForResult()
            if (next != null && next.intent.component?.className != authName) shadowOf(login).nextStartedActivityForResult
            next?.intent?.component?.className == authName
        }
        val forResult = shadowOf(login).nextStartedActivityForResult
        // Clears everything else started so far, so the later nextStartedActivity calls see only
        // what the steps below start.
        shadowOf(login).clearNextStartedActivities()
        val auth = Robolectric.buildActivity(AuthorizationActivity::class.java, forResult.intent).setup()
        // AuthorizationActivity opens the authorize page by starting an activity whose data is the
        // page's URI.
        val page = shadowOf(auth.get()).nextStartedActivity.data.toString()
        val connection = URL(page).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header can be read from the first response.
        connection.instanceFollowRedirects = false
        // The redirect hook may rewrite the Location, for example into an error answer, before it
        // is delivered.
        val location = redirect(connection.getHeaderField("Location"))
        val receiver = Robolectric.buildActivity(RedirectReceiverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup().get()
        // The receiver forwards the redirect as a new intent; delivering it to the
        // paused-then-resumed auth activity lets that activity set its result.
        auth.pause().newIntent(shadowOf(receiver).nextStartedActivity).resume()
        // That result is handed back to LoginActivity as the answer to its startActivityForResult
        // call.
        shadowOf(login).receiveResult(forResult.intent, shadowOf(auth.get()).resultCode, shadowOf(auth.get()).resultIntent)
    }

    /** Runs the login service the app started, as the system would, and waits for its broadcast. */
    private fun runLoginService(login: LoginActivity) {
        AppTestSupport.waitUntil { shadowOf(login).peekNextStartedService() != null }
        // Takes the started intent off the queue, so the next poll for a service waits for a new
        // one.
        val intent = shadowOf(login).nextStartedService
        assertEquals(UserLoginIntentService::class.java.name, intent.component!!.className)
        // Runs the service with exactly the intent the activity sent.
        Robolectric.buildIntentService(UserLoginIntentService::class.java, intent).create().startCommand(0, 1)
    }

    private fun dialogTexts(login: LoginActivity, tag: String): List<String> {
        // Waits for the dialog by tag, then returns all visible text in its window.
        AppTestSupport.waitUntil { login.supportFragmentManager.findFragmentByTag(tag) != null }
        val dialog = login.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        return AppTestSupport.visibleTexts(dialog.dialog!!.window!!.decorView)
    }

    private fun dismiss(login: LoginActivity, tag: String) {
        (login.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dismiss()
        // Dismissal is asynchronous; waiting until the tag is gone ensures the next lookup finds a
        // newly shown dialog.
        AppTestSupport.waitUntil { login.supportFragmentManager.findFragmentByTag(tag) == null }
    }

    @Test
    fun seedUserSignsInThroughTheBrowserAndSeesTheSiteList() {
        server = AppTestSupport.startServer()
        val login = loginScreen()
        typeAndLogin(login, "jsmith")
        browserSignIn(login)
        runLoginService(login)
        AppTestSupport.waitUntil { shadowOf(login).peekNextStartedService() != null }
        val fetch = shadowOf(login).nextStartedService
        assertEquals(FetchPremisesIntentService::class.java.name, fetch.component!!.className)
        // The premises fetch runs the same way; only after it does LoginActivity start
        // MainActivity.
        Robolectric.buildService(FetchPremisesIntentService::class.java, fetch).create().startCommand(0, 1)
        AppTestSupport.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val main = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The three seeded sites end up in the database; the ids are sorted because their stored
        // order is not checked.
        assertEquals(listOf(101L, 102L, 103L), SiteDbProvider.getAllSiteIds(DatabaseHelper.getInstance(app)).sorted())
        assertEquals("jsmith", GridPointProvider.getInstance().currentUser.username)
        assertNotNull(PreferencesUtils.getRefreshToken(app))

        val shell = SiteScreens.openMain()
        // The shell shows one row per stored site.
        SiteScreens.waitFor { SiteScreens.rows(shell).size == 3 }
    }

    @Test
    fun emptyOrUnknownNamesFailAndTwoFailuresAskForReCaptcha() {
        server = AppTestSupport.startServer()
        val login = loginScreen()
        // The login button is disabled before any name is typed.
        assertFalse(login.findViewById<android.view.View>(R.id.loginButton).isEnabled)

        typeAndLogin(login, "nobody")
        // An unknown name brings up the login dialog with that name in its text.
        assertTrue(dialogTexts(login, "dialog_user_login").contains("Unknown user nobody"))
        dismiss(login, "dialog_user_login")
        typeAndLogin(login, "nobody")
        // A second failure with the same name shows the same dialog again.
        AppTestSupport.waitUntil { login.supportFragmentManager.findFragmentByTag("dialog_user_login") != null }
        dismiss(login, "dialog_user_login")

        // The third try goes to reCAPTCHA first; without Play services its failure shows a toast.
        typeAndLogin(login, "jsmith")
        AppTestSupport.waitUntil { ShadowToast.getLatestToast() != null }
        // No authorize request is started on the third try.
        assertNull(shadowOf(login).peekNextStartedActivityForResult())
    }

    @Test
    fun aRefusedBrowserSignInShowsItsError() {
        server = AppTestSupport.startServer()
        val login = loginScreen()
        typeAndLogin(login, "jsmith")
        // Keeps the redirect URI but replaces its query with an error answer.
        browserSignIn(login) { it.substringBefore('?') + "?error=access_denied" }
        assertEquals("access_denied", ShadowToast.getTextOfLatestToast())
        // After a refusal, no login service is started.
        assertNull(shadowOf(login).peekNextStartedService())
    }

    @Test
    fun disabledAndPartnerCommissionerUsersAreRefused() {
        server = AppTestSupport.startServer()
        // Each username gets its own LoginActivity, which is destroyed at the end of the pass so
        // the next pass starts on a fresh screen.
        for (username in listOf("olduser", "pcommish")) {
            val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
            val login = screen.get()
            typeAndLogin(login, username)
            browserSignIn(login)
            // Clears the activities started during the browser step, so the null check below sees
            // only what the refusal starts.
            shadowOf(login).clearNextStartedActivities()
            runLoginService(login)
            val texts = dialogTexts(login, "user_disabled_dialog")
            // Accepts either a text containing disabled or the generic login-failed string; the
            // list of texts is the failure message.
            assertTrue(texts.toString(), texts.any { it.contains("disabled") || it == login.getString(R.string.login_failed) })
            assertFalse(GridPointProvider.getInstance().isLoggedin)
            assertNull(shadowOf(login).peekNextStartedActivity())
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun maintenanceShowsTheMaintenanceDialog() {
        // Loads the server's seed and turns maintenance on by plain text replacement, which only
        // works if the seed contains that exact text.
        val seed = StubServer::class.java.getResourceAsStream("/seed.json")!!.readBytes().toString(Charsets.UTF_8)
        server = StubServer.start(0, seed.replace("\"maintenance\": false", "\"maintenance\": true"))
        // Stores the identity URL template pointing at this server's port; commit writes it
        // synchronously, before the login screen is built.
        app.getSharedPreferences(app.getString(R.string.preferences), Activity.MODE_PRIVATE).edit()
            .putString("identity_url_template", "http://127.0.0.1:${server!!.port()}/%s/").commit()
        val login = loginScreen()
        typeAndLogin(login, "jsmith")
        AppTestSupport.waitUntil { login.supportFragmentManager.findFragmentByTag("server maintenance dialog") != null }
        // The maintenance dialog is shown instead of the usual login dialog.
        assertNull(login.supportFragmentManager.findFragmentByTag("dialog_user_login"))
    }
}
