package com.welnonex.android.hvac

import android.app.Application
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.SyncResult
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.syncadapter.HvacHealthSyncAdapter
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HvacHealthSyncJobTest {
    private lateinit var server: StubServer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        AppTestSupport.signIn(server)
    }

    @After
    fun tearDown() {
        DatabaseHelper.getInstance(app).writableDatabase.update(SiteDbProvider.TABLE_SITE, ContentValues().apply { put(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM, 0) }, null, null)
        server.stop()
    }

    /** Subscribed sites with issues the day before get notification 1 once; a second sync shows nothing new. */
    @Test
    fun syncNotifiesNewIssuesOnce() {
        val db = DatabaseHelper.getInstance(app)
        db.writableDatabase.update(SiteDbProvider.TABLE_SITE, ContentValues().apply { put(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM, 2) }, null, null)
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val end = cal.time
        cal.add(Calendar.DAY_OF_YEAR, -1)
        val issues = SiteDbProvider.getSiteUUIDList(db).flatMap { GridPointProvider.getInstance().getHvacIssues(it, cal.time, end) }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        val adapter = HvacHealthSyncAdapter(app, true)
        adapter.onPerformSync(null, null, null, null, SyncResult())
        val shown = notifications.getNotification(HvacHealthSyncAdapter.HVAC_HEALTH_NOTIFICATION_ID)
        assertEquals(issues.isNotEmpty(), shown != null)
        manager.cancelAll()
        adapter.onPerformSync(null, null, null, null, SyncResult())
        assertNull(notifications.getNotification(HvacHealthSyncAdapter.HVAC_HEALTH_NOTIFICATION_ID))
    }
}
