package com.welnonex.android.ui.hvac

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.DtoUtils
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.dto.hvac.GPOverrideType
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.overrideType
import com.welnonex.android.api.dto.hvac.HvacRtd
import com.welnonex.android.utils.GridPointUtils
import java.util.Locale

/**
 * This view displays the overrides page.  The overrides page includes
 * controls for both heat and cool setpoint, HVAC Mode, and Fan Mode.
 * The widget also includes the site name displayed in a header.
 */
class HvacOverridePageView : FrameLayout, View.OnClickListener {
    /**
     * A callback interface that listeners must implement to handle
     * changes in override values, or handle usage of the overrides
     * once enabled through the UI.  The integer value indicates which
     * of the override widgets changed.  One of the following values
     * will be used:
     *
     *
     *  * HvacOverridePageView#TYPE_HEAT
     *  * HvacOverridePageView#TYPE_COOL
     *  * HvacOverridePageView#TYPE_FAN
     *  * HvacOverridePageView#TYPE_HVAC
     *
     */
    interface HvacOverrideListener {
        /**
         * Callback method used to notify listeners that an override
         * value changed in the UI.
         *
         * @param type the override type that changed
         * @see .TYPE_HEAT
         *
         * @see .TYPE_COOL
         *
         * @see .TYPE_FAN
         *
         * @see .TYPE_HVAC
         */
        fun onOverrideChanged(type: Int)

        /**
         * Callback method used to notify listeners that an active
         * override that can be cancelled was clicked in the UI.
         *
         * @param type the override type that was clicked
         * @see .TYPE_HEAT
         *
         * @see .TYPE_COOL
         *
         * @see .TYPE_FAN
         *
         * @see .TYPE_HVAC
         */
        fun onOverrideClicked(type: Int)
    }

    /**
     * Helper class to hold the various override values displayed on
     * the various widgets available.
     */
    internal class OverrideValues(overrideStatus: HvacOverrideStatus?) {
        internal var heatOverrideValue: Double = 0.toDouble()
        internal var coolOverrideValue: Double = 0.toDouble()
        internal var hvacModeValue: Int = 0
        internal var fanModeValue: Int = 0

        init {
            // A null status, or a missing setpoint, gives 0.0. A missing mode falls back to the
            // DtoUtils default for null.
            heatOverrideValue = if (overrideStatus?.heatSetpointCurrent?.value != null) overrideStatus?.heatSetpointCurrent?.value!! else 0.0
            coolOverrideValue = if (overrideStatus?.coolSetpointCurrent?.value != null) overrideStatus?.coolSetpointCurrent?.value!! else 0.0
            hvacModeValue = if (overrideStatus?.currentHvacMode != null) overrideStatus?.currentHvacMode!! else DtoUtils.getHvacMode(null)
            fanModeValue = if (overrideStatus?.currentFanMode != null) overrideStatus?.currentFanMode!! else DtoUtils.getFanMode(null)
        }
    }

    private var user: User? = null

    /** Cooling setpoint changed by the user, or null if unchanged or cancellable  */
    private val userCSP: Double?
        get() {
            val userCoolOverrideSetPoint = userOverrideCSP
            // Reading this needs an override status to be set; a null status throws here.
            val coolSetPointCurrent = overrideStatus!!.coolSetpointCurrent?.value
                    ?: 0.0

            // A changed value on a cool override that is active and can be cancelled is not
            // reported as a user change. The click is meant to cancel that override, not to set a
            // new value. Example: backend 74, user 72, cancellable override active, gives null.
            if (userCoolOverrideSetPoint != coolSetPointCurrent && (overrideStatus!!.isCoolOverridden && overrideStatus!!.canCancelCoolSetpoint)) {
                return null
            }
            // Returns the user's value only when it differs from the backend value, where a
            // missing backend value counts as 0.0.
            return if (userCoolOverrideSetPoint != coolSetPointCurrent) {
                userOverrideCSP
            } else null
        }

    /** Heating setpoint changed by the user, or null if unchanged or cancellable  */
    private val userHSP: Double?
        get() {
            val userHeatOverrideSetPoint = userOverrideHSP
            val heatSetPointCurrent = overrideStatus!!.heatSetpointCurrent?.value
                    ?: 0.0

            // Heat counterpart of userCSP. A change on an active, cancellable heat override gives
            // null.
            if (userHeatOverrideSetPoint != heatSetPointCurrent && (overrideStatus!!.isHeatOverridden && overrideStatus!!.canCancelHeatSetpoint)) {
                return null
            }
            return if (userHeatOverrideSetPoint != heatSetPointCurrent) {
                userOverrideHSP
            } else null
        }

    /**
     * Editing needs all of these: a user allowed to create overrides, an override status, and
     * real-time data that reports hasData.
     */
    private val canEdit: Boolean
        get() = if (user != null) user!!.canCreateOverride && (overrideStatus != null && (hvacRtd?.hasData == true)) else false

    /**
     * @return true, once an override status is available
     */
    private val canShowValue: Boolean
        get() = overrideStatus != null

    private lateinit var heatSetpointView: HvacSetpointView
    /**
     * Retrieves the heating setpoint value from within the widget and
     * returns the value to the caller.
     *
     * @return the updated heating override value
     */
    /**
     * Updates the heating setpoint value within the widget.
     *
     * @param value the value used to update the heating override
     */
    var userOverrideHSP: Double
        get() = overrideValues.heatOverrideValue
        set(value) {
            // The setter refreshes every control, not only the heat setpoint.
            overrideValues.heatOverrideValue = value
            updateUi()
        }
    private lateinit var coolSetpointView: HvacSetpointView
    /**
     * Returns the cooling setpoint from within the view.
     *
     * @return the cooling setpoint set by the UI, or the value from the
     * backend if not further changes have been made
     */
    /**
     * Updates the cooling setpoint value within the view.
     *
     * @param value the cooling setpoint value
     */
    var userOverrideCSP: Double
        get() = overrideValues.coolOverrideValue
        set(value) {
            // The setter refreshes every control, not only the cool setpoint.
            overrideValues.coolOverrideValue = value
            updateUi()
        }
    lateinit var hvacModeView: HvacDeviceModeView
    lateinit var fanModeView: HvacDeviceModeView
    private var listener: HvacOverrideListener? = null
    private var hvacRtd: HvacRtd? = null
    private var overrideStatus: HvacOverrideStatus? = null
    /**
     * Property initializers run before any constructor body, so this exists, built from a null
     * status, before init calls updateUi.
     */
    private var overrideValues = OverrideValues(overrideStatus)
    private var isCarrier: Boolean = false
    private var deadBand = 0.0
    private var isSyncingSetpoints = false
    private lateinit var overrideWidget: HvacOverrideWidget
    private lateinit var progressView: View

    /**
     * Creates the instance and initializes some members eventually
     *
     * @param context the current context
     * @param attrs   the current attribute set
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Creates the instance and initializes some members eventually
     *
     * @param context  the current context
     * @param attrs    the current attribute set
     * @param defStyle the default theme to apply
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Creates the instance and initializes some members eventually
     *
     * @param context the current context
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Creates the instance and initializes some members eventually
     *
     * @param context   the current context
     * @param isCarrier whether the HVAC mode is set up for a Carrier device
     */
    constructor(context: Context, isCarrier: Boolean) : super(context) {
        // This must come before init, because init passes isCarrier to hvacModeView. The other
        // constructors leave it false.
        setIsCarrier(isCarrier)
        init(context)
    }

    //// Setters /////////////////////////////////////////////////////////////////////////
    fun setDeadbandValue(deadBand: Double) {
        this.deadBand = deadBand
    }

    fun setIsCarrier(isCarrier: Boolean) {
        this.isCarrier = isCarrier
    }

    /**
     * Called externally to set the overrides available on HVAC.
     */
    fun setOverrideStatus(overrideStatus: HvacOverrideStatus?) {
        this.overrideStatus = overrideStatus
        // Rebuilding from the new status drops any values the user changed but has not applied
        // yet.
        overrideValues = OverrideValues(overrideStatus)
        // The widget gets the status before updateUi so both show the same status.
        overrideWidget.setOverrideStatus(overrideStatus)
        updateUi()
    }

    /**
     * Called externally to clear the data set previously by the outside
     * class.
     */
    fun clearRtdData() {
        hvacRtd = null
        overrideWidget.setRtdData(null)
        updateUi()
    }

    /**
     * Sets the real-time data of the HVAC device.
     *
     * @param hvacRtd the real-time data of the HVAC device
     */
    fun setRtdData(hvacRtd: HvacRtd) {
        this.hvacRtd = hvacRtd
        overrideWidget.setRtdData(hvacRtd)
        updateUi()
    }

    fun setSite(site: Site) {
        // The name view is looked up on every call, so this only works after init has inflated the
        // layout.
        val siteName = findViewById<View>(R.id.hvac_override_site_detail_name) as TextView
        siteName.text = site.formatedName
    }

    /**
     * Sets the listener used for notifying changes to the overrides.
     *
     * @param listener the override listener callback
     * @see HvacOverrideListener
     */
    fun setOnOverrideEventListener(listener: HvacOverrideListener) {
        this.listener = listener
    }

    private fun init(context: Context) {
        val root = LayoutInflater.from(context).inflate(R.layout.view_hvac_details_overrides, this, true)
        overrideWidget = root.findViewById<View>(R.id.hvac_override_temperature_view) as HvacOverrideWidget
        progressView = root.findViewById(R.id.hvac_override_progress)

        heatSetpointView = root.findViewById<View>(R.id.hvac_heat_setpoint) as HvacSetpointView
        coolSetpointView = root.findViewById<View>(R.id.hvac_cool_setpoint) as HvacSetpointView
        hvacModeView = root.findViewById<View>(R.id.hvac_override_hvac_mode) as HvacDeviceModeView
        hvacModeView.isCarrier = isCarrier
        hvacModeView.setupHvacMode()
        fanModeView = root.findViewById<View>(R.id.hvac_override_fan_mode) as HvacDeviceModeView
        fanModeView.setupFanMode()
        // If getting the provider or user throws, the remaining listener setup is skipped and init
        // still finishes.
        try {
            val provider = GridPointProvider.getInstance()
            user = provider.currentUser
            // Listeners are attached only when the user at inflate time may create overrides.
            // Without that permission the controls never notify the listener.
            if (user != null && user!!.canCreateOverride) {
                heatSetpointView.setOnClickListener(this)
                heatSetpointView.setOnHvacSetpointChangeListener(object : HvacSetpointView.OnHvacSetpointChangeListener {
                    override fun onHvacSetpointChanged(view: HvacSetpointView, changeTempType: HvacSetpointView.ChangeTempType) {
                        // This writes the field directly instead of using userOverrideHSP, so no
                        // full updateUi runs on each step.
                        overrideValues.heatOverrideValue = view.currentValue
                        if (listener != null) {
                            listener!!.onOverrideChanged(TYPE_HEAT)
                        }

                        // Update the override widget, too
                        overrideWidget.setHeatOverride(overrideValues.heatOverrideValue)
                        //-------------------------------------------//
                        // update the cool setpoint when decreasing //
                        // and vice versa //
                        //-------------------------------------------//
                        val csp: Double? = userCSP
                        // Both values are read after the new heat value is stored, so the gap
                        // check sees the latest edit.
                        val hsp: Double? = userHSP
                        if (csp != null || hsp != null) {
                            // A null hsp means heat is unchanged or is an active cancellable
                            // override. The gap check then uses the backend's current heat value,
                            // or 0.0 when there is none.
                            var changedHsp = hsp ?: 0.0
                            if (hsp == null) {
                                val currentHeatOverrideSetPoint = overrideStatus?.heatSetpointCurrent
                                if (currentHeatOverrideSetPoint?.value != null) {
                                    changedHsp = currentHeatOverrideSetPoint.value!!
                                }
                            }
                            var changedCsp = csp ?: 0.0
                            if (csp == null) {
                                val currentCoolOverrideSetPoint = overrideStatus?.coolSetpointCurrent
                                if (currentCoolOverrideSetPoint?.value != null) {
                                    changedCsp = currentCoolOverrideSetPoint.value!!
                                }
                            }
                            // deadBand defaults to 0.0, and an absolute difference is never below
                            // zero, so this coupling stays off until setDeadbandValue is called.
                            // Example: deadBand 2.0, heat raised to 73 with cool at 74 gives a gap
                            // of 1, so the cool setpoint's increase button is clicked as well.
                            if (!isSyncingSetpoints && Math.abs(changedCsp - changedHsp) < deadBand) {
                                isSyncingSetpoints = true
                                try {
                                    if (changeTempType == HvacSetpointView.ChangeTempType.Decrease) {
                                        coolSetpointView.decreaseButton.callOnClick()
                                    } else {
                                        coolSetpointView.increaseButton.callOnClick()
                                    }
                                } finally {
                                    isSyncingSetpoints = false
                                }
                            }
                        }
                    }
                })
                coolSetpointView.setOnClickListener(this)
                coolSetpointView.setOnHvacSetpointChangeListener(object : HvacSetpointView.OnHvacSetpointChangeListener {
                    override fun onHvacSetpointChanged(view: HvacSetpointView, changeTempType: HvacSetpointView.ChangeTempType) {
                        // This writes the field directly instead of using userOverrideCSP, so no
                        // full updateUi runs on each step.
                        overrideValues.coolOverrideValue = view.currentValue
                        if (listener != null) {
                            listener!!.onOverrideChanged(TYPE_COOL)
                        }

                        // Update the override widget, too
                        overrideWidget.setCoolOverride(overrideValues.coolOverrideValue)
                        //--------------------------------------------//
                        // update the heat setpoint when decreasing //
                        // and vice versa //
                        //--------------------------------------------//
                        val csp: Double? = userCSP
                        val hsp: Double? = userHSP
                        if (csp != null || hsp != null) {
                            var changedHsp = hsp ?: 0.0
                            if (hsp == null) {
                                val currentHeatOverrideSetPoint = overrideStatus?.heatSetpointCurrent
                                if (currentHeatOverrideSetPoint?.value != null) {
                                    changedHsp = currentHeatOverrideSetPoint.value!!
                                }
                            }
                            var changedCsp = csp ?: 0.0
                            if (csp == null) {
                                val currentCoolOverrideSetPoint = overrideStatus?.coolSetpointCurrent
                                if (currentCoolOverrideSetPoint?.value != null) {
                                    changedCsp = currentCoolOverrideSetPoint.value!!
                                }
                            }
                            // Mirror of the heat listener. Lowering cool inside the deadband also
                            // lowers heat, and raising it raises heat.
                            if (!isSyncingSetpoints && Math.abs(changedCsp - changedHsp) < deadBand) {
                                isSyncingSetpoints = true
                                try {
                                    if (changeTempType == HvacSetpointView.ChangeTempType.Decrease) {
                                        heatSetpointView.decreaseButton.callOnClick()
                                    } else {
                                        heatSetpointView.increaseButton.callOnClick()
                                    }
                                } finally {
                                    isSyncingSetpoints = false
                                }
                            }
                        }
                    }
                })
                hvacModeView.setOnClickListener(this)
                hvacModeView.setOnHvacDeviceModeChangeListener(object : HvacDeviceModeView.OnHvacDeviceModeChangeListener {
                    override fun onHvacDeviceModeChanged(modeView: HvacDeviceModeView) {
                        if (listener != null) {
                            listener!!.onOverrideChanged(TYPE_HVAC)
                        }
                    }
                })
                fanModeView.setOnClickListener(this)
                fanModeView.setOnHvacDeviceModeChangeListener(object : HvacDeviceModeView.OnHvacDeviceModeChangeListener {
                    override fun onHvacDeviceModeChanged(modeView: HvacDeviceModeView) {
                        if (listener != null) {
                            listener!!.onOverrideChanged(TYPE_FAN)
                        }
                    }
                })
            }
        } catch (e: Exception) {
        }

        // On tablets the site name is hidden, but setSite still writes to it.
        if (GridPointUtils.isTablet(context)) {
            root.findViewById<View>(R.id.hvac_override_site_detail_name).visibility = View.GONE
        }

        updateUi()
    }

    private fun allowOverride(): Boolean {
        // A null curtailment flag counts as not allowed. The toast is shown before false is
        // returned.
        if (overrideStatus?.loadCurtailmentOverride != true) {
            Toast.makeText(context.applicationContext, context.getString(R.string.hvac_override_prohibited), Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * Updates the UI elements with values from the overrides
     */
    private fun updateUi() {
        // The progress view stays visible until both the override status and the real-time data
        // have been set.
        progressView.visibility = if (overrideStatus == null || hvacRtd == null) View.VISIBLE else View.GONE
        try {
            val provider = GridPointProvider.getInstance()
            val user = provider.currentUser
            val status = overrideStatus
            // Without a status none of the four controls is refreshed. They keep whatever they
            // showed before.
            if (status != null) {
                handlHeatSetpointView(status, user)
                handlCoolSetpointView(status, user)
                handlHVACModeView(status, user)
                handlFanModeView(status, user)
            }
        } catch (e: Exception) {
            // Failures while refreshing are logged and leave the controls partly updated.
            Log.e("HvacOverridePageView", "Cannot updateUI", e)
        }

    }

    private fun handlHeatSetpointView(overrideStatus: HvacOverrideStatus, user: User) {
        heatSetpointView.setReadOnly(!canEdit)
        if (user.canCreateOverride) heatSetpointView.setOnClickListener(this)
        // NaN is shown until a status exists. canShowValue is already true inside this method,
        // because updateUi only calls it with a status.
        heatSetpointView.currentValue = if (canShowValue) overrideValues.heatOverrideValue else java.lang.Double.NaN
        heatSetpointView.setBackgroundResource(R.drawable.read_border_transparent_bg)
        val source = overrideStatus.heatSetpointOverrideSource
        val category = overrideStatus.heatSetpointOverrideCategory
        val expectedEnd = overrideStatus.heatSetpointOverrideExpectedEnd
        val isLoadCurtailed = overrideStatus.loadCurtailmentOverride ?: false
        val type = overrideType(source, category, expectedEnd, isLoadCurtailed)

        when (type) {
            GPOverrideType.DEMAND_RESPONSE -> {
                heatSetpointView.setReadOnly(true)
                // This replaces the page as this view's click listener, so onClick receives no
                // clicks from it until a later refresh restores the page.
                heatSetpointView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.dr_event_in_progress, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.MANUAL -> heatSetpointView.setReadOnly(true)
            GPOverrideType.COMFORT_SAVER -> {
                heatSetpointView.setReadOnly(true)
                heatSetpointView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.Cancelling_Comfort_Overide, Toast.LENGTH_SHORT).show() }
            }
            // Editing is opened only when the curtailment flag is true. Otherwise the control is
            // read-only and a click shows a toast that the override cannot be cancelled.
            GPOverrideType.LOAD_CURLTAINMENT -> if (overrideStatus.loadCurtailmentOverride == true) {
                openHeatSetpointEditModeIfPossible(overrideStatus, user)
            } else {
                heatSetpointView.setReadOnly(true)
                heatSetpointView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.override_cannot_be_cancel, Toast.LENGTH_SHORT).show() }
            }
            // System overrides stay editable, limited only by the user's create permission.
            GPOverrideType.SYSTEM -> openHeatSetpointEditModeIfPossible(overrideStatus, user)
            else -> {
                // Only types not handled above get the gray background. Each pass first resets it
                // to the transparent border.
                heatSetpointView.setBackgroundResource(R.color.border_light_gray)
                openHeatSetpointEditModeIfPossible(overrideStatus, user)
            }
        }
    }

    private fun openHeatSetpointEditModeIfPossible(overrideStatus: HvacOverrideStatus, user: User) {
        if (user.canCreateOverride) {
            heatSetpointView.setReadOnly(false)
            // A missing min or max limit becomes 0.0.
            val minSetPoint = if (overrideStatus.minHeatSetpoint?.value != null) overrideStatus.minHeatSetpoint?.value!! else 0.0
            heatSetpointView.minValue = minSetPoint
            val maxValue = if (overrideStatus.maxHeatSetpoint?.value != null) overrideStatus.maxHeatSetpoint?.value!! else 0.0
            heatSetpointView.maxValue = maxValue
            // The step is 0.4 for a Celsius unit, matched without regard to case, and 1.0 for any
            // other or missing unit.
            heatSetpointView.increaseValue = if (overrideStatus.heatSetpointCurrent?.unit?.toUpperCase(Locale.ROOT) == "CELSIUS") 0.4 else 1.0
        }
    }

    private fun handlCoolSetpointView(overrideStatus: HvacOverrideStatus, user: User) {
        coolSetpointView.setReadOnly(!canEdit)
        if (user.canCreateOverride) coolSetpointView.setOnClickListener(this)
        coolSetpointView.currentValue = if (canShowValue) overrideValues.coolOverrideValue else java.lang.Double.NaN
        coolSetpointView.setBackgroundResource(R.drawable.read_border_transparent_bg)
        val source = overrideStatus.coolSetpointOverrideSource
        val category = overrideStatus.coolSetpointOverrideCategory
        val expectedEnd = overrideStatus.coolSetpointOverrideExpectedEnd
        val isLoadCurtailed = overrideStatus.loadCurtailmentOverride ?: false
        val type = overrideType(source, category, expectedEnd, isLoadCurtailed)

        when (type) {
            GPOverrideType.DEMAND_RESPONSE -> {
                coolSetpointView.setReadOnly(true)
                coolSetpointView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.dr_event_in_progress, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.MANUAL -> coolSetpointView.setReadOnly(true)
            GPOverrideType.COMFORT_SAVER -> {
                coolSetpointView.setReadOnly(true)
                coolSetpointView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.Cancelling_Comfort_Overide, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.LOAD_CURLTAINMENT -> if (overrideStatus.loadCurtailmentOverride == true) {
                openCoolSetpointEditModeIfPossible(overrideStatus, user)
            } else {
                coolSetpointView.setReadOnly(true)
                coolSetpointView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.override_cannot_be_cancel, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.SYSTEM -> openCoolSetpointEditModeIfPossible(overrideStatus, user)
            else -> {
                coolSetpointView.setBackgroundResource(R.color.border_light_gray)
                openCoolSetpointEditModeIfPossible(overrideStatus, user)
            }
        }
    }

    private fun openCoolSetpointEditModeIfPossible(overrideStatus: HvacOverrideStatus, user: User) {
        if (user.canCreateOverride) {
            coolSetpointView.setReadOnly(false)
            val minSetPoint = if (overrideStatus.minCoolSetpoint?.value != null) overrideStatus.minCoolSetpoint?.value!! else 0.0
            coolSetpointView.minValue = minSetPoint
            val maxValue = if (overrideStatus.maxCoolSetpoint?.value != null) overrideStatus.maxCoolSetpoint?.value!! else 0.0
            coolSetpointView.maxValue = maxValue
            coolSetpointView.increaseValue = if (overrideStatus.coolSetpointCurrent?.unit?.toUpperCase(Locale.ROOT) == "CELSIUS") 0.4 else 1.0
        }
    }

    private fun handlHVACModeView(overrideStatus: HvacOverrideStatus, user: User) {
        hvacModeView.setReadOnly(!canEdit)
        if (user.canCreateOverride) hvacModeView.setOnClickListener(this)
        hvacModeView.currentMode = overrideValues.hvacModeValue
        hvacModeView.setBackgroundResource(R.drawable.read_border_transparent_bg)
        val source = overrideStatus.hvacModeOverrideSource
        val category = overrideStatus.hvacModeOverrideCategory
        val expectedEnd = overrideStatus.hvacModeOverrideExpectedEnd
        val isLoadCurtailed = overrideStatus.loadCurtailmentOverride ?: false
        val type = overrideType(source, category, expectedEnd, isLoadCurtailed)

        when (type) {
            GPOverrideType.DEMAND_RESPONSE -> {
                hvacModeView.setReadOnly(true)
                hvacModeView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.dr_event_in_progress, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.MANUAL -> hvacModeView.setReadOnly(true)
            GPOverrideType.COMFORT_SAVER -> {
                hvacModeView.setReadOnly(true)
                hvacModeView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.Cancelling_Comfort_Overide, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.LOAD_CURLTAINMENT -> if (overrideStatus.loadCurtailmentOverride == true) {
                // Mode controls become editable without a permission check here; only the
                // setpoints check canCreateOverride.
                hvacModeView.setReadOnly(false)
            } else {
                hvacModeView.setReadOnly(true)
                hvacModeView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.override_cannot_be_cancel, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.SYSTEM -> hvacModeView.setReadOnly(false)
            else -> {
                hvacModeView.setBackgroundResource(R.color.border_light_gray)

                hvacModeView.setReadOnly(false)
            }
        }
    }

    private fun handlFanModeView(overrideStatus: HvacOverrideStatus, user: User) {
        // The carrier flag is set again on every refresh, unlike hvacModeView, which gets it once
        // in init.
        fanModeView.isCarrier = isCarrier
        fanModeView.setReadOnly(!canEdit)
        if (user.canCreateOverride) fanModeView.setOnClickListener(this)
        fanModeView.currentMode = overrideValues.fanModeValue
        fanModeView.setBackgroundResource(R.drawable.read_border_transparent_bg)
        val source = overrideStatus.fanModeOverrideSource
        val category = overrideStatus.fanModeOverrideCategory
        val expectedEnd = overrideStatus.fanModeOverrideExpectedEnd
        val isLoadCurtailed = overrideStatus.loadCurtailmentOverride ?: false
        val type = overrideType(source, category, expectedEnd, isLoadCurtailed)

        when (type) {
            GPOverrideType.DEMAND_RESPONSE -> {
                fanModeView.setReadOnly(true)
                fanModeView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.dr_event_in_progress, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.MANUAL -> fanModeView.setReadOnly(true)
            GPOverrideType.COMFORT_SAVER -> {
                fanModeView.setReadOnly(true)
                fanModeView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.Cancelling_Comfort_Overide, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.LOAD_CURLTAINMENT -> if (overrideStatus.loadCurtailmentOverride == true) {
                fanModeView.setReadOnly(false)
            } else {
                fanModeView.setReadOnly(true)
                fanModeView.setOnClickListener { Toast.makeText(getContext().getApplicationContext(), R.string.override_cannot_be_cancel, Toast.LENGTH_SHORT).show() }
            }
            GPOverrideType.SYSTEM -> fanModeView.setReadOnly(false)
            else -> {
                fanModeView.setBackgroundResource(R.color.border_light_gray)

                fanModeView.setReadOnly(false)
            }
        }
    }

    /**
     * Called by the various override widgets when one of them is
     * selected for cancellation.
     */
    override fun onClick(v: View) {
        // Clicks are ignored until both a listener and a status exist.
        if (listener != null && overrideStatus != null) {
            when (v.id) {
                // The listener hears about a click only when the override is active and can be
                // cancelled. updateUi runs either way.
                R.id.hvac_cool_setpoint -> if (overrideStatus?.isCoolOverridden == true)
                    if (overrideStatus?.canCancelCoolSetpoint == true) {
                        if (listener != null) {
                            listener!!.onOverrideClicked(TYPE_COOL)
                        }
                    }
                R.id.hvac_heat_setpoint -> if (overrideStatus?.isHeatOverridden == true)
                    if (overrideStatus?.canCancelHeatSetpoint == true) {
                        if (listener != null) {
                            listener!!.onOverrideClicked(TYPE_HEAT)
                        }
                    }
                R.id.hvac_override_fan_mode -> if (overrideStatus?.isFanOverridden == true)
                    if (overrideStatus?.canCancelFanMode == true) {
                        if (listener != null) {
                            listener!!.onOverrideClicked(TYPE_FAN)
                        }
                    }
                R.id.hvac_override_hvac_mode -> if (overrideStatus?.isHvacOverridden == true)
                    if (overrideStatus?.canCancelHvacMode == true) {
                        if (listener != null) {
                            listener!!.onOverrideClicked(TYPE_HVAC)
                        }
                    }
            }
            // Controls are refreshed after every handled click, even when no listener call was
            // made.
            updateUi()
        }
    }

    /**
     * Returns a boolean value indicating whether or not any of
     * the override values have been modified by the users interaction
     * prior to setting the overrides.  A false return value indicates
     * there are no changes present
     *
     * @return true if there are overrides values that have been changed
     * from their original values
     */
    fun hasOverrideChanges(): Boolean {
        if (overrideStatus == null)
            return false

        // A field counts as changed only if its value differs from the backend and it is not an
        // active override that can be cancelled. This matches the null rule in userCSP and
        // userHSP.
        if (fanModeView.currentMode != overrideStatus!!.currentFanMode && (!overrideStatus!!.canCancelFanMode || !overrideStatus!!.isFanOverridden))
            return true
        if (hvacModeView.currentMode != overrideStatus!!.currentHvacMode && (!overrideStatus!!.canCancelHvacMode || !overrideStatus!!.isHvacOverridden))
            return true
        // A missing backend heat value is compared as 0.0, the same default OverrideValues uses.
        if (userOverrideHSP != (if (overrideStatus!!.heatSetpointCurrent?.value != null) overrideStatus!!.heatSetpointCurrent?.value!! else 0.0) && (!overrideStatus!!.canCancelHeatSetpoint || !overrideStatus!!.isHeatOverridden))
            return true
        if (userOverrideCSP != (if (overrideStatus!!.coolSetpointCurrent?.value != null) overrideStatus!!.coolSetpointCurrent?.value!! else 0.0) && (!overrideStatus!!.canCancelCoolSetpoint || !overrideStatus!!.isCoolOverridden))
            return true
        return false
    }

    companion object {

        /**
         * Defined to indicate the heat setpoint override widget
         */
        val TYPE_HEAT = 0

        /**
         * Defined to indicate the cool setpoint override widget
         */
        val TYPE_COOL = 1

        /**
         * Defined to indicate the fan mode override widget
         */
        val TYPE_FAN = 2

        /**
         * Defined to indicate the hvac mode override widget
         */
        val TYPE_HVAC = 3
    }
}
