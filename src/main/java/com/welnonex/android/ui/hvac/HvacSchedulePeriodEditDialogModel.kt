/*
 * Backs a dialog that edits one boundary of an HVAC occupied schedule: the start when openHours is
 * true, otherwise the end. The boundary is either an absolute clock time or a signed minute offset
 * before or after a named period, measured against a chosen set of site hours. The init block
 * seeds observable fields from the schedule and wires callbacks so minutesText and periodText
 * follow minutes, period and periodBefore, then registers on the bus. Picker dialogs answer over
 * the bus through the @Subscribe handlers. onApplyClick posts a lambda that writes the choice into
 * the occupied period and mirrors it onto the unoccupied period's opposite boundary.
 */
package com.welnonex.android.ui.hvac

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.welnonex.android.R
import com.welnonex.android.api.ApiTimeFormatter
import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod
import com.welnonex.android.api.dto.hvac.MTLHVACIntegration
import com.welnonex.android.ui.BaseDialogModel
import de.halfbit.tinybus.Subscribe

class HvacSchedulePeriodEditDialogModel(dialog_new: HvacSchedulePeriodEditDialog,
                                        val tag: String,
                                        private val openHours: Boolean,
                                        val schedule: HvacSchedulePeriod,
                                        val siteHours: List<String>,
                                        private val hvacIntegration: MTLHVACIntegration?)
    : BaseDialogModel(dialog_new) {

    /**
     * TAG_* values tell which picker an incoming event answers; STATE_* values are Bundle keys
     * shared by saveInstanceState and restoreInstanceState.
     */
    companion object {
        val TAG_MINUTES = "minutes"
        val TAG_PERIOD = "period"
        val TAG_SITE_HOURS = "site_hours"
        val DEFAULT_TIME = "08:00"

        val STATE_MINUTES = "state_minutes"
        val STATE_PERIOD = "state_period"
        val STATE_PERIOD_BEFORE = "state_period_before"
        val STATE_HOURS_NAME = "state_hours_name"
        val STATE_TIME = "state_time"
    }

    override lateinit var header: String
    var minutes: ObservableInt
    var minutesText: ObservableField<String>
    var period: ObservableField<String>
    var periodBefore: ObservableBoolean
    var periodText: ObservableField<String>
    var hvacEnabled: ObservableField<Boolean>
    var hoursName: ObservableField<String>
    var hoursNameKey: ObservableField<String>
    var tagNumber: ObservableField<String?>
    var time: ObservableField<String>
    /**
     * Picks the branch in onApplyClick; it is made false only in the init block, when the
     * schedule's time parses as a clock time.
     */
    var isRelativeTime: Boolean

    /**
     * Twenty strings: 0, 5, … 95. An offset outside this list, such as 7 or 120, is not found by
     * the minutes picker, which then preselects index 0.
     */
    val minuteValues = (0..95 step 5).map { it.toString() }
    val periodValues = listOf("open", "close", "sunrise", "sunset")
    /**
     * Both lists are ordered Before, After; onSchedulePeriodValuePickerDialogEvent depends on this
     * order, reading an even index as "before".
     */
    val startPeriodSelectorStrings = listOf(R.string.Before_Open, R.string.After_Open).map { dialog.requireContext().getString(it) }
    val endPeriodSelectorStrings = listOf(R.string.Before_Close, R.string.After_Close).map { dialog.requireContext().getString(it) }

    /**
     * Told by onIntegrationChanged whether the specific-time tab should be enabled; it has no
     * effect unless set before that call.
     */
    var specTimeStateListener: SpecTimeStateListener? = null

    init {
        header = dialog.requireContext().getString(if (openHours) R.string.Set_Begin_of_occupied_time else R.string.Set_End_of_occupied_time)
        minutes = ObservableInt()
        minutesText = ObservableField(minutes.get().toString())
        period = ObservableField()
        periodBefore = ObservableBoolean(false)
        periodText = ObservableField()
        hvacEnabled = ObservableField(false)
        hoursName = ObservableField(schedule.relativeToHours)
        hoursNameKey = ObservableField(dialog.requireContext().getString(R.string.hours_name))
        tagNumber = ObservableField(hvacIntegration?.tagNumber)
        time = ObservableField()
        isRelativeTime = true
        // When editing the closing boundary this holds the schedule's end time, despite the name.
        val startTime = if (openHours) schedule.startTime else schedule.endTime
        val startTimeOffsetMinsInt = if (openHours) schedule.startTimeOffsetMinsInt else schedule.endTimeOffsetMinsInt
        // Registered before minutes.set below so minutesText picks up the seeded value.
        minutes.addOnPropertyChangedCallback(object: Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                minutesText.set(minutes.get().toString())
            }
        })
        // Only the magnitude is kept here; the sign goes to periodBefore, e.g. an offset of -30
        // gives minutes 30 with periodBefore true.
        minutes.set(Math.abs(startTimeOffsetMinsInt ?: 0))
        period.addOnPropertyChangedCallback(object: Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                periodText.set(computePeriodText())
            }
        })
        periodBefore.addOnPropertyChangedCallback(object: Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                periodText.set(computePeriodText())
            }
        })
        // A non-positive offset means the time lies before the reference period
        periodBefore.set((startTimeOffsetMinsInt ?: 0) <= 0)
        hoursName.set(schedule.relativeToHours)
        // A parsable time is an absolute time, anything else names a relative period
        if (!startTime.isNullOrEmpty()) {
            try {
                // The formatted result is discarded; the call only tests whether the value parses,
                // and an exception means it names a period.
                ApiTimeFormatter().formatTime(startTime)
                time.set(startTime ?: DEFAULT_TIME)
                isRelativeTime = false
            } catch (exception: Exception) {
                period.set(startTime)
                isRelativeTime = true
            }
        }
        // Both fields are filled whichever branch ran, so the time editor has 08:00 when the
        // boundary is relative and the period editor has a value when it is absolute.
        if (time.get().isNullOrEmpty()) {
            time.set(DEFAULT_TIME)
        }
        if (period.get().isNullOrEmpty()) {
            // Falls back to "open" for a start boundary and "close" for an end boundary.
            period.set(if (!openHours) periodValues[1] else periodValues[0])
        }
        // Done last so bus events only reach the handlers once every field they touch is set.
        bus.register(this)
    }

    /**
     * Visible only when scheduleIntegration is exactly true; a null integration or a null flag
     * hides the layout.
     */
    @Bindable
    fun getIntegrationLayoutVisibility(): Int =
            if (hvacIntegration?.scheduleIntegration == true) View.VISIBLE else View.GONE

    fun onIntegrationClick() {
    }

    /**
     * buttonView is not read, which lets init() call this with null. Checking it swaps the hours
     * label to the fallback text and disables the specific-time tab.
     */
    fun onIntegrationChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        hoursNameKey.set(dialog.requireContext().getString(if (isChecked) R.string.fallback_considers_hours else R.string.hours_name))
        specTimeStateListener?.enableSpecTab(!isChecked)
    }

    fun onMinutesClick() {
        // Skips opening when a picker with this tag is already shown; onHoursClick uses the same
        // tag, so only one of the two can be open at a time.
        if (dialog.requireFragmentManager().findFragmentByTag(ValuePickerDialog.TAG) == null) {
            val valuePickerDialog = ValuePickerDialog.newInstance(
                    TAG_MINUTES,
                    dialog.requireContext().getString(R.string.Choose_Minutes),
                    dialog.requireContext().getString(R.string.Minutes).capitalize(),
                    minuteValues,
                    Math.max(minuteValues.indexOf(minutes.get().toString()), 0)
            )
            valuePickerDialog.hasBackgroud = false
            valuePickerDialog.show(dialog.requireFragmentManager(), ValuePickerDialog.TAG)
        }
    }

    fun onPeriodClick() {
        if (dialog.requireFragmentManager().findFragmentByTag(SchedulePeriodValuePickerDialog.TAG) == null) {
            // Only the two Before/After strings for this boundary's own reference are offered.
            // Preselection matches computePeriodText against them, so a sunrise or sunset period
            // falls back to index 0.
            val periods = if (openHours) startPeriodSelectorStrings else endPeriodSelectorStrings
            val schedulePeriodValuePickerDialog = SchedulePeriodValuePickerDialog.newInstance(
                    TAG_PERIOD,
                    dialog.requireContext().getString(R.string.Choose_Period),
                    dialog.requireContext().getString(R.string.Period_Name).capitalize(),
                    periods,
                    Math.max(periods.indexOf(computePeriodText()), 0)
            )
            schedulePeriodValuePickerDialog.hasBackgroud = false
            schedulePeriodValuePickerDialog.show(dialog.requireFragmentManager(), SchedulePeriodValuePickerDialog.TAG)
        }
    }

    fun onHoursClick() {
        if (dialog.requireFragmentManager().findFragmentByTag(ValuePickerDialog.TAG) == null) {
            // Preselects the current hours name; a name missing from siteHours, or null, selects
            // the first entry.
            val valuePickerDialog = ValuePickerDialog.newInstance(
                    TAG_SITE_HOURS,
                    dialog.requireContext().getString(R.string.Choose_Hours),
                    dialog.requireContext().getString(R.string.hours_name).capitalize(),
                    siteHours,
                    Math.max(siteHours.indexOf(hoursName.get()), 0)
            )
            valuePickerDialog.hasBackgroud = false
            valuePickerDialog.show(dialog.requireFragmentManager(), ValuePickerDialog.TAG)
        }
    }

    override fun onApplyClick() {
        // With no hours name, a relative edit posts nothing, and the check at the bottom also
        // keeps the dialog open.
        if (isRelativeTime) {
            if (hoursName.get() != null) {
                // The lambda sets the occupied period's boundary and copies the same value to the
                // unoccupied period's other end, so the two periods meet at one point.
                bus.post(HvacSchedulePeriodEditDialog.HvacSchedulePeriodEditEvent(tag, { occupied, unoccupied ->
                    if (openHours) {
                        occupied.startTime = period.get()
                        unoccupied.endTime = occupied.startTime
                        // Before makes the offset negative: 15 minutes before gives -15. Zero
                        // stays 0 either way, and the init block reads 0 back as "before".
                        occupied.startTimeOffsetMinsInt = minutes.get() * if (periodBefore.get()) -1 else 1
                        unoccupied.endTimeOffsetMinsInt = occupied.startTimeOffsetMinsInt
                    } else {
                        occupied.endTime = period.get()
                        unoccupied.startTime = occupied.endTime
                        occupied.endTimeOffsetMinsInt = minutes.get() * if (periodBefore.get()) -1 else 1
                        unoccupied.startTimeOffsetMinsInt = occupied.endTimeOffsetMinsInt
                    }
                    occupied.relativeToHours = hoursName.get()
                    unoccupied.relativeToHours = occupied.relativeToHours
                }))
            }
        } else {
            // An absolute time clears both offsets to 0 and leaves relativeToHours unchanged.
            bus.post(HvacSchedulePeriodEditDialog.HvacSchedulePeriodEditEvent(tag, { occupied, unoccupied ->
                if (openHours) {
                    occupied.startTime = time.get()
                    unoccupied.endTime = occupied.startTime
                    occupied.startTimeOffsetMinsInt = 0
                    unoccupied.endTimeOffsetMinsInt = 0
                } else {
                    occupied.endTime = time.get()
                    unoccupied.startTime = occupied.endTime
                    occupied.endTimeOffsetMinsInt = 0
                    unoccupied.startTimeOffsetMinsInt = 0
                }
            }))
        }
        // The same condition that allowed an edit event above, so the integration update and
        // dismissal happen only when an edit was posted.
        if (!isRelativeTime || hoursName.get() != null) {
            if (hvacIntegration != null) {
                // Writes the toggle state onto the shared integration object before posting it.
                hvacIntegration.hvacEnabledToUpdate = hvacEnabled.get()
                bus.post(HvacDetailsFragment.HvacUpdateEvent(tag, hvacIntegration))
            }
            dismiss()
        }
    }

    fun saveInstanceState(state: Bundle) {
        state.putInt(STATE_MINUTES, minutes.get())
        state.putString(STATE_PERIOD, period.get())
        state.putBoolean(STATE_PERIOD_BEFORE, periodBefore.get())
        state.putString(STATE_HOURS_NAME, hoursName.get())
        state.putString(STATE_TIME, time.get())
    }

    /**
     * Each current value is the fallback, so a missing key leaves what the init block set. Setting
     * through the observables also refreshes the text fields through their callbacks.
     */
    fun restoreInstanceState(state: Bundle) {
        minutes.set(state.getInt(STATE_MINUTES, minutes.get()))
        period.set(state.getString(STATE_PERIOD, period.get()))
        periodBefore.set(state.getBoolean(STATE_PERIOD_BEFORE, periodBefore.get()))
        hoursName.set(state.getString(STATE_HOURS_NAME, hoursName.get()))
        time.set(state.getString(STATE_TIME, time.get()))
    }

    @Subscribe
    fun onValuePickerEvent(event: ValuePickerDialog.ValuePickerDialogEvent) {
        // Both the minutes and hours pickers post this event type, so the tag decides the field;
        // events with other tags are ignored.
        when (event.tag) {
            // Parsing holds because the minutes picker is filled from minuteValues.
            TAG_MINUTES -> minutes.set(Integer.parseInt(event.values[event.index]))
            TAG_SITE_HOURS -> hoursName.set(event.values[event.index])
        }
    }

    @Subscribe
    fun onSchedulePeriodValuePickerDialogEvent(event: SchedulePeriodValuePickerDialog.SchedulePeriodValuePickerDialogEvent) {
        if (event.tag == TAG_PERIOD) {
            // The index only decides before or after: 0 means before and 1 means after. The period
            // is reset to open or close, which replaces a sunrise or sunset value.
            period.set(if (openHours) periodValues[0] else periodValues[1])
            periodBefore.set(event.index % 2 == 0)
        }
    }

    /**
     * Known period names map to localized strings; any other name gives an English fallback such
     * as "After Lunch" for "lunch", and an empty period gives "".
     */
    private fun computePeriodText(): String =
        when {
            period.get().isNullOrEmpty() -> ""
            period.get() == "open" -> dialog.requireContext().getString(if (periodBefore.get()) R.string.Before_Open else R.string.After_Open)
            period.get() == "close" -> dialog.requireContext().getString(if (periodBefore.get()) R.string.Before_Close else R.string.After_Close)
            period.get() == "sunrise" -> dialog.requireContext().getString(if (periodBefore.get()) R.string.Before_Sunrise else R.string.After_Sunrise)
            period.get() == "sunset" -> dialog.requireContext().getString(if (periodBefore.get()) R.string.Before_Sunset else R.string.After_Sunset)
            else -> "${if (periodBefore.get()) "Before" else "After"} ${period.get()?.capitalize()}"
        }

    /**
     * Separate from the constructor's init block. With isDif the pending hvacEnabledToUpdate is
     * shown instead of the stored hvacEnabled; a null value leaves the toggle unchecked.
     */
    fun init() {
        if (hvacIntegration != null) {
            val integrationIsEnabled = if (hvacIntegration.isDif) hvacIntegration.hvacEnabledToUpdate else hvacIntegration.hvacEnabled
            hvacEnabled.set(integrationIsEnabled)
            onIntegrationChanged(null, integrationIsEnabled ?: false)
        }
    }

    /**
     * Implemented by the host of this model to enable or disable the specific-time tab.
     */
    interface SpecTimeStateListener {
        fun enableSpecTab(enable: Boolean)
    }
}
