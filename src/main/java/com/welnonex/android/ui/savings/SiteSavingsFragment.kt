/*
 * Shows a site's savings report in a TabHost with lifetime, monthly and billing tabs, each tab
 * bound to its own view model. Two loaders feed the models: the savings loader uses this
 * fragment's own callbacks and delivers a SelfServeReport whose summary and monthly lists go to
 * the lifetime and monthly models, while the billing loader uses a separate callbacks object and
 * hands a list of SelfServeModalReport to all three models. Models are built in onCreate before
 * either loader starts, and the tabs are built in onViewCreated. When the active site changes,
 * both loaders are destroyed and started again for the new site.
 */
package com.welnonex.android.ui.savings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import android.widget.Toast
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.savings.SelfServeModalReport
import com.welnonex.android.api.dto.savings.SelfServeReport
import com.welnonex.android.databinding.ViewSavingsBillingBinding
import com.welnonex.android.databinding.ViewSavingsLifetimeBinding
import com.welnonex.android.databinding.ViewSavingsMonthlyBinding
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.utils.FragmentUtils
import java.io.IOException

class SiteSavingsFragment: BaseNetworkingFragment<SelfServeReport>() {

    companion object {
        private const val STATE_CURRENT_TAB = "savings.current.tab"
        /**
         * Both loaders share one loaderManager, so their ids must differ to keep their callbacks
         * and results apart.
         */
        private const val LOADER_SAVINGS = 1
        private const val LOADER_BILLING = 2
        private const val TAG_LIFETIME = "lifetime"
        private const val TAG_MONTHLY = "monthly"
        private const val TAG_BILLING = "billing"
    }

    private var TAG = this.javaClass.canonicalName!!
    private lateinit var tabHost: TabHost

    /**
     * Nullable because they are assigned inside the try block in onCreate; if construction throws
     * they stay null, and every later use goes through a safe call.
     */
    private var lifetimeModel: SavingsLifetimeViewModel? = null
    private var monthlyModel: SavingsMonthlyViewModel? = null
    private var billingModel: SavingsBillingViewModel? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {

            lifetimeModel = SavingsLifetimeViewModel(context!!, GridPointProvider.getInstance().currentUser, mSite)
            monthlyModel = SavingsMonthlyViewModel(context!!, GridPointProvider.getInstance().currentUser, fragmentManager!!, mSite)
            // The callback given to the billing model restarts the billing loader with a budget of
            // 3, allowing up to three further reloads while the report keeps coming back
            // unchanged.
            billingModel = SavingsBillingViewModel(context!!, fragmentManager!!, GridPointProvider.getInstance().currentUser) {
                refreshBillingData(3)
            }

            // Savings results arrive through this fragment's onCreateLoader and onDataLoaded,
            // while billing results arrive through billingLoaderCallback.
            loaderManager.initLoader(LOADER_SAVINGS, null,this)
            loaderManager.initLoader(LOADER_BILLING, null, billingLoaderCallback)

        } catch (e: Exception) {

        }


    }

    override fun onDestroy() {
        super.onDestroy()
        billingModel?.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_site_savings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain a TabHost with the framework tabhost id, and setup() must run
        // before any tab is added.
        tabHost = view.findViewById<View>(android.R.id.tabhost) as TabHost
        tabHost.setup()
        tabHost.tabWidget.dividerDrawable = null
        tabHost.tabWidget.setStripEnabled(false)

        val tabConfig = tabHost.newTabSpec(TAG_LIFETIME)
        tabConfig.setIndicator(FragmentUtils.createTabView(layoutInflater, R.string.icon_lifetime, R.string.Lifetime))
        // TabHost builds and caches a factory's view the first time its tab is shown, so this
        // analytics event fires once per content creation, not on every selection.
        tabConfig.setContent {

            if (activity is Activity) {
                Analytics.onSavingsLifetime(activity!!)
            }

            val bindings = ViewSavingsLifetimeBinding.inflate(layoutInflater)
            bindings.model = lifetimeModel
            // The lifetime model receives the export container from this binding.
            lifetimeModel?.exportViewContainer = bindings.exportViewContainer
            bindings.root
        }

        tabHost.addTab(tabConfig)

        val monthConfig = tabHost.newTabSpec(TAG_MONTHLY)
        monthConfig.setIndicator(FragmentUtils.createTabView(layoutInflater, R.string.icon_month_saving, R.string.Monthly))
        monthConfig.setContent {

            if (activity is Activity) {
                Analytics.onSavingsMonthly(activity!!)
            }

            val bindings = ViewSavingsMonthlyBinding.inflate(layoutInflater)
            bindings.model = monthlyModel

            bindings.root
        }

        tabHost.addTab(monthConfig)

        val billingConfig = tabHost.newTabSpec(TAG_BILLING)
        billingConfig.setIndicator(FragmentUtils.createTabView(layoutInflater, R.string.icon_tbilling_data, R.string.Billing_data))
        billingConfig.setContent {

            if (activity is Activity) {
                Analytics.onBilling(activity!!)
            }

            val bindings = ViewSavingsBillingBinding.inflate(layoutInflater)
            bindings.model = billingModel

            bindings.root
        }

        tabHost.addTab(billingConfig)

        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CURRENT_TAB)) {
            tabHost.currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, tabHost.currentTab)
        }

        this.lifetimeModel?.tabHost = tabHost

        tabHost.currentTab = 0

        // Indexes 1 and 2 follow the order the tabs were added, so only the lifetime indicator
        // stays tappable.
        disableMonthlyAndBillDataTabs()


    }

    private fun disableMonthlyAndBillDataTabs() {
            tabHost.tabWidget.getChildTabViewAt(1).isEnabled = false
            tabHost.tabWidget.getChildTabViewAt(2).isEnabled = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CURRENT_TAB, tabHost.currentTab)
    }

    /**
     * Only LOADER_SAVINGS is expected on these callbacks; any other id gets a bare Loader that
     * never delivers data.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<SelfServeReport> {
        if (id == LOADER_SAVINGS) {
            val ctx: Context = activity!!.applicationContext
            // The application context keeps the loader from holding the activity; a missing site
            // gives an empty uuid.
            return SavingsLoader(ctx, mSiteId, mSite?.uuid ?: "")
        } else {
            Log.i("8888", "onCreateLoader empty: $TAG")
            return Loader(context!!)
        }
    }

    override fun onDataLoaded(data: SelfServeReport) {
        // Missing lists become empty lists, so the models never receive null.
        lifetimeModel?.reportList = data?.billingDataSummary ?: listOf()
        monthlyModel?.reportList = data?.billingDataMonthly ?: listOf()
        tabHost.currentTab = 0

        // Sites served by GP_Services have no billing data tab
        data?.billingDataSummary?.let {
            if (it.isNotEmpty()) {
                // Only the first summary entry is checked; if its dataSource is "GP_Services", the
                // billing indicator is removed.
                val binder = it.get(0)
                if (binder?.dataSource == "GP_Services") {
                    removeBillDataTab()
                }
            }
        }

    }

    private fun removeBillDataTab() {
        // The guard stops a second such load from removing another view once the billing indicator
        // is gone. Only the indicator view at index 2 is removed.
        if (tabHost.tabWidget.childCount > 2) {
            tabHost.tabWidget.removeViewAt(2)
        }
    }

    override fun onDataLoadingFailed(error: Exception) {
        if (activity != null) {
            Toast.makeText(activity!!, getString(R.string.Unable_to_load_savings_report, mSite?.formatedName ?: ""), Toast.LENGTH_SHORT).show()
        }

        // Clearing both lists keeps the previous report from staying on screen after a failed
        // load.
        this.lifetimeModel?.reportList = listOf()
        this.monthlyModel?.reportList = listOf()
    }

    override fun onActiveSiteChanged(siteId: Long) {
        // Taken before the superclass call, so the comparison is against the site shown until now.
        var isNewSite = this.mSiteId != siteId
        super.onActiveSiteChanged(siteId)
        if (isNewSite) {
            lifetimeModel?.onActiveSiteChanged(mSite)
            monthlyModel?.onActiveSiteChanged(mSite)
            billingModel?.onActiveSiteChanged()

            // initLoader alone would reuse an existing loader still bound to the old site id, so
            // any existing loader is destroyed first.
            val loader = loaderManager.getLoader<SelfServeReport>(LOADER_SAVINGS)
            loader?.let {
                loaderManager.destroyLoader(LOADER_SAVINGS)
            }
            loaderManager.initLoader(LOADER_SAVINGS,null, this)
            // The default counter of 0 gives a single billing load with no retries.
            refreshBillingData()
        }
    }


    private fun refreshBillingData(refreshCounter: Int = 0) {
        // Delayed retries can fire after the fragment is detached, when loaderManager can no
        // longer be used.
        if (!isAdded) {
            return
        }

        val loader = loaderManager.getLoader<List<SelfServeModalReport>>(LOADER_BILLING)
        loader?.let {
            loaderManager.destroyLoader(LOADER_BILLING)
        }
        val args = Bundle()
        // The counter travels in the args so the BillingLoader carries it and onLoadFinished can
        // read it back.
        args.putInt("refreshCounter", refreshCounter)
        loaderManager.initLoader(LOADER_BILLING, args, billingLoaderCallback)
    }


    /**
     * A separate callbacks object is needed because the fragment's own callbacks are typed to
     * SelfServeReport.
     */
    private val billingLoaderCallback = object: LoaderManager.LoaderCallbacks<List<SelfServeModalReport>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<SelfServeModalReport>> {
            if (id == LOADER_BILLING) {
                val ctx: Context = activity!!.applicationContext
                return BillingLoader(ctx, mSiteId, mSite?.uuid ?: "", args?.getInt("refreshCounter") ?: 0)
            } else {
                return Loader(context!!)
            }
        }

        override fun onLoadFinished(
            loader: Loader<List<SelfServeModalReport>>,
            data: List<SelfServeModalReport>?
        ) {

            // Lists are compared with equals; a changed report is pushed to all three models, with
            // null replaced by an empty list.
            if (billingModel?.billingReport != data) {
                billingModel?.billingReport = data ?: listOf()
                monthlyModel?.billingReport = data ?: listOf()
                lifetimeModel?.billingReport = data ?: listOf()
            } else {
                // Report unchanged: retry later while refresh attempts remain
                if (loader is BillingLoader) {
                    // With a counter of 3 and an unchanged report, a reload with 2 is posted after
                    // 3000 ms, then 1, then 0, which stops the chain after at most three extra
                    // loads.
                    if (loader.refreshCounter > 0) {
                        handler.postDelayed({
                            refreshBillingData(loader.refreshCounter - 1)
                        }, 3000)
                    }
                }
            }
        }

        override fun onLoaderReset(loader: Loader<List<SelfServeModalReport>>) {

        }
    }

    private class SavingsLoader(ctx: Context, siteId: Long, val siteUuid: String): BaseDtoLoader<SelfServeReport>(ctx, siteId) {
        @Throws(IOException::class)
        override fun call(): SelfServeReport {
            // Blocking fetch of the savings report for the site id and uuid; an IOException passes
            // out of call().
            return GridPointProvider.getInstance().getSelfServeReport(siteId, siteUuid)

        }

    }

    /**
     * refreshCounter is public so the billing callback can read the retry budget from the finished
     * loader.
     */
    private class BillingLoader(ctx: Context, siteId: Long, val siteUuid: String, val refreshCounter: Int): BaseDtoLoader<List<SelfServeModalReport>>(ctx, siteId) {
        @Throws(IOException::class)
        override fun call(): List<SelfServeModalReport> {
            return GridPointProvider.getInstance().getSelfServeModal(siteId, siteUuid)

        }

    }




}
