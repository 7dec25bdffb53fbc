/*
 * Shows the HVAC cards of one site by loading its HVAC list through a loader and then merging
 * override status, schedules, real-time data and previous-day issues into a list of
 * HvacCardViewModel, which subclasses render through updateModel. onCreate binds HvacRtdService
 * and SiteRtdService and starts the HVAC loader. onDataLoaded sorts the list, builds the models,
 * reads any data the bound services already hold, and only then starts the schedule loader,
 * because that loader needs the endpoint ids of the list. Later updates arrive as bus events. Each
 * partial result is cached in a field so onHvacLoaded can reapply it whenever the models are
 * rebuilt, and onActiveSiteChanged clears every cache and loader for the new site.
 */
package com.welnonex.android.ui.hvac

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.RtdReader
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.api.dto.hvac.HvacIssueDate
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.HvacRtd
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.api.events.FirmwareTypesEvent
import com.welnonex.android.api.events.ReloadHvacDataEvent
import com.welnonex.android.api.events.SiteHoursEvent
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.service.HvacRtdService
import com.welnonex.android.service.SiteRtdService
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.NaturalOrderComparator
import com.welnonex.android.utils.NetworkUtils
import de.halfbit.tinybus.Subscribe
import kotlin.jvm.JvmStatic

/**
 * A base class for showing the HVAC cards of a single site.
 *
 *
 * It loads up the list of HVACs for the specified site, their schedules, override status,
 * real-time data and previous-day issues.
 *
 */
abstract class BaseSiteHvacGridFragment : BaseNetworkingFragment<List<Hvac>>(), LoaderManager.LoaderCallbacks<List<Hvac>> {

    /**
     * Naturally sorted copy of the last loaded list; null means the list has not been loaded for
     * the current site, which onNetworkRestored uses to choose between a full reload and filling
     * in missing parts.
     */
    protected var hvacList: List<Hvac>? = null
        private set
    /**
     * Cached partial results, kept so onHvacLoaded can apply them again to freshly built models
     * whatever order they arrived in.
     */
    private var overrideList: List<HvacOverrideStatus>? = null
    private var lastIssues: List<HvacIssue>? = null
    private var hvacRtd: HashMap<String, HvacRtd>? = null

    protected var siteHvacPeriods: ArrayList<SiteHvacPeriods>? = null
        private set
    protected var siteHours: List<SiteHours>? = null
        private set
    protected var firmwareTypes: FirmwareTypes? = null

    /**
     * One card model per HVAC in sorted order. onHvacLoaded replaces the list, while the other
     * handlers only set fields on its elements.
     */
    private var models = emptyList<HvacCardViewModel>()
    private var progressView: View? = null
    private var messageView: View? = null
    private var gridView: View? = null
    private var mHvacRtdService: HvacRtdService? = null
    /**
     * True only between onServiceConnected and a disconnect or onDestroy. Binding is asynchronous,
     * so it can still be false when the first HVAC list arrives.
     */
    private var mServiceBound: Boolean = false
    /**
     * Holds bindService's result so onDestroy unbinds only a connection that was actually
     * requested.
     */
    private var mHvacBindRequested: Boolean = false

    private var mSiteRtdService: SiteRtdService? = null
    private var mRtdServiceBound: Boolean = false
    private var mRtdBindRequested: Boolean = false

    private var TAG = javaClass.canonicalName as String

    /**
     * Toggles the grid and message views on emptiness, then builds the models before touching
     * service data, because the override and RTD handlers do nothing while models is empty.
     */
    override fun onDataLoaded(data: List<Hvac>) {
        progressView?.visibility = View.GONE
        gridView?.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        messageView?.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE

        // Natural ordering puts names such as "RTU 2" before "RTU 10", where plain string order
        // would put "RTU 10" first.
        hvacList = data.sortedWith(compareBy(NaturalOrderComparator()) { it.name })

        onHvacLoaded(hvacList!!)

        if (mServiceBound) {
            overrideList = mHvacRtdService?.getOverrideStatus(mSiteId)
            if (overrideList != null) {
                onOverrideLoaded(overrideList!!)
            }
        }

        if (mRtdServiceBound) {
            val tables = mSiteRtdService?.getSiteHvacRtd(mSiteId)
            // Cleared first so that a null result from the service leaves no data from an earlier
            // read.
            hvacRtd = null
            if (tables != null) {
                hvacRtd = HashMap()
                // Merges every table into one map; when two tables hold the same key, the later
                // table's value wins.
                for (table in tables) {
                    val reader = RtdReader(context!!, table)
                    val sitehvacRtd = reader.readHvacs()
                    for (hvac in sitehvacRtd) {
                        hvacRtd!![hvac.key] = hvac.value
                    }
                }
            }

            if (hvacRtd != null) {
                onRtdLoaded(hvacRtd!!)
            }
        }

        // initLoader reuses an existing schedule loader with this id and does not fetch again;
        // onResume and onReloadHvacDataApi use restartLoader to force a fresh fetch.
        loaderManager.initLoader(LOADER_SCHEDULE, arguments, scheduleLoaderCallback)
    }

    /**
     * A loader that fetches the HVACs of the site.
     */
    private class HvacsLoader(context: Context,
                              siteId: Long) : BaseDtoLoader<List<Hvac>>(context, siteId) {
        override fun call(): List<Hvac> {
            // Fetches the HVAC list for the site id passed to the base loader.
            return GridPointProvider.instance.getHvacs(siteId)
        }
    }

    /**
     * A loader that fetches the HVAC schedules of the site for the given endpoints.
     */
    class HvacScheduleLoader(context: Context,
                             siteId: Long,
                             endPointIds: ArrayList<Long>) : BaseDtoLoader<ArrayList<SiteHvacPeriods>>(context,
            siteId, endPointIds) {
        override fun call(): ArrayList<SiteHvacPeriods> {
            // Fetches the schedules of all listed endpoints in a single request.
            return GridPointProvider.instance.getSiteHvacsMultiPeriodSchedules(siteId, endPointIds!!)!!
        }
    }

    /**
     * Looked up by site UUID, so the numeric site id passed to the base loader is -1.
     */
    class HvacLastIssuesLoader(context: Context,
                               val siteUuid: String) : BaseDtoLoader<List<HvacIssueDate>>(context, -1) {
        override fun call(): List<HvacIssueDate> {
            return GridPointProvider.instance.getHvacLastIssueDate(siteUuid)
        }
    }

    class HvacPreviousDayIssuesLoader(context: Context,
                                      val siteUuid: String) : BaseDtoLoader<List<HvacIssue>>(context, -1) {
        override fun call(): List<HvacIssue> {
            // The previous day is taken relative to the current time when the loader runs.
            return GridPointProvider.instance.getHvacIssuesForPreviousDay(siteUuid, System.currentTimeMillis())
        }
    }

    /**
     * Callbacks for the HVAC schedule - once the schedules for each HVAC
     * have been loaded, update the HVAC cards.
     */
    private val scheduleLoaderCallback = object : LoaderManager.LoaderCallbacks<ArrayList<SiteHvacPeriods>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<SiteHvacPeriods>> {

            // Builds a list of distinct endpoint ids in first-seen order: HVACs on endpoints 7, 7
            // and 9 give [7, 9]. If hvacList is null the list stays empty.
            val endPointIds = ArrayList<Long>()
            hvacList?.let { it ->
                for (hvac in it) {
                    if (endPointIds.filter { it == hvac.endpointId }.firstOrNull() == null) {
                        endPointIds.add(hvac.endpointId!!)
                    }
                }
            }

            for (endpointId in endPointIds) {
                AppLogger.d("endPointIds=", endpointId.toString())
            }
            return HvacScheduleLoader(activity!!, mSiteId, endPointIds)
        }

        override fun onLoadFinished(loader: Loader<ArrayList<SiteHvacPeriods>>, data: ArrayList<SiteHvacPeriods>?) {
            // A null result counts as a failure, but it is reported only when the network is down.
            // Otherwise it is dropped and the cached schedules stay as they were.
            if (data == null) {
                if (!NetworkUtils.networkIsActive(GridPointApplication.instance.applicationContext)) {
                    onNoNetwork()
                }
            } else {
                siteHvacPeriods = data
                onScheduleLoaded(data)
            }
        }

        override fun onLoaderReset(loader: Loader<ArrayList<SiteHvacPeriods>>) {

        }
    }

    /**
     * Created only from onFirmwareTypesEvent, for sites whose firmware is GPEC.
     */
    private val lastHvacIssuesCallback = object : LoaderManager.LoaderCallbacks<List<HvacIssue>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<HvacIssue>> {
            val siteUuid = mSite?.uuid ?: ""
            return HvacPreviousDayIssuesLoader(activity!!, siteUuid)
        }

        // Handles failure the same way as the schedule callback: a null result is reported only
        // when no network is active.
        override fun onLoadFinished(loader: Loader<List<HvacIssue>>, data: List<HvacIssue>?) {
            if (data == null) {
                if (!NetworkUtils.networkIsActive(GridPointApplication.instance.applicationContext)) {
                    onNoNetwork()
                }
            } else {
                lastIssues = data
                onHvacIssuesLoaded(data)
            }
        }

        override fun onLoaderReset(loader: Loader<List<HvacIssue>>) {

        }

    }

    /**
     * Both services are bound with BIND_AUTO_CREATE, and each connection callback sets its bound
     * flag later. arguments must be present, holding the site hours written by putArgs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rtdIntent = Intent(activity, HvacRtdService::class.java)
        mHvacBindRequested = activity!!.bindService(rtdIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        val siteRtdIntent = Intent(activity, SiteRtdService::class.java)
        mRtdBindRequested = activity!!.bindService(siteRtdIntent, rtdServiceConnection, Context.BIND_AUTO_CREATE)
        siteHours = arguments!!.getParcelableArrayList(ARG_SITE_HOURS)
        // start loading the site's HVACs.
        loaderManager.initLoader(LOADER_HVAC, null, this)
    }

    /**
     * The firmware request result arrives later through onFirmwareTypesEvent. The cached list and
     * overrides are reapplied because a retained fragment instance keeps its fields when only its
     * view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GridPointProvider.instance.getFirmwareTypesAsync(mSiteId)

        hvacList?.let {
            onHvacLoaded(it)
            overrideList?.let {
                onOverrideLoaded(it)
            }
        }

        progressView = view.findViewById(R.id.hvac_loading_progress)
        messageView?.visibility = View.GONE

        messageView = view.findViewById(R.id.hvac_message)
        messageView?.visibility = View.GONE

        gridView = view.findViewById(R.id.hvac_grid_content)
        messageView?.visibility = View.GONE

    }

    override fun onResume() {
        super.onResume()

        // Schedules are refetched only if they have loaded before, so a first resume does not race
        // the fetch started from onDataLoaded. Then the current models are pushed again.
        siteHvacPeriods?.let {
            loaderManager.restartLoader(LOADER_SCHEDULE, arguments, scheduleLoaderCallback)
        }
        updateModel(models)
    }

    /**
     * Both connections are unbound before super.onDestroy, while activity is still attached.
     */
    override fun onDestroy() {

        if (mHvacBindRequested) {
            activity!!.unbindService(serviceConnection)
            mHvacBindRequested = false
            mServiceBound = false
        }
        if(mRtdBindRequested)
        {
            activity!!.unbindService(rtdServiceConnection)
            mRtdBindRequested = false
            mRtdServiceBound = false
        }
        super.onDestroy()

    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName,
                                        service: IBinder) {
            // We've bound to HvacRtdService, cast the IBinder and get the HvacRtdService instance
            val binder = service as HvacRtdService.HvacRtdBinder
            mHvacRtdService = binder.getService()
            mServiceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mServiceBound = false
        }
    }
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private val rtdServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName,
                                        service: IBinder) {
            // We've bound to SiteRtdService, cast the IBinder and get the SiteRtdService instance
            val binder = service as SiteRtdService.SiteRtdBinder
            mSiteRtdService = binder.service
            mRtdServiceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mRtdServiceBound = false
        }
    }

    /**
     * Only LOADER_HVAC gets a real data loader; any other id gets a bare Loader.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Hvac>> {
        when (id) {
            LOADER_HVAC -> {
                progressView?.visibility = View.VISIBLE
                return HvacsLoader(activity!!.applicationContext, mSiteId)
            }
            else -> return Loader(context!!)
        }
    }

    override fun onNetworkRestored() {
        // If the list never loaded, any stale loader is destroyed so initLoader creates a new one
        // and fetches again. Otherwise only the parts that are still missing are requested.
        if (hvacList == null) {
            if (loaderManager.getLoader<Any>(LOADER_HVAC) != null) {
                loaderManager.destroyLoader(LOADER_HVAC)
            }
            loaderManager.initLoader(LOADER_HVAC, null, this)
        } else {

            if (siteHvacPeriods == null) {
                loaderManager.initLoader(LOADER_SCHEDULE, null, scheduleLoaderCallback)
            }

            if (overrideList == null) {
                loaderManager.initLoader(LOADER_OVERRIDES, null, this)
            }
        }
    }

    @Subscribe
    fun onHvacRtdEvent(rtdEvent: HvacRtdService.HvacRtdEvent) {
        // The bus delivers events for every site, so events for other sites are ignored.
        if (rtdEvent.siteId == mSiteId) {
            overrideList = rtdEvent.overrideStatusList
            if (overrideList != null) {
                onOverrideLoaded(overrideList!!)
            }
        }
    }

    @Subscribe
    fun siteRtdEvent(rtdEvent: SiteRtdService.SiteHvacRtdEvent) {
        // Parses the tables the same way onDataLoaded does, replacing the whole map with the
        // event's data.
        if (rtdEvent.siteId == mSiteId) {
            hvacRtd = null
            val tables = rtdEvent.table
            if (tables != null) {
                hvacRtd = HashMap()
                for (table in tables) {
                    val reader = RtdReader(context!!, table)
                    val sitehvacRtd = reader.readHvacs()
                    for (hvac in sitehvacRtd) {
                        hvacRtd!![hvac.key] = hvac.value
                    }
                }
            }

            if (hvacRtd != null) {
                onRtdLoaded(hvacRtd!!)
            }
        }
    }

    @Subscribe
    fun onGetSiteHours(siteHoursEvent: SiteHoursEvent) {
        // Only stores the hours; the models are not refreshed here.
        if (mSiteId == siteHoursEvent.id()) {
            siteHours = siteHoursEvent.siteHours
        }
    }

    @Subscribe
    fun onFirmwareTypesEvent(firmwareTypeEvent: FirmwareTypesEvent) {
        // A failed event clears the firmware types, and updateModel runs so subclasses reading
        // isGpecSite see the change.
        firmwareTypes = if (firmwareTypeEvent.isSuccessful) firmwareTypeEvent.firmwareTypes else null
        updateModel(models)
        if (firmwareTypes?.isGpec == true) {
            loaderManager.initLoader(LOADER_LAST_HVAC_ISSUES, null, lastHvacIssuesCallback)
        }
    }

    override fun onActiveSiteChanged(newSiteId: Long) {
        // Computed before super runs, so it compares the new id against the site id held before
        // the call.
        val shouldInvalidate = newSiteId != mSiteId
        super.onActiveSiteChanged(newSiteId)
        if (shouldInvalidate) {
            // invalidate our stored HVAC list so we're forced to reload it.
            hvacList = null
            hvacRtd = null
            overrideList = null
            siteHvacPeriods = null
            siteHours = null
            lastIssues = null
            models = emptyList()
            updateModel(models)
            GridPointProvider.instance.getFirmwareTypesAsync(newSiteId)

            if (loaderManager.getLoader<Any>(LOADER_SCHEDULE) != null) {
                loaderManager.destroyLoader(LOADER_SCHEDULE)
            }
            if (loaderManager.getLoader<Any>(LOADER_OVERRIDES) != null) {
                loaderManager.destroyLoader(LOADER_OVERRIDES)
            }
            if (loaderManager.getLoader<Any>(LOADER_LAST_HVAC_ISSUES) != null) {
                loaderManager.destroyLoader(LOADER_LAST_HVAC_ISSUES)
            }
            // restartLoader drops any existing HVAC result and fetches the list again for the new
            // site.
            loaderManager.restartLoader(LOADER_HVAC, null, this)
            // Any exception from the site-hours request is swallowed, so a failure leaves
            // siteHours null.
            try {
                GridPointProvider.instance.getSiteHoursAsync(mSiteId)
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Rebuilds the models only while the activity is alive, then reapplies overrides, schedules,
     * RTD and issues in that order before one final updateModel.
     */
    private fun onHvacLoaded(hvacList: List<Hvac>) {
        if (isActivityAlive) {
            models = hvacList.map { HvacCardViewModel(context!!, it) }
            overrideList?.let {
                onOverrideLoaded(it)
            }
            siteHvacPeriods?.let {
                onScheduleLoaded(it)
            }
            hvacRtd?.let {
                onRtdLoaded(it)
            }

            lastIssues?.let {
                onHvacIssuesLoaded(it)
            }
            updateModel(models)
        }
    }

    /**
     * Each status goes to the first model with the same hvacId and endpointId; statuses with no
     * matching model are ignored.
     */
    protected open fun onOverrideLoaded(overrideList: List<HvacOverrideStatus>) {
        if (isActivityAlive && models.isNotEmpty()) {
            overrideList.forEach { overrideStatus ->
                models.firstOrNull { it.hvac.hvacId == overrideStatus.hvacId && it.hvac.endpointId == overrideStatus.endpointId }?.let {
                    it.overrideStatus = overrideStatus
                }
            }
            updateModel(models)
        }
    }

    /**
     * For each model, takes the first period group for its endpoint and keeps only the periods and
     * override policies of its hvacId. With no matching group, the schedule gets nulls in every
     * field.
     */
    protected open fun onScheduleLoaded(periods: ArrayList<SiteHvacPeriods>) {
        if (isActivityAlive && models.isNotEmpty()) {
            models.forEach { model ->
                periods.filter { it.siteInfo?.endpointId == model.hvac.endpointId }.firstOrNull().let { siteHvacPeriod ->
                    model.schedule = SiteHvacPeriods(siteHvacPeriod?.siteInfo,
                            siteHvacPeriod?.periods?.filter { it.hvacId == model.hvac.hvacId },
                            siteHvacPeriod?.overridePolicy?.filter { it.hvacId == model.hvac.hvacId })
                }
            }
            updateModel(models)
        }
    }

    /**
     * Issues are matched by unit name against the HVAC name. updateModel runs even when the guard
     * skips the matching.
     */
    protected open fun onHvacIssuesLoaded(issues: List<HvacIssue>) {
        if (isActivityAlive && models.isNotEmpty()) {
            models.forEach { model ->
                model.previousDayIssue = issues.firstOrNull { it.unitName == model.hvac.name }
            }
        }
        updateModel(models)
    }

    /**
     * Sets hvacRtd on the matching models without calling updateModel itself, so the new values
     * appear at the next call that pushes the models. For example, hvacId 3 on endpoint 12 matches
     * key "3-12".
     */
    protected open fun onRtdLoaded(hvacRtd: Map<String, HvacRtd>) {
        if (isActivityAlive && models.isNotEmpty()) {
            // real-time data is keyed by "<hvacId>-<endpointId>"
            hvacRtd.forEach { rtd ->
                models.firstOrNull { "${it.hvac.hvacId}-${it.hvac.endpointId}" == rtd.key }?.let {
                    it.hvacRtd = rtd.value
                }
            }
        }
    }

    /**
     * False both when firmware types are unknown and when their request failed.
     */
    protected val isGpecSite get() = firmwareTypes?.isGpec == true

    /**
     * Receives the same list instance after each mutation, so implementations should read the
     * current field values on every call.
     */
    protected abstract fun updateModel(modelList: List<HvacCardViewModel>)

    /**
     * Refetches the schedules whatever the value of needToReload.
     */
    @Subscribe
    fun onReloadHvacDataApi(event: ReloadHvacDataEvent) {
        AppLogger.d(TAG, "EVENT CALLED=" + event.needToReload)
        loaderManager.restartLoader(LOADER_SCHEDULE, arguments, scheduleLoaderCallback)
    }

    companion object {

        /**
         * Ids are unique within this fragment's LoaderManager, and the schedule, override and
         * issue loaders are destroyed by id when the site changes.
         */
        private const val LOADER_HVAC = 1
        private const val LOADER_OVERRIDES = 2
        private const val LOADER_SCHEDULE = 3
        private const val LOADER_SITE_RTD = 4
        private const val LOADER_LAST_HVAC_ISSUES = 5

        private const val ARG_SITE_HOURS = "site_hours"

        /**
         * Copies the hours into an ArrayList, which the Bundle requires. A null list is stored as
         * null, and onCreate then leaves siteHours null.
         */
        @JvmStatic
        protected fun putArgs(args: Bundle, siteHours: List<SiteHours>?): Bundle {
            args.putParcelableArrayList(ARG_SITE_HOURS, siteHours?.let { ArrayList(it) })
            return args
        }
    }
}
