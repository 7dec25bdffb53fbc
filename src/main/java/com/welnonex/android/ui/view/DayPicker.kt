/*
 * Builds a horizontal date selector from three NumberPickers for year, day and month, added in
 * that order, with months shown as short locale names and numbered 0 to 11 as in Calendar. Each
 * picker reports to onValueChange, which narrows the month range when the year sits on its first
 * or last value and then recomputes the day range. setMinDate and setMaxDate store month limits in
 * minMonth and maxMonth for that logic. Every picker change and every setDate call passes the
 * current year, month and day to the registered OnMonthChangedListener.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.welnonex.android.R
import java.text.DateFormatSymbols
import java.util.Calendar

class DayPicker : LinearLayout, NumberPicker.OnValueChangeListener {
    companion object {
        private const val MONTH_MIN_VALUE = 0
        private const val MONTH_MAX_VALUE = 11
        private const val DAY_MIN_VALUE = 1
        private const val DAY_MAX_VALUE = 31
        /**
         * Default-locale short month names, indexed so that position 0 is January, matching
         * Calendar.MONTH and the month picker's values.
         */
        private val months: Array<String> = DateFormatSymbols().shortMonths
    }

    interface OnMonthChangedListener {
        /**
         * month is 0-based, as in Calendar.
         */
        fun onMonthChanged(picker:DayPicker, year:Int, month:Int, day:Int)
    }

    private val calendar:Calendar = Calendar.getInstance()
    /**
     * Month limits that apply only while the year picker shows its minimum or maximum year; other
     * years use the full 0 to 11 range.
     */
    private var minMonth:Int = 0
    private var maxMonth:Int = MONTH_MAX_VALUE
    private lateinit var yearPicker:NumberPicker
    private lateinit var monthPicker:NumberPicker
    private lateinit var dayPicker:NumberPicker
    private var listener:OnMonthChangedListener? = null

    constructor(context:Context):super(context) {
        init(context)
    }

    constructor(context:Context, attrs:AttributeSet):super(context, attrs) {
        init(context)
    }

    constructor(context:Context, attrs:AttributeSet, defStyleAttr:Int):super(context, attrs, defStyleAttr) {
        init(context)
    }

    fun setOnMonthChangedListener(listener:OnMonthChangedListener) {
        this.listener = listener
    }

    private fun init(context: Context) {
        orientation = LinearLayout.HORIZONTAL
        val resources = context.resources

        // Year Picker
        yearPicker = NumberPicker(context)
        // onValueChange tells the pickers apart by these ids, so each picker needs its own id.
        yearPicker.id = R.id.trend_date_year_picker
        yearPicker.showDividers = NumberPicker.SHOW_DIVIDER_NONE
        yearPicker.minValue = 1970
        yearPicker.maxValue = 2050
        yearPicker.setOnValueChangedListener(this)
        yearPicker.wrapSelectorWheel = false
        yearPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

        addView(yearPicker)

        // Day Picker
        dayPicker = NumberPicker(context)
        dayPicker.id = R.id.trend_date_day_picker
        dayPicker.showDividers = NumberPicker.SHOW_DIVIDER_NONE
        dayPicker.minValue = DAY_MIN_VALUE
        dayPicker.maxValue = DAY_MAX_VALUE
        dayPicker.setOnValueChangedListener(this)
        dayPicker.wrapSelectorWheel = false
        dayPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

        // The same params are passed to the day and month pickers, so both get this left margin.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
        addView(dayPicker, lp)

        // Month Picker
        monthPicker = NumberPicker(context)
        monthPicker.id = R.id.trend_date_month_picker
        // Month labels come from this formatter once setMinDate or setMaxDate clears
        // displayedValues.
        monthPicker.setFormatter { value ->
            months[value]
        }
        monthPicker.showDividers = NumberPicker.SHOW_DIVIDER_NONE
        monthPicker.minValue = MONTH_MIN_VALUE
        monthPicker.maxValue = MONTH_MAX_VALUE
        monthPicker.setOnValueChangedListener(this)
        monthPicker.wrapSelectorWheel = false
        monthPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        monthPicker.displayedValues = months

        addView(monthPicker, lp)
    }

    /**
     * Example: with years 2022 to 2024, minMonth 3 and maxMonth 8, moving from 2022 to 2023 resets
     * the month minimum to 0. Moving on to 2024 then caps the month maximum at 8.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        if (picker.id == R.id.trend_date_year_picker) {
            var minMonth = monthPicker.minValue
            var maxMonth = monthPicker.maxValue
            if (picker.minValue == newVal) {
                minMonth = this.minMonth
            } else if (picker.maxValue == newVal) {
                maxMonth = this.maxMonth
            }

            // Leaving an edge year undoes the limit that year imposed; this runs after the newVal
            // checks so both can apply in one step.
            if (picker.minValue == oldVal) {
                minMonth = MONTH_MIN_VALUE
            } else if (picker.maxValue == oldVal) {
                maxMonth = MONTH_MAX_VALUE
            }

            // Ranges are only reassigned when they change.
            if (!(minMonth == monthPicker.minValue && maxMonth == monthPicker.maxValue)) {
                monthPicker.minValue = minMonth
                monthPicker.maxValue = maxMonth
            }

            setMinMaxForDay()
        } else if (picker.id == R.id.trend_date_month_picker) {
            setMinMaxForDay()
        }

        listener?.onMonthChanged(this, yearPicker.value, monthPicker.value, dayPicker.value)
    }

    /**
     * Recomputes day bounds from a fresh Calendar, not the field, for the selected year and month.
     */
    private fun setMinMaxForDay() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, yearPicker.value)
        calendar.set(Calendar.MONTH, monthPicker.value)
        // On the last year and month, the day itself is never set, so the cap is today's day of
        // month, e.g. 20 if today is the 20th.
        if (yearPicker.maxValue == yearPicker.value && monthPicker.maxValue == monthPicker.value) {
            dayPicker.maxValue = calendar.get(Calendar.DAY_OF_MONTH)
        } else {
            // Otherwise the cap is that month's length, e.g. 29 for February 2024.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            dayPicker.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        val now = Calendar.getInstance()
        // On the first year and month, the lowest day is the day of month from 730 days before
        // today; elsewhere it is 1.
        now.add(Calendar.DAY_OF_YEAR, -730)
        if (yearPicker.minValue == yearPicker.value && monthPicker.minValue == monthPicker.value) {
            dayPicker.minValue = now.get(Calendar.DAY_OF_MONTH)
        } else {
            dayPicker.minValue = now.getActualMinimum(Calendar.DAY_OF_MONTH)
        }
    }

    /**
     * Year goes first so the month bounds can follow it. Day bounds are not recomputed here, so
     * the day is set against the day picker's current range.
     */
    fun setDate(year:Int, month:Int, day:Int) {
        yearPicker.value = year
        calendar.set(Calendar.YEAR, yearPicker.value)
        monthPicker.minValue = if (yearPicker.value == yearPicker.minValue) minMonth else MONTH_MIN_VALUE
        monthPicker.maxValue = if (yearPicker.value == yearPicker.maxValue) maxMonth else MONTH_MAX_VALUE
        monthPicker.value = month
        calendar.set(Calendar.MONTH, monthPicker.value)
        dayPicker.value = day
        calendar.set(Calendar.DAY_OF_MONTH, dayPicker.value)
        listener?.onMonthChanged(this, yearPicker.value, monthPicker.value, dayPicker.value)
    }

    fun setMaxDate(year:Int, month:Int, day:Int) {
        // Drops the fixed label array before the month bounds change, leaving the formatter to
        // draw the names.
        monthPicker.displayedValues = null

        yearPicker.maxValue = year
        // Stored even when another year is shown, so onValueChange can apply it once the year
        // reaches this maximum. The day is not stored.
        maxMonth = month

        if (yearPicker.value == year){
            monthPicker.maxValue = month

            if (monthPicker.value == month){
                dayPicker.maxValue = day
            }
        }
    }

    fun setMinDate(year:Int, month:Int, day:Int) {
        monthPicker.displayedValues = null

        yearPicker.minValue = year
        minMonth = month

        if (yearPicker.value == year) {
            monthPicker.minValue = month

            if (monthPicker.value == month) {
                dayPicker.minValue = day
            }
        }
    }
}
