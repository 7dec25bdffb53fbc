/*
 * Shows a two-tab screen. One tab lists HVAC health issues from the last day across the sites
 * flagged for health-problem notifications, and the other lists those flagged sites. On creation,
 * a local database loader reads the flagged sites and hands them to both view models, then asks
 * the base class to verify the network; onNetworkRestored restarts the issue loader, which calls
 * the remote provider once per site. Tapping a subscribed site fetches its HVAC units in the
 * background and, on success, opens a detail activity. The action bar title is replaced on create
 * and put back when the view is destroyed.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.databinding.ViewHvacHealthNotificationIssuesBinding
import com.welnonex.android.databinding.ViewHvacHealthNotificationSubscriptionsBinding
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.ui.menu.DrawerItemFragment
import com.welnonex.android.utils.DateTimeUtils
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class HvacHealthNotificationFragment : BaseNetworkingFragment<List<HvacIssue>>(), DrawerItemFragment {
    companion object {
        /**
         * Both loaders share this fragment's loaderManager, so their ids must differ. The
         * subscribed-site id goes with subscribedSiteListLoaderCallback, while the issue id goes
         * with the fragment's own callbacks.
         */
        val LOADER_SUBSCRIBED_SITE_LIST = 1
        val LOADER_HVAC_HEALTH_ISSUES = 2

        /**
         * Tab tags; TAG_NOTIFICATION is also compared in the tab change listener to decide whether
         * the export button shows.
         */
        private val TAG_NOTIFICATION = "tag_notification"
        private val TAG_SUBSCRIBED = "tag_subscribed"
    }

    override fun isPermanent() = false

    private lateinit var exportButton: View
    private lateinit var issuesModel: HvacHealthNotificationIssuesViewModel
    private lateinit var subscriptionsModel: HvacHealthNotificationSubscriptionsViewModel
    /**
     * Starts empty and is replaced only through setSiteList, so both view models and the issue
     * reload always follow a change.
     */
    private var siteList = listOf<Site>()
    private var previousTitle: CharSequence? = null

    private fun setSiteList(value: List<Site>) {
        siteList = value
        onSiteListChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The models are built here, before any view exists, and the tab content factories attach
        // their table views later.
        issuesModel = HvacHealthNotificationIssuesViewModel(context!!)
        subscriptionsModel = HvacHealthNotificationSubscriptionsViewModel(context!!, this::onSiteClick)

        // On a configuration change, initLoader reuses the existing loader, so the cached site
        // list is delivered again without another database query.
        loaderManager.initLoader(LOADER_SUBSCRIBED_SITE_LIST, null, subscribedSiteListLoaderCallback)

        val activity = activity as AppCompatActivity
        // The current title is captured before being overwritten so onDestroyView can restore it.
        previousTitle = activity.supportActionBar?.title
        activity.supportActionBar?.setTitle(R.string.Notifications)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_hvac_health_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        exportButton = view.findViewById(R.id.hvac_health_period_export)
        exportButton.setOnClickListener {
            issuesModel.onExportClick()
        }

        val host = view.findViewById<TabHost>(android.R.id.tabhost)
        host?.apply {
            setup()

            // disable the tab dividers
            tabWidget.dividerDrawable = null
            tabWidget.isStripEnabled = false

            val notificationTab = newTabSpec(TAG_NOTIFICATION)
            // Runs when the tab content is created; it inflates the binding and gives the table to
            // the model before binding the model.
            notificationTab.setContent {
                ViewHvacHealthNotificationIssuesBinding.inflate(layoutInflater).also {
                    issuesModel.tableView = it.issuesTable
                    it.model = issuesModel
                }.root
            }
            notificationTab.setIndicator(getString(R.string.menu_notifications))
            addTab(notificationTab)
            val subscribedTab = newTabSpec(TAG_SUBSCRIBED)
            subscribedTab.setContent {
                ViewHvacHealthNotificationSubscriptionsBinding.inflate(layoutInflater).also {
                    subscriptionsModel.tableView = it.subscriptionsTable
                    it.model = subscriptionsModel
                }.root
            }
            subscribedTab.setIndicator(getString(R.string.Subscriptions))
            addTab(subscribedTab)

            // The fragment is named explicitly because inside apply the receiver is the TabHost.
            val tabHeight = this@HvacHealthNotificationFragment.resources.getDimension(R.dimen.hvac_schedule_tab_height).toInt()
            val tabCount = tabWidget.tabCount
            if (tabCount > 0) {
                // Each tab indicator, two here, gets the themed background and the same fixed
                // height.
                repeat(tabCount) {
                    val child = tabWidget.getChildTabViewAt(it)
                    child.setBackgroundResource(R.drawable.tab_indicator_ab_gridpointlighttheme)
                    child.layoutParams.height = tabHeight
                }
            }

            // Export only applies to issues, so it is hidden on the subscriptions tab. The
            // listener is set before restoring currentTab so that restoring the subscriptions tab
            // also hides the button.
            setOnTabChangedListener {
                exportButton.visibility = if (it == TAG_NOTIFICATION) View.VISIBLE else View.INVISIBLE
            }

            // Falls back to the current tab when no saved index is present.
            savedInstanceState?.run {
                currentTab = getInt(Commons.STATE_TAB_ID, currentTab)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        previousTitle?.run {
            val activity = activity as AppCompatActivity
            activity.supportActionBar?.setTitle(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // If the view is already gone, no tab index is saved and the next restore keeps the
        // default tab.
        view?.findViewById<TabHost>(android.R.id.tabhost)?.run {
            outState.putInt(Commons.STATE_TAB_ID, currentTab)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clearing every item means this screen shows no options menu entries from the activity.
        menu.clear()
    }

    private fun onSiteClick(site: Site) {
        HvacListLoadAsyncTask(context!!, site).execute()
    }

    override fun onDataLoaded(data: List<HvacIssue>) {
        issuesModel.onDataLoaded(data)
    }

    override fun onDataLoadingFailed(error: Exception) {
        issuesModel.onFailure()
    }

    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<List<HvacIssue>> {
        // The range is exactly one day: the end is the UTC calendar after DateTimeUtils.resetTime,
        // and the start is that moment minus one calendar day.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        DateTimeUtils.resetTime(calendar)
        val endDate = calendar.time
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val startDate = calendar.time
        // Sites with a null uuid are passed as empty strings, so each one still produces a
        // request.
        return HvacIssueListLoader(context!!, siteList.map { it.uuid ?: "" }, startDate, endDate)
    }

    override fun onNetworkRestored() {
        // Destroying first forces a new loader built with the current siteList and dates;
        // initLoader alone would reuse a loader holding the old ones.
        loaderManager.destroyLoader(LOADER_HVAC_HEALTH_ISSUES)
        loaderManager.initLoader(LOADER_HVAC_HEALTH_ISSUES, null, this)
    }

    private fun onSiteListChanged() {
        issuesModel.siteList = siteList
        subscriptionsModel.siteList = siteList
        // The issue model enters its loading state before the network check decides whether to
        // load.
        issuesModel.onDataLoading()
        verifyNetworkAvailable()
    }

    private val subscribedSiteListLoaderCallback = object : LoaderManager.LoaderCallbacks<List<Site>> {
        override fun onLoadFinished(loader: Loader<List<Site>>, data: List<Site>?) {
            // A null result is treated as no subscribed sites, so both models are still updated
            // and cleared.
            setSiteList(data ?: emptyList())
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Site>> =
            SubscribedSiteListLoader(context!!)

        override fun onLoaderReset(loader: Loader<List<Site>>) {
        }
    }

    private class SubscribedSiteListLoader(context: Context) : BaseDtoLoader<List<Site>>(context, -1) {
        override fun call(): List<Site> {
            val provider = SiteDbProvider(DatabaseHelper.getInstance(context))
            // Only rows whose notification flag is non-zero are selected, and each row is
            // converted with Site.newInstance.
            return provider.getList(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM + " != 0", arrayOf(), null, 0, 0)
                .map { Site.newInstance(it) }
        }
    }

    private class HvacIssueListLoader(
        context: Context,
        val siteUuidList: List<String>,
        val startDate: Date,
        val endDate: Date
    ) : BaseDtoLoader<List<HvacIssue>>(context, -1) {
        override fun call(): List<HvacIssue> {
            val issues = ArrayList<HvacIssue>()
            // Sites are queried one after another; a null reply adds nothing, but an exception
            // from any site ends the whole call with no partial list.
            for (siteUuid in siteUuidList) {
                issues.addAll(GridPointProvider.getInstance().getHvacIssues(siteUuid, startDate, endDate) ?: emptyList())
            }
            return issues.toList()
        }
    }

    class HvacListLoadAsyncTask(context: Context, val site: Site) : AsyncTask<Unit, Void, List<Hvac>?>() {
        /**
         * Holding the context weakly keeps the task from keeping a destroyed activity alive.
         */
        private val contextRef = WeakReference(context)

        override fun doInBackground(vararg params: Unit): List<Hvac>? {
            // Any failure becomes null, which onPostExecute treats as nothing to show.
            return try { GridPointProvider.getInstance().getHvacs(site.id) } catch (e: Exception) { null }
        }

        override fun onPostExecute(result: List<Hvac>?) {
            if (result != null)
                // The activity opens only if the context is still reachable when the task
                // finishes.
                contextRef.get()?.also { SiteHvacHealthActivity.startActivity(it, site, result) }
        }
    }
}
