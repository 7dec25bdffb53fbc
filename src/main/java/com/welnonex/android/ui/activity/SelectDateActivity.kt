/*
 * Lets the user pick a day, a week or a month and hands the choice back to the caller as result
 * extras. Callers build the launch intent with the companion factories. onCreate reads those
 * extras into one shared Calendar, sets up two DatePicker widgets with the same allowed range (a
 * full date picker for day and week, a year-and-month picker for month), and shows the one that
 * matches the period. Each picker callback writes into that Calendar and then calls updateHeader,
 * so the header and the OK result follow its current fields. The OK button copies the Calendar
 * into a result intent and may post a bus event before finishing.
 */
package com.welnonex.android.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.ui.view.DatePeriodPicker
import com.welnonex.android.ui.view.DayPicker
import com.welnonex.android.ui.view.MonthPicker
import com.welnonex.android.utils.DateTimeUtils
import com.welnonex.android.utils.TrendUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SelectDateActivity : BaseLoggedInActivity(),
        View.OnClickListener,
        MonthPicker.OnMonthChangedListener,
        DatePeriodPicker.OnDateSelectedListener,
        DayPicker.OnMonthChangedListener {


    private lateinit var dateTextView: TextView

    private lateinit var yearTextView: TextView

    /**
     * Used for day and week periods. The date listener also reads its visibility to decide whether
     * to clamp a picked date.
     */
    private lateinit var mDatePicker: DatePicker

    /**
     * Used for the month period. Its day spinner is hidden in onCreate.
     */
    private lateinit var mMonthPicker: DatePicker

    /**
     * This is the single selection state. onCreate seeds it, every picker callback updates it, and
     * updateHeader and onClick read it.
     */
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * Set once in onCreate from the launch extras. It selects the visible picker and the header
     * format.
     */
    private var period: Int = 0

    private var maxDate: Date? = null

    companion object {

        /**
         * Only createSelectMonthIntent can set this to true. The day and week factories always
         * pass false.
         */
        val ARG_SEND_EVENT_ON_FINISH = "arg_send_event_on_finish"

        /**
         * These are platform resource names of the spinners inside DatePicker. They are resolved
         * at runtime, and a name that resolves to 0 is skipped.
         */
        private val PICKERS = arrayOf("android:id/year", "android:id/month", "android:id/day")

        private val yearFormat = SimpleDateFormat("yyyy")

        private val monthFormat = SimpleDateFormat("MMMM")

        private val dayFormat = SimpleDateFormat("EEEE, MMMM d")

        private val weekFormat = SimpleDateFormat("MMMM d")

        fun createSelectDayIntent(context: Context, year: Int, month: Int, day: Int): Intent {
            return createIntent(context, year, month, day, TrendUtils.DAY, false)
        }

        fun createSelectWeekIntent(context: Context, year: Int, month: Int, day: Int): Intent {
            return createIntent(context, year, month, day, TrendUtils.WEEK, false)
        }

        fun createSelectMonthIntent(context: Context, year: Int, month: Int, sendEventOnFinish: Boolean = false): Intent {
            return createIntent(context, year, month, -1, TrendUtils.MONTH, sendEventOnFinish)
        }

        /**
         * Packs the period, date and event flag into one Bundle. onCreate and onClick later read
         * it back under the TrendUtils keys.
         */
        private fun createIntent(context: Context, year: Int, month: Int, day: Int, period: Int, sendEventOnFinish: Boolean): Intent {
            val intent = Intent(context, SelectDateActivity::class.java);
            val args = Bundle()
            TrendUtils.putArgs(args, period, year, month, day, null)
            args.putBoolean(ARG_SEND_EVENT_ON_FINISH, sendEventOnFinish)
            intent.putExtras(args)
            return intent;
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_date)
        dateTextView = findViewById(R.id.select_date_header_date) as TextView
        yearTextView = findViewById(R.id.select_date_header_year) as TextView
        findViewById<View>(R.id.select_date_close_button).setOnClickListener(this)
        findViewById<View>(R.id.select_date_ok_button).setOnClickListener(this)

        mDatePicker = findViewById(R.id.date_picker) as DatePicker
        mMonthPicker = findViewById(R.id.date_picker_month) as DatePicker

        // The activity must be started with extras, as the factories do. Without them this throws.
        val extras = intent.extras!!
        period = extras.getInt(TrendUtils.ARG_PERIOD_TYPE)

        // Time of day is cleared before the date fields are set. For a month intent the day falls
        // back to 1 only when ARG_DAY is absent.
        DateTimeUtils.resetTime(calendar)
        calendar.set(Calendar.YEAR, extras.getInt(TrendUtils.ARG_YEAR))
        calendar.set(Calendar.MONTH, extras.getInt(TrendUtils.ARG_MONTH))
        calendar.set(Calendar.DAY_OF_MONTH, extras.getInt(TrendUtils.ARG_DAY, 1))

        initPickers(mDatePicker, calendar)
        initPickers(mMonthPicker, calendar)
        // Only the month picker loses its day column, leaving year and month.
        hideDaySpinner(mMonthPicker)

        // If the period matches none of these branches, both pickers keep their layout visibility.
        if (period == TrendUtils.DAY || period == TrendUtils.WEEK) {
            mDatePicker.visibility = View.VISIBLE
            mMonthPicker.visibility = View.GONE
        } else if (period == TrendUtils.MONTH) {
            mDatePicker.visibility = View.GONE
            mMonthPicker.visibility = View.VISIBLE
        }

        updateHeader()

    }

    /**
     * Strips the divider and fading edges from each spinner, attaches the shared date listener,
     * and limits the range around today.
     */
    private fun initPickers(datePicker: DatePicker, calendar: Calendar) {
        var i: Int
        val datePickerPickersLength: Int
        i = 0
        datePickerPickersLength = PICKERS.size
        while (i < datePickerPickersLength) {
            val identifier = resources.getIdentifier(PICKERS[i], null, null)
            if (identifier != 0) {
                val pickerView = datePicker.findViewById(identifier) as NumberPicker
                setSeparatorColor(pickerView, Color.TRANSPARENT)
            }
            i++
        }

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), mDateChangedListener)


        // The range is computed from the current time, not from the selection. If today is the
        // 5th, maxDate becomes the 6th and minDate is the 6th minus 731 days. If today is the
        // 15th, maxDate is today and minDate is today minus 730 days. In both cases minDate lands
        // 730 days before today.
        var maxDate = (calendar.clone() as Calendar)
        maxDate.setTimeInMillis(System.currentTimeMillis())
        val maxDay = maxDate.get(Calendar.DATE)
        if (maxDay in 1..9) {
            maxDate.add(Calendar.DAY_OF_YEAR, 1)
        }
        datePicker.maxDate = maxDate.getTimeInMillis()

        if (maxDay in 1..9) {
            maxDate.add(Calendar.DAY_OF_YEAR, -731)
        } else {
            maxDate.add(Calendar.DAY_OF_YEAR, -730)
        }
        datePicker.minDate = maxDate.getTimeInMillis()
    }

    /**
     * Hides the day spinner of the given picker if the platform id resolves and the view exists.
     */
    private fun hideDaySpinner(datePicker: DatePicker) {
        val identifier = resources.getIdentifier(PICKERS[2], null, null)
        if (identifier != 0) {
            val view = datePicker.findViewById<View>(identifier)
            view?.let {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces NumberPicker's private divider field through reflection. Access failures are
     * printed and ignored, so the picker keeps its default divider. The loop stops after the first
     * field with that name.
     */
    private fun setSeparatorColor(numberPicker: NumberPicker, separatorColor: Int) {
        numberPicker.setVerticalFadingEdgeEnabled(false)
        numberPicker.setFadingEdgeLength(0)
        val pickerFields = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {

            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try
                {
                    val dividerDrawable = ColorDrawable(separatorColor)
                    pf.set(numberPicker, dividerDrawable)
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
     * Copies the picked date into the shared Calendar, pulls back a date beyond today, then
     * refreshes the header.
     */
    private val mDateChangedListener: DatePicker.OnDateChangedListener
            = DatePicker.OnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, monthOfYear)

        /**
         * the max date reaches one day past today early in the month; keep the selection from going past today
         */
        val today = Calendar.getInstance()
        // Early in the month maxDate is tomorrow. For example, with today the 4th, picking the 5th
        // resets the picker to the 4th.
        if (mDatePicker.visibility == View.VISIBLE &&
                year == today.get(Calendar.YEAR) &&
                monthOfYear == today.get(Calendar.MONTH) &&
                dayOfMonth == today.get(Calendar.DATE) + 1 && dayOfMonth in 1..9) {
            mDatePicker.updateDate(today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH), today.get(Calendar.DATE))
        } else if (mDatePicker.visibility == View.VISIBLE &&
                year == today.get(Calendar.YEAR) &&
                monthOfYear == today.get(Calendar.MONTH) &&
                9 == today.get(Calendar.DATE) && dayOfMonth >= 10) {
            mDatePicker.updateDate(today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH), 9)
        }

        updateHeader()
    }

    /**
     * Touches that no view consumed are reported as handled.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        return true
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.select_date_close_button -> {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            R.id.select_date_ok_button -> {
                // The result starts as a copy of the launching intent, but its extras are
                // replaced, so only the values below are returned.
                val intent = intent
                val requestedPeriod = intent.getIntExtra(TrendUtils.ARG_PERIOD_TYPE, TrendUtils.DAY)
                val result = Intent(intent)
                result.replaceExtras(Bundle())

                result.putExtra(TrendUtils.ARG_PERIOD_TYPE, requestedPeriod)
                result.putExtra(TrendUtils.ARG_YEAR, calendar.get(Calendar.YEAR))
                result.putExtra(TrendUtils.ARG_MONTH, calendar.get(Calendar.MONTH))
                // Month results carry no day unless the branch below adds one.
                if (requestedPeriod != TrendUtils.MONTH) {
                    result.putExtra(TrendUtils.ARG_DAY, calendar.get(Calendar.DAY_OF_MONTH))
                }

                if (requestedPeriod == TrendUtils.MONTH) {
                    val today = Calendar.getInstance()
                    /**
                     * in the earliest selectable month, start at the earliest selectable day
                     */
                    today.add(Calendar.DAY_OF_YEAR, -730)
                    // Example: if the date 730 days ago is the 17th of some month and that month
                    // is selected, the result's day is 17.
                    if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                            calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                        result.putExtra(TrendUtils.ARG_DAY, today.get(Calendar.DATE))
                    }
                }


                setResult(Activity.RESULT_OK, result)

                // The event is sent only when the launcher asked for it. Any other period value
                // throws here.
                if (getIntent()?.getBooleanExtra(ARG_SEND_EVENT_ON_FINISH, false) == true) {
                    when (requestedPeriod) {
                        TrendUtils.DAY, TrendUtils.WEEK -> bus.post(null)
                        TrendUtils.MONTH -> bus.post(SelectMonthEvent(month = calendar.get(Calendar.MONTH),
                                year = calendar.get(Calendar.YEAR)))
                        else -> throw Exception("Unknown period type: $requestedPeriod")
                    }
                }

                finish()
            }
        }
    }

    /**
     * Updates only year and month, so the day of month stays from the earlier selection.
     */
    override fun onMonthChanged(view: MonthPicker, year: Int, monthOfYear: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        updateHeader()
    }

    /**
     * The year line always updates. The second line depends on the period, and an unknown period
     * leaves it unchanged.
     */
    private fun updateHeader() {
        yearTextView.text = yearFormat.format(calendar.time)

        if (period == TrendUtils.MONTH) {
            dateTextView.text = monthFormat.format(calendar.time)
        } else if (period == TrendUtils.WEEK) {
            // A week is shown as the selected day plus six days, for example "March 3 - March 9".
            val endTime = (calendar.clone() as Calendar)
            endTime.add(Calendar.DAY_OF_YEAR, 6)
            dateTextView.text = String.format("%s - %s", weekFormat.format(calendar.time),
                    weekFormat.format(endTime.time))
        } else if (period == TrendUtils.DAY) {
            dateTextView.text = dayFormat.format(calendar.time)
        }
    }

    /**
     * Replaces the whole Calendar time, including time of day, with the given date.
     */
    override fun onDateSelected(date: Date) {
        calendar.time = date
        updateHeader()
    }

    override fun onMonthChanged(view: DayPicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, monthOfYear)
        updateHeader()
    }

    /**
     * The month is zero-based, as returned by Calendar.MONTH.
     */
    data class SelectMonthEvent(val month: Int, val year: Int)
}
