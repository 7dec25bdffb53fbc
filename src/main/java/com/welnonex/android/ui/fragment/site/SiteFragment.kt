/*
 * Shows the details of the currently active site under a tabbed menu, swapping one child fragment
 * at a time into the tab_content container. A CursorLoader on the active-site URI drives
 * everything: each delivered row sets mSiteId, reloads the Site from the local database, updates
 * the tab visibility, notifies the current child and requests the dashboard categories. The
 * categories event then requests loads and refrigerators, and their events toggle the lighting and
 * refrigeration tabs and hide the progress dialog. A retained SiteDataHolderFragment, found by
 * tag, keeps the site id and firmware types across recreation and starts the per-site background
 * fetch. On phones, action bar arrows step through the site list by marking another site active.
 */
package com.welnonex.android.ui.fragment.site

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.ConfigTask
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.api.events.CategoryEvent
import com.welnonex.android.api.events.FirmwareTypesEvent
import com.welnonex.android.api.events.LoadsEvent
import com.welnonex.android.api.events.RefrigeratorEvent
import com.welnonex.android.api.events.SiteHoursEvent
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SitesContentProvider
import com.welnonex.android.service.ChannelGraphService
import com.welnonex.android.service.ConfigTaskService
import com.welnonex.android.service.HvacRtdService
import com.welnonex.android.service.LoadRtdService
import com.welnonex.android.service.SiteRtdService
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.configtask.ConfigTaskListFragment
import com.welnonex.android.ui.fragment.BaseSiteFragment
import com.welnonex.android.ui.fragment.FragmentConfiguration
import com.welnonex.android.ui.fragment.SiteListFragment
import com.welnonex.android.ui.fragment.TableFragment
import com.welnonex.android.ui.hvac.BaseSiteHvacGridFragment
import com.welnonex.android.ui.hvac.HvacHealthNotificationFragment
import com.welnonex.android.ui.hvac.SiteHvacGridFragment
import com.welnonex.android.ui.hvac.SiteHvacGridTabletFragment
import com.welnonex.android.ui.hvac.SiteHvacHealthFragment
import com.welnonex.android.ui.hvac.SubscribedSiteHvacHealth
import com.welnonex.android.ui.refrigerator.BaseSiteRefrigGridFragment
import com.welnonex.android.ui.refrigerator.SiteRefrigGridTabletFragment
import com.welnonex.android.ui.refrigerator.SiteRefrigeratorGridFragment
import com.welnonex.android.ui.savings.SiteSavingsFragment
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.android.utils.GridPointUtils
import de.halfbit.tinybus.Produce
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus

class SiteFragment : BaseSiteFragment(), FragmentConfiguration,
    LoaderManager.LoaderCallbacks<Cursor>, TabbedMenu.TabbedMenuCallbacks {
    /**
     * Log tag built from the runtime class name. The loader logs use it as the message suffix.
     */
    private var TAG: String = javaClass.canonicalName as String
    /**
     * Assigned in onCreate, either to a newly created retained holder or to the one already in the
     * parent fragment manager.
     */
    private lateinit var siteDataFragment: SiteDataHolderFragment
    /**
     * Phone-only action bar arrows. They stay null on tablets, and handleNextPreviousClickable
     * dereferences them with !!, so it must only run on phones.
     */
    private var previousSite: AppCompatImageView? = null
    private var nextSite: AppCompatImageView? = null
    /**
     * Id of the selected tab. It is restored by restoreData, saved in onSaveInstanceState and
     * updated on every tab selection.
     */
    private var mTabId = 0
    private var mTabbedMenu: TabbedMenu? = null
    /**
     * Shared arguments bundle handed to each newly created tab fragment. It is updated with the
     * site id and Site before tabs are built, so the children read the current site.
     */
    private val mChildArgs = Bundle()
    /**
     * Latest site hours for mSiteId. It stays null until a matching SiteHoursEvent arrives and is
     * passed to HVAC grid fragments when they are created.
     */
    private var siteHours: List<SiteHours>? = null
    private val handler = Handler()
    /**
     * Null until the first successful refrigerator event, then true only if that event carried at
     * least one load. The refrigeration tab is only shown when this and the firmware types are
     * both known.
     */
    private var isRefrigerationAttached: Boolean? = null
    /**
     * Firmware types copied from a FirmwareTypesEvent for the holder's current site.
     * fillSiteDetails reads the holder's own copy instead.
     */
    private var firmwareTypes: FirmwareTypes? = null
    private var mSiteName: TextView? = null
    private var mMakeHomeToggle: CheckBox? = null
    private var mMakeFavouriteToggle: CheckBox? = null
    /**
     * Passed to MainActivity.AsyncDbTask. When the notification menu is to be hidden while its tab
     * is selected, it first switches to the location tab, so no content stays open under a hidden
     * tab.
     */
    private val notificationMenuController: MainActivity.NotificationMenuController =
        object : MainActivity.NotificationMenuController {
            override fun show(show: Boolean) {
                val tabbedMenu: TabbedMenu? = getTabbedMenu()
                if (tabbedMenu != null) {
                    if (!show && tabbedMenu.currentTab == TabbedMenu.ID_TAB_NOTIFICATIONS) {
                        tabbedMenu.setCurrentTab(TabbedMenu.ID_TAB_LOCATION, true)
                    }
                    tabbedMenu.showNotificationMenu(show)
                }
            }
        }

    /**
     * The holder is looked up in the parent fragment manager by its simple class name. It is
     * created only when absent, so a recreated SiteFragment reuses the retained instance together
     * with its site id and firmware types.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val siteDataFragment: Fragment? =
            fragmentManager!!.findFragmentByTag(SiteDataHolderFragment::class.java.simpleName)
        if (siteDataFragment == null) {
            this.siteDataFragment = SiteDataHolderFragment().also {
                // retainInstance keeps the holder alive across configuration changes, so the fetch
                // thread and the cached firmware types survive rotation.
                it.retainInstance = true
                // Setting bus registers the holder on it, which enables its firmware subscriber
                // and producer.
                it.bus = getBus()
                fragmentManager!!.beginTransaction()
                    .add(it, SiteDataHolderFragment::class.java.simpleName)
                    .commitAllowingStateLoss()

            }
        } else this.siteDataFragment = siteDataFragment as SiteDataHolderFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Records the site-details screen view each time the view is created.
        if (activity is Activity) {
            Analytics.siteDetailsView(activity as Activity)
        }

        // when not a tablet add next / previous buttons to action bar


        if (!GridPointApplication.isTablet()) {
            // These views belong to the activity's action bar layout, not to this fragment's
            // layout, so they are looked up on the activity.
            val title: TextView = activity!!.findViewById(R.id.tv_bar_title)
            val backButton: ImageButton =
                activity!!.findViewById(R.id.actionbar_back)
            val backBtnTxt: TextView =
                activity!!.findViewById(R.id.actionbar_back_txt)
            val editBtnTxt: TextView =
                activity!!.findViewById(R.id.actionbar_edit_txt)
            nextSite = activity!!.findViewById(R.id.actionbar_next_site)
            previousSite = activity!!.findViewById(R.id.actionbar_prev_site)
            backButton.visibility = View.VISIBLE
            backBtnTxt.visibility = View.VISIBLE
            nextSite!!.visibility = View.VISIBLE
            previousSite!!.visibility = View.VISIBLE
            editBtnTxt.visibility = View.GONE
            title.text = getString(R.string.site_details)
            // Sets the initial enabled state of the arrows from the current list position, before
            // any click.
            handleNextPreviousClickable()
            // The next arrow asks the list fragment for the following site id and marks that site
            // active in the database. Nothing is reloaded here directly; the screen changes only
            // when the active-site loader reports the new row to onLoadFinished.
            nextSite!!.setOnClickListener {
                val currentListFragment: SiteListFragment? =
                    (activity as MainActivity).currentListFragment
                if (currentListFragment != null) {
                    val newSiteId: Long = currentListFragment.getNext(true)
                    SiteDbProvider.setSiteActive(activity as Context, newSiteId)
                }
                handleNextPreviousClickable()
            }
            // The previous arrow works the same way as the next arrow, with getNext(false).
            previousSite!!.setOnClickListener {
                val currentListFragment: SiteListFragment? =
                    (activity as MainActivity).currentListFragment
                if (currentListFragment != null) {
                    val newSiteId: Long = currentListFragment.getNext(false)
                    SiteDbProvider.setSiteActive(activity as Context, newSiteId)
                }
                handleNextPreviousClickable()
            }
        }


        /*inflate and save the layout */
        val view: View = inflater.inflate(R.layout.fragment_site, container, false)
        // The second argument is false here, while the tab switches made in response to data use
        // true.
        mTabbedMenu = view.findViewById<View>(R.id.topmenu) as TabbedMenu
        if (mTabbedMenu != null) {
            mTabbedMenu!!.setCurrentTab(mTabId, false)
            mTabbedMenu!!.setListener(this)
        }
        // These views exist only in the phone layout. On tablets they stay null, the ?. calls
        // below do nothing, and home and favourite are handled through the activity's menu items
        // in updateActionBar.
        if (!GridPointApplication.isTablet()) {
            mSiteName = view.findViewById<View>(R.id.site_detail_name) as TextView
            mMakeHomeToggle = view.findViewById<View>(R.id.make_home_checkbox) as CheckBox
            mMakeFavouriteToggle = view.findViewById<View>(R.id.make_favourite_checkbox) as CheckBox
        }
        // Writes the favourite flag whenever the checked state changes. This includes the
        // programmatic isChecked assignment in fillSiteDetails, which writes the site's own stored
        // value back.
        mMakeFavouriteToggle?.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            markAsFavourite(
                isChecked
            )
        }
        // The click listener runs after the checkbox has toggled, so isChecked already holds the
        // new state when the analytics event is sent.
        mMakeFavouriteToggle?.setOnClickListener {
            val siteName: String? = mSite!!.name
            val siteDescription: String? = mSite!!.description
            Analytics.onAddSiteToFavorites(
                siteName, siteDescription, mMakeFavouriteToggle!!.isChecked
            )
        }
        // The home toggle does not write anything itself; GridPointUtils.showMarkAsHomeDialog is
        // given the clicked view and handles marking the site as home.
        mMakeHomeToggle?.setOnClickListener { view12: View ->
            if (mSite != null) {
                val appCompatActivity: AppCompatActivity = activity as AppCompatActivity
                GridPointUtils.showMarkAsHomeDialog(appCompatActivity, view12)
            }
        }
        return view
    }

    /**
     * Fills the screen from whatever mSiteId holds before the loader first delivers. If no
     * matching site is in the database, fillSiteDetails simply returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillSiteDetails(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts or reconnects the active-site loader. The results arrive in onLoadFinished on the
        // main thread.
        loaderManager.initLoader(Commons.LOADER_ACTIVE_SITE, null, this)
    }



    /**
     * A red icon means the arrow is enabled and a grey icon means it is disabled. If the activity
     * has no current list fragment, both arrows keep their previous state.
     */
    private fun handleNextPreviousClickable() {
        val activity: MainActivity = activity as MainActivity
        val currentListFragment: SiteListFragment? = activity.currentListFragment
        if (currentListFragment != null) {
            if (currentListFragment.hasNext()) {
                nextSite!!.setBackgroundResource(R.drawable.ic_down_red)
                nextSite!!.isEnabled = true
                nextSite!!.isClickable = true
            } else {
                nextSite!!.setBackgroundResource(R.drawable.ic_down)
                nextSite!!.isEnabled = false
                nextSite!!.isClickable = false
            }
            if (currentListFragment.hasPrev()) {
                previousSite!!.setBackgroundResource(R.drawable.ic_up_red)
                previousSite!!.isEnabled = true
                previousSite!!.isClickable = true
            } else {
                previousSite!!.setBackgroundResource(R.drawable.ic_up)
                previousSite!!.isEnabled = false
                previousSite!!.isClickable = false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the tab id is saved; restoreData reads it back under the same key.
        outState.putInt(Commons.STATE_TAB_ID, mTabId)
    }

    public override fun onStart() {
        super.onStart()
        // Refreshes the tablet notification menu each time the fragment becomes visible.
        updateNotificationMenu()
    }

    @Subscribe
    fun onSubscribedToSiteHvacHealth(event: SubscribedSiteHvacHealth) {
        updateNotificationMenu()
    }

    private fun updateNotificationMenu() {
        // Runs only on tablets and only before the state is saved, because the controller may
        // switch tabs, which commits child fragment transactions.
        if (GridPointUtils.isTablet(context!!) && !isStateSaved) {
            MainActivity.AsyncDbTask(
                notificationMenuController,
                DatabaseHelper.getInstance(context!!)
            ).execute()
        }
    }

    override fun showActionBarTitle() {
        (activity as AppCompatActivity).supportActionBar!!.setTitle(R.string.site_details)
    }


    /**
     * Only LOADER_ACTIVE_SITE is backed by a CursorLoader over the active-site URI. Any other id
     * gets a plain Loader, which never delivers a cursor.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var uri: Uri? = null
        if (id == Commons.LOADER_ACTIVE_SITE) {
            uri = SitesContentProvider.SITES_ACTIVE_CONTENT_URI
        } else {
            Log.i("8888", "onCreateLoader empty: $TAG")
        }
        if (uri != null) {
            return CursorLoader(
                activity!!, uri, null, null, null,
                null
            )
        }
        return Loader<Cursor>(context!!)
    }

    /**
     * Example: with mSiteId 5 and a row id of 7, isSiteChanged is true. If the HVAC or lighting
     * tab is selected and the site has no control, it jumps to the energy tab and returns before
     * the children are notified or categories are requested. A repeated row with id 7 still
     * refreshes the details and reloads the categories, but cannot trigger the jump.
     */
    override fun onLoadFinished(cursorLoader: Loader<Cursor>, cursor: Cursor?) {
        Log.i("8888", "onLoadFinished cursorLoader: $TAG / $cursorLoader")
        if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
            if (cursor!!.count > 0) {
                var isSiteChanged = false
                if (mSiteId != cursor.getLong(
                        cursor.getColumnIndex(
                            SiteDbProvider.COLUMN_ID
                        )
                    )
                ) {
                    isSiteChanged = true
                }
                mSiteId = cursor.getLong(cursor.getColumnIndex(SiteDbProvider.COLUMN_ID))
                fillSiteDetails(isSiteChanged)
                // The check uses mTabId, the last tab handled by onTabbedMenuItemSelected, rather
                // than the menu's current tab.
                if (isSiteChanged && (mTabId == TabbedMenu.ID_TAB_HVAC || mTabId == TabbedMenu.ID_TAB_LIGHTING)) {
                    if (!mSite!!.hasControl()) {
                        if (mTabbedMenu != null) {
                            mTabbedMenu!!.setCurrentTab(TabbedMenu.ID_TAB_ENERGY, true)
                        }
                        return
                    }
                }
                // Children created from now on read the new site id from the shared bundle.
                mChildArgs.putLong(Commons.STATE_SITE_ID, mSiteId)

                // Update current fragment
                val currentFragment: Fragment? =
                    childFragmentManager.findFragmentById(R.id.tab_content)
                // Lets the child already in the tab container follow the site change in place
                // instead of being recreated.
                if (currentFragment != null && currentFragment is ActiveSiteChangeListener) {
                    currentFragment.onActiveSiteChanged(mSiteId)
                }
                // The dialog is hidden 50 ms after the loads or refrigerator event arrives, and
                // those requests only start once the categories event has come back.
                showProgressDialog(R.string.loading)

                // Load site data
                GridPointProvider.getInstance().getDashboardCategoriesAsync(mSite!!.id)
            }
        }
    }

    /**
     * The lighting tab is visible only when the site has control and the event carried at least
     * one load; a failed request hides it. Either this event or the refrigerator event hides the
     * progress dialog, whichever arrives first.
     */
    @Subscribe
    fun getLoadsEvent(e: LoadsEvent) {
        if (e.isSuccessful) {
            var hasLoads: Boolean
            hasLoads =
                e.siteLoads != null && !e.siteLoads!!.isEmpty()
            if (mTabbedMenu != null) {
                mTabbedMenu!!.setItemVisible(
                    TabbedMenu.ID_TAB_LIGHTING,
                    mSite!!.hasControl() && hasLoads
                )
            }
        } else {
            if (mTabbedMenu != null) {
                mTabbedMenu!!.setItemVisible(TabbedMenu.ID_TAB_LIGHTING, false)
            }
        }
        android.os.Handler().postDelayed({ hideProgressDialog() }, 50)
    }

    /**
     * Example: if firmwareTypes is still null and the loads list is empty, isRefrigerationAttached
     * becomes false and the tab visibility is left alone because the firmware is unknown. The
     * selected-tab check below still moves the user from the refrigeration tab to the location
     * tab.
     */
    @Subscribe
    fun getRefrigeratorEvent(e: RefrigeratorEvent) {
        if (e.isSuccessful) {
            var hasLoads: Boolean
            hasLoads =
                e.siteLoads != null && !e.siteLoads!!.isEmpty()
            isRefrigerationAttached = hasLoads
            if (firmwareTypes != null && isRefrigerationAttached != null && mTabbedMenu != null) mTabbedMenu!!.setItemVisible(
                TabbedMenu.ID_TAB_REFRIG,
                firmwareTypes!!.isGpec && isRefrigerationAttached!!
            )
            // Moves away from the refrigeration tab as soon as either fact rules it out: known
            // non-GPEC firmware, or a known absence of refrigerator loads.
            if (firmwareTypes?.isGpec == false || isRefrigerationAttached != null && isRefrigerationAttached == false) {
                if (mTabbedMenu != null && mTabbedMenu!!.currentTab == TabbedMenu.ID_TAB_REFRIG) {
                    mTabbedMenu!!.setCurrentTab(TabbedMenu.ID_TAB_LOCATION, true)
                }
            }
        } else {
            // On failure, the tab is hidden outright and deselected, whatever the firmware.
            if (mTabbedMenu != null) {
                mTabbedMenu!!.setItemVisible(TabbedMenu.ID_TAB_REFRIG, false)
            }
            if (mTabbedMenu != null && mTabbedMenu!!.currentTab == TabbedMenu.ID_TAB_REFRIG) {
                if (mTabbedMenu != null) {
                    mTabbedMenu!!.setCurrentTab(TabbedMenu.ID_TAB_LOCATION, true)
                }
            }
        }
        android.os.Handler().postDelayed({ hideProgressDialog() }, 50)
    }

    @Subscribe
    fun onFirmwareTypesEvent(event: FirmwareTypesEvent) {
        // Accepts only successful events for the holder's current site id. Events for any other
        // site, and failed ones, fall into the else branch, which only moves the user off the
        // refrigeration tab.
        if (event.id() == siteDataFragment.siteId && event.isSuccessful) {
            if (mTabbedMenu != null) {
                firmwareTypes = event.firmwareTypes
                // The visibility rule matches the refrigerator handler: both values must be known,
                // the firmware must be GPEC and refrigeration must be attached.
                if (firmwareTypes != null && isRefrigerationAttached != null) mTabbedMenu!!.setItemVisible(
                    TabbedMenu.ID_TAB_REFRIG,
                    firmwareTypes!!.isGpec && isRefrigerationAttached!!
                )
                if (firmwareTypes?.isGpec == false || isRefrigerationAttached != null && isRefrigerationAttached == false) {
                    if (mTabbedMenu != null && mTabbedMenu!!
                            .currentTab == TabbedMenu.ID_TAB_REFRIG
                    ) {
                        mTabbedMenu!!.setCurrentTab(TabbedMenu.ID_TAB_LOCATION, true)
                    }
                }
            }
        } else {
            if (mTabbedMenu != null && mTabbedMenu!!.currentTab == TabbedMenu.ID_TAB_REFRIG) {
                if (mTabbedMenu != null) {
                    mTabbedMenu!!.setCurrentTab(TabbedMenu.ID_TAB_LOCATION, true)
                }
            }
        }
    }

    /**
     * Runs on success and on failure. Either way it ends by requesting loads and refrigerators, so
     * those handlers always follow. Example: with the energy tab selected and an empty category
     * list, the user is moved to the location tab and the energy tab is hidden.
     */
    @Subscribe
    @Throws(Exception::class)
    fun getCategoriesEvent(e: CategoryEvent) {
        if (e.isSuccessful) {
            var show: Boolean
            // Categories count as available only when the list is non-null and has at least one
            // entry.
            show = e.categories != null && !e.categories!!.isEmpty()
            var currentTabId: Int? = null
            if (mTabbedMenu != null) {
                currentTabId = mTabbedMenu!!.currentTab
            }
            // Only acts when energy is the selected tab. If the data still allows it, energy is
            // selected again; otherwise the user moves to location. showEnergyFragment returns
            // early when its fragment already exists.
            if (currentTabId == TabbedMenu.ID_TAB_ENERGY) {
                if (mSite!!.hasControl() && show) {
                    if (mTabbedMenu != null) {
                        mTabbedMenu!!.setCurrentTab(
                            TabbedMenu.ID_TAB_ENERGY, true
                        )
                    }
                } else {
                    if (mTabbedMenu != null) {
                        mTabbedMenu!!.setCurrentTab(
                            TabbedMenu.ID_TAB_LOCATION, true
                        )
                    }
                }
            }
            if (mTabbedMenu != null) {
                mTabbedMenu!!.setItemVisible(
                    TabbedMenu.ID_TAB_ENERGY,
                    mSite!!.hasControl() && show
                )
            }
        } else {
            if (mTabbedMenu != null) {
                mTabbedMenu!!.setItemVisible(TabbedMenu.ID_TAB_ENERGY, false)
            }
            var currentTabId: Int? = null
            if (mTabbedMenu != null) {
                currentTabId = mTabbedMenu!!.currentTab
            }
            if (currentTabId == TabbedMenu.ID_TAB_ENERGY) {
                if (mTabbedMenu != null) {
                    mTabbedMenu!!.setCurrentTab(TabbedMenu.ID_TAB_LOCATION, true)
                }
            }
        }
        // The site's id is used for these two requests, which are answered by getLoadsEvent and
        // getRefrigeratorEvent.
        GridPointProvider.getInstance().getLoadAsync(mSite!!.id)
        GridPointProvider.getInstance().getRefrigeratorAsync(mSite!!.id)
    }

    override fun onLoaderReset(cursorLoader: Loader<Cursor>) {}

    /**
     * Read by notificationMenuController and possibly by outside callers. It returns null before
     * onCreateView has run.
     */
    fun getTabbedMenu(): TabbedMenu? {
        return mTabbedMenu
    }

    /**
     * Ignored once the activity is gone. Otherwise the tab is recorded, the shared arguments get
     * the current site id, the matching fragment is shown and the tablet title is refreshed. An
     * unmatched id updates mTabId but shows nothing.
     */
    override fun onTabbedMenuItemSelected(tabNumber: Int) {
        if (activity != null && !activity!!.isDestroyed) {
            mTabId = tabNumber
            mChildArgs.putLong(Commons.STATE_SITE_ID, mSiteId)
            when (tabNumber) {
                TabbedMenu.ID_TAB_ENERGY -> showEnergyFragment()
                TabbedMenu.ID_TAB_LOCATION -> showLocationFragment()
                TabbedMenu.ID_TAB_RTD -> showRTDFragment()
                TabbedMenu.ID_TAB_HVAC -> showHvacsFragment()
                TabbedMenu.ID_TAB_REFRIG -> showRefrigeratorFragment()
                TabbedMenu.ID_TAB_LIGHTING -> showLoadsFragment()
                TabbedMenu.ID_TAB_TRENDS -> showTrendsFragment()
                TabbedMenu.ID_TAB_SAVINGS -> showSavingsFragment()
                TabbedMenu.ID_TAB_TASKS -> showTasksFragment()
                TabbedMenu.ID_TAB_NOTIFICATIONS -> showNotificationFragment()
            }
            updateActionBar()
        }
    }

    /**
     * Returns early when the activity is not alive or the database has no row for mSiteId; in the
     * second case mSite is left null. Otherwise it sets the tab visibility, passes the id to the
     * holder, which starts fetching only when the id changes, and then fills either the phone
     * widgets or the tablet title.
     */
    private fun fillSiteDetails(isNewSite: Boolean) {
        if (!isActivityAlive) return
        mSite = SiteDbProvider.getSite(DatabaseHelper.getInstance(activity!!), mSiteId)
        if (mSite == null) return
        mChildArgs.putParcelable(Commons.STATE_SITE, mSite)
        var savingsVisible = false
        // The savings tab stays hidden if reading the current user's permission throws for any
        // reason.
        try {
            savingsVisible = GridPointProvider.getInstance().currentUser.canViewSiteSavings
        } catch (e: Exception) {
        }
        if (mTabbedMenu != null) {
            if (siteDataFragment.firmwareTypes != null && isRefrigerationAttached != null) mTabbedMenu!!.setItemVisible(
                TabbedMenu.ID_TAB_REFRIG,
                siteDataFragment.firmwareTypes!!.isGpec && isRefrigerationAttached!!
            )
            // HVAC and lighting first follow only hasControl(). Lighting is narrowed later by
            // getLoadsEvent once the loads are known.
            mTabbedMenu!!.setItemVisible(TabbedMenu.ID_TAB_HVAC, mSite!!.hasControl())
            mTabbedMenu!!.setItemVisible(TabbedMenu.ID_TAB_LIGHTING, mSite!!.hasControl())
            mTabbedMenu!!.setItemVisible(TabbedMenu.ID_TAB_SAVINGS, savingsVisible)
            if (siteDataFragment.firmwareTypes?.isGpec == false || isRefrigerationAttached != null && isRefrigerationAttached == false) {
                if (mTabbedMenu != null && mTabbedMenu!!
                        .currentTab == TabbedMenu.ID_TAB_REFRIG
                ) {
                    mTabbedMenu!!.setCurrentTab(TabbedMenu.ID_TAB_LOCATION, true)
                }
            }
        }
        siteDataFragment.setCurrentSiteId(mSiteId)
        if (!GridPointApplication.isTablet()) {
            if (mSite != null) {
                if (mSiteName != null) mSiteName!!.text = mSite!!.formatedName
                // markedAsDefault and markedAsFavourite are dereferenced with !!, so the stored
                // site must have both set.
                if (mMakeHomeToggle != null) mMakeHomeToggle!!.isChecked = mSite!!.markedAsDefault!!
                if (mMakeFavouriteToggle != null) mMakeFavouriteToggle!!.isChecked =
                    mSite!!.markedAsFavourite!!
            }
        } else {
            updateActionBar()
        }
    }

    /**
     * Tablet only. The work is posted to the main-thread handler, so it runs on a later message
     * than the tab switch that called it. Title precedence: notifications, then scheduled tasks,
     * then the upper-cased site name. The home and favourite menu items become INVISIBLE while the
     * tasks tab is present, which keeps their space in the layout.
     */
    private fun updateActionBar() {
        if (GridPointApplication.isTablet()) {
            handler.post {
                // The lookup is abandoned if the fragment has been detached by the time the posted
                // block runs.
                val parentActivity = activity as MainActivity? ?: return@post
                val haveConfigTasks =
                    childFragmentManager.findFragmentByTag(CONFIG_TASKS_TAG) != null
                val haveNotifications =
                    childFragmentManager.findFragmentByTag(NOTIFICATIONS_TAG) != null
                val actionBar = parentActivity.supportActionBar
                val customView = if (actionBar == null) null else actionBar.customView
                val title: String = if (haveNotifications) {
                    getString(R.string.menu_notifications)
                } else if (haveConfigTasks) {
                    getString(R.string.menu_scheduled_tasks)
                } else {
                    mSite!!.formatedName.toUpperCase()
                }
                var titleView: TextView? = null
                if (customView != null) {
                    titleView = customView.findViewById(R.id.actionBar_title)
                }
                if (titleView != null) {
                    titleView.text = title
                }
                val setToVisible = if (haveConfigTasks) View.INVISIBLE else View.VISIBLE
                val markAsHomeMenuItem = parentActivity.menuMarkAsHome
                markAsHomeMenuItem?.visibility = setToVisible
                val markAsFavouriteMenuItem = parentActivity.menuMarkAsFavourite
                markAsFavouriteMenuItem?.visibility = setToVisible
            }
        }
    }

    /**
     * Pops one entry of the child back stack, such as the HVAC health view added on top of the
     * grid. It returns false when there is nothing to pop, leaving back handling to the caller.
     */
    fun popBackStack(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    /**
     * True when the parent's main container currently holds a SiteFragment.
     */
    private val isCurrentFragmentOnTheTop: Boolean
        private get() = fragmentManager!!.findFragmentById(R.id.container) is SiteFragment

    /**
     * Does nothing without a loaded site or a live activity; otherwise it stores the flag in the
     * local database.
     */
    private fun markAsFavourite(mark: Boolean) {
        if (mSite != null && isActivityAlive) {
            SiteDbProvider.setSiteFavourite(activity!!, mSite!!.id, mark)
        }
    }

    /**
     * Unlike the other tabs, location is always rebuilt, with no check for an existing instance.
     * The old tab and the map fragment are removed first.
     */
    private fun showLocationFragment() {
        cleanUpBackStack()
        if (activity is Activity) {
            Analytics.onLocationTab(activity as Activity)
        }
        val fragmentTransaction = childFragmentManager.beginTransaction()
        var fragment: Fragment? = null
        fragment = Fragment.instantiate(
            activity!!,
            SiteLocationFragment::class.java.name, mChildArgs
        )
        val newTag: String = SiteLocationFragment.TAG
        fragmentTransaction.replace(R.id.tab_content, fragment, newTag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * If a dashboard fragment is already present under its tag, it is kept and nothing is
     * replaced. The analytics event is still logged.
     */
    private fun showEnergyFragment() {
        if (activity is Activity) {
            Analytics.onSEDConsumptionTab(activity as Activity)
        }
        val newTag: String = SiteDashboardFragment.TAG
        val current: Fragment? = childFragmentManager.findFragmentByTag(newTag)
        if (current != null) {
            return
        }
        cleanUpBackStack()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val fragment: Fragment = Fragment.instantiate(
            activity!!,
            SiteDashboardFragment.TAG, mChildArgs
        )
        fragmentTransaction.replace(R.id.tab_content, fragment, newTag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Tablets get a TableFragment built from mSiteId, and phones get SiteRTDLoaderFragment built
     * from the shared arguments. Both are always rebuilt.
     */
    private fun showRTDFragment() {
        if (activity is Activity) {
            Analytics.onRtdTab(activity as Activity)
        }
        cleanUpBackStack()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        var fragment: Fragment? = null
        var newTag: String? = null
        if (GridPointApplication.isTablet()) {
            fragment = TableFragment.newInstance(mSiteId, 0, 0, false, "")
            newTag = TableFragment.getTAG()
        } else {
            fragment = Fragment.instantiate(
                activity!!,
                SiteRTDLoaderFragment::class.java.name, mChildArgs
            )
            newTag = SiteRTDLoaderFragment.TAG
        }
        fragmentTransaction.replace(R.id.tab_content, fragment, newTag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * The tag is the class name of the form-factor variant, so an existing grid of the same
     * variant is kept. siteHours may still be null if its event has not arrived yet.
     */
    private fun showHvacsFragment() {
        if (activity is Activity) {
            Analytics.onHVACTab(activity as Activity)
        }
        val tag: String =
            if (GridPointApplication.isTablet()) SiteHvacGridTabletFragment::class.java.name else SiteHvacGridFragment::class.java.name
        val current: BaseSiteHvacGridFragment? =
            childFragmentManager.findFragmentByTag(tag) as BaseSiteHvacGridFragment?
        if (current != null) {
            return
        }
        cleanUpBackStack()
        val fragment: BaseSiteHvacGridFragment =
            if (GridPointApplication.isTablet()) SiteHvacGridTabletFragment.newInstance(
                mChildArgs,
                siteHours
            ) else SiteHvacGridFragment.newInstance(mChildArgs, siteHours)
        // Only the tablet grid has a health button. Its listener opens the health view on top of
        // the grid.
        if (fragment is SiteHvacGridTabletFragment) {
            fragment.setHvacHealthListener(object : SiteHvacGridTabletFragment.HvacHealthListener {
                override fun onShowSiteHvacHealthClick(site: Site, hvacList: ArrayList<Hvac>) {
                    showHvacHealthFragment(site, hvacList)
                }
            })
        }
        childFragmentManager.beginTransaction().replace(R.id.tab_content, fragment, tag)
            .commitAllowingStateLoss()
    }

    /**
     * Follows the same keep-if-present rule as the HVAC grid, keyed by the class name of the
     * tablet or phone variant.
     */
    private fun showRefrigeratorFragment() {
        if (activity is Activity) {
            Analytics.onRefrigeratorTab(activity as Activity)
        }
        val tag: String =
            if (GridPointApplication.isTablet()) SiteRefrigGridTabletFragment::class.java.name else SiteRefrigeratorGridFragment::class.java.name
        val current: BaseSiteRefrigGridFragment? =
            childFragmentManager.findFragmentByTag(tag) as BaseSiteRefrigGridFragment?
        if (current != null) {
            return
        }
        cleanUpBackStack()
        val fragment: BaseSiteRefrigGridFragment =
            if (GridPointApplication.isTablet()) SiteRefrigGridTabletFragment.newInstance(
                mChildArgs
            ) else SiteRefrigeratorGridFragment.newInstance(mChildArgs)
        childFragmentManager.beginTransaction().replace(R.id.tab_content, fragment, tag)
            .commitAllowingStateLoss()
    }

    /**
     * Adds rather than replaces, and records a back-stack entry, so popBackStack removes the
     * health view and shows the grid again.
     */
    private fun showHvacHealthFragment(site: Site, hvacList: ArrayList<Hvac>) {
        if (isActivityAlive) {
            val fragment: Fragment = SiteHvacHealthFragment.newInstance(site, hvacList)
            childFragmentManager.beginTransaction().addToBackStack(tag)
                .add(R.id.tab_content, fragment, tag).commitAllowingStateLoss()
        }
    }

    /**
     * Keeps an existing loads grid, found by its simple class name. Otherwise it clears the
     * container and creates one from the shared arguments.
     */
    private fun showLoadsFragment() {
        if (activity is Activity) {
            Analytics.onLoadTab(activity as Activity)
        }
        if (childFragmentManager.findFragmentByTag(SiteLoadsGridFragment::class.java.simpleName) != null) return
        cleanUpBackStack()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.tab_content,
            Fragment.instantiate(
                activity!!,
                SiteLoadsGridFragment::class.java.name, mChildArgs
            ), SiteLoadsGridFragment::class.java.simpleName
        )
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun showTrendsFragment() {
        if (activity is Activity) {
            Analytics.onTrendsTab(activity as Activity)
        }
        // The tag is the fully qualified class name; the same name is also the class that gets
        // instantiated.
        val tag = SiteTrendFragment::class.java.name
        if (childFragmentManager.findFragmentByTag(tag) != null) return
        cleanUpBackStack()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.tab_content,
            Fragment.instantiate(
                activity!!,
                SiteTrendFragment::class.java.name, mChildArgs
            ), tag
        )
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun showSavingsFragment() {
        if (activity is Activity) {
            Analytics.onSavingsTab(activity as Activity)
        }
        // Keeps an existing savings fragment; the tab itself is only visible when the user's
        // permission allows it in fillSiteDetails.
        val tag = SiteSavingsFragment::class.java.name
        if (childFragmentManager.findFragmentByTag(tag) != null) return
        cleanUpBackStack()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.tab_content,
            Fragment.instantiate(
                activity!!,
                SiteSavingsFragment::class.java.name, mChildArgs
            ), tag
        )
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun showTasksFragment() {
        if (activity is Activity) {
            Analytics.onTaskTab(activity as Activity)
        }
        // CONFIG_TASKS_TAG is also what updateActionBar looks for to decide the title and to hide
        // the menu items.
        if (childFragmentManager.findFragmentByTag(CONFIG_TASKS_TAG) != null) return
        cleanUpBackStack()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.tab_content,
            Fragment.instantiate(
                activity!!,
                ConfigTaskListFragment::class.java.name, mChildArgs
            ), CONFIG_TASKS_TAG
        )
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun showNotificationFragment() {
        if (activity is Activity) {
            Analytics.onShowNotifications(activity as Activity)
        }
        // NOTIFICATIONS_TAG is also checked by updateActionBar, and it takes priority over the
        // tasks title.
        if (childFragmentManager.findFragmentByTag(NOTIFICATIONS_TAG) != null) return
        cleanUpBackStack()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.tab_content,
            Fragment.instantiate(
                activity!!,
                HvacHealthNotificationFragment::class.java.name,
                mChildArgs
            ),
            NOTIFICATIONS_TAG
        )
        fragmentTransaction.commitAllowingStateLoss()
    }


    /**
     * Prefers the saved state and falls back to the arguments; one of the two must be non-null. A
     * missing key yields tab id 0.
     */
    override fun restoreData(savedState: Bundle?) {
        super.restoreData(savedState)
        val source = savedState ?: arguments
        mTabId = source!!.getInt(Commons.STATE_TAB_ID)
    }

    /**
     * Removes the current tab child and executes it at once, so the container is empty before the
     * caller's replace is committed. It uses plain commit, so it must run before the state is
     * saved. It then removes the activity-level map fragment.
     */
    private fun cleanUpBackStack() {
        if (childFragmentManager.findFragmentById(R.id.tab_content) != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.remove(childFragmentManager.findFragmentById(R.id.tab_content)!!)
            fragmentTransaction.commit()
            childFragmentManager.executePendingTransactions()
        }
        cleanUpMapFragment()
    }

    /**
     * The map fragment lives in the activity's fragment manager, not in the child manager. Any
     * exception, including a detached activity, is swallowed.
     */
    private fun cleanUpMapFragment() {
        try {
            val fragment: Fragment? =
                activity!!.supportFragmentManager.findFragmentById(R.id.map)
            if (fragment != null) {
                val fragmentTransaction: FragmentTransaction =
                    activity!!.supportFragmentManager.beginTransaction()
                fragmentTransaction.remove(fragment)
                fragmentTransaction.commit()
                activity!!.supportFragmentManager.executePendingTransactions()
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Retained, view-less holder that outlives SiteFragment instances. A siteId of -1 means no
     * site has been chosen yet.
     */
    class SiteDataHolderFragment : Fragment() {
        var siteId = -1L
        var firmwareTypes: FirmwareTypes? = null

        /**
         * As a TinyBus producer, it hands the cached firmware types to new FirmwareTypes
         * subscribers as they register.
         */
        @get:Produce
        val siteFirmwareTypes: FirmwareTypes?
            get() = firmwareTypes

        // Moves the registration from the previous bus to the new one
        var bus: TinyBus? = null
            set(value) {
                // The old bus is unregistered before the new one is stored; assigning null only
                // unregisters.
                if (field != null) field!!.unregister(this)
                field = value
                value?.register(this)
            }
        private var hvacFetchingThread: Thread? = null

        /**
         * Because the holder is retained, the channel graph service is started once per holder and
         * not on every rotation.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // Start the channel graph service
            val activity = activity!!
            activity.startService(Intent(activity, ChannelGraphService::class.java))
        }

        /**
         * Example: going from -1 to 7 clears the firmware types and starts a fetch, and a second
         * call with 7 does nothing, so repeated calls from fillSiteDetails are cheap.
         */
        internal fun setCurrentSiteId(siteId: Long) {
            if (this.siteId != siteId) {
                firmwareTypes = null
                this.siteId = siteId
                startFetching()
            }
        }

        /**
         * The firmware types come through the async request. The other data comes from a new
         * background thread for this site; the previous thread is only interrupted, and it stops
         * at its next interrupt check.
         */
        private fun startFetching() {
            val provider: GridPointProvider = GridPointProvider.getInstance()
            provider.getFirmwareTypesAsync(siteId)
            if (hvacFetchingThread != null) hvacFetchingThread!!.interrupt()
            hvacFetchingThread = Thread(FetchingRunnable(siteId))
            hvacFetchingThread!!.start()
        }

        @Subscribe
        fun onFirmwareTypesEvent(event: FirmwareTypesEvent) {
            // Ignores events for other sites and failures. A successful one is cached and
            // re-posted as a plain FirmwareTypes object for subscribers of that type.
            if (event.id() == siteId && event.isSuccessful) {
                firmwareTypes = event.firmwareTypes
                if (firmwareTypes != null && bus != null) bus!!.post(firmwareTypes)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Unregisters the holder from its bus before the services are stopped.
            bus = null

            // Stop the background services
            val activity = activity!!
            // All four background services are stopped together with the holder. The activity must
            // still be attached here.
            activity.stopService(Intent(activity, HvacRtdService::class.java))
            activity.stopService(Intent(activity, SiteRtdService::class.java))
            activity.stopService(Intent(activity, LoadRtdService::class.java))
            activity.stopService(Intent(activity, ChannelGraphService::class.java))
            if (hvacFetchingThread != null) hvacFetchingThread!!.interrupt()
        }
    }

    /**
     * Runs blocking provider calls one after another on its own thread and checks the interrupt
     * flag between steps, so a site change can stop it early. Apart from loads, the return values
     * are not used here. Any throwable is logged and ends the run.
     */
    private class FetchingRunnable(internal val siteId: Long) : Runnable {
        override fun run() {
            try {
                val provider: GridPointProvider = GridPointProvider.getInstance()
                if (Thread.currentThread().isInterrupted) return
                provider.getDashboardCategories(siteId)
                if (Thread.currentThread().isInterrupted) return
                provider.getHvacs(siteId)
                if (Thread.currentThread().isInterrupted) return
                val loads: List<Load>? = provider.getLoads(siteId)
                if (Thread.currentThread().isInterrupted) return
                provider.getLoadsSchedules(siteId)
                if (Thread.currentThread().isInterrupted) return
                val db: DatabaseHelper =
                    DatabaseHelper.getInstance(GridPointApplication.getInstance())
                // Config tasks are requested for every site id stored locally, not just this site.
                val siteIds: List<Long> = SiteDbProvider.getAllSiteIds(db)
                provider.getSiteConfigTasks(siteIds)
                if (Thread.currentThread().isInterrupted) return
                provider.getSiteDayTimes(siteId)
                // Requests the weekly data once per load, checking the interrupt flag after each
                // request.
                if (loads != null) for (load in loads) {
                    provider.getLoadWeekly(siteId, if (load.loadId == null) "" else load.loadId, load.endpointId)
                    if (Thread.currentThread().isInterrupted) return
                }
            } catch (e: Throwable) {
                Log.d(TAG + ".FetchingRunnable", "" + e.message)
                e.printStackTrace()
            }
        }

        companion object {
            private val TAG = FetchingRunnable::class.java.name
        }
    }

    /**
     * Implemented by tab fragments that can switch to another site in place. onLoadFinished calls
     * it on whichever child is in the tab container.
     */
    interface ActiveSiteChangeListener {
        fun onActiveSiteChanged(siteId: Long)
    }

    @Subscribe
    fun onGetSiteHours(
        event: SiteHoursEvent
    ) {
        // Hours are kept only for the current site. A grid that is already showing does not
        // receive them; only the next HVAC grid that gets created does.
        if (mSiteId == event.id()) {
            siteHours = event.siteHours
        }
    }

    //List with tasks
    @Subscribe
    internal fun onConfigTaskListEvent(event: ConfigTaskService.ConfigTaskListEvent) {
        // Tablet only: sets the count badge on the tasks tab.
        if (GridPointApplication.isTablet()) {
            val configTaskList: List<ConfigTask> = event.list
            val activeConfigTaskList: MutableList<ConfigTask> =
                ArrayList<ConfigTask>()
            run {
                configTaskList.forEach{
                    val isTaskActive: Boolean
                    val pendingNumber: Int? = it.pending
                    val retryNumber: Int? = it.retrying
                    // A task counts as active unless both pending and retrying are exactly 0.
                    // Example: pending 0 and retrying 0 is inactive, while pending 0 with retrying
                    // null, or pending 2 with retrying 0, is active.
                    isTaskActive =
                        !(pendingNumber != null && pendingNumber == 0 && retryNumber != null && retryNumber == 0)
                    if (isTaskActive) {
                        activeConfigTaskList.add(it)
                    }
                }
            }
            val activeConfigTasks = activeConfigTaskList.size
            // A positive count sets the number on the tasks tab; zero removes the badge.
            if (activeConfigTasks > 0) {
                if (mTabbedMenu != null) mTabbedMenu!!.setItemOverlayNumber(
                    TabbedMenu.ID_TAB_TASKS,
                    activeConfigTasks
                )
            } else {
                if (mTabbedMenu != null) mTabbedMenu!!.removeItemOverlay(TabbedMenu.ID_TAB_TASKS)
            }
        }
    }

    /**
     * The class names act as child fragment tags, shared by the tab transactions and the title
     * lookups in updateActionBar.
     */
    companion object {
        val CONFIG_TASKS_TAG: String = ConfigTaskListFragment::class.java.name
        val NOTIFICATIONS_TAG: String = HvacHealthNotificationFragment::class.java.name
    }
}
