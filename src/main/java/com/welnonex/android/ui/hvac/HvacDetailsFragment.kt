/*
 * Shows one HVAC unit's details in a TabHost: a schedule tab with occupied, unoccupied and
 * override-policy sub-tabs, an optional health tab, and an override tab that appears only later.
 * Data comes in from fragment arguments, four loaders, a bound HvacRtdService and bus events. Each
 * arrival updates shared fields such as hvac, overrideList, siteHvacScheduleList and rtd. It then
 * calls addOverrideTabIfPossible or refreshes the page views that were already built. Edits made
 * on the override page show an apply button. Confirming checks the deadband and hands an
 * HvacOverride holding only the changed values to a confirm activity, whose result clears the
 * edits. onItemChanged swaps in another unit and refreshes every view against it.
 */
package com.welnonex.android.ui.hvac

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.RtdReader
import com.welnonex.android.api.dto.DtoUtils
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.api.dto.hvac.HvacIssueDate
import com.welnonex.android.api.dto.hvac.HvacOverride
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod
import com.welnonex.android.api.dto.hvac.MTLHVACIntegration
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.api.events.FirmwareTypesEvent
import com.welnonex.android.api.events.SiteHoursEvent
import com.welnonex.android.databinding.HvacAlgorithmsViewBinding
import com.welnonex.android.databinding.ViewHvacDetailsHealthBinding
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.loaders.SiteRtdLoader
import com.welnonex.android.rtd.Table
import com.welnonex.android.service.HvacRtdService
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity
import com.welnonex.android.ui.activity.HvacOverrideConfirmActivity
import com.welnonex.android.ui.fragment.BaseSiteFragment
import com.welnonex.android.ui.preferences.PreferenceViewModel
import com.welnonex.android.ui.sitehours.SiteHoursActivity
import com.welnonex.android.utils.FragmentUtils

import de.halfbit.tinybus.Subscribe

import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Acts as the listener for the override page, the apply button, the schedule pagers' site-hours
 * and call-to-action clicks, and item changes from HvacLoadDetailsActivity.
 */
class HvacDetailsFragment : BaseSiteFragment(), HvacOverridePageView.HvacOverrideListener,
    View.OnClickListener, HvacSchedulePagerView.HvacSiteHoursClickListener,
    HvacSchedulePagerView.HvacCtaClickListener, HvacLoadDetailsActivity.OnItemChangeListener {

    /**
     * Schedules for the site, possibly covering several units. getHvacSchedule picks the one entry
     * matching the current unit, and setScheduleLists replaces the whole list.
     */
    private var siteHvacScheduleList = listOf<SiteHvacPeriods>()

    private var tabHost: TabHost? = null
    private var scheduleTabView: View? = null
    /**
     * Set while the service is connected and cleared again on disconnect.
     */
    private var hvacRtdService: HvacRtdService.IHvacRtd? = null
    /**
     * Stays null until the service connects or an HvacRtdEvent arrives. A non-null value is one of
     * the two conditions for adding the override tab.
     */
    private var overrideList: List<HvacOverrideStatus>? = null
    private var actiobarTitle: TextView? = null
    private lateinit var prefs: PreferenceViewModel
    private var occupiedPageView: HvacSchedulePagerView<HvacSchedulePeriod>? = null
    private var unoccupiedPageView: HvacSchedulePagerView<HvacSchedulePeriod>? = null
    private var overridePageView: HvacOverridePageView? = null
    private var policyPageView: HvacSchedulePolicyPagerView? = null
    private var applyButton: View? = null
    /**
     * Tab tag waiting to be reselected once addOverrideTabIfPossible has rebuilt the tabs. It is
     * cleared as soon as it is used.
     */
    private var previouslyActiveTab: String? = null
    /**
     * Latest site RTD table. The override page reads its live values from it through setHvacRtd.
     */
    private var rtd: Table? = null
    /**
     * Override edits restored from saved state. They are applied once, when the override page is
     * first built, and then dropped.
     */
    private var savedUserOverride: HvacOverrideViewModel? = null
    private var healthModel: HvacHealthViewModel? = null
    private var segmentTabHost: TabHost? = null
    private var tv_Occupied: TextView? = null
    private var tv_Unoccupied: TextView? = null
    private var tv_Override_Policy: TextView? = null
    /**
     * Controls whether a health tab exists, which also sets the expected tab counts: 1 or 2
     * without the override tab, 2 or 3 with it.
     */
    var showHealthTab = false
    /**
     * When true, createTabs selects the health tab. onCreate forces it to false whenever the
     * health tab is hidden.
     */
    var isHvacIssusAvailable = false


    /**
     * The entry of overrideList whose hvacId and endpointId both match the current unit, or null
     * when none does.
     */
    private var overrideStatus: HvacOverrideStatus? = null
    /**
     * True while a binding from bindService exists, so onDestroy unbinds exactly once.
     */
    private var serviceBound: Boolean = false
    private var hvac: Hvac? = null
    /**
     * Last-issue dates for every unit on the site. updateHealthModelLastIssueDate picks the
     * current unit's entry from them.
     */
    private var siteLastIssueDates: List<HvacIssueDate>? = null
    private var siteHours: List<SiteHours>? = null
    private var currentHVACIntegration: MTLHVACIntegration? = null
    private var hvacIntegrationItems: List<MTLHVACIntegration>? = null

    /**
     * Stays null until a successful FirmwareTypesEvent for this site arrives. Until then the edit
     * button is hidden and site-hours clicks do nothing.
     */
    private var firmwareTypes: FirmwareTypes? = null

    /**
     * True only while scheduleLoaderCallback is applying its own result. This stops onItemChanged
     * from restarting the loader that has just delivered.
     */
    private var applyingLoadedSchedules = false

    /**
     * Stores the unit and rebuilds algorithmList from scratch, adding one label for each algorithm
     * field that is not null. The order of the add calls is the line order of the info popup. A
     * null unit leaves the list empty, which hides the info button. getString needs the fragment
     * to be attached.
     */
    private fun setHvac(value: Hvac?) {
        hvac = value
        algorithmList.clear()
        hvac?.let {
            it.buildingPressureAlgorithm?.let {
                algorithmList.add(getString(R.string.Building_Pressure_Control))
            }
            it.motorProtectionAlgorithm?.let {
                algorithmList.add(getString(R.string.Motor_Protection))
            }
            it.hvacRecoveryAlgorithm?.let {
                algorithmList.add(getString(R.string.Hvac_Recovery))
            }
            it.hvacSetbackAlgorithm?.let {
                algorithmList.add(getString(R.string.HVAC_Setback_Entry))
            }
            it.satLockoutAlgorithm?.let {
                algorithmList.add(getString(R.string.ComfortSaver))
            }
            it.loadCurtailmentAlgorithm?.let {
                algorithmList.add(getString(R.string.Load_Curtailment))
            }
            it.dynamicSetpointAlgorithm?.let {
                algorithmList.add(getString(R.string.Dynamic_Setpoint))
            }
            it.demandControlVentilationAlgorithm?.let {
                algorithmList.add(getString(R.string.Demand_Control_Ventilation))
            }
            it.humidityControlVentilationAlgorithm?.let {
                algorithmList.add(getString(R.string.Humidity_Control))
            }
            // Each bypass flag adds its label only when it is explicitly true. Null and false both
            // add nothing.
            it.byPassSchedule?.apply {
                if (shutdown == true) {
                    algorithmList.add(getString(R.string.Schedule_bypass_shutdown))
                }
                if (wakeup == true) {
                    algorithmList.add(getString(R.string.Schedule_bypass_wakeup))
                }
                if (alarmPanelIntegration == true) {
                    algorithmList.add(getString(R.string.Alarm_panel_integration))
                }
            }

        }

    }

    /**
     * Filled only by setHvac. isHvacInfoButtonVisible and onHvacInfoClicked read it.
     */
    private val algorithmList: MutableList<CharSequence> = mutableListOf()


    /**
     * Arguments must be present, because the !! throws otherwise. The unit is set before any
     * loader starts, since the loaders read hvac.endpointId and hvac.name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = this.arguments!!
        prefs = PreferenceViewModel.obtainInstance(activity as BaseLoggedInActivity)

        setHvac(args.getParcelable(ARG_HVAC))
        siteHours = args.getParcelableArrayList(ARG_SITE_HOURS)
        showHealthTab = args.getBoolean(ARG_SHOW_HEALTH_TAB, false)
        isHvacIssusAvailable = args.getBoolean(ARG_IS_HVAC_ISSUES_AVAILABLE, false);
        // The issues flag only has meaning when a health tab exists to select.
        if (!showHealthTab) isHvacIssusAvailable = false

        val schedules = args.getParcelableArrayList<SiteHvacPeriods>(ARG_SCHEDULES)
        // Schedules passed in the arguments are used directly. Otherwise phones load them with
        // loader 0. On tablets the list stays empty until setScheduleLists is called or
        // onItemChanged restarts loader 0.
        if (schedules?.isNotEmpty() == true) {
            siteHvacScheduleList = schedules
        } else if (!GridPointApplication.isTablet()) {
            loaderManager.initLoader(0, null, scheduleLoaderCallback)
        }


        // The connection reads override status as soon as the service is up. The bound service
        // then keeps it current through HvacRtdEvent.
        val intent = Intent(activity, HvacRtdService::class.java)
        // serviceBound records whether the bind was accepted, so onDestroy unbinds whenever a
        // binding exists, connected or not.
        serviceBound = activity!!.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

        // The RTD table feeds the override page, and the last-issue dates feed the health tab
        // header.
        loaderManager.initLoader(LOADER_SITE_RTD, null, siteRtdLoaderCallback)
        loaderManager.initLoader(LOADER_LAST_HVAC_ISSUE_DATE, null, siteLastIssueDateLoaderCallback)

        // The result arrives through onGetSiteHours. A failed request is ignored, which leaves
        // siteHours null and keeps site-hours clicks and the edit button inactive.
        if (siteHours == null) {
            try {
                GridPointProvider.getInstance().getSiteHoursAsync(mSiteId)
            } catch (e: Exception) {

            }
        }

        // Override edits survive recreation only when onSaveInstanceState found unsaved changes.
        // They are wrapped using the current temperature unit preference.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_USER_OVERRIDE)) {
            val userOverride = savedInstanceState.getParcelable<HvacOverride>(STATE_USER_OVERRIDE)!!

            savedUserOverride =
                HvacOverrideViewModel(userOverride, prefs.measurementTemperature.currentValue.value)
        }

        // The same fetch runs again on each HvacIntegrationUpdateEvent. Either way,
        // setCurrentHvacIntegration applies the result to the period pages.
        GridPointProvider.getInstance().getHVACIntegrationStatusForSite(mSiteId,
            object : GridPointProvider.HVACIntegrationCallback {
                override fun hvacIntegrations(hvaCIntegration: List<MTLHVACIntegration>?) {
                    hvacIntegrationItems = hvaCIntegration
                    setCurrentHvacIntegration()
                }
            })
    }

    /**
     * A schedule matches when its first period carries the unit's hvacId and its siteInfo carries
     * the unit's endpointId. Entries with no periods are skipped. A unit without an hvacId never
     * matches. scheduleLoaderCallback splits schedules per hvacId, so checking the first period is
     * enough for loaded data.
     */
    private fun getHvacSchedule(): SiteHvacPeriods? {
        if (hvac?.hvacId == null) return null
        return siteHvacScheduleList.firstOrNull { schedule ->
            schedule.periods?.isNotEmpty() == true &&
                    schedule.periods!![0].hvacId == hvac?.hvacId &&
                    schedule.siteInfo?.endpointId == hvac?.endpointId
        }
    }

    /**
     * Picks the integration for the current unit. The status row is shown only when hvacEnabled is
     * exactly true: for null or false, visibility is true and the row gets GONE. When no item
     * matches, the field becomes null and the views keep their previous state.
     */
    private fun setCurrentHvacIntegration() {
        val item = hvacIntegrationItems?.firstOrNull { it.hvacId == hvac?.hvacId }
        currentHVACIntegration = item
        item?.let {
            val visibility = it.hvacEnabled != true
            occupiedPageView?.setIntegrationStatusVisibility(if (visibility) View.GONE else View.VISIBLE)
            unoccupiedPageView?.setIntegrationStatusVisibility(if (visibility) View.GONE else View.VISIBLE)
        }

    }

    /**
     * Repeats the title on every resume, because the hosting activity may have changed it while
     * this fragment was paused.
     */
    override fun onResume() {
        super.onResume()

        hvac?.name?.let {
            activity!!.title = it
            actiobarTitle?.text = it
        }
    }

    /**
     * Unbinds before super.onDestroy, while the activity reference is still usable.
     */
    override fun onDestroy() {
        if (serviceBound) {
            activity!!.unbindService(serviceConnection)
            serviceBound = false
        }
        super.onDestroy()
    }

    /**
     * On connect it pulls the site's override list, resolves this unit's status and tries to add
     * the override tab. The tab also needs a matching schedule, so it may appear only later.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            hvacRtdService = service as HvacRtdService.IHvacRtd

            overrideList = hvacRtdService!!.getOverrideStatus(mSiteId)

            updateHvacOverrideStatus()
            addOverrideTabIfPossible()

            serviceBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            hvacRtdService = null
        }
    }

    /**
     * If fetching the user fails, currentUser is null. The apply button is then never wired, so
     * applyButton stays null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val currentUser: User? = try {
            GridPointProvider.getInstance().getCurrentUser();
        } catch (e: Exception) {
            null
        }

        val rootView = inflater.inflate(R.layout.fragment_hvacload_details, container, false)
        // The schedule tab content is inflated once here and reused by every createTabs call.
        // setupScheduleView builds the three segment sub-tabs inside it.
        scheduleTabView =
            inflater.inflate(R.layout.view_hvac_details_schedule, null, false).also { setupScheduleView(it) }

        tabHost = rootView.findViewById(android.R.id.tabhost)
        if (tabHost != null) {
            tabHost!!.setup()
            tabHost!!.tabWidget.dividerDrawable = null
            tabHost!!.tabWidget.setStripEnabled(false)
            // Logs an analytics event per tab. Selecting the override tab re-evaluates the apply
            // button, which is visible only when the override page has unsaved changes.
            tabHost!!.setOnTabChangedListener { tabId ->
                when (tabId) {
                    TAG_SCHEDULE -> if (activity is Activity) {
                        Analytics.onHVACScheduleTab(activity as Activity)
                    }
                    TAG_OVERRIDE -> {
                        if (activity is Activity) {
                            Analytics.onHVACOverrideTab(activity as Activity)
                        }
                        setupApplyButton()
                    }
                    TAG_HEALTH ->
                        if (activity is Activity) {
                            Analytics.onHVACHealthTab(activity as Activity)
                        }
                    else -> applyButton?.visibility = View.GONE
                }
            }
            // Keeps a visible apply button matching the size of the override tab's indicator
            // whenever the tab host is laid out again.
            tabHost!!.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (applyButton?.visibility == View.VISIBLE) {
                    resizeApplyButton()
                }
            }
        }

        // The first build has no override tab. addOverrideTabIfPossible adds one once status and
        // schedule are both known.
        createTabs(inflater, false)

        // The title view belongs to the activity layout and may be absent, hence the nullable
        // field.
        actiobarTitle = activity!!.findViewById(R.id.tv_bar_title)

        // Only users allowed to create overrides get a wired apply button.
        if (currentUser?.canCreateOverride == true) {
            applyButton = rootView.findViewById(R.id.apply_button)
            applyButton?.setOnClickListener(this)
        }
        rootView.findViewById<View>(R.id.hvac_schedule_site_detail_name).visibility  =
            if (GridPointApplication.isTablet()) View.GONE else View.VISIBLE

        return rootView
    }

    /**
     * Tries the override tab right away in case the service and schedule data are already present.
     * Firmware types arrive later through onSiteFirmwareTypesEvent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addOverrideTabIfPossible()
        GridPointProvider.getInstance().getFirmwareTypesAsync(mSiteId)

        // While only the schedule tab and the optional health tab exist, the override tab has not
        // been added yet. The saved tag is
        // then kept in previouslyActiveTab so addOverrideTabIfPossible can select it after
        // rebuilding.
        if (savedInstanceState != null) {
            val tabHost = this.tabHost
            if (tabHost != null) {
                previouslyActiveTab = savedInstanceState.getString(STATE_SELECTED_TAB)
                // A count equal to the base count means the override tab is still missing, so the
                // tag waits in previouslyActiveTab. Example: with the health tab shown, a count of
                // 2 keeps the tag waiting, while 3 selects it now.
                if (tabHost.tabWidget.tabCount != if (showHealthTab) 2 else 1) {
                    tabHost.setCurrentTabByTag(previouslyActiveTab)
                    previouslyActiveTab = null
                }
            }
        }
    }

    /**
     * Saves the selected tag always, but saves the user's override only when the override page
     * reports changes. That keeps a pristine page from being restored as an edit.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val tabHost = this.tabHost
        if (tabHost != null) {
            outState.putString(STATE_SELECTED_TAB, tabHost.currentTabTag)
            if (hasOverrideChanges()) {
                outState.putParcelable(STATE_USER_OVERRIDE, getUserOverride().override)
            }
        }
    }

    /**
     * Builds each segment sub-tab's page when the tab host first asks for it. The page is stored
     * in a field so that onItemChanged and setCurrentHvacIntegration can refresh it later. The
     * policy tag gets the override-policy pager, and every other tag gets a period pager.
     */
    private val scheduleTabContentFactory: TabHost.TabContentFactory = TabHost.TabContentFactory { tag ->
        when {
            tag == TAG_OVERRIDE_POLICY -> {
                HvacSchedulePolicyPagerView(activity!!).also {
                    policyPageView = it
                    val list = getHvacSchedule()?.overridePolicy ?: emptyList()
                    it.list = list
                    it.overrideStatus = overrideStatus
                    it.siteHoursClickListener = this
                    it.ctaClickListener = this
                }
            }
            else -> {
                HvacSchedulePeriodPagerView(activity!!).also {
                    it.ctaClickListener = this
                    it.siteHoursClickListener = this
                    // A unit counts as Carrier when its tstatId contains "carrier" in any case.
                    // Example: "Carrier-01" gives true, while a null or blank id gives false.
                    it.isCarrier = hvac?.tstatId?.let { tstat ->
                        tstat.isNotBlank() && tstat.lowercase(Locale.getDefault()).contains("carrier") }
                        ?: false
                    if (tag == TAG_OCCUPIED) {
                        val list = getFilteredScheduleList(true)
                        it.list = list
                        occupiedPageView = it
                    } else {
                        val list = getFilteredScheduleList(false)
                        it.list = list
                        unoccupiedPageView = it
                    }
                }
            }
        }
    }

    /**
     * Loads the site's RTD HVAC table filtered to this unit's endpoint. A null result is ignored.
     * A non-null result is applied in a runnable posted to the current thread's looper rather than
     * inside the callback itself.
     */
    private val siteRtdLoaderCallback = object : LoaderManager.LoaderCallbacks<Table> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Table> {
            return SiteRtdLoader(
                activity!!, mSiteId,
                SiteRtdLoader.rtdHvacTableName(context!!), hvac?.endpointId?.toString()
            )
        }

        override fun onLoadFinished(loader: Loader<Table>, data: Table?) {
            if (data != null) {
                val handler = Handler()
                handler.post {
                    rtd = data
                    addOverrideTabIfPossible()
                    setHvacRtd()
                }
            }
        }

        override fun onLoaderReset(loader: Loader<Table>) {
            //no op
        }
    }

    /**
     * Loads schedules for this unit's endpoint. It keeps the first entry whose siteInfo matches
     * and splits that entry per distinct hvacId. Example: periods for units A, A and B give two
     * entries, A with two periods and B with one, and override policies are filtered the same way.
     * Each split entry can then be matched by getHvacSchedule.
     */
    private val scheduleLoaderCallback =
        object : LoaderManager.LoaderCallbacks<ArrayList<SiteHvacPeriods>> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<SiteHvacPeriods>> {
                // The unit's endpointId must be present, because the !! throws otherwise.
                return BaseSiteHvacGridFragment.HvacScheduleLoader(activity!!, mSiteId,
                    arrayListOf(hvac?.endpointId!!))
            }

            override fun onLoadFinished(loader: Loader<ArrayList<SiteHvacPeriods>>,
                                        data: ArrayList<SiteHvacPeriods>?) {
                if (data != null) {
                    val businessRuleSchedules = data
                        .filter { it.siteInfo?.endpointId == hvac?.endpointId }

                    val businessRule = businessRuleSchedules.firstOrNull()

                    // With no matching entry the set is empty, so an empty list reaches
                    // setScheduleLists.
                    val hvacIds = businessRule?.periods?.map { it.hvacId }?.toSet() ?: emptySet()

                    val filteredLists = hvacIds.map { hvacId ->
                        SiteHvacPeriods(
                            businessRule?.siteInfo,
                            businessRule?.periods?.filter { it.hvacId == hvacId },
                            businessRule?.overridePolicy?.filter { it.hvacId == hvacId })
                    }

                    // The flag brackets setScheduleLists. If the new lists still have no schedule
                    // for this unit, onItemChanged then does not restart this same loader.
                    applyingLoadedSchedules = true
                    setScheduleLists(filteredLists.toList())
                    applyingLoadedSchedules = false
                }
            }
            override fun onLoaderReset(loader: Loader<ArrayList<SiteHvacPeriods>>) {}
        }

    /**
     * An empty uuid is passed when no site is loaded.
     */
    private val siteLastIssueDateLoaderCallback = object : LoaderManager.LoaderCallbacks<List<HvacIssueDate>> {
        override fun onCreateLoader(id: Int, args: Bundle?) =
            BaseSiteHvacGridFragment.HvacLastIssuesLoader(activity!!, mSite?.uuid ?: "")

        override fun onLoadFinished(loader: Loader<List<HvacIssueDate>>, data: List<HvacIssueDate>?) {
            if (data != null) {
                siteLastIssueDates = data
                updateHealthModelLastIssueDate()
            }
        }

        override fun onLoaderReset(loader: Loader<List<HvacIssueDate>>) {
            //no op
        }
    }

    /**
     * Adds tabs in the order schedule, override, health. With the override tab present it sits at
     * index 1, which resizeApplyButton relies on. When issues are flagged, every build selects the
     * health tab.
     */
    private fun createTabs(inflater: LayoutInflater, createOverrideTab: Boolean) {
        val tabHost = tabHost ?: return

        val scheduleSpec = tabHost.newTabSpec(TAG_SCHEDULE)
        // The same schedule view instance is handed back on each rebuild, so the segment sub-tabs
        // and their pages persist.
        scheduleSpec.setContent { scheduleTabView }
        scheduleSpec.setIndicator(FragmentUtils.createTabView(layoutInflater, R.string.icon_schedule, R.string.Schedule))
        tabHost.addTab(scheduleSpec)

        if (createOverrideTab) {
            val overrideSpec = tabHost.newTabSpec(TAG_OVERRIDE)
            // The override page is built when its tab is first shown. It takes the current status,
            // RTD values, site, any restored edits and the deadband, in that order.
            overrideSpec.setContent { tag ->
                HvacOverridePageView(activity!!, hvac?.tstatId?.let { tstat ->
                    tstat.isNotBlank() && tstat.lowercase(Locale.getDefault()).contains("carrier")} ?: false).apply {
                    overridePageView = this
                    setOnOverrideEventListener(this@HvacDetailsFragment)
                    overrideStatus?.let { setOverrideStatus(it) }
                    if (rtd != null) {
                        setHvacRtd()
                    }
                    mSite?.let { setSite(it) }

                    // The field is cleared before the edits are applied, so a later rebuild of the
                    // page does not apply them again.
                    savedUserOverride?.let {
                        savedUserOverride = null
                        it.heatSetpointOverride?.let { userOverrideHSP = it }
                        it.coolSetpointOverride?.let { userOverrideCSP = it }
                        if (it.fanModeOverrideSetting != null) {
                            fanModeView.currentMode = DtoUtils.getFanMode(it.fanModeOverrideSetting!!)
                        }
                        if (it.hvacModeOverrideSetting != null) {
                            hvacModeView.currentMode = DtoUtils.getHvacMode(it.hvacModeOverrideSetting!!)
                        }
                    }
                    // The deadband is set last, after the setpoints have been applied.
                    setDeadbandValue(deadband())
                }
                overridePageView
            }

            overrideSpec.setIndicator(FragmentUtils.createTabView(activity!!.layoutInflater,
                R.string.icon_edit_mode, R.string.Override))
            tabHost.addTab(overrideSpec)
        }

        if (showHealthTab) {
            //Health tab
            val healthSpec = tabHost.newTabSpec(TAG_HEALTH)
            healthSpec.setContent { createHealthView(inflater) }
            healthSpec.setIndicator(FragmentUtils.createTabView(layoutInflater, R.string.icon_health, R.string.Health))
            tabHost.addTab(healthSpec)
        }

        // previouslyActiveTab ends up null here. addOverrideTabIfPossible applies the tag it
        // captured earlier after this call, so that tag wins over the health selection.
        if (isHvacIssusAvailable && showHealthTab) {
            previouslyActiveTab = TAG_HEALTH
            previouslyActiveTab = null
            tabHost.setCurrentTabByTag(TAG_HEALTH)
        }
    }

    /**
     * Adds the override tab once the activity is attached, overrideList is known, a schedule
     * matches this unit, the user may create overrides and the tab host exists. It clears and
     * recreates all tabs so the override tab lands between schedule and health, then reselects the
     * pending tag. The count check makes repeated calls return early.
     */
    private fun addOverrideTabIfPossible() {
        if (activity == null) return

        if (overrideList != null && getHvacSchedule() != null) {
            if (!GridPointProvider.getInstance().getCurrentUser().canCreateOverride) return

            val tabHost = tabHost ?: return
            //already created
            if (tabHost.tabWidget.tabCount == if (showHealthTab) 3 else 2) return
            val selectedTab = previouslyActiveTab
            previouslyActiveTab = null
            tabHost.clearAllTabs()

            val inflater = LayoutInflater.from(context)
            createTabs(inflater, true)
            selectedTab?.let { tabHost.setCurrentTabByTag(selectedTab) }
        }
    }

    /**
     * Handles only the confirm request. The apply button is re-enabled but hidden, and local edits
     * are reset to the last known status. On RESULT_OK the service is asked to refresh this site's
     * override status.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_CONFIRM_OVERRIDE) {
            applyButton?.let {
                it.isEnabled = true
                it.visibility = View.GONE
            }
            clearOverrideChanges()
            if (resultCode == Activity.RESULT_OK) {
                hvacRtdService?.updateOverrideStatus(mSiteId)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reacts only to this site and only when the list differs by equals. Unchanged lists leave
     * in-progress edits untouched.
     */
    @Subscribe
    fun onHvacRtdEvent(event: HvacRtdService.HvacRtdEvent) {
        if (event.siteId == mSiteId && event.overrideStatusList != overrideList) {
            overrideList = event.overrideStatusList
            updateHvacOverrideStatus()
            addOverrideTabIfPossible()
        }
    }

    data class  HvacUpdateEvent(
        val tag: String,
        val hvacIntegration: MTLHVACIntegration?
    )

    data class HvacIntegrationUpdateEvent(
        val needToUpdate: Boolean
    )

    /**
     * Any such event triggers a fresh fetch. The event's flag is not read.
     */
    @Subscribe
    fun onHvacIntegrationUpdateEvent(event: HvacIntegrationUpdateEvent) {
        GridPointProvider.getInstance().getHVACIntegrationStatusForSite(mSiteId, object: GridPointProvider.HVACIntegrationCallback {
            override fun hvacIntegrations(hvaCIntegration: List<MTLHVACIntegration>?) {
                hvacIntegrationItems = hvaCIntegration
                setCurrentHvacIntegration()
            }

        })
    }

    /**
     * Only hours for this fragment's site are stored.
     */
    @Subscribe
    fun onGetSiteHours(event: SiteHoursEvent) {
        if (mSiteId == event.id()){
            siteHours = event.siteHours
        }
    }

    /**
     * Only a successful result for this site is stored. The period pages are asked to update their
     * UI now that firmware information, which decides isHvacEditButtonVisible, is known.
     */
    @Subscribe
    fun onSiteFirmwareTypesEvent(event: FirmwareTypesEvent) {
        if (event.id() == mSiteId && event.isSuccessful) {
            firmwareTypes = event.firmwareTypes
            occupiedPageView?.updateUi()
            unoccupiedPageView?.updateUi()
        }
    }

    /**
     * The type argument is not read. The cancel intent is built from the current overrideStatus,
     * which must be non-null.
     */
    override fun onOverrideClicked(type: Int) {
        startActivityForResult(HvacOverrideConfirmActivity.createCancelOverrideIntent(activity!!,
            mSiteId, overrideStatus!!), CODE_CANCEL_OVERRIDE)
    }

    override fun onOverrideChanged(type: Int) {
        setupApplyButton()
    }

    /**
     * applyButton must be non-null here. The button is sized before it is made visible, so it does
     * not show at a stale size.
     */
    private fun setupApplyButton() {
        if (hasOverrideChanges()) {
            resizeApplyButton()
            applyButton!!.visibility = View.VISIBLE
        } else {
            applyButton!!.visibility = View.GONE
        }
    }

    /**
     * Sizes the button to the tab indicator at index 1 minus its margins and anchors it
     * bottom-end. Example: a 200×120 tab with 8 px margins on each side gives 184×104. Params are
     * reassigned only on a real change, so the layout listener that calls this does not keep
     * triggering layouts.
     */
    private fun resizeApplyButton() {
        val tabIcon = tabHost!!.tabWidget.getChildTabViewAt(1)
        val lp = applyButton!!.layoutParams as FrameLayout.LayoutParams

        val width = tabIcon.width - lp.leftMargin - lp.rightMargin
        val height = tabIcon.height - lp.bottomMargin - lp.topMargin

        if (lp.width != width || lp.height != height) {
            lp.width = width
            lp.height = height
            lp.gravity = Gravity.BOTTOM or Gravity.END
            applyButton!!.layoutParams = lp
        }
    }

    /**
     * Only the apply button is routed here.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.apply_button) {
            confirmOverride()
        }
    }

    /**
     * isOpen records whether the clicked side of the period is literally "open": the start time
     * for the open side, the end time otherwise. Nothing happens without site hours, firmware
     * types and a locally stored site. The first site-hours entry matching both the period's
     * relativeToHours name and this unit's endpoint is passed on; if none matches, all site hours
     * are passed.
     */
    override fun onSiteHoursClicked(siteOpen: Boolean, index: Int, schedule: HvacSchedulePeriod) {
        val isOpen = if (siteOpen) {
            schedule.startTime.equals("open", ignoreCase = true)
        } else {
            schedule.endTime.equals("open", ignoreCase = true)
        }

        val siteHours = this.siteHours ?: return

        if (siteHours.isEmpty()) return
        val firmwareTypes = this.firmwareTypes ?: return
        val relHours = ArrayList<SiteHours>()
        val site = SiteDbProvider.getSite(DatabaseHelper.getInstance(context!!), mSiteId) ?: return
        for (siteHour in siteHours) {
            if (schedule.relativeToHours.equals(siteHour.hoursName, ignoreCase = true)) {
                if (hvac?.endpointId == siteHour.endpointId?.toLong()) {
                    relHours.add(siteHour)
                    break
                }
            }
        }

        if (relHours.size == 0) {
            relHours.addAll(siteHours)
        }

        val intent = SiteHoursActivity.createIntent(context!!, relHours, firmwareTypes, site, isOpen)
        context!!.startActivity(intent)
    }

    /**
     * Does nothing until a schedule, site hours and override status are all known. The segment
     * sub-tab index is passed along so the editor can open on the same sub-tab.
     */
    override fun onHvacEditClicked() {
        if (getHvacSchedule() == null || siteHours == null || overrideStatus == null) return

        val intent = Intent(context, HvacScheduleEditActivity::class.java).apply {
            putExtra(Commons.STATE_SITE, mSite)
            putExtra(ARG_HVAC, hvac)
            putExtra(ARG_HVAC_INTEGRATION, currentHVACIntegration)
            putExtra(ARG_SITE_HOURS, ArrayList(siteHours!!))
            putExtra(ARG_SCHEDULES, getHvacSchedule())
            putExtra(ARG_OVERRIDE_STATUS, overrideStatus)
            segmentTabHost?.also { putExtra(ARG_HVAC_SELECTED_TAB, it.currentTab) }
        }

        activity!!.startActivity(intent)

        Analytics.onEditHvacSchedule(hvac?.hvacId, activity!!.title)
    }

    /**
     * Visible only when firmware types are known and report isGpec.
     */
    override fun isHvacEditButtonVisible(): Boolean {
        return firmwareTypes?.isGpec ?: false
    }

    override fun isHvacInfoButtonVisible(): Boolean {
        return algorithmList.isNotEmpty()
    }

    /**
     * Joins the algorithm labels with newlines and shows them in a popup. The popup is measured
     * first so its right edge lines up with the anchor's right edge just below it. Example: an
     * anchor at x=500, 40 wide and 30 tall, with a 200-wide popup gives x=340 and y=anchor top+30.
     */
    override fun onHvacInfoClicked(view: View) {
        if (algorithmList.isEmpty()) return

        val algorithms = StringBuilder(algorithmList[0])

        for (i in 1 until algorithmList.size) {
            algorithms.append("\n")
            algorithms.append(algorithmList[i])
        }

        val binding = HvacAlgorithmsViewBinding.inflate(layoutInflater, null).apply {
            setAlgorithms(algorithms.toString())
        }

        val location = IntArray(2)
        view.getLocationOnScreen(location)
        binding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        location[0] -= binding.root.measuredWidth
        location[0] += view.width
        location[1] += view.height

        PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1])
        }
    }

    /**
     * Destroys the existing issues loader when it has a different type or date, so initLoader
     * builds a new one for this month. For the same date, initLoader reuses the loader and its
     * cached result.
     */
    private fun requestHvacIssuesForPeriod(period: Calendar) {
        if (loaderManager.getLoader<List<HvacIssue>>(LOADER_HVAC_ISSUES) !is HvacIssueListLoader
            || (loaderManager.getLoader<List<HvacIssue>>(LOADER_HVAC_ISSUES) as HvacIssueListLoader).date != period.timeInMillis) {
            loaderManager.destroyLoader(LOADER_HVAC_ISSUES)
        }

        val bundle = Bundle()
        bundle.putLong("date", period.timeInMillis)
        bundle.putString("siteUuid", mSite?.uuid ?: "")
        loaderManager.initLoader(LOADER_HVAC_ISSUES, bundle, hvacIssuesLoaderCallback)
    }

    /**
     * A null response from the provider becomes an empty list.
     */
    private class HvacIssueListLoader(context: Context, val siteUuid: String, val date: Long)
        : BaseDtoLoader<List<HvacIssue>>(context, -1L) {
        override fun call() = GridPointProvider.getInstance().getHvacIssuesForMonth(siteUuid, date) ?: emptyList()
    }

    private val hvacIssuesLoaderCallback = object : LoaderManager.LoaderCallbacks<List<HvacIssue>> {
        override fun onCreateLoader(loaderId: Int, params: Bundle?): Loader<List<HvacIssue>> {
            // A missing bundle falls back to an empty uuid and the current time.
            return HvacIssueListLoader(context!!, params?.getString("siteUuid") ?: "",
                params?.getLong("date") ?: System.currentTimeMillis())
        }

        // Keeps only issues whose unitName equals the current unit's name.
        override fun onLoadFinished(loader: Loader<List<HvacIssue>>, data: List<HvacIssue>) {
            healthModel?.siteIssueList?.set(data.filter { it.unitName == hvac?.name })
        }

        override fun onLoaderReset(loader: Loader<List<HvacIssue>>) {
            //no op
        }
    }

    /**
     * Without a unit, an empty placeholder view is returned. Otherwise the health model gets
     * requestHvacIssuesForPeriod as its month callback, and each change of the current issue moves
     * the temperature indicator.
     */
    private fun createHealthView(inflater : LayoutInflater): View {
        if (hvac == null) return View(context)

        val binding = ViewHvacDetailsHealthBinding.inflate(inflater)
        healthModel = HvacHealthViewModel(context!!, hvac!!.name,
            ::requestHvacIssuesForPeriod, mSite)
        binding.model = healthModel
        binding.hvacHealthGraph.model = healthModel

        healthModel!!.currentIssueModel.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                healthModel!!.currentIssueModel.get()?.delta?.let {
                    // The delta's magnitude is clamped to 2..6 and the view moves 6 minus that
                    // many of its own heights. Example: a delta of 1 clamps to 2, giving 4 steps;
                    // 4 gives 2 steps; -9 clamps to 6, giving 0 steps.
                    var needToMove = abs(it.toInt())
                    if (needToMove > 6) {
                        needToMove = 6
                    }
                    if (needToMove < 2) {
                        needToMove = 2
                    }
                    val animatedView = binding.viewHealthIssues.llTempValue
                    moveViewFromPositionToAnother(animatedView, 6 - needToMove)
                }
            }
        })

        // Applies a last-issue date that may have loaded before this view existed.
        updateHealthModelLastIssueDate()

        return binding.root
    }

    /**
     * Sets translationY to the view's height times the step count. The offset is computed now, and
     * computed again at the next global layout if the view had not been measured yet. The listener
     * removes itself, so it runs once per call.
     */
    private fun moveViewFromPositionToAnother(animatedView : LinearLayout, needToMoveStep: Int) {
        val needToMove = Ref.IntRef()
        needToMove.element = animatedView.measuredHeight * needToMoveStep
        val viewTreeObserver = animatedView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                animatedView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The height is only known once the view has been laid out
                if (needToMove.element == 0) {
                    needToMove.element = animatedView.measuredHeight * needToMoveStep
                }
                animatedView.translationY = needToMove.element.toFloat()
            }
        })
    }

    /**
     * Wires three segment sub-tabs whose indexes 0, 1 and 2 must match the addTab order below.
     * Each text-view click restyles the labels with changeTabs and then switches the tab host to
     * that index.
     */
    private fun setupScheduleView(view: View) {
        segmentTabHost = view.findViewById<View>(android.R.id.tabhost) as TabHost
        tv_Occupied = view.findViewById(R.id.tv_Occupied)
        tv_Unoccupied = view.findViewById(R.id.tv_Unoccupied)
        tv_Override_Policy = view.findViewById(R.id.tv_Override_Policy)
        tv_Occupied!!.setOnClickListener{
            changeTabs(0)
            segmentTabHost!!.currentTab = 0
        }
        tv_Unoccupied!!.setOnClickListener{
            changeTabs(1)
            segmentTabHost!!.currentTab = 1
        }
        tv_Override_Policy!!.setOnClickListener {
            changeTabs(2)
            segmentTabHost!!.currentTab = 2

        }
        if (segmentTabHost != null) {
            segmentTabHost!!.setup()
            val tabInfo = segmentTabHost!!.newTabSpec(TAG_OCCUPIED)
            tabInfo.setContent(scheduleTabContentFactory)
            tabInfo.setIndicator(getString(R.string.Occupied))
            segmentTabHost!!.addTab(tabInfo)

            val tabInfo1 = segmentTabHost!!.newTabSpec(TAG_UNOCCUPIED)
            tabInfo1.setContent(scheduleTabContentFactory)
            tabInfo1.setIndicator(getString(R.string.Unoccupied))
            segmentTabHost!!.addTab(tabInfo1)

            val tabInfo2 = segmentTabHost!!.newTabSpec(TAG_OVERRIDE_POLICY)
            tabInfo2.setContent(scheduleTabContentFactory)
            tabInfo2.setIndicator(getString(R.string.Override_Policy))
            segmentTabHost!!.addTab(tabInfo2)

            // Every segment indicator gets the same background and the height set in resources.
            val tabHeight = resources.getDimension(R.dimen.hvac_schedule_tab_height).toInt()
            for (i in 0 until segmentTabHost!!.tabWidget.tabCount) {
                val tabView = segmentTabHost!!.tabWidget.getChildTabViewAt(i)
                tabView.setBackgroundResource(R.drawable.tab_indicator_ab_gridpointlighttheme)
                tabView.layoutParams.height = tabHeight
            }
        }
        // The site name is filled only when a site is loaded.
        mSite?.let {
            val siteName: TextView = view.findViewById(R.id.hvac_schedule_site_detail_name)
            siteName.text = it.formatedName
        }
    }

    /**
     * Function to change the horizontal tabbing when switching between 3 schedule tabs
     */
    private fun changeTabs(position: Int) {
        // All three labels are reset to the unselected colours before one is highlighted. A
        // position outside 0..2 leaves all three unselected.
        tv_Occupied!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        tv_Occupied!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))

        tv_Unoccupied!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        tv_Unoccupied!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))

        tv_Override_Policy!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        tv_Override_Policy!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))

        when (position) {
            0 -> {
                tv_Occupied!!.setBackgroundColor(
                    ContextCompat.getColor(activity!!,
                        R.color.colorAccent))
                tv_Occupied!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }
            1 -> {
                tv_Unoccupied!!.setBackgroundColor(
                    ContextCompat.getColor(activity!!,
                        R.color.colorAccent))
                tv_Unoccupied!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }
            2 -> {
                tv_Override_Policy!!.setBackgroundColor(
                    ContextCompat.getColor(activity!!,
                        R.color.colorAccent))
                tv_Override_Policy!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }
        }
    }

    /**
     * Runs only while the activity is alive and both the unit and the override page exist. With no
     * table, or fewer than 2 rows, it clears the page and restarts the RTD loader, whose result
     * calls back here. Any reader failure, including a null reading hitting the !!, is caught and
     * leaves the page unchanged.
     */
    private fun setHvacRtd() {
        val rtd = this.rtd
        val hvac = this.hvac
        val overridePageView = this.overridePageView

        if (activity != null && !activity!!.isDestroyed) {
            if ((hvac != null) && (overridePageView != null)) {
                if ((rtd == null) || ((rtd.rows?.size ?: 0) < 2)) {
                    overridePageView.clearRtdData()
                    loaderManager.restartLoader(LOADER_SITE_RTD, null, siteRtdLoaderCallback)
                } else {
                    try {
                        val rtdReader = RtdReader(context!!, rtd)
                        val hvacRtd = rtdReader.readHvac(hvac.hvacId ?: "")
                        overridePageView.setRtdData(hvacRtd!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Resets the status and takes the first entry matching both hvacId and endpointId. The status
     * reaches the page only when the user has no pending edits, so a background refresh does not
     * wipe an override in progress.
     */
    private fun updateHvacOverrideStatus() {
        overrideStatus = null

        if (overrideList != null && hvac != null) {
            for (override in overrideList!!) {
                if (hvac!!.hvacId == override.hvacId && hvac!!.endpointId == override.endpointId) {
                    overrideStatus = override
                    break
                }
            }
        }

        overridePageView?.let {
            if (!hasOverrideChanges()) {
                it.setOverrideStatus(overrideStatus)
                setHvacRtd()
            }
        }
    }

    /**
     * Reports no changes while the override page has not been built.
     */
    private fun hasOverrideChanges(): Boolean {
        return overridePageView?.hasOverrideChanges() ?: false
    }

    /**
     * Returns null when the heat setpoint equals the current one, or when heat is already
     * overridden and can be cancelled; otherwise it returns the user's value. Example: current 68
     * with user 68 gives null, and user 70 with no active override gives 70. The override page and
     * overrideStatus must both be non-null.
     */
    private fun getUserHSP(): Double? {
        val userHsp = overridePageView!!.userOverrideHSP
        return if (userHsp == (overrideStatus!!.heatSetpointCurrent?.value ?: 0) as Number) null else if (overrideStatus!!.isHeatOverridden && overrideStatus!!.canCancelHeatSetpoint) null else overridePageView!!.userOverrideHSP
    }

    /**
     * Same rule as getUserHSP, applied to the cool setpoint and its override flags.
     */
    private fun getUserCSP(): Double? {
        val userCsp = overridePageView!!.userOverrideCSP
        return if (userCsp == (overrideStatus!!.coolSetpointCurrent?.value ?: 0) as Number) null else if (overrideStatus!!.isCoolOverridden && overrideStatus!!.canCancelCoolSetpoint) null else overridePageView!!.userOverrideCSP
    }

    /**
     * Uses the unit's own deadband, or a default chosen by the current heat setpoint's unit when
     * the unit has none.
     */
    private fun deadband(): Double {
        return hvac?.deadband?.value ?: HvacConst.getDefaultDeadband(overrideStatus?.heatSetpointCurrent?.unit)
    }

    /**
     * If either setpoint changed, the other side is taken from the current status, or 0.0 when
     * unknown, and the gap is checked. Example: HSP 72 against a current CSP of 74 with a deadband
     * of 3 gives a gap of 2, so a toast is shown and nothing is sent. The apply button stays
     * disabled until onActivityResult.
     */
    private fun confirmOverride() {
        val csp = getUserCSP()
        val hsp = getUserHSP()
        if (csp != null || hsp != null) {
            val actualHSP = hsp ?: overrideStatus?.heatSetpointCurrent?.value
                ?: 0.0
            val actualCSP = csp ?: overrideStatus?.coolSetpointCurrent?.value
                ?: 0.0
            val delta = Math.abs(actualCSP - actualHSP)
            if (delta < deadband()) {
                Toast.makeText(activity, R.string.error_override_deadband_violation, Toast.LENGTH_SHORT).show()
                return
            }
        }
        startActivityForResult(HvacOverrideConfirmActivity.createConfirmOverrideIntent(activity!!,
            mSiteId, overrideStatus!!, getUserOverride().override), CODE_CONFIRM_OVERRIDE)
        applyButton!!.isEnabled = false
    }

    /**
     * Builds an override holding only the values that differ. Fan and HVAC modes are included only
     * when they differ from the scheduled mode and that mode is not already an override that can
     * be cancelled.
     */
    private fun getUserOverride(): HvacOverrideViewModel {
        val prefs = PreferenceViewModel.obtainInstance(activity as BaseLoggedInActivity)
        val override = HvacOverride(hvac?.hvacId ?: "")
        val userOverride = HvacOverrideViewModel(override, prefs.measurementTemperature.currentValue.value)
        userOverride.heatSetpointOverride = getUserHSP()
        userOverride.coolSetpointOverride = getUserCSP()
        overrideStatus?.run {
            overridePageView?.run {
                if (fanModeView.currentMode != scheduledFanMode && !(isFanOverridden
                            && canCancelFanMode)) {
                    userOverride.fanModeOverrideSetting = DtoUtils.fanModeToDtoValue(fanModeView.currentMode)
                }
                if (hvacModeView.currentMode != scheduledHvacMode && !(isHvacOverridden
                            && canCancelHvacMode)) {
                    userOverride.hvacModeOverrideSetting = DtoUtils.hvacModeToDtoValue(hvacModeView.currentMode)
                }
            }
        }
        return userOverride
    }

    /**
     * Drops the page's edits by reapplying the last known status and RTD values, then hides the
     * apply button.
     */
    private fun clearOverrideChanges() {
        overridePageView!!.setOverrideStatus(overrideStatus)
        setHvacRtd()
        applyButton?.visibility = View.GONE
    }

    /**
     * Set list of schedule periods.
     */
    fun setScheduleLists(periods: List<SiteHvacPeriods>) {
        // Replacing the list can complete the override tab's conditions, and onItemChanged then
        // reloads every page from the new list.
        siteHvacScheduleList = periods

        addOverrideTabIfPossible()

        hvac?.let { onItemChanged(it) }
    }


    /**
     * Returns the current unit's periods with the given occupied flag. Without a matching schedule
     * the list is empty.
     */
    private fun getFilteredScheduleList(occupied: Boolean): List<HvacSchedulePeriod> {
        return getHvacSchedule()?.periods?.filter { it.isOccupied == occupied } ?: emptyList()
    }

    /**
     * Uses the last entry whose unitName matches, or 0 when none matches. It has no effect until
     * the health view has created its model.
     */
    private fun updateHealthModelLastIssueDate() {
        healthModel?.lastIssueDate?.let {
            val issueDate = siteLastIssueDates?.lastOrNull { it.unitName == hvac?.name }
            it.set(issueDate?.lastIssueDate ?: 0L)
        }
    }

    /**
     * A non-Hvac item hides the whole view. The schedule loader is restarted only when no schedule
     * matches the new unit and the lists are not the loader's own result.
     */
    override fun onItemChanged(item: Parcelable?) {
        // A non-Hvac item makes the cast produce null.
        setHvac(item as? Hvac)
        val hvac = this.hvac
        if (hvac == null) {
            view?.visibility = View.GONE
            return
        }

        // The fragment arguments are passed, but the schedule loader's onCreateLoader does not
        // read them.
        if (getHvacSchedule() == null && !applyingLoadedSchedules) {
            loaderManager.restartLoader(0, arguments, scheduleLoaderCallback)
        }
        setCurrentHvacIntegration()
        view?.visibility = View.VISIBLE

        activity!!.title = hvac.name
        actiobarTitle?.text = hvac.name

        // Page views that have not been built yet are skipped. They read the new lists when the
        // content factory creates them.
        occupiedPageView?.list = getFilteredScheduleList(true)
        unoccupiedPageView?.list = getFilteredScheduleList(false)
        policyPageView?.list = getHvacSchedule()?.overridePolicy ?: emptyList()
        // Clears the page's status first, so the next call installs the new unit's status when no
        // edits are pending.
        overridePageView?.setOverrideStatus(null)
        healthModel?.onCurrentItemChanged(hvac.name)
        updateHealthModelLastIssueDate()
        updateHvacOverrideStatus()
        overridePageView?.setDeadbandValue(deadband())
        overridePageView?.setIsCarrier(hvac.tstatId?.let { tstat ->
            tstat.isNotBlank() && tstat.lowercase(Locale.getDefault()).contains("carrier") } ?: false)
        // Any visible apply button referred to the previous unit's edits, so it is hidden.
        applyButton?.visibility = View.GONE
    }

    /**
     * The argument keys also serve as extras for HvacScheduleEditActivity. The schedule loader
     * uses id 0, distinct from the three ids below, within this fragment's LoaderManager.
     */
    companion object {
        val ARG_HVAC = "hvac"
        val ARG_HVAC_INTEGRATION = "hvac_integration"
        val ARG_SCHEDULES = "schedule_list"
        val ARG_SITE_HOURS = "site_hours"
        val ARG_OVERRIDE_STATUS = "override_status"
        val ARG_SHOW_HEALTH_TAB = "show_health_tab"
        const val ARG_HVAC_SELECTED_TAB = "hvac_selected_tab"
        val ARG_IS_HVAC_ISSUES_AVAILABLE = "is_hvac_issues_available"

        private const val LOADER_SITE_RTD = 104
        private const val LOADER_HVAC_ISSUES = 105
        private const val LOADER_LAST_HVAC_ISSUE_DATE = 106

        private const val TAG_SCHEDULE = "hvac_schedule"
        private const val TAG_HEALTH = "hvac_health"
        private const val TAG_OVERRIDE = "hvac_override"
        val TAG_OCCUPIED = "hvac_schedule_occupied"
        val TAG_UNOCCUPIED = "hvac_schedule_unoccupied"
        val TAG_OVERRIDE_POLICY = "hvac_schedule_policy"

        private const val CODE_CANCEL_OVERRIDE = 2
        private const val CODE_CONFIRM_OVERRIDE = 3

        private const val STATE_SELECTED_TAB = "selected_tab"
        private const val STATE_USER_OVERRIDE = "user_override"
    }
}
