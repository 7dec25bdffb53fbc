/*
 * Lets the user pick a year and a zero-based month through two horizontal NumberPickers, the month
 * one showing short month names. setMinDate and setMaxDate bound the years and store a boundary
 * month, which is applied to the month picker only while the year picker sits on that boundary
 * year. onValueChange keeps that month range in step as the year moves. It then reports the pair
 * to the registered listener, as setDate also does.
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

/**
 * A view for selecting a month / year pair.
 *
 * A callback can be registered to be notified of date changes.
 */
class MonthPicker : LinearLayout, NumberPicker.OnValueChangeListener {
    /**
     * Upper month bound (0–11) used only when the selected year equals the year picker's maximum.
     */
    private var maxMonth: Int = MONTH_MAX_VALUE
    /**
     * Lower month bound used only when the selected year equals the year picker's minimum.
     */
    private var minMonth: Int = 0
    private var listener: OnMonthChangedListener? = null
    private lateinit var yearPicker: NumberPicker
    private lateinit var monthPicker: NumberPicker
    private val calendar: Calendar = Calendar.getInstance() // tracks the current date

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * A callback interface for updating input picker views when the user changes the date.
     */
    interface OnMonthChangedListener {
        /**
         * Called when the selected year or month changes
         */
        fun onMonthChanged(picker: MonthPicker, year: Int, month: Int)
    }

    fun setOnMonthChangedListener(listener: OnMonthChangedListener) {
        this.listener = listener
    }

    /**
     * Called by every constructor, so the pickers exist before any setter runs. Wheel wrapping is
     * off on both, so scrolling stops at a bound instead of jumping from December to January.
     */
    private fun init(context: Context) {
        orientation = LinearLayout.HORIZONTAL

        val resources = context.resources

        yearPicker = NumberPicker(context)
        // onValueChange tells the pickers apart by this id; the month picker gets none.
        yearPicker.id = R.id.trend_date_year_picker
        yearPicker.showDividers = LinearLayout.SHOW_DIVIDER_NONE
        // Default year span until setMinDate or setMaxDate narrows it.
        yearPicker.minValue = 1970
        yearPicker.maxValue = 2050
        yearPicker.setOnValueChangedListener(this)
        yearPicker.wrapSelectorWheel = false
        yearPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        addView(yearPicker)

        monthPicker = NumberPicker(context)
        // Maps a value 0..11 straight to an index into the locale's short month names, so 0 shows
        // January's short name.
        monthPicker.setFormatter { month -> months[month] }
        monthPicker.showDividers = LinearLayout.SHOW_DIVIDER_NONE
        monthPicker.minValue = MONTH_MIN_VALUE
        monthPicker.maxValue = MONTH_MAX_VALUE
        monthPicker.setOnValueChangedListener(this)
        monthPicker.wrapSelectorWheel = false
        monthPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        monthPicker.displayedValues = months

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
        addView(monthPicker, layoutParams)
    }

    /**
     * Runs for both pickers. Example: min date is 2020 with month 3. Scrolling from 2021 to 2020
     * sets the month minimum to 3. Scrolling back to 2021 resets it to 0, because the old-value
     * checks come second and reopen the range.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        if (picker.id == R.id.trend_date_year_picker) {
            var minMonthToUse = monthPicker.minValue
            var maxMonthToUse = monthPicker.maxValue
            if (picker.minValue == newVal) { // The minimum year
                minMonthToUse = minMonth
            } else if (picker.maxValue == newVal) {
                maxMonthToUse = maxMonth
            }
            if (picker.minValue == oldVal) {
                minMonthToUse = MONTH_MIN_VALUE
            } else if (picker.maxValue == oldVal) {
                maxMonthToUse = MONTH_MAX_VALUE
            }

            // Don't update the month picker if its range has not changed
            if (minMonthToUse != monthPicker.minValue || maxMonthToUse != monthPicker.maxValue) {
                // NumberPicker moves a month that falls outside the new range onto the nearest
                // bound.
                monthPicker.minValue = minMonthToUse
                monthPicker.maxValue = maxMonthToUse
            }
        }

        // Fires for every change from either picker, with the month zero-based.
        if (this.listener != null) {
            this.listener!!.onMonthChanged(this, yearPicker.value, monthPicker.value)
        }
    }

    /**
     * Initialize the state
     */
    fun setDate(year: Int, month: Int) {
        // The year is set first so that year's month range is in place before the month is
        // assigned. With min date 2020/3, setDate(2020, 1) leaves the month at 3.
        yearPicker.value = year
        calendar.set(Calendar.YEAR, yearPicker.value)
        monthPicker.minValue = if (yearPicker.value == yearPicker.minValue) minMonth else MONTH_MIN_VALUE
        monthPicker.maxValue = if (yearPicker.value == yearPicker.maxValue) maxMonth else MONTH_MAX_VALUE

        monthPicker.value = month
        calendar.set(Calendar.MONTH, monthPicker.value)

        if (this.listener != null) {
            listener!!.onMonthChanged(this, yearPicker.value, monthPicker.value)
        }
    }


    /**
     * If the current year differs from year, the month bound waits until onValueChange sees the
     * user reach that year.
     */
    fun setMaxDate(year: Int, month: Int) {
        // After this the month labels come only from the formatter set in init.
        monthPicker.displayedValues = null
        yearPicker.maxValue = year
        maxMonth = month
        if (yearPicker.value == year) {
            monthPicker.maxValue = month
        }
    }

    fun setMinDate(year: Int, month: Int) {
        monthPicker.displayedValues = null
        yearPicker.minValue = year
        minMonth = month
        if (yearPicker.value == year) {
            monthPicker.minValue = month
        }
    }

    companion object {

        /**
         * Uses the default locale. Index order matches Calendar.MONTH, where 0 is January.
         */
        private val months = DateFormatSymbols().shortMonths

        private val MONTH_MIN_VALUE = 0

        private val MONTH_MAX_VALUE = 11
    }
}
