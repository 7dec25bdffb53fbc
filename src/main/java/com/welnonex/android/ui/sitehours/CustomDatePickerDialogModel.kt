/*
 * Backs a date picker dialog through data binding. The companion builds a Bundle of tag, header,
 * year, month, day, min and max epoch millis and year visibility, and init reads it back.
 * Observable year, month and day drive chained callbacks: a year change recomputes the allowed
 * month range and names and re-fires month, a month change moves the calendar and recomputes the
 * day range, and every change rebuilds dateText. A month or day of -1 means that picker is hidden
 * and left out of the text. saveState writes the current selection under the same keys, and apply
 * posts a DateChangeEvent carrying the tag, then dismisses.
 */
package com.welnonex.android.ui.sitehours

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.ui.BaseDialogModel
import java.text.DateFormatSymbols
import java.util.Calendar

class CustomDatePickerDialogModel(
    dialog: DialogFragment,
    arguments: Bundle
) : BaseDialogModel(dialog) {

    /**
     * Used by formatDate to build dateText; created from the dialog's context at the start of
     * init.
     */
    private val dateFormatter: DateTimeFormatter

    companion object {
        val TAG: String = CustomDatePickerDialog::class.java.name

        private const val ARG_TAG = "arg_tag"
        private const val ARG_HEADER = "arg_header"
        private const val ARG_YEAR = "arg_year"
        private const val ARG_MONTH = "arg_month"
        private const val ARG_DAY = "arg_day"
        private const val ARG_MIN_DATE = "arg_min_date"
        private const val ARG_MAX_DATE = "arg_max_date"
        private const val ARG_YEAR_VISIBLE = "arg_year_visible"

        fun getArguments(
            tag: String,
            header: String,
            year: Int,
            minDate: Long,
            maxDate: Long
        ): Bundle {
            // Year-only form: month and day are stored as -1, which hides their pickers and makes
            // formatDate return just the year, while the year picker stays visible.
            return writeToBundle(Bundle(), tag, header, year, -1, -1, minDate, maxDate, true)
        }

        fun getArguments(
            tag: String,
            header: String,
            year: Int,
            month: Int,
            day: Int,
            minDate: Long,
            maxDate: Long,
            isYearVisible: Boolean
        ): Bundle {
            return writeToBundle(
                Bundle(),
                tag,
                header,
                year,
                month,
                day,
                minDate,
                maxDate,
                isYearVisible
            )
        }

        /**
         * Shared by both getArguments overloads and saveState, so arguments and saved state use
         * one set of keys and init reads either the same way.
         */
        private fun writeToBundle(
            args: Bundle,
            tag: String,
            header: String,
            year: Int,
            month: Int,
            day: Int,
            minDate: Long,
            maxDate: Long,
            isYearVisible: Boolean
        ): Bundle {
            args.putString(ARG_TAG, tag)
            args.putString(ARG_HEADER, header)
            args.putInt(ARG_YEAR, year)
            args.putInt(ARG_MONTH, month)
            args.putInt(ARG_DAY, day)
            args.putLong(ARG_MIN_DATE, minDate)
            args.putLong(ARG_MAX_DATE, maxDate)
            args.putBoolean(ARG_YEAR_VISIBLE, isYearVisible)
            return args
        }
    }

    val tag: String
    override var header: String
    /**
     * Working calendar used to find the real day count of the selected month; minDate and maxDate
     * hold the bounds parsed from the epoch-millisecond arguments.
     */
    val calendar: Calendar
    val minDate: Calendar
    val maxDate: Calendar
    val year: ObservableInt
    val yearPickerVisibility: Int
    val month: ObservableInt
    val monthMinValue: ObservableInt
    val monthMaxValue: ObservableInt
    /**
     * Short month names cut to the allowed range for the current year, so index 0 of this array is
     * monthMinValue, not January.
     */
    val months: ObservableField<Array<String>>
    val day: ObservableInt
    val dayMinValue: ObservableInt
    val dayMaxValue: ObservableInt
    val dateText: ObservableField<String>
    val yearMinValue: Int
    val yearMaxValue: Int
    val monthPickerVisibility: Int
    val dayPickerVisibility: Int

    init {
        val context = dialog.context!!
        dateFormatter = DateTimeFormatter(context)
        // A missing tag falls back to the dialog class name, and a missing header falls back to
        // the Date string resource.
        tag = if (arguments.containsKey(ARG_TAG)) arguments.getString(ARG_TAG)!! else TAG
        header = if (arguments.containsKey(ARG_HEADER)) arguments.getString(ARG_HEADER)!! else dialog.getString(R.string.Date)

        calendar = Calendar.getInstance()
        minDate = Calendar.getInstance()
        maxDate = Calendar.getInstance()

        // Starting at Int.MAX_VALUE makes the first set below differ from the current value, so
        // ObservableInt notifies and the callbacks run even when the value set is -1.
        year = ObservableInt(Int.MAX_VALUE)
        yearPickerVisibility =
            if (arguments.getBoolean(ARG_YEAR_VISIBLE, true)) View.VISIBLE else View.GONE
        month = ObservableInt(Int.MAX_VALUE)
        monthMinValue = ObservableInt()
        monthMaxValue = ObservableInt()
        months = ObservableField(DateFormatSymbols().shortMonths)
        day = ObservableInt(Int.MAX_VALUE)
        dayMinValue = ObservableInt()
        dayMaxValue = ObservableInt()
        dateText = ObservableField()

        // get the min and max values
        minDate.timeInMillis = arguments.getLong(ARG_MIN_DATE)
        // Year bounds are fixed at construction, while month and day bounds depend on the
        // selection and are recomputed in the callbacks.
        yearMinValue = minDate.get(Calendar.YEAR)
        maxDate.timeInMillis = arguments.getLong(ARG_MAX_DATE)
        yearMaxValue = maxDate.get(Calendar.YEAR)

        // keep the allowed ranges and the date text in sync with the selection
        year.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                val yearValue = this@CustomDatePickerDialogModel.year.get()

                // Checks the original argument, not the current month, so the month range is only
                // computed when a month picker exists.
                if (arguments.getInt(ARG_MONTH, -1) != -1) {
                    // Example: if minDate is in March and the selected year is minDate's year, the
                    // minimum is 2; if maxDate falls in a later year, the maximum is December
                    // (11), so the names slice covers months 2..11, ten entries.
                    monthMinValue.set(if (minDate.get(Calendar.YEAR) == yearValue) minDate.get(Calendar.MONTH) else 0)
                    monthMaxValue.set(if (maxDate.get(Calendar.YEAR) == yearValue) maxDate.get(Calendar.MONTH) else Calendar.DECEMBER)
                    months.set(
                        DateFormatSymbols().shortMonths.copyOfRange(
                            monthMinValue.get(),
                            monthMaxValue.get() + 1
                        )
                    )
                    // Re-fires the month callback so the day range follows the new year, for
                    // example February 29 in leap years; this is skipped during init while month
                    // still holds its Int.MAX_VALUE start value.
                    if (month.get() != Int.MAX_VALUE) {
                        month.notifyChange()
                    }
                }

                dateText.set(formatDate())
            }
        })
        month.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                val yearValue = this@CustomDatePickerDialogModel.year.get()
                if (arguments.getInt(ARG_YEAR, -1) != -1) {
                    calendar.set(Calendar.YEAR, yearValue)
                }
                val monthValue = this@CustomDatePickerDialogModel.month.get()
                if (arguments.getInt(ARG_MONTH, -1) != -1) {
                    calendar.set(Calendar.MONTH, monthValue)
                }

                // The day minimum is minDate's day only in minDate's exact year and month;
                // otherwise it is 1.
                dayMinValue.set(if (minDate.get(Calendar.YEAR) == yearValue && minDate.get(Calendar.MONTH) == monthValue) minDate.get(
                    Calendar.DATE
                ) else 1)
                // Because && binds tighter than ||, the first branch runs when the year argument
                // exists and the year differs from maxDate's, or whenever the month differs from
                // maxDate's month. Only in maxDate's own month is the day capped at maxDate's day.
                dayMaxValue.set(if (arguments.getInt(ARG_YEAR, -1) != -1 && maxDate.get(Calendar.YEAR) != yearValue || maxDate.get(
                        Calendar.MONTH
                    ) != monthValue
                ) {
                    // With a month argument, the real length of the calendar's month is used, for
                    // example 28 for February in a non-leap year; without one, the largest day any
                    // month can have is used, 31.
                    if (arguments.getInt(ARG_MONTH, -1) != -1) calendar.getActualMaximum(
                        Calendar.DAY_OF_MONTH
                    ) else calendar.getMaximum(Calendar.DAY_OF_MONTH)
                } else {
                    maxDate.get(Calendar.DATE)
                })

                dateText.set(formatDate())
            }
        })
        day.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                dateText.set(formatDate())
            }
        })

        // set the initial values, which triggers the listeners above
        year.set(arguments.getInt(ARG_YEAR, -1))
        // Year is set before month so the month callback reads the final year; each visibility
        // comes from the value just set, with -1 meaning hidden.
        month.set(arguments.getInt(ARG_MONTH, -1))
        monthPickerVisibility = if (month.get() == -1) View.GONE else View.VISIBLE
        day.set(arguments.getInt(ARG_DAY, -1))
        dayPickerVisibility = if (day.get() == -1) View.GONE else View.VISIBLE
    }

    /**
     * Saves the current selection rather than the initial arguments, and stores year visibility
     * again from the computed visibility so a model rebuilt from this bundle matches.
     */
    fun saveState(outState: Bundle) {
        writeToBundle(
            outState,
            tag,
            header,
            year.get(),
            month.get(),
            day.get(),
            minDate.timeInMillis,
            maxDate.timeInMillis,
            yearPickerVisibility == View.VISIBLE
        )
    }

    override fun onApplyClick() {
        // The event carries the tag from the arguments, or the class-name default when none was
        // given.
        bus.post(CustomDatePickerDialog.DateChangeEvent(tag, year.get(), month.get(), day.get()))
        dismiss()
    }

    /**
     * A year of -1 gives month and day only, a full date needs both month and day set, and any
     * other case shows just the year number.
     */
    private fun formatDate(): String {
        return if (this.year.get() == -1) {
            dateFormatter.formatDate(
                this.month.get(),
                this.day.get()
            )
        } else if (this.month.get() != -1 && this.day.get() != -1) {
            dateFormatter.formatDate(
                this.year.get(),
                this.month.get(),
                this.day.get()
            )
        } else {
            this.year.get().toString()
        }
    }
}
