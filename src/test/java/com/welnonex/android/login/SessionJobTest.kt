/*
 * Tests session lifetime against a StubServer that is started before each test, with the seed user
 * signed in. The inactivity test drives the clock through AppTestSupport.advance and watches the
 * session inactive dialog appear, be dismissed, return, and end in a logout. The refusal test
 * revokes the token at the server and then makes an API call. portalCode asks the server's token
 * endpoint whether a token is still accepted, which lets tests check what logout and refresh did
 * on the server side. The last two tests cover the retry count against a server that always
 * answers 401, and the background alarms.
 */
package com.welnonex.android.login

import android.app.Application
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.sites.SiteScreens
import com.welnonex.android.ui.activity.LoginActivity
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.preferences.PreferencesUtils
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import com.welnonex.android.api.GridPointApi
import com.welnonex.android.service.RtdService
import com.welnonex.android.utils.SessionInactivityAlarm
import com.welnonex.android.utils.SessionManager
import com.welnonex.android.utils.TokenExpiredAlarm
import org.robolectric.Robolectric
import com.welnonex.stubserver.StubServer
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server, "jsmith")
    }

    @After
    fun stop() = server.stop()

    /**
     * Returns null while no fragment has that tag; the cast is to a nullable type, so it does not
     * throw in that case.
     */
    private fun inactiveDialog(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("session inactive dialog") as DialogFragment?

    /** The stand-in portal's answer to [token]. */
    private fun portalCode(token: String?): Int {
        // A null token is sent as the text null after Bearer, because string templates render null
        // that way.
        val portal = URL("http://127.0.0.1:${server.port()}/publicApi/portal/v1/token").openConnection() as HttpURLConnection
        portal.setRequestProperty("Authorization", "Bearer $token")
        // Reading responseCode sends the request; the body is never read.
        return portal.responseCode
    }

    @Test
    fun inactivityWarningCountsDownYesStaysAndTimeoutLogsOut() {
        // The default inactivity limit is 30 minutes: 30 * 60 * 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, PreferencesUtils.getSessionInactivityTime(app))
        // Marks the session as active now, so inactivity is counted from this moment.
        PreferencesUtils.setLastActiveSessionDateTime(app, System.currentTimeMillis())
        val main = SiteScreens.openMain()
        AppTestSupport.advance(24 * 60 * 1000L)
        assertNull(inactiveDialog(main))
        // No dialog at 24 minutes, but one at 25 min 1 s, so the warning appears within that
        // window.
        AppTestSupport.advance(61 * 1000L)
        val warning = inactiveDialog(main)!!.dialog!!
        AppTestSupport.advance(2000)
        // By now 24 min + 61 s + 2 s = 25 min 3 s have passed, leaving under 5 of the 30 minutes;
        // the countdown text must mention 4 minutes.
        assertTrue(AppTestSupport.visibleTexts(warning.window!!.decorView).any { it.contains("4 minutes") })
        // Yes keeps the session: a second later the dialog is gone and the user is still logged
        // in.
        warning.findViewById<android.view.View>(R.id.tv_alert_yes).performClick()
        AppTestSupport.advance(1000)
        assertNull(inactiveDialog(main))
        assertTrue(GridPointProvider.getInstance().isLoggedin)

        // After 26 more minutes the warning is back, so the yes tap restarted the count.
        AppTestSupport.advance(26 * 60 * 1000L)
        assertTrue(inactiveDialog(main) != null)
        // The token is saved before the logout so the server can be asked about it afterwards.
        val token = PreferencesUtils.getAccessTokenWithoutBearer(app)
        // Five more minutes takes the idle time to 26 + 5 = 31 minutes, past the 30-minute limit,
        // which triggers the logout.
        AppTestSupport.advance(5 * 60 * 1000L)
        AppTestSupport.waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        assertFalse(GridPointProvider.getInstance().isLoggedin)
        assertNull(PreferencesUtils.getAccessTokenWithoutBearer(app))
        // The logout ended the session at the identity server: its access token is refused.
        assertEquals(401, portalCode(token))
    }

    @Test
    fun portalRefusingTheSessionEndsItOnTheLoginScreen() {
        val main = SiteScreens.openMain()
        // Ends the session at the server directly; the app still holds the token, but the server
        // now refuses it.
        val revoke = URL("http://127.0.0.1:${server.port()}/identity/oauth/logout").openConnection() as HttpURLConnection
        revoke.requestMethod = "POST"
        revoke.setRequestProperty("Authorization", "Bearer " + PreferencesUtils.getAccessTokenWithoutBearer(app))
        assertEquals(200, revoke.responseCode)
        // The next API call meets the refusal, and the app must finish the main screen, start
        // LoginActivity and show the forced-logout toast.
        GridPointProvider.getInstance().fetchSites()
        AppTestSupport.waitUntil { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(app.getString(R.string.error_forced_logout), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun a401IsRetriedTwice() {
        val calls = AtomicInteger()
        // Port 0 lets the system choose a free loopback port, which is read back through
        // address.port.
        val refusing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every path counts the request and answers 401 with a small JSON body.
        refusing.createContext("/") { exchange ->
            calls.incrementAndGet()
            val body = "{\"cause\":\"expired\"}".toByteArray()
            exchange.sendResponseHeaders(401, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        refusing.start()
        try {
            val api = GridPointApi.Builder("http://127.0.0.1:${refusing.address.port}/", app).build()
            // The caller sees a single 401 response, yet three requests reach the server: the
            // first one plus two retries.
            assertEquals(401, api.getSites("jsmith").execute().code())
            assertEquals(3, calls.get())
        } finally {
            refusing.stop(0)
        }
    }

    @Test
    fun alarmsRefreshTheTokenAndNotifyInactivityInTheBackground() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Picks the scheduled alarm whose PendingIntent targets the given receiver class; first
        // throws if no such alarm is scheduled.
        fun alarm(receiver: Class<*>) = alarms.scheduledAlarms.first { shadowOf(it.operation!!).savedIntent.component?.className == receiver.name }
        val old = PreferencesUtils.getAccessTokenWithoutBearer(app)
        // Fires the token alarm by hand, then polls until the stored token changes; the server
        // must accept the new token.
        alarm(TokenExpiredAlarm::class.java).operation!!.send()
        AppTestSupport.waitUntil { PreferencesUtils.getAccessTokenWithoutBearer(app) != old }
        assertEquals(200, portalCode(PreferencesUtils.getAccessTokenWithoutBearer(app)))

        PreferencesUtils.setLastActiveSessionDateTime(app, System.currentTimeMillis())
        val rtd = Robolectric.buildService(RtdService::class.java).create().get()
        // Any bindService to RtdService now receives this created instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RtdService::class.java), rtd.onBind(Intent()))
        // Pausing puts MainActivity in the background before the inactivity alarm fires.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        alarm(SessionInactivityAlarm::class.java).operation!!.send()
        AppTestSupport.advance(100)
        // Reads the notification posted under id 101; its text must equal
        // SessionManager.notificationMsg.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(101)
        assertEquals(SessionManager.notificationMsg, shadowOf(notification).contentText)
    }
}
