package com.welnonex.android.sites

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.MainActivity
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the site screens' tests share: the signed-in main screen, its list rows, taps on them. */
object SiteScreens {

    /** Opens the main screen as the app does after sign-in, its RtdService bound (the host's part), and lets its first load finish. */
    fun openMain(): MainActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val rtd = Robolectric.buildService(RtdService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RtdService::class.java), rtd.onBind(Intent()))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
    }

    /** Runs the main looper and its clock (frames, posted work) until [done] holds. */
    fun waitFor(done: () -> Boolean) = AppTestSupport.waitUntil { AppTestSupport.advance(20); done() }

    /** Waits until the list shows [expected], telling what it shows if it never does. */
    fun waitForRows(activity: Activity, expected: List<String>) = try {
        waitFor { rows(activity) == expected }
    } catch (e: IllegalStateException) {
        throw AssertionError("expected rows $expected, shown ${rows(activity)}", e)
    }

    fun settle(ms: Long = 400) = repeat((ms / 20).toInt()) { AppTestSupport.advance(20); Thread.sleep(2) }

    fun list(activity: Activity): ListView =
        (activity.findViewById<View?>(R.id.example_swipe_lv_list) ?: activity.findViewById(R.id.favourites_list)) as ListView

    /** The site names the list shows, in order. */
    fun rows(activity: Activity): List<String> {
        val list = list(activity)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name) }
            .filter { it.isShown }.map { it.text.toString() }
    }

    fun row(activity: Activity, name: String): View {
        val list = list(activity)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_name).let { t -> t.isShown && t.text.toString() == name } }
    }

    /** Taps the list row that shows [name], as a finger would. */
    fun tapRow(activity: Activity, name: String) {
        val list = list(activity)
        val child = row(activity, name)
        val x = list.width / 2f
        val y = child.top + child.height / 2f
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(now, now, action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        settle(100)
    }
}
