/*
 * Edits one HVAC unit's occupied and unoccupied schedule periods and its override policies on a
 * tabbed screen, and saves only what changed. onCreate reads the site, unit, schedule and site
 * hours from the launching intent and hands the schedule to a shared model that keeps both the
 * original and the edited copy. Period edits come back through bus events keyed by a
 * "siteOpen:index" tag, which are applied to the model and refreshed in the pager views. Apply
 * validates the model and opens a note dialog prefilled with generated change notes. Confirming
 * the note builds a diff payload, sends it, and closes the screen.
 */
package com.welnonex.android.ui.hvac

import android.os.Bundle
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.DtoUtils
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacOverridePolicy
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod
import com.welnonex.android.api.dto.hvac.MTLHVACIntegration
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import de.halfbit.tinybus.Subscribe

/**
 * The three header labels are highlighted by changeTabs, separately from TabHost's own selection,
 * so both must be updated together when switching tabs.
 */
class HvacScheduleEditActivity : BaseLoggedInActivity() {

    companion object {
        /**
         * Bundle key for the TabHost tab index. That index counts only the tabs actually added,
         * not the header positions.
         */
        val STATE_CURRENT_TAB = "state_current_tab"
    }

    private lateinit var site: Site
    private lateinit var hvac: Hvac
    /**
     * Optional. When present, it controls the integration status row, the integration save on
     * confirm and the integration note. onHvacUpdateEvent changes its hvacEnabledToUpdate flag.
     */
    private var hvacIntegration: MTLHVACIntegration? = null
    private lateinit var model: HvacScheduleEditActivityModel
    private lateinit var tabHost: TabHost
    private lateinit var occupiedView: HvacSchedulePeriodPagerView
    private lateinit var unoccupiedView: HvacSchedulePeriodPagerView
    /**
     * Set once in onCreate. changeTabs and the click listeners dereference these with !!, so they
     * must be looked up before either runs.
     */
    private var tv_Occupied: TextView? = null
    private var tv_Unoccupied: TextView? = null
    private var tv_Override_Policy: TextView? = null
    private var overrideStatus: HvacOverrideStatus? = null
    private lateinit var siteHours: List<SiteHours>

    /**
     * Prefers the unit's own deadband value. If the unit has none, it falls back to the default
     * for the unit of measure of the current heat setpoint, which may itself be null when no
     * override status was passed.
     */
    private fun deadband(): Double {
        return hvac.deadband?.value ?: HvacConst.getDefaultDeadband(overrideStatus?.heatSetpointCurrent?.unit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_hvac_schedule_edit)

        // Site, unit, site hours and schedules are required extras, and a missing one throws here.
        // The integration and override status extras may be absent.
        site = intent.getParcelableExtra(Commons.STATE_SITE)!!
        hvac = intent.getParcelableExtra(HvacDetailsFragment.ARG_HVAC)!!
        hvacIntegration = intent.getParcelableExtra(HvacDetailsFragment.ARG_HVAC_INTEGRATION)
        siteHours = intent.getParcelableArrayListExtra(HvacDetailsFragment.ARG_SITE_HOURS)!!
        overrideStatus = intent.getParcelableExtra(HvacDetailsFragment.ARG_OVERRIDE_STATUS)
        val scheduleWrapper = intent.getParcelableExtra<SiteHvacPeriods>(HvacDetailsFragment.ARG_SCHEDULES)!!

        // The model is built from the schedule wrapper and gets the deadband before any view or
        // dialog reads it.
        model = HvacScheduleEditActivityModel.getInstance(this, scheduleWrapper)
        model.deadband = deadband()

        tabHost = findViewById<View>(android.R.id.tabhost) as TabHost
        // setup() must run before any addTab call on a TabHost that is not hosted by a
        // TabActivity.
        tabHost.setup()
        tv_Occupied = findViewById(R.id.tv_Occupied)
        tv_Unoccupied = findViewById(R.id.tv_Unoccupied)
        tv_Override_Policy = findViewById(R.id.tv_Override_Policy)

        // Each label first recolours the headers by its fixed position and then selects the
        // TabHost tab by tag. If that tag was never added, no tab is selected.
        tv_Occupied!!.setOnClickListener {
            changeTabs(0)
            tabHost.setCurrentTabByTag(HvacDetailsFragment.TAG_OCCUPIED)
        }

        tv_Unoccupied!!.setOnClickListener {
            changeTabs(1)
            tabHost.setCurrentTabByTag(HvacDetailsFragment.TAG_UNOCCUPIED)
        }

        tv_Override_Policy!!.setOnClickListener {
            changeTabs(2)
            tabHost.setCurrentTabByTag(HvacDetailsFragment.TAG_OVERRIDE_POLICY)
        }

        occupiedView = HvacSchedulePeriodPagerView(this)
        occupiedView.deadband = deadband()
        // True only for a non-blank thermostat id containing "carrier" in any case. For example,
        // "XYZ-Carrier-01" gives true.
        val isCarrier = hvac.tstatId.let { it != null && it.isNotBlank() && it.toLowerCase().contains("carrier") }
        occupiedView.isCarrier = isCarrier
        val occupiedSpec = tabHost.newTabSpec(HvacDetailsFragment.TAG_OCCUPIED)
        val occupiedList = model.occupiedPeriods
        // Tabs are added only for non-empty lists, so a tab's index depends on which earlier lists
        // were empty. The header labels are always highlighted by the fixed positions 0, 1 and 2.
        if (occupiedList.isNotEmpty()) {
            // TabHost calls this factory when it first needs the tab's content. The view is
            // configured then, with the same list object the model holds, so edits show up in the
            // model.
            occupiedSpec.setContent { _ ->
                occupiedView.editMode = true
                occupiedView.list = occupiedList
                occupiedView.overrideStatus = overrideStatus
                occupiedView.hvacIntegration = hvacIntegration
                // Only the occupied view opens the period edit dialog. The unoccupied view gets no
                // click listener and is refreshed through the bus events.
                occupiedView.siteHoursClickListener = object : HvacSchedulePagerView.HvacSiteHoursClickListener {
                    override fun onSiteHoursClicked(siteOpen: Boolean, index: Int, schedule: HvacSchedulePeriod) {
                        editSchedulePeriod(siteOpen, index, schedule)
                    }
                }
                occupiedView
            }

            occupiedSpec.setIndicator(getString(R.string.Occupied))
            tabHost.addTab(occupiedSpec)
        }

        // Both period views are created even when their tab is skipped, because the event handlers
        // and the integration visibility calls use them unconditionally.
        unoccupiedView = HvacSchedulePeriodPagerView(this)
        unoccupiedView.deadband = deadband()
        unoccupiedView.isCarrier = hvac.tstatId.let { it != null && it.isNotBlank() && it.toLowerCase().contains("carrier") }
        val unoccupiedList = model.unoccupiedPeriods
        if (unoccupiedList.isNotEmpty()) {
            val unoccupiedSpec = tabHost.newTabSpec(HvacDetailsFragment.TAG_UNOCCUPIED)
            unoccupiedSpec.setContent { _ ->
                unoccupiedView.editMode = true
                unoccupiedView.list = unoccupiedList
                unoccupiedView.hvacIntegration = hvacIntegration
                unoccupiedView.overrideStatus = overrideStatus
                unoccupiedView
            }

            unoccupiedSpec.setIndicator(getString(R.string.Unoccupied))
            tabHost.addTab(unoccupiedSpec)
        }

        val overridePolicyList = model.overridePolicies
        if (overridePolicyList.isNotEmpty()) {
            val overridePolicySpec = tabHost.newTabSpec(HvacDetailsFragment.TAG_OVERRIDE_POLICY)
            // The policy view is created inside the factory. No field keeps it, so nothing
            // refreshes it after an edit.
            overridePolicySpec.setContent { _ ->
                val view = HvacSchedulePolicyPagerView(this)
                view.editMode = true
                view.overrideStatus = overrideStatus
                view.list = overridePolicyList
                view
            }

            overridePolicySpec.setIndicator(getString(R.string.Override_n_Policy))
            tabHost.addTab(overridePolicySpec)
        }

        // Restyles every added tab indicator with the app background and a fixed height taken from
        // resources.
        val tabHeight = resources.getDimension(R.dimen.hvac_schedule_tab_height).toInt()
        val tabCount = tabHost.tabWidget.tabCount
        if (tabCount > 0) {
            for (index in 0 until tabCount) {
                val tabView = tabHost.tabWidget.getChildTabViewAt(index)
                tabView.setBackgroundResource(R.drawable.tab_indicator_ab_gridpointlighttheme)
                tabView.layoutParams.height = tabHeight
            }
        }

        findViewById<TextView>(R.id.hvac_schedule_hvac_name).let {
            it.text = "${site.description} | ${hvac.name}"
        }

        // Cancel closes the screen without saving. The model's edited copy is left as it is.
        findViewById<View>(R.id.hvac_schedule_edit_cancel).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.hvac_schedule_edit_apply).setOnClickListener {
            onApply()
        }

        // Maps header positions 0, 1 and 2 to tags, so a tag can be turned back into a header
        // position for highlighting.
        val tabTags = listOf(HvacDetailsFragment.TAG_OCCUPIED, HvacDetailsFragment.TAG_UNOCCUPIED, HvacDetailsFragment.TAG_OVERRIDE_POLICY)
        if (savedInstanceState != null) {
            // The saved index is a TabHost index. If nothing was saved, the current tab is kept.
            tabHost.currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, tabHost.currentTab)
            // indexOf gives -1 when the current tag is not in the list, for example when no tab
            // was added. changeTabs then leaves all headers unhighlighted.
            changeTabs(tabTags.indexOf(tabHost.currentTabTag))
        } else {
            // The extra is a header position. For example, 5 highlights nothing and getOrElse
            // falls back to the occupied tag.
            changeTabs(intent.getIntExtra("hvac_selected_tab", 0))
            tabHost.setCurrentTabByTag(tabTags.getOrElse(intent.getIntExtra("hvac_selected_tab", 0)) { HvacDetailsFragment.TAG_OCCUPIED })
        }
        // The status row is shown only when the integration exists and hvacEnabled is true. With
        // no integration, the views keep their default visibility.
        if (hvacIntegration != null) {
            val visibility = if (hvacIntegration?.hvacEnabled == true) View.VISIBLE else View.GONE
            occupiedView.setIntegrationStatusVisibility(visibility)
            unoccupiedView.setIntegrationStatusVisibility(visibility)
        }
    }

    /*
     * This method changes the different tabs of Unoccupied, occupied ,override policy
     * */
    private fun changeTabs(position: Int) {

        // First resets all three headers to the unselected colours, so only the chosen one ends up
        // highlighted.
        tv_Occupied!!.setBackgroundColor(ContextCompat.getColor(this, R.color.tabBarColor))
        tv_Occupied!!.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        tv_Unoccupied!!.setBackgroundColor(ContextCompat.getColor(this, R.color.tabBarColor))
        tv_Unoccupied!!.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        tv_Override_Policy!!.setBackgroundColor(ContextCompat.getColor(this, R.color.tabBarColor))
        tv_Override_Policy!!.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))

        // Positions other than 0, 1 and 2 match no branch and leave every header unselected.
        when (position) {
            0 -> {
                tv_Occupied!!.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
                tv_Occupied!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            1 -> {
                tv_Unoccupied!!.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
                tv_Unoccupied!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            2 -> {
                tv_Override_Policy!!.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
                tv_Override_Policy!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

        }
    }

    /**
     * Receives the note dialog result. An empty or null note does nothing, and the screen stays
     * open.
     */
    @Subscribe
    fun onEditNoteDialogEvent(event: HvacScheduleEditNoteDialog.HvacScheduleEditNoteDialogEvent) {
        if (event.notes?.isNotEmpty() == true) {
            // Diffs the edited schedule against the original. When no period ids exist, this
            // returns the edited schedule itself with every period marked "edit".
            val payload = createPayloadForHvacScheduleEdit(model.editHvacSchedule, model.originalHvacSchedule)
            // Skips the schedule request when neither periods nor policies differ. The integration
            // save below can still run.
            if (payload.periods?.isNotEmpty() == true || payload.overridePolicy?.isNotEmpty() == true) {
                // The zone name is used as the label unless it is null or blank. In that case it
                // becomes "HVAC " plus the unit id, for example "HVAC 42".
                GridPointProvider.getInstance().saveSiteHvacsMultiPeriodSchedules(
                    site.id,
                    payload,
                    event.notes,
                    hvac.zoneName
                        ?.let { if (it.isBlank()) "HVAC ${hvac.hvacId}" else it }
                        ?: "HVAC ${hvac.hvacId}"
                )
            }
            // The save result is not awaited. finish() runs straight after the request is started,
            // and the result asks the details screen to reload the integration status.
            if (hvacIntegration?.isDif == true) {
                // Only units whose integration has isDif set send the integration object as well.
                GridPointProvider.getInstance().saveHVACIntegration(
                    hvacIntegration, site.id, object : GridPointProvider.SaveHVACIntegrationCallback {
                        override fun isSaveSuccess(status: Boolean) {
                            bus.post(HvacDetailsFragment.HvacIntegrationUpdateEvent(status))
                        }
                    }
                )
            }
            // Runs whenever the note was non-empty, whether or not any request was sent.
            finish()
        }
    }

    /*
     * Builds the payload with only the values changed from the original schedule.
     * Schedules without period ids are sent whole, marked as edits.
     * */
    private fun createPayloadForHvacScheduleEdit(
        updatedPeriods: SiteHvacPeriods,
        originalPeriods: SiteHvacPeriods
    ): SiteHvacPeriods {
        // periods and overridePolices are mutable lists placed in the payload first and filled in
        // afterwards. The payload keeps the edited siteInfo.
        val periods = mutableListOf<HvacSchedulePeriod>()
        val overridePolices = mutableListOf<HvacOverridePolicy>()
        val payload = SiteHvacPeriods(siteInfo = updatedPeriods.siteInfo, periods = periods, overridePolicy = overridePolices)
        // Only the first original period is checked for ids. Periods after it are assumed to
        // follow the same pattern.
        val occupiedId = originalPeriods.periods?.firstOrNull()?.periodIdOccupied
        val unoccupiedId = originalPeriods.periods?.firstOrNull()?.periodIdUnoccupied
        // Without ids, periods cannot be matched one to one, so every edited period is sent whole.
        if (occupiedId.isNullOrBlank() && unoccupiedId.isNullOrBlank()) {
            updatedPeriods.periods?.forEach { it.actionType = "edit" }
            return updatedPeriods
        }

        // Each original period is matched by its occupied or unoccupied id, chosen by its
        // isOccupied flag. A period with no match yields all-null fields and adds nothing.
        originalPeriods.periods?.forEach { originalSchedule ->
            val updatedSchedule = if (originalSchedule.isOccupied == true) {
                updatedPeriods.periods?.firstOrNull { it.periodIdOccupied == originalSchedule.periodIdOccupied }
            } else {
                updatedPeriods.periods?.firstOrNull { it.periodIdUnoccupied == originalSchedule.periodIdUnoccupied }
            }
            // Each field is null when unchanged and the edited value when changed. For example,
            // start "07:00" to "08:00" sends "08:00", while an unchanged end sends null.
            val startTime = if (originalSchedule.startTime == updatedSchedule?.startTime) null else updatedSchedule?.startTime
            val startTimeOffsetMins =
                if (originalSchedule.startTimeOffsetMins == updatedSchedule?.startTimeOffsetMins) null else updatedSchedule?.startTimeOffsetMins
            val endTime = if (originalSchedule.endTime == updatedSchedule?.endTime) null else updatedSchedule?.endTime
            val endTimeOffsetMins =
                if (originalSchedule.endTimeOffsetMins == updatedSchedule?.endTimeOffsetMins) null else updatedSchedule?.endTimeOffsetMins
            val heatSetpointDegF =
                if (originalSchedule.heatSetpointDegF == updatedSchedule?.heatSetpointDegF) null else updatedSchedule?.heatSetpointDegF
            // Setpoints are compared by value only but sent as the whole edited object. For
            // example, 68.0 to 70.0 sends the updated setpoint with 70.0.
            val heatSetpointValue =
                if (originalSchedule.heatSetpoint?.value == updatedSchedule?.heatSetpoint?.value) {
                    null
                } else {
                    updatedSchedule?.heatSetpoint
                }
            val coolSetpointDegF =
                if (originalSchedule.coolSetpointDegF == updatedSchedule?.coolSetpointDegF) null else updatedSchedule?.coolSetpointDegF
            val coolSetpointValue =
                if (originalSchedule.coolSetpoint?.value == updatedSchedule?.coolSetpoint?.value) {
                    null
                } else {
                    updatedSchedule?.coolSetpoint
                }
            val hvacMode = if (originalSchedule.hvacMode == updatedSchedule?.hvacMode) null else updatedSchedule?.hvacMode
            val fanMode = if (originalSchedule.fanMode == updatedSchedule?.fanMode) null else updatedSchedule?.fanMode
            val relativeToHours =
                if (originalSchedule.relativeToHours == updatedSchedule?.relativeToHours) null else updatedSchedule?.relativeToHours
            // The sensor override and both period ids are copied from the edited period every
            // time. They identify the period but do not count as changes.
            val sensorOverride = updatedSchedule?.sensorOverride
            val periodIdOccupied = updatedSchedule?.periodIdOccupied
            val periodIdUnoccupied = updatedSchedule?.periodIdUnoccupied

            // A period is added only if at least one compared field changed. The isOccupied flag
            // is taken from the original.
            if (startTime != null || startTimeOffsetMins != null || endTime != null
                || endTimeOffsetMins != null || heatSetpointDegF != null
                || heatSetpointValue != null || coolSetpointDegF != null
                || coolSetpointValue != null || hvacMode != null
                || fanMode != null || relativeToHours != null
            ) {
                periods.add(
                    HvacSchedulePeriod(
                        hvacId = originalSchedule.hvacId,
                        startTime = startTime,
                        startTimeOffsetMins = startTimeOffsetMins,
                        endTime = endTime,
                        endTimeOffsetMins = endTimeOffsetMins,
                        heatSetpointDegF = heatSetpointDegF,
                        heatSetpoint = heatSetpointValue,
                        coolSetpointDegF = coolSetpointDegF,
                        coolSetpoint = coolSetpointValue,
                        hvacMode = hvacMode,
                        fanMode = fanMode,
                        isOccupied = originalSchedule.isOccupied,
                        relativeToHours = relativeToHours,
                        periodIdOccupied = periodIdOccupied,
                        periodIdUnoccupied = periodIdUnoccupied,
                        actionType = "edit",
                        sensorOverride = sensorOverride
                    )
                )
            }
        }
        // first requires a policy with the same hvacId in the edited list. The else branch is
        // reached only when the edited schedule has no policy list, and then the original policy
        // is sent unchanged.
        originalPeriods.overridePolicy?.forEach { originalOverridePolicy ->
            val updatedOverridePolicy = updatedPeriods.overridePolicy?.first {
                it.hvacId == originalOverridePolicy.hvacId
            }
            if (updatedOverridePolicy != null) {
                val maxOverrideOccupied =
                    if (originalOverridePolicy.maxOverrideOccupied?.value == updatedOverridePolicy.maxOverrideOccupied?.value) {
                        null
                    } else updatedOverridePolicy.maxOverrideOccupied
                val maxOverrideUnOccupied =
                    if (originalOverridePolicy.maxOverrideUnOccupied?.value == updatedOverridePolicy.maxOverrideUnOccupied?.value) {
                        null
                    } else updatedOverridePolicy.maxOverrideUnOccupied
                val overridePolicyLimit =
                    if (originalOverridePolicy.overridePolicyLimit?.value == updatedOverridePolicy.overridePolicyLimit?.value) {
                        null
                    } else updatedOverridePolicy.overridePolicyLimit
                // Duration is compared as a whole value, while the three limits above are compared
                // by their value field.
                val maxOverrideDuration =
                    if (originalOverridePolicy.maxOverrideDuration == updatedOverridePolicy.maxOverrideDuration) {
                        null
                    } else updatedOverridePolicy.maxOverrideDuration

                // As with periods, a policy is added only when at least one of its four fields
                // changed. The hvacId always comes from the edited policy.
                if (maxOverrideOccupied != null
                    || maxOverrideUnOccupied != null
                    || overridePolicyLimit != null
                    || maxOverrideDuration != null
                ) {
                    overridePolices.add(
                        HvacOverridePolicy(
                            hvacId = updatedOverridePolicy.hvacId,
                            overridePolicyLimit = overridePolicyLimit,
                            maxOverrideDuration = maxOverrideDuration,
                            maxOverrideOccupied = maxOverrideOccupied,
                            maxOverrideUnOccupied = maxOverrideUnOccupied
                        )
                    )
                }
            } else overridePolices.add(originalOverridePolicy)
        }
        // The returned object owns the lists filled above. It may hold empty lists, which the
        // caller checks before sending.
        return payload
    }

    /**
     * Saves the TabHost index, not the header position, and onCreate restores it as such.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CURRENT_TAB, tabHost.currentTab)
    }

    /**
     * Applies a finished period edit. The tag is the "siteOpen:index" string built in
     * editSchedulePeriod.
     */
    @Subscribe
    fun onEditSchedulePeriodDialogEvent(event: HvacSchedulePeriodEditDialog.HvacSchedulePeriodEditEvent) {
        val (isOpen, index) = event.tag.split(":")
        // The same index is used for both lists, so both must have an entry at that index or this
        // throws.
        val occupiedPeriod = model.occupiedPeriods[index.toInt()]
        val unoccupiedPeriod = model.unoccupiedPeriods[index.toInt()]
        // Writes the dialog's values straight into the model's period objects. The views then
        // redraw those same objects.
        event.applyValues(occupiedPeriod, unoccupiedPeriod)
        occupiedView.updateItem(occupiedPeriod)
        unoccupiedView.updateItem(unoccupiedPeriod)
    }

    @Subscribe
    fun onHvacUpdateEvent(event: HvacDetailsFragment.HvacUpdateEvent) {
        // Copies the pending enabled flag from the event. With no integration on this screen, the
        // assignment is skipped and the status row is hidden.
        hvacIntegration?.hvacEnabledToUpdate = event.hvacIntegration?.hvacEnabledToUpdate
        // Only an explicit true shows the status row. A false or null flag hides it.
        val integrationStatusVisibility = when (hvacIntegration?.hvacEnabledToUpdate) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        occupiedView.setIntegrationStatusVisibility(integrationStatusVisibility)
        unoccupiedView.setIntegrationStatusVisibility(integrationStatusVisibility)
        occupiedView.hvacIntegration = hvacIntegration
        unoccupiedView.hvacIntegration = hvacIntegration
        // Uses the same tag format and index rule as onEditSchedulePeriodDialogEvent, but only
        // refreshes the rows without applying values.
        val (isOpen, index) = event.tag.split(":")
        val occupiedPeriod = model.occupiedPeriods[index.toInt()]
        val unoccupiedPeriod = model.unoccupiedPeriods[index.toInt()]
        occupiedView.updateItem(occupiedPeriod)
        unoccupiedView.updateItem(unoccupiedPeriod)
    }

    /**
     * Closes at once when nothing changed. Otherwise it goes through validation and the note
     * dialog, whose result arrives in onEditNoteDialogEvent.
     */
    private fun onApply() {
        // A unit with an isDif integration always goes through the note dialog, even with no
        // schedule change, so the integration can be saved.
        if (!model.changed && hvacIntegration?.isDif != true) {
            finish()
        } else {
            try {
                // Validation reports problems by throwing. The message is shown as a toast, and
                // the screen stays open.
                model.validate(this)
                // Guards against a second dialog when Apply is tapped again before the first one
                // is dismissed.
                if (supportFragmentManager.findFragmentByTag(HvacScheduleEditNoteDialog.TAG) == null) {
                    HvacScheduleEditNoteDialog.createInstance(
                        site.description.orEmpty(),
                        hvac.name,
                        generateAutoPopulateNotes()
                    ).show(supportFragmentManager, HvacScheduleEditNoteDialog.TAG)
                }
            } catch (ex: Exception) {
                Toast.makeText(this, ex.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /*
     * Describes the differences between the original and the edited schedule as note text.
     * */
    private fun generateAutoPopulateNotes(): String {
        // Collects one line per detected difference. The result becomes the default text in the
        // note dialog.
        val buffer = ArrayList<String>()
        // Each original period is paired with an edited one using the same rule as the payload
        // builder, except that without ids the first edited period with the same isOccupied flag
        // is used.
        model.originalHvacSchedule.periods?.forEach { period ->
            val occupiedId = model.originalHvacSchedule.periods?.first()?.periodIdOccupied
            val unoccupiedId = model.originalHvacSchedule.periods?.first()?.periodIdUnoccupied
            val updatedPeriodType = if (occupiedId.isNullOrBlank() && unoccupiedId.isNullOrBlank()) {
                model.editHvacSchedule.periods?.find { it.isOccupied == period.isOccupied }
            } else if (period.isOccupied == true) {
                model.editHvacSchedule.periods?.find { it.periodIdOccupied == period.periodIdOccupied }
            } else {
                model.editHvacSchedule.periods?.find { it.periodIdUnoccupied == period.periodIdUnoccupied }
            }

            // A period with no match is labelled "Unoccupied".
            val schedulePeriodName = if (updatedPeriodType?.isOccupied == true) {
                "Occupied"
            } else {
                "Unoccupied"
            }
            // Hours name, integration and begin/end lines are produced only for occupied periods.
            if (updatedPeriodType != null && updatedPeriodType.isOccupied == true) {
                if (updatedPeriodType.relativeToHours != null &&
                    period.relativeToHours != updatedPeriodType.relativeToHours
                ) {
                    if (period.relativeToHours == null) {
                        buffer.add("$schedulePeriodName Hours Name modified to '${updatedPeriodType.relativeToHours}'")
                    } else {
                        buffer.add("$schedulePeriodName Hours Name modified '${period.relativeToHours}' to '${updatedPeriodType.relativeToHours}'")
                    }
                }
                // Added for each occupied period whenever the integration has isDif set, even if
                // the flag did not change. For example, an enabled flag of true gives "'false' to
                // 'true'".
                if (hvacIntegration?.isDif == true) {
                    val isEnabled = hvacIntegration?.hvacEnabledToUpdate == true
                    val fromStatus = if (isEnabled) false else true
                    val toStatus = if (isEnabled) true else false
                    buffer.add("Integration Enabled modified '$fromStatus' to '$toStatus'")
                }
                // "open" in any case means the start is an offset from opening. A "-" prefix or
                // exactly "0" counts as before open.
                if (updatedPeriodType.startTime.equals("open", true)) {
                    // Offsets are compared without their sign. For example, "-30" to "30" adds
                    // "Begin modified 'Before Open' to 'After Open'" but no offset line, since
                    // both become "30".
                    val originalOffsetMins = period.startTimeOffsetMins?.removePrefix("-")
                    val updatedOffsetMins = updatedPeriodType.startTimeOffsetMins?.removePrefix("-")
                    // A colon in the original start means it was a specific time, so only the new
                    // offset direction is reported.
                    if (period.startTime?.contains(":") == true) {
                        if (updatedPeriodType.startTimeOffsetMins?.startsWith("-") == true || updatedPeriodType.startTimeOffsetMins == "0") {
                            buffer.add("Begin modified 'Specific Time' to 'Before Open'")
                        } else {
                            buffer.add("Begin modified 'Specific Time' to 'After Open'")
                        }
                    } else {
                        val isBeforeOpen = updatedPeriodType.startTimeOffsetMins?.startsWith("-") == true || updatedPeriodType.startTimeOffsetMins == "0"
                        val originalIsBeforeOpen = period.startTimeOffsetMins?.startsWith("-") == true || period.startTimeOffsetMins == "0"
                        if (isBeforeOpen && !originalIsBeforeOpen) {
                            buffer.add("Begin modified 'After Open' to 'Before Open'")
                        } else if (!isBeforeOpen && originalIsBeforeOpen) {
                            buffer.add("Begin modified 'Before Open' to 'After Open'")
                        }
                    }
                    if (originalOffsetMins != updatedOffsetMins) {
                        buffer.add("Begin Offset modified '$originalOffsetMins' to '$updatedOffsetMins'")
                    }
                } else {
                    // A start that is neither "open" nor contains a colon produces no begin line.
                    if (updatedPeriodType.startTime?.contains(":") == true) {
                        if (period.startTime?.contains(":") == true) {
                            // Index 0 of the split is the hour, and every later part is compared
                            // with the last part of the original. For example, "07:30" to "08:30"
                            // adds "Begin Hour modified '07' to '08'".
                            val originalStartTime = period.startTime!!.split(":")
                            val updatedStartTime = updatedPeriodType.startTime!!.split(":")
                            updatedStartTime.forEachIndexed { index, s ->
                                if (index == 0) {
                                    if (originalStartTime.first() != s) {
                                        buffer.add("Begin Hour modified '${originalStartTime.first()}' to '$s'")
                                    }
                                } else {
                                    if (originalStartTime.last() != s) {
                                        buffer.add("Begin Minute modified '${originalStartTime.last()}' to '$s'")
                                    }
                                }
                            }
                        } else {
                            // The original start was an offset, so its direction is named and the
                            // new hour and minute are listed with no old value.
                            if (period.startTimeOffsetMins?.startsWith("-") == true || period.startTimeOffsetMins == "0") {
                                buffer.add("Begin modified 'Before Open' to 'Specific Time'")
                            } else {
                                buffer.add("Begin modified 'After Open' to 'Specific Time'")
                            }
                            updatedPeriodType.startTime!!.split(":").forEachIndexed { index, s ->
                                if (index == 0) {
                                    buffer.add("Begin Hour modified to '$s'")
                                } else {
                                    buffer.add("Begin Minute modified to '$s'")
                                }
                            }
                        }
                    }
                }

                // Mirrors the begin logic with "close". A "-" prefix or exactly "0" counts as
                // before close.
                if (updatedPeriodType.endTime.equals("close", true)) {
                    val originalOffsetMins = period.endTimeOffsetMins?.removePrefix("-")
                    val updatedOffsetMins = updatedPeriodType.endTimeOffsetMins?.removePrefix("-")
                    if (period.endTime?.contains(":") == true) {
                        if (updatedPeriodType.endTimeOffsetMins?.startsWith("-") == true || updatedPeriodType.endTimeOffsetMins == "0") {
                            buffer.add("End modified 'Specific Time' to 'Before Close'")
                        } else {
                            buffer.add("End modified 'Specific Time' to 'After Close'")
                        }
                    } else {
                        val isBeforeClose = updatedPeriodType.endTimeOffsetMins?.startsWith("-") == true || updatedPeriodType.endTimeOffsetMins == "0"
                        val originalIsBeforeClose = period.endTimeOffsetMins?.startsWith("-") == true || period.endTimeOffsetMins == "0"
                        if (isBeforeClose && !originalIsBeforeClose) {
                            buffer.add("End modified 'After Close' to 'Before Close'")
                        } else if (!isBeforeClose && originalIsBeforeClose) {
                            buffer.add("End modified 'Before Close' to 'After Close'")
                        }
                    }
                    if (originalOffsetMins != updatedOffsetMins) {
                        buffer.add("End Offset modified '$originalOffsetMins' to '$updatedOffsetMins'")
                    }
                } else {
                    // As with begin, an end that is neither "close" nor contains a colon produces
                    // no line.
                    if (updatedPeriodType.endTime?.contains(":") == true) {
                        if (period.endTime?.contains(":") == true) {
                            val originalEndTime = period.endTime!!.split(":")
                            val updatedEndTime = updatedPeriodType.endTime!!.split(":")
                            updatedEndTime.forEachIndexed { index, s ->
                                if (index == 0) {
                                    if (originalEndTime.first() != s) {
                                        buffer.add("End Hour modified '${originalEndTime.first()}' to '$s'")
                                    }
                                } else {
                                    if (originalEndTime.last() != s) {
                                        buffer.add("End Minute modified '${originalEndTime.last()}' to '$s'")
                                    }
                                }
                            }
                        } else {
                            if (period.endTimeOffsetMins?.startsWith("-") == true || period.endTimeOffsetMins == "0") {
                                buffer.add("End modified 'Before Close' to 'Specific Time'")
                            } else {
                                buffer.add("End modified 'After Close' to 'Specific Time'")
                            }
                            updatedPeriodType.endTime!!.split(":").forEachIndexed { index, s ->
                                if (index == 0) {
                                    buffer.add("End Hour modified to '$s'")
                                } else {
                                    buffer.add("End Minute modified to '$s'")
                                }
                            }
                        }
                    }
                }
            }

            // Setpoint lines are produced for both period types. Both the degF fields and the
            // setpoint values are compared, so a single change can add two lines.
            if (period.heatSetpointDegF != updatedPeriodType?.heatSetpointDegF) {
                buffer.add("${schedulePeriodName} HSP modified '${"%.01f".format(period.heatSetpointDegF)}' to '${"%.01f".format(updatedPeriodType?.heatSetpointDegF)}'")
            }
            if (period.heatSetpoint?.value != updatedPeriodType?.heatSetpoint?.value) {
                buffer.add("${schedulePeriodName} HSP modified '${"%.01f".format(period.heatSetpoint?.value)}' to '${"%.01f".format(updatedPeriodType?.heatSetpoint?.value)}'")
            }
            if (period.coolSetpointDegF != updatedPeriodType?.coolSetpointDegF) {
                buffer.add("${schedulePeriodName} CSP modified '${"%.01f".format(period.coolSetpointDegF)}' to '${"%.01f".format(updatedPeriodType?.coolSetpointDegF)}'")
            }
            if (period.coolSetpoint?.value != updatedPeriodType?.coolSetpoint?.value) {
                buffer.add("${schedulePeriodName} CSP modified '${"%.01f".format(period.coolSetpoint?.value)}' to '${"%.01f".format(updatedPeriodType?.coolSetpoint?.value)}'")
            }

            // The mode strings for the message come from the integer fields. The edited period and
            // its integer mode must be non-null, or the !! throws.
            if (period.fanMode != updatedPeriodType?.fanMode) {
                val fromFanMode = DtoUtils.fanModeToDtoValue(period.fanModeInt)
                val toFanMode = DtoUtils.fanModeToDtoValue(updatedPeriodType?.fanModeInt!!)
                buffer.add("${schedulePeriodName} Fan Mode modified '${fromFanMode}' to '${toFanMode}'")
            }
            if (period.hvacMode != updatedPeriodType?.hvacMode) {
                val fromHvacMode = DtoUtils.hvacModeToDtoValue(period.hvacModeInt)
                val toHvacMode = DtoUtils.hvacModeToDtoValue(updatedPeriodType?.hvacModeInt!!)
                buffer.add("${schedulePeriodName} HVAC Mode modified '${fromHvacMode}' to '${toHvacMode}'")
            }
        }

        // Uses the same first-match rule as the payload builder, so each original policy needs a
        // counterpart with the same hvacId in the edited list.
        model.originalHvacSchedule.overridePolicy?.forEach { overridePolicy ->
            val updatedOverridePolicy = model.editHvacSchedule.overridePolicy?.first {
                it.hvacId == overridePolicy.hvacId
            }
            if (updatedOverridePolicy != null) {
                if (overridePolicy.maxOverrideOccupied?.value != updatedOverridePolicy.maxOverrideOccupied?.value) {
                    buffer.add("Max Override Occupied modified '${"%.01f".format(overridePolicy.maxOverrideOccupied?.value)}' to '${"%.01f".format(updatedOverridePolicy.maxOverrideOccupied?.value)}'")
                }
                if (overridePolicy.maxOverrideUnOccupied?.value != updatedOverridePolicy.maxOverrideUnOccupied?.value) {
                    buffer.add("Max Override Unoccupied modified '${"%.01f".format(overridePolicy.maxOverrideUnOccupied?.value)}' to '${"%.01f".format(updatedOverridePolicy.maxOverrideUnOccupied?.value)}'")
                }
                if (overridePolicy.maxOverrideDuration != updatedOverridePolicy.maxOverrideDuration) {
                    // A null duration is shown as 0.0. For example, null to 60 reads "'0.0' to
                    // '60.0'".
                    buffer.add("Max Duration modified '${"%.01f".format(overridePolicy.maxOverrideDuration?.toDouble() ?: 0.0)}' to '${"%.01f".format(updatedOverridePolicy.maxOverrideDuration?.toDouble() ?: 0.0)}'")
                }
            }
        }
        // Prefixes the unit name and joins the lines with a comma and newline. With no
        // differences, the result is the name followed by "-".
        return "${hvac.name}-${buffer.joinToString(",\n")}"
    }

    /**
     * Opens the period edit dialog unless one is already showing. The dialog later answers with an
     * event carrying the tag built here.
     */
    fun editSchedulePeriod(siteOpen: Boolean, index: Int, schedule: HvacSchedulePeriod) {
        if (supportFragmentManager.findFragmentByTag(HvacSchedulePeriodEditDialog.TAG) == null) {
            // Encodes siteOpen and index as "true:2", for example. The event handlers split this
            // and use only the index.
            val tag = "$siteOpen:$index"
            // Keeps only the hours names whose endpoint matches this unit, dropping null names.
            // The unit must have an endpointId, or the !! throws.
            val siteHours = siteHours.filter { it.endpointId?.toLong() == hvac.endpointId!! }
                .map { it.hoursName }
                .filterNotNull()
            // The local siteHours list of names shadows the field of full site hour records.
            HvacSchedulePeriodEditDialog.newInstance(
                tag,
                siteOpen,
                schedule,
                siteHours,
                hvacIntegration
            ).show(supportFragmentManager, HvacSchedulePeriodEditDialog.TAG)
        }
    }
}
