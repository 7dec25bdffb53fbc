/*
 * Shows one load's details in two tabs: a Schedule tab that draws the load's weekly on/off
 * intervals as a nine-row list, and, for users allowed to create overrides, an Override tab for
 * toggling and applying an override. Data comes from several places: weekly intervals from
 * LoadsWeeklyDataLoader, the site name from SiteAsyncLoader, real-time table rows from
 * SiteRtdLoader (restarted when an RTD call broadcast reports success), and override statuses from
 * the bound LoadRtdService and bus events, kept in mOverrides under "loadId-endpointId". Each
 * source stores its result in a field and then calls updateUI, which refreshes only the tab
 * currently shown. The pending override choice lives in userOverrideState and intialstate_loads:
 * onOverrideClicked toggles it, onApplyClicked passes it to a confirm dialog and resets it, and
 * onItemChanged clears it when another load is picked.
 */
package com.welnonex.android.ui.fragment.site

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.SiteDayTimes
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.api.dto.load.LoadWeekly
import com.welnonex.android.api.events.LoadOverrideRequestEvent
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.loaders.SiteAsyncLoader
import com.welnonex.android.loaders.SiteRtdLoader
import com.welnonex.android.rtd.Table
import com.welnonex.android.service.LoadRtdService
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.ui.view.load.LoadDayGraphView
import com.welnonex.android.ui.view.load.LoadDayTimelineView
import com.welnonex.android.utils.GridPointUtils

import de.halfbit.tinybus.Subscribe

/**
 * Serves as the loader callbacks for the weekly loader, the click listener for both the apply and
 * the override buttons, and the listener for item changes from the hosting activity.
 */
class LoadDetailsFragment : BaseNetworkingFragment<List<LoadWeekly>?>(), View.OnClickListener,
    HvacLoadDetailsActivity.OnItemChangeListener,
    LoaderManager.LoaderCallbacks<List<LoadWeekly>?> {

    private var actiobarTitle: TextView? = null
    private var mLoad: Load? = null
    /**
     * Weekly schedule intervals for mLoad; null means not loaded yet, which makes both tabs show
     * their progress views.
     */
    private var mLoadWeekly: List<LoadWeekly>? = null
    /**
     * Looked up again from mOverrides on every Override tab refresh; onOverrideClicked and
     * onApplyClicked depend on it being set.
     */
    private var mLoadOverrideStatus: LoadOverrideStatus? = null
    /**
     * Set by readRtdValues when the RTD table has a row for this load; the Override tab shows the
     * current status text only once it is non-null.
     */
    private var mLoadRtd: SiteLoadsGridFragment.LoadRtd? = null
    private var mTabHost: TabHost? = null
    private var mApplyButton: View? = null
    /**
     * Override statuses for the site, keyed "loadId-endpointId", filled from the service on
     * connect and from LoadRtdEvent; a later status with the same key replaces the earlier one.
     */
    private val mOverrides = HashMap<String, LoadOverrideStatus>()

    private var mServiceBound = false
    private var mLoadRtdService: LoadRtdService? = null

    private var schedulesAdapter: SchedulesAdapter? = null
    /**
     * Seven interval lists, Monday at index 0 through Sunday at 6, rebuilt by updateScheduleTabUI
     * and read by the adapter at positions 1 to 7.
     */
    private val mSchedules: MutableList<MutableList<LoadDayGraphView.SensorInterval>> = ArrayList()
    /**
     * The override state before the user's first toggle, stored as the string form of a
     * USER_OVERRIDE_* value; empty means no toggle since the last item change.
     */
    private var intialstate_loads: String = ""
    /**
     * The state the user has toggled to but not yet applied: NONE, ON or OFF; restored from saved
     * state, with OFF as the default when the key is missing.
     */
    private var userOverrideState = USER_OVERRIDE_NONE
    var dayTimes: SiteDayTimes? = null
    /**
     * A finished RTD call with status OK restarts the RTD table loader so readRtdValues sees fresh
     * data; a failed call, or a task status of EMPTY, reports an error, the latter with the
     * server's message.
     */
    private val rtdEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = intent.getIntExtra(RtdService.PARAM_STATUS, RtdService.RtdManager.STATUS_FAIL)
            if (RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION == intent.action) {
                if (status == RtdService.RtdManager.STATUS_OK) {
                    // The restart is skipped once the fragment has no activity.
                    activity ?: return
                    loaderManager.restartLoader(LOADER_SITE_RTD, arguments, siteRtdLoaderCallback)
                } else if (status == RtdService.RtdManager.STATUS_FAIL) {
                    reportRtdError(null)
                }
            } else if (RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_STATUS_CHANGED_ACTION == intent.action) {
                if (status == RtdService.RtdManager.STATUS_EMPTY) {
                    reportRtdError(intent.getStringExtra(RtdService.PARAM_SERVER_ERROR))
                }
            }
        }
    }

    /**
     * Saved state takes precedence over the arguments for the load and weekly data, so a recreated
     * fragment keeps a load the user switched to through onItemChanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mLoad = savedInstanceState.getParcelable(Load::class.java.simpleName)
            mLoadWeekly = if (savedInstanceState.containsKey(LoadWeekly::class.java.simpleName)) {
                savedInstanceState.getParcelableArrayList(LoadWeekly::class.java.simpleName)
            } else null
            userOverrideState = savedInstanceState.getInt(STATE_OVERRIDDEN, USER_OVERRIDE_OFF)
        } else if (arguments != null) {
            val arg = arguments!!
            mLoad = arg.getParcelable(Load::class.java.simpleName)
            mLoadWeekly = if (arg.containsKey(LoadWeekly::class.java.simpleName)) {
                arg.getParcelableArrayList(LoadWeekly::class.java.simpleName)
            } else null
        }

        val arg = arguments
        // Read after the branch above, so the day times always come from the arguments, even when
        // state was saved.
        dayTimes = arg!!.getParcelable(ARG_ITEM_SITE_DAY_TIMES)

        super.onCreate(savedInstanceState)
        verifyNetworkAvailable()

        val servIntent = Intent(activity, LoadRtdService::class.java)
        // mServiceBound holds whether the bind request was accepted, so onDestroy unbinds whenever
        // a binding exists.
        mServiceBound = activity!!.bindService(servIntent, mServiceConnection, Context.BIND_AUTO_CREATE)

        // When an RTD loader already exists it is restarted, so a new SiteRtdLoader is created
        // with this instance's mLoad endpoint rather than the old one delivering.
        val loaderManager = loaderManager
        if (loaderManager.getLoader<Any>(LOADER_SITE_RTD) != null) {
            loaderManager.restartLoader(LOADER_SITE_RTD, arguments, siteRtdLoaderCallback)
        }
    }

    /**
     * Builds the tab host with the Schedule tab always and the Override tab only for users who may
     * create overrides, then starts the site loader that fills in the site name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_hvacload_details, container, false)

        mApplyButton = view.findViewById<View>(R.id.apply_button)
        mApplyButton!!.setOnClickListener(this)
        mTabHost = view.findViewById<TabHost>(android.R.id.tabhost).apply {
            setup()
            tabWidget.setDividerDrawable(null)
            tabWidget.setStripEnabled(false)
        }
        actiobarTitle = activity!!.findViewById(R.id.tv_bar_title)

        // updateScheduleTabUI and setSiteDayTime use schedulesAdapter, which is set only once this
        // factory has built the schedule page.
        var spec: TabHost.TabSpec = mTabHost!!.newTabSpec(TAG_SCHEDULE).apply {
            setContent {
                val page = inflater.inflate(R.layout.view_load_details_schedule_tab, null, false)
                page.findViewById<View>(R.id.site_detail_name).visibility =
                    if (GridPointUtils.isTablet(page.context)) View.GONE else View.VISIBLE

                val mRecyclerView = page.findViewById<RecyclerView>(android.R.id.list).apply {
                    layoutManager = LinearLayoutManager(activity)
                    setHasFixedSize(true)
                    itemAnimator = DefaultItemAnimator()
                }

                schedulesAdapter = SchedulesAdapter(inflater.context)
                mRecyclerView.adapter = schedulesAdapter
                // Row spacing comes from SpacesItemDecoration, which leaves out the top timeline
                // and the last two rows.
                mRecyclerView.addItemDecoration(SpacesItemDecoration(resources.getDimensionPixelOffset(R.dimen.bar_button_padding)))

                page
            }
            setIndicator(createTabView(inflater, R.string.icon_schedule, R.string.Schedule))
        }

        mTabHost!!.addTab(spec)

        if (GridPointProvider.getInstance().currentUser.canCreateOverride) {
            spec = mTabHost!!.newTabSpec(TAG_OVERRIDE).apply {
                setContent {
                    val page = inflater.inflate(R.layout.view_load_details_override_tab, null, false)
                    GridPointUtils.applyRegularFont(page.findViewById(R.id.light_sensor))
                    GridPointUtils.applyRegularFont(page.findViewById(R.id.motion_sensor))
                    page.findViewById<View>(R.id.site_detail_name).visibility =
                        if (GridPointUtils.isTablet(page.context)) View.GONE else View.VISIBLE
                    page.findViewById<View>(R.id.override_button).setOnClickListener(this@LoadDetailsFragment)
                    page
                }
                setIndicator(createTabView(inflater, R.string.icon_edit_mode, R.string.Override))
            }
            mTabHost!!.addTab(spec)
        }
        // With only the Schedule tab there is nothing to switch between, so the tab strip is
        // hidden.
        if (!GridPointProvider.getInstance().currentUser.canCreateOverride) {
            mTabHost!!.tabWidget.setVisibility(View.GONE)
        }

        // Switching tabs refreshes the newly shown tab, because the update methods only touch the
        // current tab; 0 is USER_OVERRIDE_NONE, so the apply button comes back on the Override tab
        // only while an unapplied toggle exists.
        mTabHost!!.setOnTabChangedListener(TabHost.OnTabChangeListener { tabId ->
            if (tabId == TAG_OVERRIDE) {
                if (activity is Activity) (activity as Activity?)?.let { Analytics.onLoadOverrideTab(it) }
                updateOverrideTabUI()
                if (userOverrideState != 0) showApplyButton(true)
            } else {
                if (activity is Activity) (activity as Activity?)?.let { Analytics.onLoadScheduleTab(it) }
                updateScheduleTabUI()
                showApplyButton(false)
            }
        })

        // Restores the saved tab, with the current tab tag as the fallback when the key is
        // missing.
        if (savedInstanceState != null) {
            mTabHost!!.setCurrentTabByTag(savedInstanceState.getString(STATE_CURRENT_TAB, mTabHost!!.currentTabTag))
        }

        // A restored pending toggle brings the apply button back right away.
        showApplyButton(userOverrideState != USER_OVERRIDE_NONE)

        loaderManager.initLoader(LOADER_SITE, arguments, mSiteLoader)

        return view
    }

    /**
     * Both RTD actions go to the same receiver, which is registered while resumed and removed in
     * onPause; updateUI then picks up anything that changed while paused.
     */
    override fun onResume() {
        super.onResume()
        val rtdEventFilter = IntentFilter(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION)
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(rtdEventReceiver, rtdEventFilter)
        val rtdTaskStatusEventFilter = IntentFilter(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_STATUS_CHANGED_ACTION)
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(rtdEventReceiver, rtdTaskStatusEventFilter)
        updateUI()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(rtdEventReceiver)
    }

    /**
     * Saves what onCreate and onCreateView read back; the weekly list is copied into an ArrayList
     * because putParcelableArrayList takes only that type.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mLoad != null) {
            outState.putParcelable(Load::class.java.simpleName, mLoad)
        }
        mLoadWeekly?.let { outState.putParcelableArrayList(LoadWeekly::class.java.simpleName, ArrayList(it)) }
        if (mTabHost != null) {
            val tabTag = mTabHost!!.currentTabTag
            if (tabTag != null) {
                outState.putString(STATE_CURRENT_TAB, tabTag)
            }
        }
        outState.putInt(STATE_OVERRIDDEN, userOverrideState)
    }

    /**
     * Unbinds only if bindService was accepted in onCreate.
     */
    override fun onDestroy() {
        if (mServiceBound) {
            activity!!.unbindService(mServiceConnection)
            mServiceBound = false
        }
        super.onDestroy()
    }

    /**
     * Only LOADER_WEEKLY is served here, and a missing load gives the weekly loader empty ids; any
     * other id gets a plain Loader, which never delivers data.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<LoadWeekly>?> {
        when (id) {
            LOADER_WEEKLY -> return LoadsWeeklyDataLoader(activity!!.applicationContext, mSiteId, mLoad?.loadId?:"", mLoad?.endpointId?:"")
        }
        Log.i("8888", "onCreateLoader empty: $TAG")
        return Loader<List<LoadWeekly>?>(context!!)
    }

    /**
     * Stores the weekly list, resets the seven day lists and redraws; onOverrideEvent and
     * onItemChanged pass null to clear the old schedule and show progress before the weekly loader
     * runs again.
     */
    override fun onDataLoaded(data: List<LoadWeekly>?) {
        mLoadWeekly = data
        cleanSchedule()
        updateUI()
    }


    override fun onDataLoadingFailed(error: Exception) {
    }

    /**
     * The icon string goes into a text view, so the tab icon is drawn as text above the label.
     */
    private fun createTabView(inflater: LayoutInflater, icon: Int, text: Int): View {
        val tabIndicator: View = inflater.inflate(R.layout.tab_indicator_image_text, null, false)
        tabIndicator.findViewById<TextView>(R.id.tab_image_text).setText(icon)
        (tabIndicator.findViewById<TextView>(R.id.tab_label_text)).setText(text)
        return tabIndicator
    }

    /**
     * Destroying first forces a new LoadsWeeklyDataLoader, since initLoader on an existing id
     * would reuse the old loader with the previous load's ids.
     */
    override fun onNetworkRestored() {
        if (loaderManager.getLoader<List<LoadWeekly>>(LOADER_WEEKLY) != null) {
            loaderManager.destroyLoader(LOADER_WEEKLY)
        }
        loaderManager.initLoader(LOADER_WEEKLY, arguments, this)
    }



    override fun onClick(v: View) {
        when (v.id) {
            R.id.apply_button -> onApplyClicked()
            R.id.override_button -> onOverrideClicked()
        }
    }

    /**
     * Nothing happens until the weekly data, the load and its override status are all present and
     * overriding is allowed; an already overridden load opens the cancel dialog instead of
     * toggling.
     */
    private fun onOverrideClicked() {
        isClickOverride = true

        if (mLoadWeekly != null && mLoad != null && mLoadOverrideStatus != null) {
            if (mLoadOverrideStatus!!.isLoadOverrideAllowed) {
                if (mLoadOverrideStatus!!.isOverriden) {
                    val fragment =
                        LoadDetailsOverrideCancelDialogFragment.newInstance(mLoad!!, mLoadOverrideStatus!!)
                    fragment.show(activity!!.supportFragmentManager,
                        LoadDetailsOverrideCancelDialogFragment::class.java.name
                    )
                } else {
                    // With no pending choice, the new state is the opposite of the live level (a
                    // level above 0 toggles to OFF), and intialstate_loads records the state
                    // before the toggle, e.g. level 3 gives state OFF and initial "1".
                    if (userOverrideState == USER_OVERRIDE_NONE) {
                        userOverrideState =
                            if (mLoadOverrideStatus!!.currentLevel > 0) USER_OVERRIDE_OFF else USER_OVERRIDE_ON
                        if (intialstate_loads == "") intialstate_loads =
                            if (userOverrideState == USER_OVERRIDE_OFF) USER_OVERRIDE_ON.toString() else USER_OVERRIDE_OFF.toString()
                    } else {
                        // Later toggles just flip between ON and OFF; the starting state is
                        // recorded only if it is still empty.
                        if (intialstate_loads == "") {
                            intialstate_loads = userOverrideState.toString()
                        }
                        userOverrideState =
                            if (userOverrideState == USER_OVERRIDE_ON) USER_OVERRIDE_OFF else USER_OVERRIDE_ON
                    }

                    // Hides the apply button when the choice is back where it started: ON with an
                    // initial ON, or OFF with an initial OFF or NONE. Example: level 3 gives
                    // initial "1"; the first click sets OFF and shows the button, and the second
                    // sets ON, which equals the initial, so the button hides.
                    if ((intialstate_loads == userOverrideState.toString() && userOverrideState == USER_OVERRIDE_ON)
                        || (userOverrideState == USER_OVERRIDE_OFF && (intialstate_loads == USER_OVERRIDE_NONE.toString() || intialstate_loads == USER_OVERRIDE_OFF.toString()))
                    ) showApplyButton(false)
                    else showApplyButton(true)
                    updateOverrideButtonState()
                }
            }
        }
    }

    /**
     * Sizing happens only when going from GONE to visible: the button takes the size of the
     * Override tab indicator (child 1 of the tab widget) minus its own margins and sits at the
     * bottom right.
     */
    private fun showApplyButton(show: Boolean) {
        if (show) {
            if (mApplyButton!!.visibility == View.GONE) {
                val overrideTab: View = mTabHost!!.tabWidget.getChildTabViewAt(1)
                val params = mApplyButton!!.layoutParams as FrameLayout.LayoutParams
                params.width = overrideTab.width - params.leftMargin - params.rightMargin
                params.height = overrideTab.height - params.bottomMargin - params.topMargin
                params.gravity = Gravity.BOTTOM or Gravity.RIGHT
                mApplyButton!!.layoutParams = params
            }
            mApplyButton!!.visibility = View.VISIBLE
        } else {
            mApplyButton!!.visibility = View.GONE
        }
    }

    /**
     * Passes the load, its status and whether ON was chosen to the confirm dialog, then clears the
     * pending choice; intialstate_loads keeps its value, so later toggles compare against the same
     * starting state.
     */
    private fun onApplyClicked() {
        val mLoadsGridFragment = LoadDetailsOverrideConfirmDialogFragment.newInstance(mLoad!!, mLoadOverrideStatus!!,
            userOverrideState == USER_OVERRIDE_ON)
        mLoadsGridFragment.show(activity!!.supportFragmentManager,
            LoadDetailsOverrideConfirmDialogFragment::class.java.name
        )
        userOverrideState = USER_OVERRIDE_NONE
        showApplyButton(false)
    }

    /**
     * The RTD loader reads the site's loads table for this load's endpoint; a finished load parses
     * the matching row into mLoadRtd, and a null table leaves mLoadRtd unchanged before the
     * redraw.
     */
    private val siteRtdLoaderCallback: LoaderManager.LoaderCallbacks<Table?> =
        object : LoaderManager.LoaderCallbacks<Table?> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Table?> {
                return SiteRtdLoader(
                    activity!!,
                    mSiteId, SiteRtdLoader.rtdLoadsTableName(activity!!), mLoad!!.endpointId
                )
            }

            override fun onLoadFinished(loader: Loader<Table?>, data: Table?) {
                data?.let { readRtdValues(it) }
                updateUI()
            }

            override fun onLoaderReset(loader: Loader<Table?>) {}
        }
    /**
     * A null site falls back to the copy in the local database, so the site name is filled in
     * either way.
     */
    private val mSiteLoader: LoaderManager.LoaderCallbacks<Site> = object : LoaderManager.LoaderCallbacks<Site> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Site> {
            return SiteAsyncLoader(activity!!, mSiteId)
        }

        override fun onLoadFinished(loader: Loader<Site>, data: Site?) {
            if (data != null) {
                mSite = data
                (view!!.findViewById<TextView>(R.id.site_detail_name)).text = mSite!!.formatedName
            } else {
                mSite = SiteDbProvider.getSite(DatabaseHelper.getInstance(activity!!), mSiteId)
                (view!!.findViewById<TextView>(R.id.site_detail_name))
                    .text = mSite!!.formatedName
            }
        }

        override fun onLoaderReset(loader: Loader<Site>) {
        }
    }

    /**
     * Merges override statuses for this site into mOverrides; events for another site, events
     * without a list, and events after the activity is gone are ignored.
     */
    @Subscribe
    fun onLoadRtdEvent(event: LoadRtdService.LoadRtdEvent) {
        val list = event.overrideStatusList
        if (event.siteId == mSiteId && list != null && isActivityAlive) {

            for (overrideStatus in list) {
                mOverrides["${overrideStatus.loadId}-${overrideStatus.endpointId}"] = overrideStatus
            }
            updateUI()
        }
    }

    /**
     * Only events whose id equals this load's endpoint id count; a failure shows the error as a
     * toast, and a success clears the schedule and reloads the weekly data.
     */
    @Subscribe
    fun onOverrideEvent(event: LoadOverrideRequestEvent) {
        if (!isActivityAlive) return
        val id: Long = event.id()
        if (id == mLoad!!.endpointId.toLong()) {
             if (!event.isSuccessful) {
                Toast.makeText(activity, event.error!!.localizedMessage, Toast.LENGTH_LONG).show()
            } else {
                onDataLoaded(null);
                 onNetworkRestored();
            }
        }
    }

    /**
     * On phones the zone name goes into both the activity title and the custom bar title; each tab
     * update then returns early unless its tab is current.
     */
    private fun updateUI() {
        if (!isActivityAlive) return
        val screenIsTablet = GridPointUtils.isTablet(activity!!)
        if (!screenIsTablet) {
            activity!!.setTitle(mLoad!!.zoneName)
            actiobarTitle!!.setText(mLoad!!.zoneName)
        }
        updateScheduleTabUI()
        updateOverrideTabUI()
    }

    /**
     * Runs the provider's weekly schedule request for the load and endpoint, using the siteId
     * passed to BaseDtoLoader.
     */
    private class LoadsWeeklyDataLoader(myContext: Context, siteId: Long, private val loadId: String, private val endPointId: String) :
        BaseDtoLoader<List<LoadWeekly>?>(myContext, siteId) {
        override fun call(): List<LoadWeekly> {
            return GridPointProvider.getInstance().getLoadWeekly(siteId, loadId, endPointId)
        }
    }
    

    /**
     * The ordinals serve as RecyclerView view types: 0 for timeline rows and 1 for day rows.
     */
    enum class ItemType {
        timeline,
        day
    }

    /**
     * Redraws the list so the timeline rows pick up the new day times; before the schedule page
     * exists, only the field changes.
     */
    fun setSiteDayTime(siteDayTimes: SiteDayTimes) {
        dayTimes = siteDayTimes
        schedulesAdapter?.notifyDataSetChanged()
    }

    /**
     * Nine fixed rows: a top timeline at 0, days 1 to 7 in the order of days_of_week_short, and a
     * bottom timeline at 8.
     */
    inner class SchedulesAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val DAYS_OF_WEEK: Array<String> = context.getResources().getStringArray(R.array.days_of_week_short)
        override fun getItemViewType(position: Int): Int {
            if (position == 0 || position == 8) return ItemType.timeline.ordinal
            return ItemType.day.ordinal

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The view type is an ItemType ordinal, so indexing values() maps it back to the enum.
            return when (ItemType.values().get(viewType)) {
                ItemType.timeline -> LoadDayTimeLineViewHolder(
                    LoadDayTimelineView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT)
                    })

                ItemType.day -> LoadDayGraphViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_load_schedule_daygraph, parent, false))
            }

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val type = ItemType.values().get(getItemViewType(position))
            when (type) {
                ItemType.timeline -> {
                    val viewHolder = holder as LoadDayTimeLineViewHolder
                    // Position 0 gets the top-facing timeline and position 8 the bottom-facing
                    // one.
                    viewHolder.setMode(if (position == 0) {
                        LoadDayTimelineView.DirectionMode.top
                    } else {
                        LoadDayTimelineView.DirectionMode.bottom
                    })
                    viewHolder.setDayTimes(dayTimes)
                }
                // Row p shows day name p-1 and mSchedules[p-1]; the bounds check gives null
                // intervals while mSchedules has not yet been filled by cleanSchedule.
                ItemType.day -> {
                    (holder as LoadDayGraphViewHolder).setData(position,
                        DAYS_OF_WEEK[position - 1],
                        if (position > 0 && position <= mSchedules.size)
                            mSchedules[position - 1]
                        else
                            null)
                }
            }
        }

        override fun getItemCount(): Int {
            return 9
        }
    }

    class LoadDayGraphViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dayOfWeek: TextView
        private val dayGraph: LoadDayGraphView
        fun setData(position: Int, dayName: String, intervals: List<LoadDayGraphView.SensorInterval>?) {
            dayOfWeek.text = dayName
            // Positions 1 to 5 get the weekday colours and 6 to 7 the weekend colours, matching
            // the Monday-first order of mSchedules.
            if (position <= 5) {
                dayOfWeek.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.loadWeekdayBgColor))
                dayOfWeek.setTextColor(ContextCompat.getColor(dayOfWeek.context, R.color.loadWeekdayTextColor))
            } else {
                dayOfWeek.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.loadWeekendBgColor))
                dayOfWeek.setTextColor(ContextCompat.getColor(itemView.context, R.color.loadWeekendTextColor))
            }
            dayGraph.setIntervals(intervals)
        }

        init {
            dayOfWeek = itemView.findViewById(R.id.dayOfWeek)
            dayGraph = itemView.findViewById<LoadDayGraphView>(R.id.dayGraph)
        }
    }

    /**
     * The itemView is the LoadDayTimelineView built in onCreateViewHolder for timeline rows, which
     * is what the casts below rely on.
     */
    class LoadDayTimeLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setMode(indicatorMode: LoadDayTimelineView.DirectionMode) {
            (itemView as LoadDayTimelineView).setIndicatorMode(indicatorMode)
        }

        fun setDayTimes(dayTimes: SiteDayTimes?) {
            (itemView as LoadDayTimelineView).setDayTimes(dayTimes)
        }
    }

    inner class SpacesItemDecoration(private val mBottomPadding: Int) :
        RecyclerView.ItemDecoration() {
        /**
         * Adds bottom padding to rows 1 to 6 of the nine: the top timeline gets none, and neither
         * do the last day row nor the bottom timeline, since the position must be below itemCount
         * - 2 = 7.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(
                    view) < parent.adapter!!.itemCount - 2
            ) outRect.bottom = mBottomPadding
        }
    }

    /**
     * Resets mSchedules to seven empty day lists, so every weekday index exists before intervals
     * are added.
     */
    private fun cleanSchedule() {
        mSchedules.clear()
        for (i in 0 .. 6) {
            mSchedules.add(i, ArrayList())
        }
    }

    /**
     * Rebuilds the seven day lists from mLoadWeekly on every call, turning "HH:MM" times into
     * milliseconds since midnight.
     */
    private fun updateScheduleTabUI() {
        if (mTabHost!!.currentTabTag != TAG_SCHEDULE || !isActivityAlive) {
            return
        }
        if (mLoadWeekly != null) {
            val mRecyclerView = mTabHost!!.currentView.findViewById<RecyclerView>(android.R.id.list)
            // Weekday names as the API sends them; a name's index is its mSchedules slot, with
            // Monday first.
            val weeks = listOf(*"MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY".split(", ").toTypedArray())
            cleanSchedule()

            schedulesAdapter!!.notifyDataSetChanged()

            for (interval in mLoadWeekly!!) {
                val weekIndex = weeks.indexOf(interval.weekday)
                // Intervals with an unknown weekday are skipped.
                if (weekIndex == -1) continue
                // A number that fails to parse drops only that interval. Example: "07:30" splits
                // into 7 and 30, giving 7*3600000 + 30*60000 = 27000000 ms; a string in any other
                // shape leaves -1.
                try {
                    val strStart = interval.start.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var start: Long = -1
                    if (strStart.size == 2) {
                        start = strStart[0].toInt() * 60L * 60L * 1000L + strStart[1].toInt() * 60L * 1000L
                    }
                    var end: Long = -1
                    val strEnd = interval.end.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (strEnd.size == 2) {
                        end = strEnd[0].toInt() * 60L * 60L * 1000L + strEnd[1].toInt() * 60L * 1000L
                    }
                    // Intervals that are OFF or driven by a photo or motion sensor are drawn with
                    // value 0, and all others with 1.
                    val isOnOff = (interval.lightStatus == "OFF" || interval.isPhotoSensor ||
                            interval.isMotionSensor)
                    val loadInterval = LoadDayGraphView.SensorInterval(start, end, if (isOnOff) 0 else 1)
                    mSchedules[weekIndex].add(loadInterval)
                } catch (e: Exception) {
                }
            }
            schedulesAdapter!!.notifyDataSetChanged()
            mTabHost!!.currentView.findViewById<View>(android.R.id.progress).visibility = View.GONE
        } else {
            // Without weekly data the page shows progress, and the cleared list is redrawn.
            mTabHost!!.currentView.findViewById<View>(android.R.id.progress).visibility = View.VISIBLE
            schedulesAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes the override page only while it is the current tab and a load is set; the status
     * is looked up in mOverrides by "loadId-endpointId" on each call.
     */
    private fun updateOverrideTabUI() {
        if (mTabHost!!.currentTabTag != TAG_OVERRIDE || mLoad == null || !isActivityAlive) {
            return
        }
        mLoadOverrideStatus = null
        if (mOverrides != null) mLoadOverrideStatus = mOverrides["${mLoad!!.loadId}-${mLoad!!.endpointId}"]

        mTabHost!!.currentView.findViewById<View>(R.id.current_status).visibility = View.GONE
        (mTabHost!!.currentView.findViewById<TextView>(R.id.site_detail_name)).text = mSite!!.formatedName

        // Without both a status and weekly data, the override button is disabled and progress is
        // shown.
        if (mLoadOverrideStatus != null && mLoadWeekly != null) {
            updateOverrideButtonState()
            mTabHost!!.currentView.findViewById<View>(android.R.id.progress).visibility = View.GONE

            var showStatus = false

            val bar = activity!!

            val onOffViewText: String = Load.getOnOffViewText(mSite!!, bar, mLoad, mLoadOverrideStatus, mLoadWeekly)
            // The status text appears only when Load reports the on/off view as visible and RTD
            // data has arrived, and only if it agrees with the live level: at level 0 or below it
            // must be always-off or contain "OFF until", above 0 always-on or "ON until".
            if (Load.isOnOffViewVisible(mSite!!, mLoad, mLoadOverrideStatus, mLoadWeekly) && mLoadRtd != null) {
                if (mLoadOverrideStatus!!.currentLevel <= 0) {
                    showStatus = onOffViewText == bar.getString(R.string.text_always_off) || onOffViewText.contains(
                            "OFF until")
                }
                if (mLoadOverrideStatus!!.currentLevel > 0) {
                    showStatus =
                        onOffViewText ==  bar.getString(R.string.text_always_on) || onOffViewText.contains("ON until")
                }
            }

            mTabHost!!.currentView.findViewById<View>(R.id.current_status).visibility = if (showStatus) View.VISIBLE
            else View.GONE

            (mTabHost!!.currentView.findViewById<TextView>(R.id.current_status)).text = if (showStatus) onOffViewText else ""

        } else {
            (mTabHost!!.currentView.findViewById<ImageView>(R.id.override_button)).setEnabled(false)
            mTabHost!!.currentView.findViewById<View>(android.R.id.progress).visibility = View.VISIBLE
        }
    }

    /**
     * Picks one of four images, on or off, each in an overridden or a normal style; on means a
     * pending ON, or no pending choice with a level above 0, and a pending OFF always shows off.
     */
    private fun updateOverrideButtonState() {
        val overrideButton = mTabHost!!.currentView.findViewById<ImageView>(R.id.override_button)

        if (mLoadOverrideStatus!!.currentLevel > 0 && userOverrideState == USER_OVERRIDE_NONE || userOverrideState == USER_OVERRIDE_ON) {
            overrideButton.setImageResource(if (mLoadOverrideStatus!!.isOverriden) R.drawable.override_button_overriden_on else R.drawable.override_button_normal_on)
        } else {
            overrideButton.setImageResource(if (mLoadOverrideStatus!!.isOverriden)
                R.drawable.override_button_overriden_off
            else
                R.drawable.override_button_normal_off)
        }
        overrideButton.isEnabled = mLoadOverrideStatus!!.isLoadOverrideAllowed
    }

    /**
     * Row 0 of the table holds the column names; the first later row whose ID cell equals this
     * load's id fills a new mLoadRtd and ends the search.
     */
    private fun readRtdValues(rtd: Table) {
        if (!isActivityAlive) {
            return
        }
        val context: Context = context!!

        val headers = rtd.rows ?: return
        val relayStatusCol = getString(R.string.rtd_col_Relay_Status)
        val currentStateCol = getString(R.string.rtd_col_Current_State)
        val percentageCol = getString(R.string.rtd_col_Output_Percentage)
        // Column indexes from the header row, -1 when the column is missing
        var idCellIndex = -1
        var relayCellIndex = -1
        var currentStateCellIndex = -1
        var percentageCellIndex = -1
        val headerCells = headers[0].cells
        if (headerCells != null) {
            for (i in headerCells.indices) {
                val k: String = headerCells[i]
                if (k == "ID") {
                    idCellIndex = i
                } else if (k == relayStatusCol) {
                    relayCellIndex = i
                } else if (k == currentStateCol) {
                    currentStateCellIndex = i
                } else if (k == percentageCol) {
                    percentageCellIndex = i
                }
            }
        }

        // The ID column is required along with relay status or current state; relay status wins
        // when both exist, and output percentage is optional.
        if (idCellIndex != -1 && (relayCellIndex != -1 || currentStateCellIndex != -1)) {
            // With no load, -1 is compared, which matches none of the string cells.
            val loadId: Any = mLoad?.loadId ?: -1
            for (r in 1 until headers.size) {
                val row = headers[r].cells ?: continue
                if (row[idCellIndex] == loadId) {
                    // A fresh object each time, so values from an earlier table don't carry over.
                    mLoadRtd = SiteLoadsGridFragment.LoadRtd()
                    // A value that fails to parse is logged, and mLoadRtd keeps whatever was set
                    // before the failure.
                    try {
                        if (relayCellIndex >= 0) {
                            mLoadRtd!!.setRelayStatus(row[relayCellIndex])
                        } else if (currentStateCellIndex >= 0) {
                            mLoadRtd!!.setCurrentStatus(context, row[currentStateCellIndex])
                        }
                        if (percentageCellIndex >= 0) mLoadRtd!!.setOutputPerc(row[percentageCellIndex])
                    } catch (e: NumberFormatException) {
                        Log.e(TAG, e.message, e)
                    }
                    return
                }
            }
        }
    }

    /**
     * Switching to another load clears the schedule, reruns the weekly loader with the new ids,
     * and drops any pending override choice together with its starting state.
     */
    override fun onItemChanged(item: Parcelable?) {
        item ?: return
        mLoad = item as Load
        onDataLoaded(null)
        onNetworkRestored()
        userOverrideState = USER_OVERRIDE_NONE
        intialstate_loads = ""
        showApplyButton(false)
    }

    /**
     * On connect, copies the service's current override statuses for the site into mOverrides and
     * redraws; later changes arrive through onLoadRtdEvent.
     */
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as LoadRtdService.LoadRtdBinder
            mLoadRtdService = binder.getService()
            val overrideStatus: List<LoadOverrideStatus>? = mLoadRtdService!!.getOverrideStatus(mSiteId)
            if (overrideStatus != null) {
                for (status in overrideStatus) {
                    mOverrides["${status.loadId}-${status.endpointId}"] = status
                }
                updateUI()
            }
            mServiceBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            mLoadRtdService = null
        }
    }

    companion object {
        private val TAG = LoadDetailsFragment::class.java.simpleName


        /**
         * onCreate needs this argument, since it reads the day times from it.
         */
        val ARG_ITEM_SITE_DAY_TIMES = "arg_item_site_day_times"
        /**
         * Separate ids for the three loaders this fragment runs through its loader manager.
         */
        private const val LOADER_SITE_RTD = 4
        private const val LOADER_SITE = 5
        private const val LOADER_WEEKLY = 6
        /**
         * These values are also compared with intialstate_loads as strings, e.g. ON as "1", so
         * their numbers matter there.
         */
        private const val USER_OVERRIDE_OFF = 2
        private const val USER_OVERRIDE_ON = 1
        private const val USER_OVERRIDE_NONE = 0
        private const val STATE_OVERRIDDEN = "state_overriden"
        private const val STATE_CURRENT_TAB = "current_tab"
        private const val TAG_SCHEDULE = "load_schedule"
        private const val TAG_OVERRIDE = "load_override"
        private var isClickOverride = false;

    }
}
