/*
 * Shows a site's loads as a grid of cards, with a detail pane beside the grid on tablets. The
 * loads loader runs first, and its list is sorted by zone name. Only then do the schedules and
 * weekly loaders start, while the two bound RTD services supply override status and real-time
 * table values. Every per-load extra is keyed as "loadId-endpointId", which is how the adapter
 * matches it to a Load. Service callbacks, loader results and bus events store data in fragment
 * fields, then push it into the current adapter and refresh it; the adapter is rebuilt from those
 * fields whenever the loads list is reapplied.
 */
package com.welnonex.android.ui.fragment.site

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.SiteDayTimes
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.api.dto.load.LoadWeekly
import com.welnonex.android.api.dto.load.LoadsSchedule
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.rtd.Table
import com.welnonex.android.service.LoadRtdService
import com.welnonex.android.service.SiteRtdService
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.ui.view.load.LoadCardView
import com.welnonex.android.utils.GridPointUtils
import com.welnonex.android.utils.NaturalOrderComparator
import com.welnonex.android.utils.NetworkUtils
import de.halfbit.tinybus.Subscribe
import java.io.Serializable

/**
 * The fragment itself is the callback for the loads loader; the schedules, weekly and day-time
 * loaders use separate callback objects declared below.
 */
class SiteLoadsGridFragment : BaseNetworkingFragment<List<Load>?>(), LoaderManager.LoaderCallbacks<List<Load>?> {
    companion object {
        private val TAG = SiteLoadsGridFragment::class.java.simpleName
        /**
         * Loader ids within this fragment's LoaderManager; each id is paired with exactly one
         * callback object, so results reach the right handler.
         */
        private const val LOADER_LOADS = 1
        private const val LOADER_SCHEDULES = 2
        private const val LOADER_WEEKLY = 3
        private const val LOADER_SITE_RTD = 4
        private const val LOADER_SITE_DAY_TIME = 5
        /**
         * Bundle key under which loadRtdMap is written in onSaveInstanceState and read back in
         * onCreate.
         */
        private const val KEY_LOAD_RTD_MAP = "load_rtd_map"
    }

    private var list: RecyclerView? = null
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * The "bound" flags show a live connection and gate direct service calls in onDataLoaded; the
     * "requested" flags are set as soon as bindService is called, and they decide whether
     * onDestroy unbinds.
     */
    private var mServiceBound: Boolean = false
    private var mSiteRtdServiceBound: Boolean = false
    private var mServiceBindRequested: Boolean = false
    private var mSiteRtdBindRequested: Boolean = false
    private var mLoadsList: List<Load>? = null
    private var mSchedulesList: List<LoadsSchedule>? = null
    private var mLoadsWeekly: HashMap<String, List<LoadWeekly>>? = null
    private var mOverridesList: List<LoadOverrideStatus>? = null
    private var mLoadRtdService: LoadRtdService? = null
    private var mSiteRtdService: SiteRtdService ?= null
    private var siteDayTimes: SiteDayTimes? = null
    /**
     * Latest real-time values, keyed by a table row's ID cell plus the table's endpoint id; the
     * adapter looks them up using each Load's loadId and endpointId.
     */
    private var loadRtdMap: HashMap<String, LoadRtd> = HashMap()
    private var mLoadsAdapter: LoadsAdapter? = null

    /**
     * On connect, this pulls the site's current override statuses at once, so the cards need not
     * wait for the next LoadRtdEvent.
     */
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as LoadRtdService.LoadRtdBinder
            mLoadRtdService = binder.getService()
            mServiceBound = true
            // A null result is ignored; if the adapter does not exist yet, the overrides are
            // applied later when updateLoadsUI builds it.
            mOverridesList = mLoadRtdService!!.getOverrideStatus(mSiteId)
            if (mOverridesList != null) {
                updateOverridesUi()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mServiceBound = false
        }
    }

    private val mSiteRtdServiceConnection: ServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mSiteRtdService = (service as SiteRtdService.SiteRtdBinder).service
            // Takes the service's current snapshot of the site's RTD tables, parses each one into
            // loadRtdMap, then redraws any existing adapter.
            val table = mSiteRtdService!!.getSiteLoadscRtd(mSiteId)
            if (table != null) {
                for (rtd in table) {
                    readRtdValues(rtd)
                }
                mLoadsAdapter?.notifyDataSetChanged()
            }
            // The flag is set only after the snapshot is read; from then on onDataLoaded re-reads
            // the tables whenever a new loads list arrives.
            mSiteRtdServiceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mSiteRtdServiceBound = false
        }
    }

    /**
     * A null result counts as a no-network case only when the network is really down; any other
     * failure is dropped without changing the UI.
     */
    private val mSchedulesLoaderCallback = object : LoaderManager.LoaderCallbacks<List<LoadsSchedule>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<LoadsSchedule>> {
            return SchedulesLoader(activity!!, mSiteId)
        }

        override fun onLoadFinished(loader: Loader<List<LoadsSchedule>>, data: List<LoadsSchedule>?) {
            if (data == null) {
                if (!NetworkUtils.networkIsActive(GridPointApplication.instance.applicationContext)) {
                    onNoNetwork()
                }
            } else {
                mSchedulesList = data
                updateSchedulesUI()
            }
        }

        override fun onLoaderReset(loader: Loader<List<LoadsSchedule>>) {}
    }

    /**
     * The weekly loader captures mLoadsList when it is created, so it is started only from
     * onDataLoaded after loads exist. It is destroyed first each time, so a new list yields a new
     * loader.
     */
    private val mLoadsWeeklyLoaderCallback = object: LoaderManager.LoaderCallbacks<HashMap<String, List<LoadWeekly>>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<HashMap<String, List<LoadWeekly>>> {
            return LoadsWeeklyDataLoader(activity!!, mSiteId, mLoadsList)
        }

        override fun onLoadFinished(loader: Loader<HashMap<String, List<LoadWeekly>>>, data: HashMap<String, List<LoadWeekly>>?) {
            if (data == null) {
                if (!NetworkUtils.networkIsActive(GridPointApplication.instance.applicationContext)) {
                    onNoNetwork()
                }
            } else {
                mLoadsWeekly = data
                updateWeeklyUI()
            }
        }

        override fun onLoaderReset(loader: Loader<HashMap<String, List<LoadWeekly>>>) {}
    }

    private val siteDayTimeLoaderCallback = object: LoaderManager.LoaderCallbacks<SiteDayTimes> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<SiteDayTimes> {
            // siteId here is the BaseDtoLoader property, which is set from mSiteId.
            return object: BaseDtoLoader<SiteDayTimes>(context!!, mSiteId) {
                override fun call(): SiteDayTimes = GridPointProvider.instance.getSiteDayTimes(siteId)
            }
        }

        override fun onLoadFinished(loader: Loader<SiteDayTimes>, data: SiteDayTimes?) {
            if (data == null) {
                if (!NetworkUtils.networkIsActive(GridPointApplication.instance.applicationContext)) {
                    onNoNetwork()
                }
            } else {
                siteDayTimes = data
                // An open detail pane gets the new day times directly; when a pane is first
                // created, showLoadDetails puts the stored siteDayTimes into its arguments
                // instead.
                childFragmentManager.findFragmentByTag(LoadDetailsFragment::class.java.name)?.let { fragment ->
                    (fragment as LoadDetailsFragment).setSiteDayTime(data)
                }
            }
        }

        override fun onLoaderReset(loader: Loader<SiteDayTimes>) {
        }
    }

    /**
     * Built with the application context in onCreateLoader for LOADER_LOADS.
     */
    private class LoadsLoader(context: Context, siteId: Long) : BaseDtoLoader<List<Load>?>(context, siteId) {
        override fun call(): List<Load> {
            return GridPointProvider.instance.getLoads(siteId)
        }
    }

    /**
     * itemView is always a LoadCardView, because onCreateViewHolder creates only those. Optional
     * pieces are pushed to the card only when they are non-null.
     */
    class LoadItemViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        fun setData(site: Site, load: Load, schedule: LoadsSchedule?, loadWeekly: List<LoadWeekly>?, overrideStatus: LoadOverrideStatus?, loadRtd: LoadRtd?, onClickListener: View.OnClickListener) {
            (itemView as LoadCardView).setSite(site)
            (itemView as LoadCardView).setLoad(load)
            if (schedule != null) {
                (itemView as LoadCardView).setSchedule(schedule)
            }
            if (loadWeekly != null) {
                (itemView as LoadCardView).setWeekly(loadWeekly)
            }
            if (overrideStatus != null) {
                (itemView as LoadCardView).setOverrideStatus(overrideStatus)
            }
            if (loadRtd != null) {
                (itemView as LoadCardView).setLoadRtd(loadRtd)
            }
            // Forces a redraw after the card's setters have run.
            itemView.invalidate()
            itemView.setOnClickListener(onClickListener)
        }
    }

    /**
     * Inner class so that it can read loadRtdMap, mSiteId and siteDayTimes and call
     * showLoadDetails. Schedules, weekly data and overrides are held in maps keyed
     * "loadId-endpointId".
     */
    private inner class LoadsAdapter(private val context: Context, private val site: Site, private val loads: List<Load>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val overrides = HashMap<String, LoadOverrideStatus>()
        private val schedules = HashMap<String, LoadsSchedule>()
        private var weekly = HashMap<String, List<LoadWeekly>>()
        private var selectedPos = 0  // Currently selected position, shared across all items

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LoadCardView(parent.context)
            return LoadItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val load = loads[position]
            holder as LoadItemViewHolder
            // Highlight the selected item
            holder.itemView.isSelected = selectedPos == position
            // Key example: loadId "12" with endpointId "3" gives "12-3"; a null id is printed as
            // "null" by the string template, so it can only match another null id.
            holder.setData(site, load, schedules["${load.loadId}-${load.endpointId}"]
                    , weekly["${load.loadId}-${load.endpointId}"]
                    , overrides["${load.loadId}-${load.endpointId}"]
                    , loadRtdMap["${load.loadId}-${load.endpointId}"]
                    , View.OnClickListener {
                // On tablets a tap moves the selection and updates the side pane; on phones it
                // opens the detail activity with the whole list and the tapped position, so that
                // screen can page between loads.
                if (GridPointUtils.isTablet(activity!!)) {
                    selectedPos = position
                    // Rebinds every card, so the previously selected card loses its isSelected
                    // highlight and the new one gains it.
                    notifyDataSetChanged()
                    showLoadDetails(position)
                } else {
                    val intent = HvacLoadDetailsActivity.createLoadIntent(this@LoadsAdapter.context, mSiteId,
                            siteDayTimes, this@LoadsAdapter.loads, position)
                    this@LoadsAdapter.context.startActivity(intent)
                }
            })
        }

        override fun getItemCount(): Int = loads.size

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rebuilds the map from scratch; if two statuses share a key, the later one wins.
         */
        fun setOverrides(overrides: List<LoadOverrideStatus>) {
            this.overrides.clear()
            overrides.forEach {
                this.overrides["${it.loadId}-${it.endpointId}"] = it
            }
        }

        fun setSchedules(schedules: List<LoadsSchedule>) {
            this.schedules.clear()
            schedules.forEach {
                this.schedules["${it.loadId}-${it.endpointId}"] = it
            }
        }

        /**
         * Keeps a reference to the given map rather than a copy, so the adapter shares the
         * fragment's mLoadsWeekly instance.
         */
        fun setWeekly(loadsWeekly: HashMap<String, List<LoadWeekly>>) {
            this.weekly = loadsWeekly
        }
    }

    private class SchedulesLoader(context: Context, mSiteId: Long) : BaseDtoLoader<List<LoadsSchedule>>(context, mSiteId) {
        override fun call(): List<LoadsSchedule> {
            return GridPointProvider.instance.getLoadsSchedules(siteId)
        }
    }

    /**
     * Makes one weekly request per load. It returns an empty map when there are no loads or the
     * user is logged out; login is checked again before each request, so fetching stops if the
     * session ends partway through.
     */
    private class LoadsWeeklyDataLoader(
            context: Context,
            mSiteId: Long,
            private val loads: List<Load>?) : BaseDtoLoader<HashMap<String, List<LoadWeekly>>>(context, mSiteId) {
        override fun call(): HashMap<String, List<LoadWeekly>> {
            val loadWeekly = HashMap<String, List<LoadWeekly>>()
            if (loads.isNullOrEmpty() || !GridPointProvider.instance.isLoggedin) {
                return loadWeekly
            }

            for (l in loads) {
                if (GridPointProvider.instance.isLoggedin) {
                    // A null id is sent to the provider as an empty string, but the result is
                    // stored under the raw key, for example "null-3".
                    val data = GridPointProvider.instance.getLoadWeekly(siteId, l.loadId ?: "", l.endpointId
                            ?: "")
                    if (data != null) {
                        loadWeekly["${l.loadId}-${l.endpointId}"] = data
                    }
                }
            }
            return loadWeekly
        }
    }

    /**
     * Serializable so that loadRtdMap can be put in the saved-state Bundle.
     */
    class LoadRtd : Serializable {
        var isRelayStatus: Boolean = false
            private set
        var outputPerc: Float = 0.toFloat()
            private set

        fun setRelayStatus(value: String) {
            // Case-insensitive match: "True" or "TRUE" gives true, while any other text, such as
            // "1", gives false.
            isRelayStatus = "true" == value.toLowerCase()
        }

        /**
         * Accepts both the ON and old_ON string resources, compared in upper case; a null value
         * leaves the previous relay status unchanged.
         */
        fun setCurrentStatus(context: Context, value: String?) {
            if (value != null) {
                val v = value.toUpperCase()
                val on = v == context.getString(R.string.ON).toUpperCase()
                val oldOn = v == context.getString(R.string.old_ON).toUpperCase()
                isRelayStatus = on || oldOn
            }
        }

        fun setOutputPerc(value: String?) {
            outputPerc = if (value != null && value.isNotEmpty()) {
                // Non-numeric text makes toFloat throw NumberFormatException, which readRtdValues
                // catches and logs.
                value.toFloat()
            } else {
                0f
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind Load RTD service
        var intent = Intent(activity, LoadRtdService::class.java)
        // Binding here is matched by unbinding in onDestroy; BIND_AUTO_CREATE starts the service
        // if it is not already running.
        activity!!.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        mServiceBindRequested = true

        intent = Intent(activity, SiteRtdService::class.java)
        activity!!.bindService(intent, mSiteRtdServiceConnection, Context.BIND_AUTO_CREATE)
        mSiteRtdBindRequested = true

        // Restore the saved RTD values
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LOAD_RTD_MAP)) {
            // Restoring the map lets the cards show the last known RTD values before either
            // service reports again.
            @Suppress("UNCHECKED_CAST")
            loadRtdMap = savedInstanceState.getSerializable(KEY_LOAD_RTD_MAP) as HashMap<String, LoadRtd>
        }


        // Day times load independently of the loads list and are only stored, or forwarded to an
        // open detail pane.
        loaderManager.initLoader(LOADER_SITE_DAY_TIME, null, siteDayTimeLoaderCallback)

        // init Loads loader
        loaderManager.initLoader(LOADER_LOADS, arguments, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On phones the grid defaults to two vertical columns and the details frame stays in its
        // layout state.
        val rv = inflater.inflate(R.layout.fragment_site_loads_grid, container, false)
        list = rv.findViewById(android.R.id.list)
        var numCols = 2
        var horizontal = false

        // If on Tablet show details Fragment and base Grid on orientation
        if (GridPointUtils.isTablet(activity!!)) {

            // set LinearLayout orientation to vertical or horizontal depending on device orientation
            (rv as LinearLayout).orientation = if (activity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL

            // Set recycler view layout params based on orientation
            list!!.layoutParams = if (activity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the list spans the full width above the details; in landscape it
                // spans the full height beside them.
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            rv.findViewById<View>(R.id.details_frame).visibility = View.VISIBLE
            // Tablets use one span. In portrait the grid scrolls horizontally as a single row; in
            // landscape it is a single vertical column.
            numCols = 1
            horizontal = when (activity!!.resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE-> false
                Configuration.ORIENTATION_PORTRAIT-> true
                else -> false
            }
        }

        // Example: phone gives 2 columns scrolling vertically; tablet portrait gives 1 row
        // scrolling horizontally; tablet landscape gives 1 column scrolling vertically.
        mLayoutManager = GridLayoutManager(activity, numCols, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
        list!!.layoutManager = mLayoutManager

        list!!.setHasFixedSize(true)
        list!!.itemAnimator = DefaultItemAnimator()

        // If loads are already held when the view is recreated, the adapter is rebuilt right away;
        // otherwise this does nothing until data arrives.
        updateLoadsUI()
        return rv
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the RTD values across configuration changes; LoadRtd's Serializable makes this
        // possible.
        outState.putSerializable(KEY_LOAD_RTD_MAP, loadRtdMap)
    }

    /**
     * Unbinds only what was requested, then clears both flags so that no later service call is
     * made.
     */
    override fun onDestroy() {
        // Unbind the Load RTD Service
        if (mServiceBindRequested) {
            activity!!.unbindService(mServiceConnection)
            mServiceBindRequested = false
            mServiceBound = false
        }

        // Unbind the Site RTD service
        if (mSiteRtdBindRequested) {
            activity!!.unbindService(mSiteRtdServiceConnection)
            mSiteRtdBindRequested = false
            mSiteRtdServiceBound = false
        }
        super.onDestroy()
    }

    /**
     * Only LOADER_LOADS gets a real loader; any other id gets a bare Loader.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Load>?> {
        return if (id == LOADER_LOADS) {
            LoadsLoader(activity!!.applicationContext, mSiteId)
        } else {
            Log.i("8888", "onCreateLoader empty: $TAG")
            Loader(context!!)
        }
    }

    /**
     * initLoader alone would reuse an existing loader and its cached result, so the loader is
     * destroyed first to force a fresh fetch of the loads.
     */
    override fun onNetworkRestored() {
        val loaderManager = LoaderManager.getInstance(this)
        if (loaderManager.getLoader<Any>(LOADER_LOADS) != null) {
            loaderManager.destroyLoader(LOADER_LOADS)
        }
        loaderManager.initLoader(LOADER_LOADS, arguments, this)
    }

    /**
     * Natural order puts "Zone 2" before "Zone 10"; a null zone name sorts as an empty string.
     * Schedules, weekly data and overrides are then cleared, because they belong to the previous
     * list.
     */
    override fun onDataLoaded(data: List<Load>?) {
        mLoadsList = data?.sortedWith(Comparator { o, o2 ->
            val sort = NaturalOrderComparator()
            sort.compare(o.zoneName ?: "", o2.zoneName ?: "")
        })
        mOverridesList = null
        mSchedulesList = null
        mLoadsWeekly = null
        if (isActivityAlive) {
            val loaderManager = LoaderManager.getInstance(this)
            // Both dependent loaders are destroyed so the initLoader calls below create new ones
            // for the new list, instead of returning the old results.
            if (loaderManager.getLoader<Any>(LOADER_SCHEDULES) != null) {
                loaderManager.destroyLoader(LOADER_SCHEDULES)
            }
            if (loaderManager.getLoader<Any>(LOADER_WEEKLY) != null) {
                loaderManager.destroyLoader(LOADER_WEEKLY)
            }

            if (mLoadsList != null) {
                // The adapter is built before the dependent loaders start, so their results find
                // an adapter to update.
                updateLoadsUI()
                loaderManager.initLoader(LOADER_SCHEDULES, arguments, mSchedulesLoaderCallback)
                loaderManager.initLoader(LOADER_WEEKLY, arguments, mLoadsWeeklyLoaderCallback)

                if (mServiceBound) {
                    mOverridesList = mLoadRtdService!!.getOverrideStatus(mSiteId)
                    // The service may return nothing, just ignore in that case
                    if (mOverridesList != null) {
                        updateOverridesUi()
                    }
                }
                if (mSiteRtdServiceBound) {
                    val table = mSiteRtdService!!.getSiteLoadscRtd(mSiteId)
                    if (table != null) {
                        for (rtd in table) {
                            readRtdValues(rtd)
                        }
                        mLoadsAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                // With no loads, for example after a site change, the detail pane is removed.
                // executePendingTransactions applies the removal right away rather than on a later
                // frame.
                if (childFragmentManager.findFragmentById(R.id.details_frame) != null) {
                    val trans = childFragmentManager.beginTransaction()
                    trans.remove(childFragmentManager.findFragmentById(R.id.details_frame)!!)
                    trans.commit()
                    childFragmentManager.executePendingTransactions()
                }
            }
        }
    }

    override fun onDataLoadingFailed(error: Exception) {}

    @Subscribe
    fun onLoadRtdEvent(event: LoadRtdService.LoadRtdEvent) {
        // Events for other sites are ignored.
        if (event.siteId == mSiteId) {
            // Collect the loads which were overridden and are no longer overridden
            val newOverrides: List<LoadOverrideStatus>? = event.overrideStatusList
            if (mOverridesList != null) {
                val notInList = hashSetOf<String?>()

                // Initialise with all overriden statuses
                for (ols in mOverridesList!!) {
                    if (ols.isOverriden) {
                        notInList.add(ols.loadId)
                    }
                }
                // Remove those which are still overriden
                if (notInList.size > 0) {
                    for (ols in newOverrides!!) {
                        if (ols.isOverriden) {
                            notInList.remove(ols.loadId)
                        }
                    }
                }
            }

            // The event's list replaces the held one in full and is pushed into the adapter.
            mOverridesList = newOverrides
            updateOverridesUi()
        }
    }

    @Subscribe
    fun siteLoadsRtdEvent(event: SiteRtdService.SiteLoadsRtdEvent) {
        // Each table in the event is parsed into loadRtdMap, then all cards are redrawn once.
        if (event.siteId == mSiteId && event.table != null) {
            for (rtd in event.table!!) {
                readRtdValues(rtd)
            }

            mLoadsAdapter?.notifyDataSetChanged()
        }
    }

    override fun onActiveSiteChanged(siteId: Long) {
        // The comparison runs before the base call, so it is made against the site shown until
        // now.
        val b = mSiteId != siteId
        super.onActiveSiteChanged(siteId)
        if (b) {
            // Clearing the adapter makes updateLoadsUI treat the next list as the first, so
            // tablets open the first load. onDataLoaded(null) clears the data and the pane,
            // onNetworkRestored refetches the loads, and restartLoader refetches the day times.
            mLoadsAdapter = null
            onDataLoaded(null)
            onNetworkRestored()
            loaderManager.restartLoader(LOADER_SITE_DAY_TIME, null, siteDayTimeLoaderCallback)
        }
    }

    /**
     * A new adapter is created on every call and copies whatever extras are currently held; the
     * first load's details open only when no adapter existed before.
     */
    private fun updateLoadsUI() {
        if (mLoadsList != null && isActivityAlive) {
            if (mLoadsAdapter == null) {
                // If tablet always show the first Load
                if (GridPointUtils.isTablet(activity!!)) {
                    showLoadDetails(0)
                }
            }

            mLoadsAdapter = LoadsAdapter(activity!!, mSite!!, mLoadsList!!)
            mSchedulesList?.also { mLoadsAdapter?.setSchedules(it) }
            mLoadsWeekly?.also { mLoadsAdapter?.setWeekly(it) }
            mOverridesList?.also { mLoadsAdapter?.setOverrides(it) }
            list!!.adapter = mLoadsAdapter
        }
    }

    /**
     * This and the two methods below act only when an adapter is attached; otherwise the stored
     * values are applied when updateLoadsUI builds the adapter.
     */
    private fun updateOverridesUi() {
        if (isActivityAlive) {
            if (list!!.adapter != null) {
                (list!!.adapter as LoadsAdapter).setOverrides(mOverridesList!!)
                list!!.adapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun updateSchedulesUI() {
        if (isActivityAlive) {
            if (list!!.adapter != null) {
                (list!!.adapter as LoadsAdapter).setSchedules(mSchedulesList!!)
                list!!.adapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun updateWeeklyUI() {
        if (isActivityAlive) {
            if (list!!.adapter != null) {
                (list!!.adapter as LoadsAdapter).setWeekly(mLoadsWeekly!!)
                list!!.adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Positions outside the list are ignored. An existing detail fragment is told to switch items,
     * which keeps it in place; otherwise a new one is created with the site id, the load and the
     * day times.
     */
    private fun showLoadDetails(position: Int) {
        if (mLoadsList == null || position >= mLoadsList!!.size || position < 0) {
            return
        }

        if (isActivityAlive) {
            if (GridPointUtils.isTablet(activity!!)) {
                if (childFragmentManager.findFragmentByTag(LoadDetailsFragment::class.java.name) != null) {
                    (childFragmentManager.findFragmentByTag(LoadDetailsFragment::class.java.name) as HvacLoadDetailsActivity.OnItemChangeListener).onItemChanged(mLoadsList!![position])
                } else {
                    val args = Bundle()
                    args.putLong(Commons.STATE_SITE_ID, mSiteId)
                    args.putParcelable(Load::class.java.simpleName, mLoadsList!![position])
                    siteDayTimes?.also { args.putParcelable(LoadDetailsFragment.ARG_ITEM_SITE_DAY_TIMES, siteDayTimes) }

                    val trans = childFragmentManager.beginTransaction()
                    // The tag is the class name, which is what the findFragmentByTag lookups in
                    // this class search for.
                    trans.replace(R.id.details_frame, Fragment.instantiate(activity!!, LoadDetailsFragment::class.java.name, args), LoadDetailsFragment::class.java.name)
                    trans.commit()
                }
            }
        }
    }

    /**
     * Columns can be in any order so find the column indexes in the header row first and then use them to read the values of the other rows
     *
     * @param rtd Table
     */
    private fun readRtdValues(rtd: Table) {
        // The first row is the header. Its cells are matched against the ID name and the three
        // localized column names to find each column's index; for example, a header whose third
        // cell is the relay name gives relayCol = 2. Each later row is then read through those
        // indexes.
        if (isActivityAlive) {
            val context = context!!
            val rows = rtd.rows ?: return
            // Get the index of the columns of interest
            var idCol = -1
            var relayCol = -1
            var curStateCol = -1
            var outPutPerc = -1
            val idColName = "ID"
            val schedule = getString(R.string.rtd_col_Relay_Status)
            val onOff = getString(R.string.rtd_col_Current_State)
            val opPc = getString(R.string.rtd_col_Output_Percentage)

            val columns = rows[0].cells
            if (columns != null) {
                for (i in columns.indices) {
                    when (columns[i]) {
                        idColName -> idCol = i
                        schedule -> relayCol = i
                        onOff -> curStateCol = i
                        opPc -> outPutPerc = i
                    }
                }
            }

            // Starts at 1 to skip the header row.
            for (i in 1 until rows.size) {
                val cells = rows[i].cells
                if (cells != null) {
                    val id = cells[idCol]
                    // A fresh LoadRtd is made for each row, so it fully replaces the earlier entry
                    // for that key rather than merging with it.
                    val data = LoadRtd()
                    try {
                        // If relay column is defined, this needs to supersede the current state
                        if (relayCol >= 0) {
                            data.setRelayStatus(cells[relayCol])
                        } else if (curStateCol >= 0) {
                            data.setCurrentStatus(context, cells[curStateCol])
                        }
                        if (outPutPerc >= 0) {
                            data.setOutputPerc(cells[outPutPerc])
                        }
                    } catch (e: NumberFormatException) {
                        // After a parse failure, the entry is still stored with whatever fields
                        // were set before the exception.
                        Log.e(TAG, e.message, e)
                    }

                    // Example: ID cell "12" in a table whose endPointId is 3 gives the key "12-3",
                    // matching the adapter's lookup for that load.
                    loadRtdMap["$id-${rtd.endPointId}"] = data
                }
            }
        }
    }
}
