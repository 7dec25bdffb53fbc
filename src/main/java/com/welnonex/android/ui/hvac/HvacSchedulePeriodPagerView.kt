/*
 * Shows HVAC schedule periods as swipeable pages, one page per period. Each page has a begin panel
 * (start time, heat setpoint, HVAC mode) and an end panel (end time, cool setpoint, fan mode). The
 * adapter binds each page straight from its period, and edits to setpoints and modes are written
 * back into that same period object. updateItem rebinds one live page in place by finding it
 * through the period stored as its view tag. isCarrier and hvacIntegration are read when a page is
 * bound, while deadband is read each time a setpoint changes.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.welnonex.android.R
import com.welnonex.android.api.ApiTimeFormatter
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod
import com.welnonex.android.api.dto.hvac.MTLHVACIntegration
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs

class HvacSchedulePeriodPagerView : HvacSchedulePagerView<HvacSchedulePeriod> {
    private val timeFormatter = ApiTimeFormatter()
    /**
     * Only an explicit false for hvacEnabledToUpdate changes how times are shown; a null
     * integration behaves as if updates are allowed.
     */
    var hvacIntegration: MTLHVACIntegration? = null
    /**
     * When null, each setpoint change falls back to the default deadband for the cool setpoint's
     * unit.
     */
    var deadband: Double? = null
    var overrideStatus: HvacOverrideStatus? = null
    /**
     * Passed to the HVAC mode view on the begin panel each time a page is bound.
     */
    var isCarrier: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Each read builds a new SchedulePageAdapter over the current list. For that reason,
     * updateItem asks the ViewPager for the adapter it actually holds rather than reading this
     * property.
     */
    override val adapter: PagerAdapter get() = SchedulePageAdapter(context, list)

    fun updateItem(period: HvacSchedulePeriod) {
        // updateView stores the period as the page's tag, so this only finds pages the ViewPager
        // currently has instantiated; for any other page, nothing is rebound.
        val itemView = binding.viewPager.findViewWithTag<View>(period)
        val adapter = binding.viewPager.adapter as? SchedulePageAdapter
        if (itemView != null && adapter != null) {
            // The position is looked up in list, the same list the adapter property builds its
            // adapter over.
            adapter.updateView(itemView, list.indexOf(period))
        }
    }

    inner class SchedulePageAdapter(
        private val context: Context,
        private val scheduleList: List<HvacSchedulePeriod>,
    ) : PagerAdapter() {
        private val inflater = LayoutInflater.from(context)

        /**
         * Matches case-insensitively: "open" gives R.string.Open and "close" gives R.string.Close.
         * Anything else, null included, falls back to R.string.OPEN.
         */
        private fun getTimeOfDayString(timeOfDay: String?): Int  = if(timeOfDay?.lowercase(Locale.US) == "open") R.string.Open else
            if(timeOfDay?.lowercase(Locale.US) == "close") R.string.Close else R.string.OPEN

        /**
         * Only a positive offset reads as after; zero and negative offsets both pick the before
         * wording.
         */
        private fun getTimeShiftString(timeOffsetMinutes: Int): Int =
            if (timeOffsetMinutes > 0) R.string.minutes_after else R.string.minutes_before

        override fun getCount() = scheduleList.size

        /**
         * Each page is a freshly inflated layout, bound before it is attached. The view itself is
         * returned as the page key, which isViewFromObject and destroyItem rely on.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = inflater.inflate(R.layout.view_hvac_details_schedule_occupied, container, false)
            updateView(itemView, position)

            container.addView(itemView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return itemView
        }

        /**
         * Sets texts, visibility, values and listeners for one page from scheduleList[position].
         * It runs at instantiation and again from updateItem, so all it shows is set on every
         * call.
         */
        internal fun updateView(itemView: View, position: Int) {
            val scheduleItem = scheduleList[position]
            "time_is:----${scheduleItem.startTimeOffsetMinsInt}".also { println(it) }

            // Lets updateItem find this page again with findViewWithTag.
            itemView.tag = scheduleItem

            // The unit comes only from the cool setpoint but drives the step and bounds of both
            // setpoint views; a missing cool setpoint or unit counts as not Celsius.
            val isCelsius = scheduleItem.coolSetpoint?.unit?.uppercase(Locale.ROOT) == "CELSIUS"

            // Begin panel
            val beginPanel = itemView.findViewById<View>(R.id.hvac_schedule_begin_panel)
            beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_begin_end).setText(R.string.BEGIN)
            // Absolute-time path. A null startTimeOffsetMinsInt throws on the !! below, and any
            // exception from the formatter does the same. Both land in the catch, which redraws
            // the panel in the open/close form.
            try {
                // raw scenario
                val startTime = timeFormatter.formatTime24(scheduleItem.startTime)
                val startTimeOffsetMins = Math.abs(scheduleItem.startTimeOffsetMinsInt!!)
                println("time_is:----${startTimeOffsetMins}")
                // The offset is already absolute here, so this holds only at zero. In that case
                // the formatted start time is shown and the before/after label is hidden with
                // INVISIBLE, which keeps its space.
                if (startTimeOffsetMins <= 0) {
                    beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_time_value).setText(startTime)
                    beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).visibility = View.INVISIBLE
                } else {
                    beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_time_value).text = startTimeOffsetMins.toString()
                    // The sign is read from the raw offset, because startTimeOffsetMins has lost
                    // it. For example, -30 shows "30" over the minutes_before text, a line break
                    // and the formatted start time.
                    beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).text = context.getString(getTimeShiftString(scheduleItem.startTimeOffsetMinsInt!!)) + "\n" + startTime

                }
                beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_open_close).visibility = View.GONE
                if (hvacIntegration?.hvacEnabledToUpdate == false) {
                    if (startTimeOffsetMins > 0) {
                        beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).visibility = View.VISIBLE
                        beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_open_close).visibility = View.VISIBLE
                        // A deliberate throw to reach the catch, which rewrites the panel with the
                        // open/close label and drops the absolute time from the before/after text.
                        throw Exception("Not need to show absolute time format")
                    }
                    beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_open_close).visibility = View.GONE
                }
            } catch (ex: Exception) {
                // open/close scenario
                val openCloseMarker = getTimeOfDayString(scheduleItem.startTime)
                // The label reads relativeToHours followed by the localized open/close word chosen
                // from startTime.
                val openCloseView = beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_open_close)
                    .apply { visibility = View.VISIBLE }
                openCloseView.text = String.format("%s %s", scheduleItem.relativeToHours, context.getString(openCloseMarker))

                val startTimeOffsetMins = scheduleItem.startTimeOffsetMinsInt
                when {
                    // With an integer offset, the value shows its magnitude and the label shows
                    // only the before/after word, without the time line the try block adds.
                    startTimeOffsetMins != null -> {
                        beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_time_value).text = abs(startTimeOffsetMins).toString()
                        beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after)
                            .setText(getTimeShiftString(startTimeOffsetMins))
                        beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).visibility = View.VISIBLE
                    }
                    // Otherwise, a string offset in exact HH:MM shape, such as "08:30", is shown
                    // as the time itself and the open/close label is hidden. If neither case
                    // holds, the time value and before/after label are left as they were.
                    !TextUtils.isEmpty(scheduleItem.startTimeOffsetMins) && OPEN_TIME_PATTERN.matcher(scheduleItem.startTimeOffsetMins!!).matches() -> {
                        beginPanel.findViewById<TextView>(R.id.hvac_schedule_details_time_value).text = scheduleItem.startTimeOffsetMins
                        openCloseView.visibility = View.GONE
                    }
                }
            }
            // site hours can only be edited when there is a single period
            if (count == 1) {
                // count here is the adapter's own page count. Visibility is checked at click time,
                // so a click is reported only while the open/close label shows or in edit mode;
                // true marks the begin panel.
                beginPanel.findViewById<View>(R.id.hvac_schedule_details_time).setOnClickListener {
                    if ((beginPanel.findViewById<View>(R.id.hvac_schedule_details_open_close)).visibility == View.VISIBLE ||
                        editMode) {
                        siteHoursClickListener?.onSiteHoursClicked(true, position, scheduleItem)
                    }
                }
            }
            val endPanel = itemView.findViewById<View>(R.id.hvac_schedule_end_panel)
            // we init coolSetpointView in advance, because it is needed for heatSetpointView attr related with on-change-listener
            val coolSetpointView = endPanel.findViewById<HvacSetpointView>(R.id.hvac_schedule_setpoint)

            // heat setpoint
            val heatSetpointView = beginPanel.findViewById<HvacSetpointView>(R.id.hvac_schedule_setpoint)
            heatSetpointView.setIconColor(ContextCompat.getColor(context, R.color.red))
            heatSetpointView.setReadOnly(!editMode)
            heatSetpointView.icon = resources.getString(R.string.icon_flame)
            // A missing heat setpoint shows as NaN rather than zero.
            heatSetpointView.currentValue = scheduleItem.heatSetpoint?.value ?: Double.NaN
            // Step of 0.4 for Celsius, 1.0 otherwise.
            heatSetpointView.increaseValue = if (isCelsius) 0.4 else 1.0
            heatSetpointView.title = resources.getString(R.string.HEAT_SETPOINT)
            // Stores the new heat value (nothing is stored when heatSetpoint is null), then
            // measures the gap to cool, with missing values as 0.0. If the gap is under the
            // deadband, cool's button in the same direction is clicked. For example, deadband 3,
            // cool 72 and heat raised to 70 gives a gap of 2, so cool's increase button is
            // clicked.
            heatSetpointView.setOnHvacSetpointChangeListener { heatView, changeTempType ->
                scheduleItem.heatSetpoint?.value = heatView.currentValue
                with(deadband ?: HvacConst.getDefaultDeadband(scheduleItem.coolSetpoint?.unit)) {
                    val coolValue = scheduleItem.coolSetpoint?.value ?: 0.0
                    val heatValue = scheduleItem.heatSetpoint?.value ?: 0.0
                    val deltaVal = coolValue - heatValue
                    if (abs(deltaVal) < this) {
                        if (changeTempType == HvacSetpointView.ChangeTempType.Decrease) {
                            coolSetpointView.decreaseButton.callOnClick()
                        } else {
                            coolSetpointView.increaseButton.callOnClick()
                        }
                    }
                }
            }
            // Bounds are set after the value and listener: Celsius 10.1 to 29.3, otherwise 50 to
            // 85.
            heatSetpointView.minValue = if (isCelsius) 10.1 else 50.0
            heatSetpointView.maxValue = if (isCelsius) 29.3 else 85.0

            // hvac mode
            val occupiedDeviceModeView = beginPanel.findViewById<HvacDeviceModeView>(R.id.hvac_schedule_device_mode)
            // Copied from the outer view before setupHvacMode runs.
            occupiedDeviceModeView.isCarrier = this@HvacSchedulePeriodPagerView.isCarrier
            occupiedDeviceModeView.setupHvacMode()
            // The mode can only be changed in edit mode, and each change is written to
            // hvacModeInt.
            occupiedDeviceModeView.isEnabled = editMode
            occupiedDeviceModeView.currentMode = scheduleItem.hvacModeInt
            occupiedDeviceModeView.setOnHvacDeviceModeChangeListener {
                scheduleItem.hvacModeInt = it.currentMode
            }

            // End panel
            endPanel.findViewById<TextView>(R.id.hvac_schedule_details_begin_end).setText(R.string.END)
            // Same flow as the begin panel, driven by endTime and endTimeOffsetMinsInt, with the
            // formatter given a second true argument.
            try {
                // raw scenario
                val endTime = timeFormatter.formatTime24(scheduleItem.endTime, true)
                val endTimeOffsetMins = Math.abs(scheduleItem.endTimeOffsetMinsInt!!)
                if (endTimeOffsetMins <= 0) {
                    endPanel.findViewById<TextView>(R.id.hvac_schedule_details_time_value).setText(endTime)
                    endPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).visibility = View.INVISIBLE
                } else {
                    endPanel.findViewById<TextView>(R.id.hvac_schedule_details_time_value).text = endTimeOffsetMins.toString()
                    endPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).text = context.getString(getTimeShiftString(scheduleItem.endTimeOffsetMinsInt!!)) + "\n" + endTime

                }
                endPanel.findViewById<TextView>(R.id.hvac_schedule_details_open_close).visibility = View.GONE
                if (hvacIntegration?.hvacEnabledToUpdate == false) {
                    if (endTimeOffsetMins > 0) {
                        endPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).visibility = View.VISIBLE
                        endPanel.findViewById<TextView>(R.id.hvac_schedule_details_open_close).visibility = View.VISIBLE
                        // The same deliberate jump to the catch as in the begin panel.
                        throw Exception("Not need to show absolute time format")
                    }
                    endPanel.findViewById<TextView>(R.id.hvac_schedule_details_open_close).visibility = View.GONE
                }

            } catch (ex: Exception) {
                // open/close scenario
                val openCloseMarker = getTimeOfDayString(scheduleItem.endTime)
                val openCloseView =
                    endPanel.findViewById<TextView>(R.id.hvac_schedule_details_open_close)
                        .apply { visibility = View.VISIBLE }
                openCloseView.text = String.format("%s %s", scheduleItem.relativeToHours, context.getString(openCloseMarker))
                val endTimeOffsetMins = scheduleItem.endTimeOffsetMinsInt
                when {
                    endTimeOffsetMins != null -> {
                        endPanel.findViewById<TextView>(R.id.hvac_schedule_details_time_value).text = abs(endTimeOffsetMins).toString()
                        endPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).setText(getTimeShiftString(endTimeOffsetMins))
                        endPanel.findViewById<TextView>(R.id.hvac_schedule_details_before_after).visibility = View.VISIBLE
                    }
                    // The same HH:MM fallback as the begin panel, such as "17:00".
                    !TextUtils.isEmpty(scheduleItem.endTimeOffsetMins) && OPEN_TIME_PATTERN.matcher(scheduleItem.endTimeOffsetMins!!).matches() -> {
                        endPanel.findViewById<TextView>(R.id.hvac_schedule_details_time_value).text = scheduleItem.endTimeOffsetMins!!
                        openCloseView.visibility = View.GONE
                    }
                }
            }

            // site hours can only be edited when there is a single period
            if (count == 1 ) {
                endPanel.findViewById<View>(R.id.hvac_schedule_details_time).setOnClickListener {
                    if ((endPanel.findViewById<View>(R.id.hvac_schedule_details_open_close)).visibility == View.VISIBLE ||
                        editMode) {
                        // false marks the end panel in the callback.
                        siteHoursClickListener?.onSiteHoursClicked(false, position, scheduleItem)
                    }
                }
            }

            // cool setpoint
            coolSetpointView.setIconColor(ContextCompat.getColor(context, R.color.snowflake))
            coolSetpointView.icon =  resources.getString(R.string.icon_snow)
            coolSetpointView.setReadOnly(!editMode)
            // A missing cool setpoint shows as NaN, matching the heat view.
            coolSetpointView.currentValue = scheduleItem.coolSetpoint?.value ?: Double.NaN
            coolSetpointView.increaseValue = if (isCelsius) 0.4 else 1.0
            coolSetpointView.title = resources.getString(R.string.COOL_SETPOINT)
            // Mirror of the heat listener: a gap under the deadband clicks the heat view's button
            // in the same direction. For example, lowering cool to 69 with heat at 68 and deadband
            // 3 gives a gap of 1, so heat's decrease button is clicked.
            coolSetpointView.setOnHvacSetpointChangeListener { coolView, changeTempType ->
                scheduleItem.coolSetpoint?.value = coolView.currentValue
                with(deadband ?: HvacConst.getDefaultDeadband(scheduleItem.coolSetpoint?.unit)) {
                    val coolValue = scheduleItem.coolSetpoint?.value ?: 0.0
                    val heatValue = scheduleItem.heatSetpoint?.value ?: 0.0
                    val deltaVal = coolValue - heatValue
                    if (abs(deltaVal) < this) {
                        if (changeTempType == HvacSetpointView.ChangeTempType.Decrease) {
                            heatSetpointView.decreaseButton.callOnClick()
                        } else {
                            heatSetpointView.increaseButton.callOnClick()
                        }
                    }
                }
            }
            // Celsius 15.7 to 32.1, otherwise 60 to 90.
            coolSetpointView.minValue = if (isCelsius) 15.7 else 60.0
            coolSetpointView.maxValue = if (isCelsius) 32.1 else 90.0

            // fan mode
            val deviceModeView = endPanel.findViewById<HvacDeviceModeView>(R.id.hvac_schedule_device_mode)
            // The end panel's mode view is set up for fan modes, and edits are written to
            // fanModeInt.
            deviceModeView.setupFanMode()
            deviceModeView.isEnabled = editMode
            deviceModeView.currentMode = scheduleItem.fanModeInt
            deviceModeView.setOnHvacDeviceModeChangeListener {
                scheduleItem.fanModeInt = it.currentMode
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // obj is the page view that instantiateItem returned.
            container.removeView(obj as View)
        }

        /**
         * Pages are matched by identity, since the key is the view itself.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj
    }

    companion object {
        private val TAG: String = HvacSchedulePeriodPagerView::class.java.simpleName
        /**
         * matches() requires the whole string to fit, so "7:45" or "07:45 AM" do not match.
         */
        private val OPEN_TIME_PATTERN: Pattern = Pattern.compile("\\d\\d:\\d\\d")
    }
}
