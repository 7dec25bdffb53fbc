/*
 * Runs the scheduled-task screens and ConfigTaskService end to end against a StubServer with a
 * signed-in user. One test covers listing, the failed-tab filter and refresh, and another the
 * badge count and the result toasts governed by a preference. A third checks the newest-first
 * comparator on its own, and a fourth checks that an RTD broadcast to the task screen opened by
 * intent creates no site list. Each test gets a fresh server and sign-in from setUp, and tearDown
 * stops the server.
 */
package com.welnonex.android.configtask

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TabHost
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.ConfigTask
import com.welnonex.android.api.dto.load.LoadOverride
import com.welnonex.android.loads.bindAppServices
import com.welnonex.android.service.ConfigTaskService
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.configtask.ConfigTaskListFragment
import com.welnonex.android.ui.menu.NavigationDrawerFragment
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConfigTaskJobTest {
    /**
     * Set anew in each setUp, so every test has its own port and server data.
     */
    private lateinit var server: StubServer

    /**
     * signIn reads the URL templates that startServer writes, so the order matters.
     */
    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    private fun openMain(): MainActivity {
        bindAppServices()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun scheduledTasksListedAndFilteredByTab() {
        val main = openMain().also { it.onUserInteraction() }
        main.onNavigationDrawerItemSelected(NavigationDrawerFragment.ID_SCHEDULED_TASKS)
        // The drawer selection does not give the fragment its view at once, so the looper is
        // driven until the view exists.
        AppTestSupport.waitUntil { main.supportFragmentManager.findFragmentByTag(ConfigTaskListFragment::class.java.simpleName)?.view != null }
        val root = main.supportFragmentManager.findFragmentByTag(ConfigTaskListFragment::class.java.simpleName)!!.view!!
        // "Store 102" showing marks the list as loaded from the server.
        AppTestSupport.waitUntil { AppTestSupport.visibleTexts(root).contains("Store 102") }
        // the user's mobile tasks, newest first; the portal's own task is left out
        val all = AppTestSupport.visibleTexts(root)
        assertTrue(all.indexOf("Warehouse heat override") < all.indexOf("Hours-Spring inventory"))
        assertFalse(all.contains("Portal hours import"))
        root.findViewById<View>(R.id.tv_task_failed).performClick()
        // The failed filter is the third tab, index 2; after the click only failed tasks such as
        // "Warehouse 103" remain.
        assertEquals(2, root.findViewById<TabHost>(android.R.id.tabhost).currentTab)
        val failed = AppTestSupport.visibleTexts(root)
        assertTrue(failed.contains("Warehouse 103") && !failed.contains("Store 102"))
        // a new task shows after a refresh
        root.findViewById<View>(R.id.tv_task_all).performClick()
        // The task is created through the provider, not the screen, so the list shows it only
        // after the refresh below.
        GridPointProvider.getInstance().overrideLoadAsync(5102, "Window display off", LoadOverride("2", 0f, 30, null), 102)
        // Waiting until the server reports two tasks for site 102 ensures the refresh finds the
        // new one.
        AppTestSupport.waitUntil { GridPointProvider.getInstance().getConfigTasks(listOf(102L)).size == 2 }
        root.findViewById<View>(R.id.refresh_button).performClick()
        AppTestSupport.waitUntil { AppTestSupport.visibleTexts(root).contains("Window display off") }
        // The new task is listed as pending, since nothing has completed it yet.
        assertTrue(AppTestSupport.visibleTexts(root).contains("Pend"))
    }

    @Test
    fun serviceCountsActiveTasksAndToastsTheResultPerPreference() {
        val main = openMain().also { it.onUserInteraction() }
        val badge = main.findViewById<android.widget.TextView>(R.id.appbar_number_overlay_text)
        val provider = GridPointProvider.getInstance()
        provider.overrideLoadAsync(5101, "Parking lot on", LoadOverride("2", 1f, 30, null), 101)
        // The server has to count the override as pending before the service starts, or the badge
        // check below cannot reach "1".
        AppTestSupport.waitUntil { provider.getConfigTasks(listOf(101L)).first().pending == 1 }
        // started by MainActivity; the host runs it
        Robolectric.buildService(ConfigTaskService::class.java).create()
        // The badge shows the number of active tasks, here the one pending override.
        AppTestSupport.waitUntil(5_000) { badge.isShown && badge.text == "1" }
        // a change made while the service runs: its result is told when the controller has it
        provider.overrideLoadAsync(5101, "Parking lot off", LoadOverride("2", 0f, 30, null), 101)
        // The longer limit allows for the result arriving only after the controller reports it.
        AppTestSupport.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "LOAD_OVERRIDE succeeded" }
        // "failures only": a success is not told
        main.getSharedPreferences(main.getString(R.string.preferences), Context.MODE_PRIVATE).edit().putInt("schedule_task", 2).commit()
        // Clears earlier toasts so the count below sees only what follows the preference change.
        ShadowToast.reset()
        provider.overrideLoadAsync(5101, "Parking lot back on", LoadOverride("2", 1f, 30, null), 101)
        AppTestSupport.waitUntil(15_000) { provider.getConfigTasks(listOf(101L)).first().succeeded == 1 }
        // A real-time pause, then a short looper advance, gives the service room to post a toast
        // for the success; any toast posted would make the count nonzero.
        Thread.sleep(3500)
        AppTestSupport.advance(100)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun tasksAreSortedNewestFirstWhateverTheSite() {
        val gson = com.google.gson.Gson()
        // Ids 1, 3, 2 with creationDate id × 1000 and premisesId 100 + id, e.g. id 3 has
        // creationDate 3000 and premisesId 103.
        val tasks = listOf(1L, 3L, 2L).map { gson.fromJson("""{"id":$it,"premisesId":${100 + it},"creationDate":${it * 1000}}""", ConfigTask::class.java) }
        // Sorted by creationDate descending, 3000, 2000, 1000 gives ids 3, 2, 1 whatever the
        // premises.
        assertEquals(listOf(3L, 2L, 1L), tasks.sortedWith(com.welnonex.android.api.GridPointProviderSiteConfigTasksComparator<ConfigTask>()).map { it.id })
    }

    @Test
    fun openedOnTheScheduledTasksScreenTheAppTakesAnRtdUpdate() {
        bindAppServices()
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(MainActivity.ARG_SCREEN_ID, NavigationDrawerFragment.ID_SCHEDULED_TASKS)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        AppTestSupport.waitUntil { main.supportFragmentManager.findFragmentByTag(ConfigTaskListFragment::class.java.simpleName)?.view != null }
        // no site list is on screen, so the update has nothing to refresh
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_ADDED_ACTION))
        AppTestSupport.advance(100)
        // After the looper has run the receiver, no site list has been created.
        assertNull(main.currentListFragment)
    }
}
