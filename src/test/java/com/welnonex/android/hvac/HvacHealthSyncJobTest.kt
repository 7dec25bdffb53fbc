/*
 * Runs HvacHealthSyncAdapter.onPerformSync directly against the server that AppTestSupport starts
 * and signs into, and checks how new HVAC issues reach the user. Before any activity is open they
 * come as a notification, a repeat sync shows nothing, and once MainActivity is resumed they come
 * as a toast. The test writes to the site and issue tables through DatabaseHelper, and tearDown
 * undoes part of that before stopping the server.
 */
package com.welnonex.android.hvac

import android.accounts.Account
import android.app.Application
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.SyncResult
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.HvacIssueDbProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SitesContentProvider
import com.welnonex.android.loads.bindAppServices
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.hvac.HvacHealthNotificationFragment
import com.welnonex.android.syncadapter.HvacHealthSyncAdapter
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HvacHealthSyncJobTest {
    private lateinit var server: StubServer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // signIn is handed the running server, so it must follow startServer.
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
    }

    @After
    fun tearDown() {
        // A null selection updates every row of the site table, which undoes the subscription the
        // test sets on site 101.
        DatabaseHelper.getInstance(app).writableDatabase.update(SiteDbProvider.TABLE_SITE, ContentValues().apply { put(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM, 0) }, null, null)
        server.stop()
    }

    /**
     * A subscribed site with issues the day before (the seed's Stockroom has one every day): notification 1, which opens the
     * Notifications screen; a second sync shows nothing new; in the foreground new issues come as a toast.
     */
    @Test
    fun syncNotifiesNewIssuesOnce() {
        val db = DatabaseHelper.getInstance(app)
        // Only the row whose id binds to the ? argument, 101, is changed.
        db.writableDatabase.update(SiteDbProvider.TABLE_SITE, ContentValues().apply { put(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM, 2) }, "${SiteDbProvider.COLUMN_ID} = ?", arrayOf("101"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        val adapter = HvacHealthSyncAdapter(app, true)
        // The notification is read as soon as this call returns, so the sync must post it before
        // returning.
        adapter.onPerformSync(null, null, null, null, SyncResult())
        val shown = notifications.getNotification(HvacHealthSyncAdapter.HVAC_HEALTH_NOTIFICATION_ID)!!
        assertTrue(shadowOf(shown).contentText.toString(), shadowOf(shown).contentText.contains("at 1 site"))

        // The main screen asks for this sync every 360 s; tapping the notification brings it to the Notifications screen.
        bindAppServices()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().onUserInteraction()
        val account = Account("com.welnonex.android.sync_account", "com.welnonex.android")
        // single() fails unless exactly one periodic sync is registered for this account and
        // authority; its period is in seconds.
        assertEquals(360L, ContentResolver.getPeriodicSyncs(account, SitesContentProvider.AUTHORITY).single().period)
        // savedIntent is the Intent inside the notification's PendingIntent; newIntent hands it to
        // the activity that is already running instead of building another.
        main.newIntent(shadowOf(shown.contentIntent).savedIntent)
        AppTestSupport.waitUntil { main.get().supportFragmentManager.findFragmentById(R.id.container) is HvacHealthNotificationFragment }
        assertNull(notifications.getNotification(HvacHealthSyncAdapter.HVAC_HEALTH_NOTIFICATION_ID))

        adapter.onPerformSync(null, null, null, null, SyncResult())
        assertNull(notifications.getNotification(HvacHealthSyncAdapter.HVAC_HEALTH_NOTIFICATION_ID))
        // getLatestToast may hold an unrelated toast, so takeIf makes the check fail only when the
        // latest toast mentions HVAC.
        assertNull(ShadowToast.getLatestToast()?.takeIf { ShadowToast.getTextOfLatestToast().contains("HVAC") })

        // Issues not yet notified, with the app in the foreground: a toast instead.
        db.writableDatabase.delete(HvacIssueDbProvider.TABLE_HVAC_ISSUE, null, null)
        // With the stored issues deleted, the server's issues count as unseen again, while
        // MainActivity is still resumed.
        adapter.onPerformSync(null, null, null, null, SyncResult())
        AppTestSupport.advance(100)
        assertNull(notifications.getNotification(HvacHealthSyncAdapter.HVAC_HEALTH_NOTIFICATION_ID))
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("issue"))
    }
}
