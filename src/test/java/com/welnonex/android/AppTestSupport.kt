package com.welnonex.android

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.welnonex.stubserver.StubServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the tests share: the stand-in server on this machine, the setting that points the app at
 * it, the main looper driven while the app's background work runs, and the texts a screen shows.
 */
object AppTestSupport {

    /** Starts the stand-in server on a free port and points both URL templates at it. */
    fun startServer(): StubServer {
        val server = StubServer.start(0)
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE).edit()
            .putString("portal_url_template", "http://127.0.0.1:${server.port()}/%s/")
            .putString("identity_url_template", "http://127.0.0.1:${server.port()}/%s/")
            .commit()
        return server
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
