package com.welnonex.android

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.ui.activity.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): the host's part only. Starts the stand-in server, creates the application
 * and the launcher activity under Robolectric, lets the splash time pass and prints the texts of
 * the screen the app shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = AppTestSupport.startServer()
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        AppTestSupport.advance(4000)
        println("---- ${activity.javaClass.simpleName} ----")
        AppTestSupport.visibleTexts(activity).forEach { println(it) }
        server.stop()
    }
}
