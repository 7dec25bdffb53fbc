/*
 * Shows a full-screen dialog for choosing a dashboard period, either a month, a single day with
 * the next day as its end, or a custom begin/end range. setValues stores the period type and both
 * times as arguments, and onCreateDialog reads them back into two Calendars, so setValues must run
 * before the dialog is shown. Three DatePickers write into those Calendars through change
 * listeners, and each listener refreshes the header and row texts through
 * updateTextValuesAndHeaders. applyPeriodType decides which pickers and rows are visible. The OK
 * button checks the range and then hands both millisecond values to the registered listener.
 */
package com.welnonex.android.ui.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.ui.view.DashboardGraphPeriodView.PeriodType
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * All lateinit views and Calendars are assigned only in onCreateDialog, so the listeners and
 * helpers below must not run before it.
 */
class DashboardDatePickerDialogFragment : DialogFragment() {
    /**
     * Optional; if it is never set, OK still validates and dismisses but reports nothing.
     */
    private var onDateChangedListener: OnDateChangedListener? = null

    private lateinit var mMonthPicker: DatePicker
    private lateinit var mBeginDatePicker: DatePicker
    private lateinit var mEndDatePicker: DatePicker
    private lateinit var mBeginDateValueText: TextView
    private lateinit var mEndDateValueText: TextView
    private lateinit var mDateHeaderText: TextView
    private lateinit var mYearHeaderText: TextView
    private lateinit var mBeginDateRow: View
    private lateinit var mEndDateRow: View

    /**
     * These formats use the default locale and are read only by updateTextValuesAndHeaders; in an
     * English locale dayFormat gives text like "Tue, Mar 5".
     */
    private val monthFormat = SimpleDateFormat("MMMM")
    private val dayFormat = SimpleDateFormat("EEE, MMM d")
    private val dayFormatRow = SimpleDateFormat("EEEE, MMM d, yyyy")

    interface OnDateChangedListener {
        fun onDateChanged(beginDate: Long, endDate: Long)
    }

    fun setOnDateChangedListener(onDateChangedListener: OnDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener
    }

    /**
     * Placeholder only; onCreateDialog overwrites it from the arguments before any view is
     * configured.
     */
    private var mPeriodType = PeriodType.Week

    /**
     * Hold the current selection that the listeners edit and the OK button reports.
     */
    private lateinit var mBeginDateCalendar: Calendar
    private lateinit var mEndDateCalendar: Calendar

    /**
     * The month picker's day spinner is hidden, so the day of month is carried over: moving from
     * Mar 15 to April gives a begin of Apr 15 and an end of Apr 16, one day later.
     */
    private val mMonthChangedListener = DatePicker.OnDateChangedListener { _, year, monthOfYear, dayOfMonth ->
        mBeginDateCalendar.set(Calendar.YEAR, year)
        mBeginDateCalendar.set(Calendar.MONTH, monthOfYear)
        mBeginDateCalendar.set(Calendar.DATE, dayOfMonth)
        mEndDateCalendar.timeInMillis = mBeginDateCalendar.timeInMillis
        mEndDateCalendar.add(Calendar.DATE, 1)
        updateTextValuesAndHeaders()
    }

    /**
     * Writes the picked date into the begin Calendar, then snaps the picker back when it lands on
     * a date the max-date rule below allows. If today is the 5th and the 6th of this month is
     * picked, the picker returns to the 5th. If today is the 9th and a day of 10 or more in this
     * month is picked, it returns to the 9th. The visibility checks mean only the picker currently
     * on screen is snapped.
     */
    private val mBeginDateChangedListener = DatePicker.OnDateChangedListener { _, year, monthOfYear, dayOfMonth ->
        mBeginDateCalendar.set(Calendar.YEAR, year)
        mBeginDateCalendar.set(Calendar.MONTH, monthOfYear)
        mBeginDateCalendar.set(Calendar.DATE, dayOfMonth)

        val todayCalendar = Calendar.getInstance()

        if (this.mBeginDatePicker.visibility == View.VISIBLE && year == todayCalendar.get(Calendar.YEAR) && monthOfYear == todayCalendar.get(Calendar.MONTH) &&
                dayOfMonth == (todayCalendar.get(Calendar.DATE) + 1) && (dayOfMonth in 1..9)) {
            this.mBeginDatePicker.updateDate(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DATE))
        } else if (this.mBeginDatePicker.visibility == View.VISIBLE && year == todayCalendar.get(Calendar.YEAR) && monthOfYear == todayCalendar.get(Calendar.MONTH) &&
                9 == todayCalendar.get(Calendar.DATE) && dayOfMonth >= 10) {
            this.mBeginDatePicker.updateDate(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), 9)
        }

        // In Week mode the end always trails the begin by one day, while Month and Custom keep the
        // end as it is.
        when (mPeriodType) {
            PeriodType.Week -> {
                mEndDateCalendar.timeInMillis = mBeginDateCalendar.timeInMillis
                mEndDateCalendar.add(Calendar.DATE, 1)
            }
            PeriodType.Custom -> {}
            PeriodType.Month -> {}
        }
        updateTextValuesAndHeaders()
    }

    /**
     * Mirrors the begin listener's snapping for the end picker, but never changes the begin
     * Calendar.
     */
    private val mEndDateChangedListener = DatePicker.OnDateChangedListener { _, year, monthOfYear, dayOfMonth ->
        mEndDateCalendar.set(Calendar.YEAR, year)
        mEndDateCalendar.set(Calendar.MONTH, monthOfYear)
        mEndDateCalendar.set(Calendar.DATE, dayOfMonth)

        val todayCalendar = Calendar.getInstance()

        if (this.mEndDatePicker.visibility == View.VISIBLE && year == todayCalendar.get(Calendar.YEAR) && monthOfYear == todayCalendar.get(Calendar.MONTH) &&
                dayOfMonth == (todayCalendar.get(Calendar.DATE) + 1) && (dayOfMonth in 1..9)) {
            this.mEndDatePicker.updateDate(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DATE))
        } else if (this.mEndDatePicker.visibility == View.VISIBLE && year == todayCalendar.get(Calendar.YEAR) && monthOfYear == todayCalendar.get(Calendar.MONTH) &&
                9 == todayCalendar.get(Calendar.DATE) && dayOfMonth >= 10) {
            this.mEndDatePicker.updateDate(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), 9)
        }

        updateTextValuesAndHeaders()
    }

    /**
     * The order matters: arguments and Calendars first, then views, styling and min/max limits,
     * and only then init, which attaches the listeners, so the limits are in place before any
     * listener can fire.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.FullscreenDimmedDialog)
        val dialogView = requireActivity().layoutInflater.inflate(R.layout.dialog_dashboard_select_date, null)

        // The period is stored as an ordinal by setValues; a missing argument falls back to
        // ordinal 0, and a missing time falls back to 0 milliseconds.
        mPeriodType = PeriodType.values()[requireArguments().getInt(ARG_PERIOD, 0)]

        mBeginDateCalendar = Calendar.getInstance()
        mBeginDateCalendar.timeInMillis = requireArguments().getLong(ARG_BEGIN_DATE)
        mEndDateCalendar = Calendar.getInstance()
        mEndDateCalendar.timeInMillis = requireArguments().getLong(ARG_END_DATE)

        mBeginDateRow = dialogView.findViewById(R.id.begin_date)
        mEndDateRow = dialogView.findViewById(R.id.end_date)

        mBeginDateValueText = dialogView.findViewById(R.id.begin_date_value)
        mEndDateValueText = dialogView.findViewById(R.id.end_date_value)

        mDateHeaderText = dialogView.findViewById(R.id.select_date_header_date)
        mYearHeaderText = dialogView.findViewById(R.id.select_date_header_year)

        mMonthPicker = dialogView.findViewById(R.id.month_picker)
        mBeginDatePicker = dialogView.findViewById(R.id.begin_date_picker)
        mEndDatePicker = dialogView.findViewById(R.id.end_date_picker)

        // keep the begin and end pickers' inner fields from taking focus
        mBeginDatePicker.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
        mEndDatePicker.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS

        // Only the month picker loses its day spinner, which leaves its year and month spinners.
        initPickers(mMonthPicker)
        hideDaySpinner(mMonthPicker)
        initPickers(mBeginDatePicker)
        initPickers(mEndDatePicker)

        if (requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the pickers are limited to 40% of the screen height
            var lp = mBeginDatePicker.layoutParams
            // For example, a screen 1080 pixels high gives each picker a height of 432 pixels.
            lp.height = (requireActivity().resources.displayMetrics.heightPixels * .4).toInt()
            mBeginDatePicker.layoutParams = lp

            lp = mEndDatePicker.layoutParams
            lp.height = (requireActivity().resources.displayMetrics.heightPixels * .4).toInt()
            mEndDatePicker.layoutParams = lp
        }

        var minDateCalendar = Calendar.getInstance()
        // The month picker reaches back Commons.DASHBOARD_DAYS_LIMIT milliseconds from now and
        // forward to the current moment.
        minDateCalendar.timeInMillis = System.currentTimeMillis() - Commons.DASHBOARD_DAYS_LIMIT
        mMonthPicker.minDate = minDateCalendar.timeInMillis
        mMonthPicker.maxDate = System.currentTimeMillis()

        // set max date
        var maxDateCalendar = Calendar.getInstance()
        maxDateCalendar.timeInMillis = System.currentTimeMillis()
        val todayDayOfMonth = maxDateCalendar.get(Calendar.DATE)
        // On days 1 to 9 of a month the begin and end pickers may go one day past today; on the
        // 4th the max is the 5th, and on the 15th it stays the 15th.
        if (todayDayOfMonth in 1..9) {
            maxDateCalendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        mBeginDatePicker.maxDate = maxDateCalendar.timeInMillis
        mEndDatePicker.maxDate = maxDateCalendar.timeInMillis

        // set min date
        if (todayDayOfMonth in 1..9) {
            maxDateCalendar.add(Calendar.DAY_OF_YEAR, -731)
        } else {
            maxDateCalendar.add(Calendar.DAY_OF_YEAR, -730)
        }
        mBeginDatePicker.minDate = maxDateCalendar.timeInMillis
        mEndDatePicker.minDate = maxDateCalendar.timeInMillis

        // Each picker starts on its own Calendar's date, and the month picker follows the begin
        // Calendar.
        mMonthPicker.init(mBeginDateCalendar.get(Calendar.YEAR), mBeginDateCalendar.get(Calendar.MONTH),
                mBeginDateCalendar.get(Calendar.DATE), mMonthChangedListener)
        mBeginDatePicker.init(mBeginDateCalendar.get(Calendar.YEAR), mBeginDateCalendar.get(Calendar.MONTH),
                mBeginDateCalendar.get(Calendar.DATE), mBeginDateChangedListener)
        mEndDatePicker.init(mEndDateCalendar.get(Calendar.YEAR), mEndDateCalendar.get(Calendar.MONTH),
                mEndDateCalendar.get(Calendar.DATE), mEndDateChangedListener)

        // This runs after init so the texts it sets come from the seeded Calendars.
        applyPeriodType(dialogView)

        dialog.setContentView(dialogView)
        dialog.setCancelable(true)

        dialogView.findViewById<View>(R.id.select_date_ok_button).setOnClickListener(View.OnClickListener {
            // A begin equal to the end passes this check; only a begin strictly after the end is
            // rejected.
            if (mBeginDateCalendar.timeInMillis > mEndDateCalendar.timeInMillis) {
                Toast.makeText(requireActivity(), R.string.error_msg_dashboard_enddate_earlier_begindate, Toast.LENGTH_SHORT).show()
                return@OnClickListener
            } else if (mEndDateCalendar.timeInMillis - mBeginDateCalendar.timeInMillis >= Commons.DASHBOARD_INTERVAL_LIMIT) {
                Toast.makeText(requireActivity(), R.string.error_msg_dashboard_custom_period_longer, Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }

            onDateChangedListener?.onDateChanged(mBeginDateCalendar.timeInMillis, mEndDateCalendar.timeInMillis)
            dismiss()
        })

        // Closing dismisses without calling the listener, so the caller's dates stay unchanged.
        dialogView.findViewById<View>(R.id.select_date_close_button).setOnClickListener { dismiss() }

        return dialog
    }

    /**
     * Resets the date pickers to make them show only the needed parts
     */
    private fun applyPeriodType(view: View) {
        // The sibling views are found by their index next to the begin picker in its parent, so
        // this code depends on the layout's child order.
        when (mPeriodType) {

            PeriodType.Month -> {
                mBeginDateRow.visibility = View.GONE
                mEndDateRow.visibility = View.GONE
                mYearHeaderText.visibility = View.VISIBLE
                mMonthPicker.visibility = View.VISIBLE

                // Hides the siblings directly before and after the begin picker in its parent.
                val monthPickerIndex = (mBeginDatePicker.parent as ViewGroup).indexOfChild(mBeginDatePicker)
                (mBeginDatePicker.parent as ViewGroup).getChildAt(monthPickerIndex + 1).visibility = View.GONE
                (mBeginDatePicker.parent as ViewGroup).getChildAt(monthPickerIndex - 1).visibility = View.GONE
            }
            PeriodType.Week -> {
                mYearHeaderText.visibility = View.GONE

                mBeginDateRow.visibility = View.VISIBLE
                mBeginDatePicker.visibility = View.VISIBLE
                mEndDateRow.visibility = View.GONE

                // Hides the sibling directly after the begin picker.
                val newMonthPickerIndex = (mBeginDatePicker.parent as ViewGroup).indexOfChild(mBeginDatePicker) + 1
                (mBeginDatePicker.parent as ViewGroup).getChildAt(newMonthPickerIndex).visibility = View.GONE
            }
            PeriodType.Custom -> {
                mYearHeaderText.visibility = View.GONE
                mBeginDateRow.visibility = View.VISIBLE
                mEndDateRow.visibility = View.VISIBLE

                // Only one range picker is shown at a time; the sibling after the begin picker is
                // shown with the begin picker and made INVISIBLE with the end picker, so it keeps
                // its space.
                mBeginDateRow.setOnClickListener {
                    mEndDatePicker.visibility = View.GONE
                    mBeginDatePicker.visibility = View.VISIBLE
                    val newMonthPickerIndex = (mBeginDatePicker.parent as ViewGroup).indexOfChild(mBeginDatePicker) + 1
                    (mBeginDatePicker.parent as ViewGroup).getChildAt(newMonthPickerIndex).visibility = View.VISIBLE
                }

                mEndDateRow.setOnClickListener {
                    mBeginDatePicker.visibility = View.GONE
                    mEndDatePicker.visibility = View.VISIBLE
                    val newMonthPickerIndex = (mBeginDatePicker.parent as ViewGroup).indexOfChild(mBeginDatePicker) + 1
                    (mBeginDatePicker.parent as ViewGroup).getChildAt(newMonthPickerIndex).visibility = View.INVISIBLE
                }

                // The begin picker is selected first, and this sets the visibility that the
                // listeners' snapping checks.
                mBeginDateRow.performClick()
            }
        }
        updateTextValuesAndHeaders()
    }

    /**
     * Makes the spinners of the given DatePicker lose their dividing lines
     */
    private fun initPickers(datePicker: DatePicker) {
        // Framework ids that getIdentifier cannot resolve return 0 and are skipped.
        for (spinnerName in PICKERS) {
            val spinnerId = resources.getIdentifier(spinnerName, null, null)
            if (spinnerId != 0) {
                val spinner = datePicker.findViewById<NumberPicker>(spinnerId)
                setSeparatorColor(spinner, Color.TRANSPARENT)
            }
        }
    }

    /**
     * Hides day spinner
     */
    private fun hideDaySpinner(datePicker: DatePicker) {
        // PICKERS[2] is the day spinner id, and nothing changes if it is not found.
        val daySpinnerId = resources.getIdentifier(PICKERS[2], null, null)
        if (daySpinnerId != 0) {
            val daySpinner = datePicker.findViewById<View>(daySpinnerId)
            if (daySpinner != null) {
                daySpinner.visibility = View.GONE
            }
        }
    }

    private fun setSeparatorColor(numberPicker: NumberPicker, separatorColor: Int) {
        numberPicker.isVerticalFadingEdgeEnabled = false
        numberPicker.setFadingEdgeLength(0)

        // The divider is a private NumberPicker field, so it is replaced through reflection; the
        // loop stops at the first match.
        val pickerFields = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    val colorDrawable = ColorDrawable(separatorColor)
                    pf.set(numberPicker, colorDrawable)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

                break
            }
        }
    }

    /**
     * Month mode splits month name and year across two headers. Week mode fills only the begin
     * row, and Custom fills both rows. In the Custom header the begin year appears only when it
     * differs from the end year, as in "Mon, Mar 4 to Fri, Mar 8" followed by the end year.
     */
    private fun updateTextValuesAndHeaders() {
        when (mPeriodType) {
            PeriodType.Month -> {
                mDateHeaderText.text = monthFormat.format(mBeginDateCalendar.time)
                mYearHeaderText.text = mBeginDateCalendar.get(Calendar.YEAR).toString()
            }
            PeriodType.Week -> {
                mBeginDateValueText.text = dayFormatRow.format(mBeginDateCalendar.time)
                mDateHeaderText.text = dayFormat.format(mBeginDateCalendar.time) + ", " + mBeginDateCalendar.get(Calendar.YEAR).toString()
            }
            PeriodType.Custom -> {
                mBeginDateValueText.text = dayFormatRow.format(mBeginDateCalendar.time)
                mEndDateValueText.text = dayFormatRow.format(mEndDateCalendar.time)

                val sameYear = mBeginDateCalendar.get(Calendar.YEAR) == mEndDateCalendar.get(Calendar.YEAR)
                mDateHeaderText.text = dayFormat.format(mBeginDateCalendar.time) + (if (sameYear) "" else ", " + mBeginDateCalendar.get(Calendar.YEAR)) +
                        " to " + dayFormat.format(mEndDateCalendar.time) + ", " + mEndDateCalendar.get(Calendar.YEAR)
            }
        }
    }

    /**
     * The values live in the arguments Bundle so onCreateDialog can read them, including when the
     * fragment is recreated.
     */
    fun setValues(periodType: PeriodType, beginDate: Long, endDate: Long) {
        val bundle = Bundle()
        bundle.putInt(ARG_PERIOD, periodType.ordinal)
        bundle.putLong(ARG_BEGIN_DATE, beginDate)
        bundle.putLong(ARG_END_DATE, endDate)
        arguments = bundle
    }

    companion object {
        /**
         * Ids of the platform DatePicker's inner spinners, in year, month, day order, which
         * hideDaySpinner depends on.
         */
        private val PICKERS = arrayOf("android:id/year", "android:id/month", "android:id/day")

        /**
         * Bundle keys shared by setValues and onCreateDialog.
         */
        private val ARG_PERIOD = "period"
        private val ARG_BEGIN_DATE = "begin_date"
        private val ARG_END_DATE = "end_date"
    }
}
