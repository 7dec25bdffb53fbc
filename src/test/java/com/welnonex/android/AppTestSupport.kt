package com.welnonex.android

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.identityservice.ClientVerifierUtil
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the tests share: the stand-in server on this machine, the setting that points the app at
 * it, the main looper driven while the app's background work runs, and the texts a screen shows.
 */
object AppTestSupport {

    /** Starts the stand-in server on a free port and points both URL templates at it. */
    fun startServer(): StubServer {
        // FileProvider keeps its roots per authority for the life of the class loader, which
        // outlives a test here; each test has new files directories.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val server = StubServer.start(0)
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE).edit()
            .putString("portal_url_template", "http://127.0.0.1:${server.port()}/%s/")
            .putString("identity_url_template", "http://127.0.0.1:${server.port()}/%s/")
            .commit()
        return server
    }

    /**
     * Signs [username] in the short way, for jobs that start from a signed-in user: the browser's
     * part (authorize page) over HTTP, then the app's own tenant lookup, token exchange, login and
     * site import. The sign-in job's own test goes through LoginActivity.
     */
    fun signIn(server: StubServer, username: String = "jsmith") {
        val base = "http://127.0.0.1:${server.port()}/identity"
        val tenant = JsonParser.parseString(URL("$base/users/$username").readText()).asJsonObject
        val appId = "com.welnonex.android://identity-service"
        val verifier = ClientVerifierUtil.generateRandomCodeVerifier()
        val authorize = URL("$base/authorize?app_id=" + URLEncoder.encode(appId, "UTF-8") + "&user_id=$username" +
            "&idp_id=" + tenant["identityProviderId"].asString + "&client_challenge_method=S256" +
            "&client_challenge=" + ClientVerifierUtil.deriveCodeVerifierChallenge(verifier)).openConnection() as HttpURLConnection
        authorize.instanceFollowRedirects = false
        val code = authorize.getHeaderField("Location").substringAfter("code=").substringBefore('&')
        val context = ApplicationProvider.getApplicationContext<Context>()
        val provider = GridPointProvider.getInstance()
        provider.getUserTenantInfo(username)
        provider.getAccessToken(code, appId, verifier)
        waitUntil { PreferencesUtils.getAccessTokenWithoutBearer(context) != null }
        provider.login(username, "Bearer " + PreferencesUtils.getAccessTokenWithoutBearer(context))
        provider.fetchSites()
        waitUntil { provider.sitesEvent != null }
    }

    /** Runs the main looper (and its clock) until [done] holds, failing after [timeoutMillis]. */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.nanoTime() + timeoutMillis * 1_000_000
        val looper = shadowOf(Looper.getMainLooper())
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            looper.idle()
            Thread.sleep(10)
        }
    }

    /** Advances the main looper's clock, running what falls due. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The texts of the visible text views under [root], in layout order. */
    fun visibleTexts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
        root is TextView && root.text.isNotBlank() -> listOf(root.text.toString())
        else -> emptyList()
    }

    fun visibleTexts(activity: Activity) = visibleTexts(activity.window.decorView)
}
