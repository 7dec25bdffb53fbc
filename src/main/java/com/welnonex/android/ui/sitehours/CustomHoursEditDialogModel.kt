/*
 * Backs the dialog that edits one custom-hours entry. It holds the entry's name, date and
 * open/close times as bindable state and opens the time, date and year pickers. Their results come
 * back over the event bus to onTimeChangeEvent and onDateChangeEvent. The everyYear flag decides
 * the year: turning it on stores -1, and turning it off picks the next future occurrence of the
 * month and day. onApplyClick posts the edited values as a HoursCustomEditEvent and closes the
 * dialog. The model registers on the bus when it is built, so onDestroy must be called to
 * unregister it.
 */
package com.welnonex.android.ui.sitehours

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

import com.welnonex.android.BR
import com.welnonex.android.R
import com.welnonex.android.ui.BaseDialogModel

import de.halfbit.tinybus.Subscribe

import java.util.Calendar

class CustomHoursEditDialogModel(
        dialog_custom_hours: CustomHoursEditDialog,
        val tag: String,
        name: String?,
        val hoursName: String,
        year: Int,
        month: Int,
        day: Int,
        openTime: String,
        closeTime: String,
        private val standardHoliday: Boolean,
        private var endPointId: Int,
        private var orderOfHours: Int) : BaseDialogModel(dialog_custom_hours) {

    @Bindable
    var name: String? = name

    @Bindable
    var year = year
    @Bindable
    var month = month
    @Bindable
    var day = day
    var openTime = openTime
    var closeTime = closeTime


    override var header = dialog.context!!.getString(R.string.Custom_hours)

    /**
     * Standard holidays show the holiday-only views and hide the others; both values are fixed at
     * construction because standardHoliday never changes.
     */
    val nonHolidayVisibility = if (standardHoliday) View.GONE else View.VISIBLE
    val holidayVisibility = if (standardHoliday) View.VISIBLE else View.GONE
    var everyYear = ObservableBoolean()

    /**
     * The getter ignores the stored field and recomputes from openTime and closeTime on every
     * read, so a BR.timeText notification is enough to show changed times.
     */
    @Bindable
    var timeText: String = ""
        get() = dateFormatter.formatTime(SiteHoursFragment.VIEW_OPEN_CLOSE, openTime, closeTime)
        set(value) {
            field = value
        }

    /**
     * Recomputed from month and day on each read; month is used with Calendar numbering, where 0
     * is January.
     */
    @Bindable
    var dateText: String = ""
        get() = dateFormatter.formatDate(month, day)
        set(value) {
            field = value
        }

    /**
     * Blank whenever year is 0 or less, as with the -1 every-year value.
     */
    val yearText = ObservableField<String>(yearToText())
    /**
     * Starts at 0, which is View.VISIBLE, and changes only when everyYear's callback runs.
     */
    val yearTextVisibility = ObservableInt()

    private val dateFormatter = DateTimeFormatter(dialog.context!!)

    init {
        everyYear.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                yearTextVisibility.set(yearTextViewVisibility())
                if (everyYear.get()) {
                    this@CustomHoursEditDialogModel.year = -1
                } else {
                    // Builds this year's occurrence of month/day at the current time of day and
                    // moves it to next year if that moment has passed; e.g. month 0, day 5 checked
                    // in June gives January 5 of next year.
                    val cal = Calendar.getInstance()
                    cal[Calendar.MONTH] = month
                    cal[Calendar.DATE] = day
                    if (cal.timeInMillis < System.currentTimeMillis()) {
                        cal.add(Calendar.YEAR, 1)
                    }
                    this@CustomHoursEditDialogModel.year = cal[Calendar.YEAR]
                    yearText.set(yearToText())
                }
            }
        })
        // ObservableBoolean only notifies on a real change: with a positive year this sets false
        // over false, the callback does not run and year is kept; with year 0 or less it flips to
        // true and the callback stores -1.
        everyYear.set(this.year <= 0)

        // Picker results reach the @Subscribe methods through this registration until onDestroy
        // unregisters it.
        bus.register(this)
    }

    fun onTimeClick() {
        // Without a fragment manager the click does nothing; the chosen times return as a
        // WorkingTimeChangeEvent handled by onTimeChangeEvent.
        val fragmentManager = dialog.fragmentManager
        if (fragmentManager != null) {
            OpenCloseTimePickerDialog.newInstance(
                    "Time", null, hoursName, openTime, closeTime).show(fragmentManager,
                    OpenCloseTimePickerDialog.TAG)
        }
    }

    fun onDateClick() {
        // The allowed range runs from tomorrow, at the current time of day, to the last day of
        // December next year; with month set to 11, getActualMaximum gives 31.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val minTime = calendar.timeInMillis
        calendar.add(Calendar.YEAR, 1)
        calendar[Calendar.MONTH] = 11
        calendar[Calendar.DATE] = calendar.getActualMaximum(Calendar.DATE)
        val maxTime = calendar.timeInMillis
        val fragmentManager = dialog.fragmentManager
        if (fragmentManager != null) {
            // DATE_TAG lets onDateChangeEvent tell this result from the year picker's; year -1 is
            // passed while the entry repeats every year.
            CustomDatePickerDialog.newMonthDayInstance(
                    DATE_TAG,
                    name ?: context.getString(R.string.custom_hours),
                    if (everyYear.get()) -1 else year,
                    month,
                    day,
                    minTime,
                    maxTime
            ).show(fragmentManager, CustomDatePickerDialog.TAG)
        }
    }

    fun onYearClick() {
        // The year list starts at the first year in which month/day is still ahead (next year if
        // today is on or past that day) and spans ten more years.
        val cal = Calendar.getInstance()
        if (cal[Calendar.MONTH] > month || cal[Calendar.MONTH] == month && cal[Calendar.DATE] >= day) {
            cal.add(Calendar.YEAR, 1)
        }
        val fragmentManager = dialog.fragmentManager
        if (fragmentManager != null) {
            CustomDatePickerDialog.newSelectYearInstance(
                    YEAR_TAG,
                    name ?: context.getString(R.string.custom_hours),
                    year,
                    cal[Calendar.YEAR],
                    cal[Calendar.YEAR] + 10
            ).show(fragmentManager, CustomDatePickerDialog.TAG)
        }
    }

    override fun onApplyClick() {
        // A null or empty name only shows a toast and keeps the dialog open; otherwise all values,
        // including the unchanged standardHoliday, endPointId and orderOfHours, are posted before
        // dismissing.
        name.let {
            if (it.isNullOrEmpty()) {
                Toast.makeText(context, context.getString(R.string.Name_cannot_be_empty), Toast.LENGTH_SHORT).show()
            } else {
                bus.post(CustomHoursEditDialog.HoursCustomEditEvent(
                        tag,
                        it,
                        year,
                        month,
                        day,
                        openTime,
                        closeTime,
                        standardHoliday,
                        endPointId,
                        orderOfHours
                ))
                dismiss()
            }
        }
    }

    fun saveInstanceState(outState: Bundle) {
        // Keys are prefixed with TAG, and restoreState must read back the same names.
        outState.putString("$TAG.name", name)
        outState.putInt("$TAG.year", year)
        outState.putInt("$TAG.month", month)
        outState.putInt("$TAG.day", day)
        outState.putBoolean("$TAG.everyYear", everyYear.get())
        outState.putString("$TAG.openTime", openTime)
        outState.putString("$TAG.closeTime", closeTime)
        outState.putInt("$TAG.endpoint_id", endPointId)
        outState.putInt("$TAG.order_of_hours", orderOfHours)
    }

    fun restoreState(state: Bundle) {
        name = state.getString("$TAG.name", name)
        month = state.getInt("$TAG.month", month)
        day = state.getInt("$TAG.day", day)
        openTime = state.getString("$TAG.openTime", openTime)
        closeTime = state.getString("$TAG.closeTime", closeTime)
        // everyYear is restored after month and day but before year, because its callback reads
        // month and day and overwrites year; reading year afterwards keeps the saved value.
        everyYear.set(state.getBoolean("$TAG.everyYear", everyYear.get()))
        year = state.getInt("$TAG.year", year)
        dateFormatter.cal.set(Calendar.YEAR, year)
        yearText.set(yearToText())
        endPointId = state.getInt("$TAG.endpoint_id", endPointId)
        orderOfHours = state.getInt("$TAG.order_of_hours", orderOfHours)
    }

    fun onDestroy() {
        bus.unregister(this)
    }

    @Subscribe
    fun onTimeChangeEvent(event: OpenCloseTimePickerDialogModel.WorkingTimeChangeEvent) {
        this.openTime = event.openTime
        this.closeTime = event.closeTime
        // timeText is derived, so this notification makes bindings re-read the new times.
        notifyPropertyChanged(BR.timeText)
    }

    @Subscribe
    fun onDateChangeEvent(event: CustomDatePickerDialog.DateChangeEvent) {
        // Both picker modes post the same event type, so the tag given when opening them picks the
        // branch; events with any other tag are ignored.
        if (event.tag == DATE_TAG) {
            month = event.month
            day = event.day
            notifyPropertyChanged(BR.day)
            notifyPropertyChanged(BR.month)
            notifyPropertyChanged(BR.dateText)
        } else if (event.tag == YEAR_TAG) {
            this.year = event.year
            notifyPropertyChanged(BR.year)
            yearText.set(yearToText())
        }
    }

    private fun yearToText() = if (year > 0) "$year" else ""

    private fun yearTextViewVisibility() = if (everyYear.get()) View.GONE else View.VISIBLE

    companion object {

        /**
         * Taken from CustomHoursItemViewModel's class name rather than this class's; it only
         * prefixes the saved-state keys.
         */
        val TAG = CustomHoursItemViewModel::class.java.simpleName
        val DATE_TAG = "TAG-Date"
        val YEAR_TAG = "TAG-Year"
    }

}
