/*
 * Checks LaunchActivity's start-up choices under Robolectric: the terms screen on a first start,
 * the direct hand-off to LoginActivity once acceptance is stored, the no-network dialog, and the
 * change-password link. Each test builds a fresh activity and moves the clock forward with
 * AppTestSupport.advance before it looks, because the checks only hold after that time has passed.
 * Terms acceptance is read and written through PreferencesUtils, so the second half of the first
 * test depends on the first half having stored it.
 */
package com.welnonex.android.login

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.ui.activity.LaunchActivity
import com.welnonex.android.ui.activity.LoginActivity
import com.welnonex.android.ui.preferences.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs before each test, so every launch finds these permissions already granted.
     */
    @Before
    fun grant() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun firstStartShowsTermsAndAcceptLeadsToLoginLaterStartsSkipThem() {
        val first = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        AppTestSupport.advance(3100)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.terms_of_service_layout).visibility)
        // Nothing has been started yet: the flow waits on the terms screen until accept is tapped.
        assertNull(shadowOf(first).nextStartedActivity)
        first.findViewById<View>(R.id.accept_terms).performClick()
        assertTrue(PreferencesUtils.getTermsAccepted(app))
        assertEquals(LoginActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        // A second launch in the same test reads the acceptance stored above, so the terms layout
        // is GONE and LoginActivity follows at once.
        val later = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        AppTestSupport.advance(3100)
        assertEquals(View.GONE, later.findViewById<View>(R.id.terms_of_service_layout).visibility)
        assertEquals(LoginActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
    }

    @Test
    fun noNetworkShowsTheDialogWhoseOkClosesTheApp() {
        PreferencesUtils.setTermsAccepted(app, true)
        // A null active network is how the shadow ConnectivityManager reports that there is no
        // connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        AppTestSupport.advance(3100)
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog_network_connection_error") as DialogFragment
        val view = dialog.dialog!!.window!!.decorView
        assertTrue(AppTestSupport.visibleTexts(view).contains(activity.getString(R.string.network_alert)))
        // Tapping the dialog's yes button must finish the activity and start no other activity.
        view.findViewById<TextView>(R.id.tv_alert_yes).performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun changePasswordLinkSetsTheFlag() {
        // Only the link intent is handed to the activity; the test checks the flag it stores in
        // preferences, not anything on screen.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://gridpoint.changepassword/reset"))
        Robolectric.buildActivity(LaunchActivity::class.java, link).setup()
        assertTrue(PreferencesUtils.getChangePasswordDialog(app))
    }
}
