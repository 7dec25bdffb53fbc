/*
 * Drives the app's real screens under Robolectric so tab tests can reach a site's tab.
 * bindAppServices builds each service the screens bind and registers its binder with the shadow
 * application, so a matching bindService gets that instance back. openSiteTab calls it before it
 * launches MainActivity. It then goes from the main screen to the site screen to the tab content,
 * polling with AppTestSupport.waitUntil between steps, because each fragment and view appears only
 * after the main loop has run.
 */
package com.welnonex.android.loads

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.service.ChannelGraphService
import com.welnonex.android.service.HvacRtdService
import com.welnonex.android.service.LoadRtdService
import com.welnonex.android.service.RtdService
import com.welnonex.android.service.SiteRtdService
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.site.SiteFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The host's part: the services the screens bind, created and handed to bindService; returned so a test can destroy them. */
internal fun bindAppServices(): List<Service> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    return listOf<Class<out Service>>(RtdService::class.java, SiteRtdService::class.java, LoadRtdService::class.java, ChannelGraphService::class.java,
        HvacRtdService::class.java).map {
        // create() runs the service's onCreate before onBind is called, so the binder handed out
        // comes from a service that has been created.
        val service = Robolectric.buildService(it).create().get()
        // The registration is keyed by the explicit Intent, so only a bindService whose Intent
        // names exactly this class gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, it), ComponentName(app, it), service.onBind(Intent(app, it)))
        service
    }
}

/** Opens the main screen, picks site [siteId] as the user does from the list and taps the tab [tabId]; returns the tab's fragment. */
internal inline fun <reified T : Fragment> openSiteTab(siteId: Long, tabId: Int): Pair<MainActivity, T> {
    // The returned services are not kept here, so openSiteTab itself never destroys them.
    bindAppServices()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.onUserInteraction()
    main.onSelectedSiteChanged(siteId)
    AppTestSupport.waitUntil { main.supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName)?.view != null }
    // The cast throws if the fragment under that tag is not a SiteFragment.
    val site = main.supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName) as SiteFragment
    AppTestSupport.waitUntil { site.view!!.findViewById<android.view.View>(tabId)?.isShown == true }
    site.view!!.findViewById<android.view.View>(tabId).performClick()
    // The safe cast to T keeps the poll going while tab_content is empty or still holds a fragment
    // of another type.
    AppTestSupport.waitUntil { (site.childFragmentManager.findFragmentById(R.id.tab_content) as? T)?.view != null }
    return main to site.childFragmentManager.findFragmentById(R.id.tab_content) as T
}
