/*
 * A compound view that holds a dashboard date range as a week, a month or a custom day span, and
 * lets the user step it back and forth or open a date-picker dialog. Its state is the period type,
 * two calendars for begin and end, and the custom span length. Tab changes, arrow clicks and
 * dialog results all change that state, then pass through adjustBeginEndDates, which keeps the
 * range between now minus Commons.DASHBOARD_DAYS_LIMIT and now. updateUI then redraws the label
 * and arrows, and the registered listener is told. The dialog and state restore both cast the
 * context to AppCompatActivity.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.ui.dialog.DashboardDatePickerDialogFragment
import com.welnonex.android.utils.DateTimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * One instance takes three roles: click handler for the arrows, label and calendar button, check
 * listener for the period tabs, and receiver of date-picker results.
 */
class DashboardGraphPeriodView : FrameLayout, View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, DashboardDatePickerDialogFragment.OnDateChangedListener {
    /**
     * The ordinal is what gets saved and restored, so reordering these constants changes how saved
     * state is read back; Week is ordinal 0.
     */
    enum class PeriodType {
        Week, Month, Custom
    }

    /**
     * Set only when the dialog is opened or when a showing dialog is found again on restore.
     */
    private lateinit var mDatePickerDialogFragment:DashboardDatePickerDialogFragment

    private lateinit var mTextPeriod: TextView
    private var onDateChangedListener:  OnDateChangedListener? = null

    /**
     * Reused by periodText and cleared at the start of each call.
     */
    private val stringBuilder = StringBuilder()

    /**
     * Shared scratch calendar for adjustBeginEndDates, periodText and the beginDate and endDate
     * getters; each one sets it before reading it.
     */
    private val tmpCalendar = Calendar.getInstance()

    /**
     * Set on restore when the saved type is Month or Custom, so that onCheckedChanged ignores
     * exactly one following tab change.
     */
    private var mIsRestored = false

    private lateinit var mPeriodWeek: RadioButton
    private lateinit var mPeriodMonth: RadioButton
    private lateinit var mPeriodCustom: RadioButton
    private lateinit var mPeriodRadioGroup: RadioGroup


    private var mPeriodType:PeriodType = PeriodType.Week

    /**
     * The Custom branch of the periodType setter swaps both of these for new Calendar instances.
     */
    private var mBeginCalendar = Calendar.getInstance()
    private var mEndCalendar = Calendar.getInstance()

    /**
     * Day difference between custom begin and end, so one less than the days shown: Jan 3 to Jan
     * 10 gives 7.
     */
    private var customerInterval = 1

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
     * Only a Bundle is unpacked here; any other state goes straight to the superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            // A date-picker still showing under the "datePicker" tag gets its result listener
            // pointed back at this view.
            if ((context as AppCompatActivity).supportFragmentManager.findFragmentByTag("datePicker") != null) {
                mDatePickerDialogFragment = (context as AppCompatActivity).supportFragmentManager.findFragmentByTag("datePicker") as DashboardDatePickerDialogFragment
                mDatePickerDialogFragment.setOnDateChangedListener(this)
            }
            val periodTypeID = state.getInt("periodType", 0)
            mPeriodType = PeriodType.values()[periodTypeID]
            // A saved Week (0) leaves the flag false.
            mIsRestored = periodTypeID > 0
            mBeginCalendar.timeInMillis = state.getLong("beginDate", System.currentTimeMillis())
            mEndCalendar.timeInMillis = state.getLong("endDate", System.currentTimeMillis())
            customerInterval = state.getInt("customerInterval", 2)
            // The superclass state is nested under "instanceState", the key onSaveInstanceState
            // uses.
            super.onRestoreInstanceState(state.getParcelable("instanceState"))
            updateUI()
        } else {
            super.onRestoreInstanceState(state)
            updateUI()
        }
    }

    /**
     * The keys written here must match those read in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putInt("periodType", mPeriodType.ordinal)
        bundle.putLong("beginDate", mBeginCalendar.timeInMillis)
        bundle.putLong("endDate", mEndCalendar.timeInMillis)
        bundle.putParcelable("instanceState", super.onSaveInstanceState())
        bundle.putInt("customerInterval", customerInterval)

        return bundle
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_prev_period -> moveDate(false)
            R.id.button_next_period -> moveDate(true)
            R.id.text_period,
            R.id.button_calendar -> {
                // A new dialog each time, seeded with the current type and range, shown under the
                // tag that onRestoreInstanceState looks up.
                mDatePickerDialogFragment = DashboardDatePickerDialogFragment()
                mDatePickerDialogFragment.setValues(mPeriodType, mBeginCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis())
                mDatePickerDialogFragment.setOnDateChangedListener(this)
                mDatePickerDialogFragment.show((context as AppCompatActivity).supportFragmentManager, "datePicker")
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The first check change after a restore comes from the restored state, not the user
        if(mIsRestored){
            mIsRestored = false
            return
        }
        // Any id other than the week and month tabs is treated as Custom.
        when (checkedId) {
            R.id.period_week -> {
                // Goes through the periodType setter, which clamps the range and redraws before
                // the listener below is called.
                periodType = PeriodType.Week
                changeTextColor(0)
            }
            R.id.period_month -> {
                periodType = PeriodType.Month
                changeTextColor(1)
            }
            else -> {
                periodType = PeriodType.Custom
                changeTextColor(2)
            }
        }
        onDateChangedListener?.onDateChanged(this)
    }

    /**
     * Paints all three tabs in the accent color, then paints the chosen one white; 0, 1 and 2
     * follow the PeriodType order, and any other value leaves all three accent.
     */
    private fun changeTextColor(position: Int) {
        mPeriodMonth.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        mPeriodWeek.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        mPeriodCustom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        when (position) {
            0 -> mPeriodWeek.setTextColor(ContextCompat.getColor(context, R.color.white))
            1 -> mPeriodMonth.setTextColor(ContextCompat.getColor(context, R.color.white))
            2 -> mPeriodCustom.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    override fun onDateChanged(beginDate: Long, endDate: Long) {
        mBeginCalendar.timeInMillis = beginDate
        mEndCalendar.timeInMillis = endDate
        // Number of days between begin and end, allowing the range to cross one year boundary
        val interval = if (mEndCalendar.get(Calendar.YEAR) == mBeginCalendar.get(Calendar.YEAR)) {
            mEndCalendar.get(Calendar.DAY_OF_YEAR) - mBeginCalendar.get(Calendar.DAY_OF_YEAR)
        } else {
            // Example: begin Dec 30 of a 365-day year (day 364), end Jan 2 (day 2): 2 + 365 - 364
            // = 3.
            mEndCalendar.get(Calendar.DAY_OF_YEAR) + mBeginCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) - mBeginCalendar.get(Calendar.DAY_OF_YEAR)
        }
        // Stored before adjustBeginEndDates runs, because the Custom clamp uses this length to
        // rebuild the far end.
        customerInterval = interval
        adjustBeginEndDates()
        updateUI()
        if (onDateChangedListener != null) {
            onDateChangedListener!!.onDateChanged(this)
        }
    }


    /**
     * Inflates the layout into this view and wires every control to this instance.
     */
    private fun init(context:Context) {
        LayoutInflater.from(context).inflate(R.layout.view_dashboard_period, this, true)

        findViewById<View>(R.id.button_prev_period).setOnClickListener(this)
        findViewById<View>(R.id.button_next_period).setOnClickListener(this)
        findViewById<View>(R.id.button_calendar).setOnClickListener(this)

        mTextPeriod = findViewById<View>(R.id.text_period) as TextView
        mPeriodWeek = findViewById<View>(R.id.period_week) as RadioButton
        mPeriodMonth = findViewById<View>(R.id.period_month) as RadioButton
        mPeriodCustom = findViewById<View>(R.id.period_custom) as RadioButton
        mTextPeriod.setOnClickListener(this)

        mPeriodRadioGroup = findViewById<View>(R.id.radio_group_tabs) as RadioGroup
        mPeriodRadioGroup.setOnCheckedChangeListener(this)



        DateTimeUtils.resetTime(mBeginCalendar)
        DateTimeUtils.resetTime(mEndCalendar)
        // Starts as a week: begin six days before end.
        mBeginCalendar.add(Calendar.DAY_OF_YEAR, -6)

        adjustBeginEndDates()
        updateUI()
    }

    /**
     * Clamps the range to the window from minDate to now. minDate is DASHBOARD_DAYS_LIMIT
     * subtracted from the current time in milliseconds. Week and Custom slide the whole window and
     * keep its length; Month only moves each end on its own.
     */
    private fun adjustBeginEndDates() {
        val currentTimeMillis = System.currentTimeMillis()
        val minDate = currentTimeMillis - Commons.DASHBOARD_DAYS_LIMIT
        when (mPeriodType) {
            PeriodType.Week -> {
                // A week is always begin plus six days, whatever end held before.
                mEndCalendar.time = mBeginCalendar.time
                mEndCalendar.add(Calendar.DAY_OF_YEAR, 6)
                // Example: if begin is three days ago, end lands three days ahead, so end becomes
                // today and begin six days earlier.
                if (mEndCalendar.timeInMillis > currentTimeMillis) {
                    mEndCalendar.timeInMillis = currentTimeMillis
                    DateTimeUtils.resetTime(mEndCalendar)
                    mBeginCalendar.timeInMillis = mEndCalendar.timeInMillis
                    mBeginCalendar.add(Calendar.DAY_OF_YEAR, -6)
                } else if (mBeginCalendar.timeInMillis < minDate) {
                    mBeginCalendar.timeInMillis = minDate
                    DateTimeUtils.resetTime(mBeginCalendar)
                    mEndCalendar.timeInMillis = mBeginCalendar.timeInMillis
                    mEndCalendar.add(Calendar.DAY_OF_YEAR, 6)
                }
            }

            PeriodType.Month -> {
                // Holds minDate after DateTimeUtils.resetTime as the lower bound for comparison,
                // while the assignments below use minDate itself and then reset it.
                tmpCalendar.timeInMillis = (minDate)
                DateTimeUtils.resetTime(tmpCalendar)
                if (mBeginCalendar.timeInMillis > currentTimeMillis) {
                    mBeginCalendar.timeInMillis = currentTimeMillis
                    DateTimeUtils.resetTime(mBeginCalendar)
                } else if (mBeginCalendar.timeInMillis < tmpCalendar.timeInMillis) {
                    mBeginCalendar.timeInMillis = minDate
                    DateTimeUtils.resetTime(mBeginCalendar)
                }
                if (mEndCalendar.timeInMillis < tmpCalendar.timeInMillis) {
                    mEndCalendar.timeInMillis = minDate
                    DateTimeUtils.resetTime(mEndCalendar)
                }
            }

            // Same slide as Week, but using customerInterval as the length; with interval 7, an
            // end past now becomes today and begin seven days earlier.
            PeriodType.Custom -> if (mEndCalendar.timeInMillis > currentTimeMillis) {
                mEndCalendar.timeInMillis = currentTimeMillis
                DateTimeUtils.resetTime(mEndCalendar)
                mBeginCalendar.timeInMillis = mEndCalendar.timeInMillis
                mBeginCalendar.add(Calendar.DAY_OF_YEAR, -customerInterval)
            } else if (mBeginCalendar.timeInMillis < minDate) {
                mBeginCalendar.timeInMillis = minDate
                DateTimeUtils.resetTime(mBeginCalendar)
                mEndCalendar.timeInMillis = mBeginCalendar.timeInMillis
                mEndCalendar.add(Calendar.DAY_OF_YEAR, customerInterval)
            }
        }

    }

    /**
     * Shifts both ends by one period, then clamps. The listener is called before updateUI, so it
     * sees the clamped dates before the label changes.
     */
    private fun moveDate(forward: Boolean) {
        when (mPeriodType) {
            PeriodType.Week -> {
                mEndCalendar.add(Calendar.DAY_OF_YEAR, if (forward) 7 else -7)
                mBeginCalendar.add (Calendar.DAY_OF_YEAR, if (forward) 7 else -7)
            }
            PeriodType.Month -> {
                // Calendar keeps the day inside the new month, so Jan 31 plus one month lands on
                // the last day of February.
                mBeginCalendar.add(Calendar.MONTH, if (forward) 1 else -1)
                mEndCalendar.add(Calendar.MONTH, if (forward) 1 else -1)
            }
            PeriodType.Custom -> {
                mBeginCalendar.add(Calendar.DAY_OF_YEAR, if (forward) customerInterval else -customerInterval)
                mEndCalendar.add(Calendar.DAY_OF_YEAR, if (forward) customerInterval else -customerInterval)
            }
        }
        adjustBeginEndDates()
        onDateChangedListener?.onDateChanged(this)
        updateUI()
    }

    private fun updateUI() {
        mTextPeriod.text = periodText
    }

    /**
     * Besides building the label, this getter recolors the prev and next arrows: black first, then
     * gray at the ends of the range. Dates are compared by year, month and day, so the time of day
     * is ignored.
     */
    val periodText: String
        get() {
            val prevView = findViewById<View>(R.id.button_prev_period) as ImageView
            val nextView = findViewById<View>(R.id.button_next_period) as ImageView

            stringBuilder.setLength(0)
            when (mPeriodType) {
                PeriodType.Week -> {
                    tmpCalendar.time = mEndCalendar.time
                    stringBuilder.append(context.getString(R.string.text_week_of) + PERIOD_WEEK_FORMAT.format(mBeginCalendar.time))
                    prevView.setColorFilter(ContextCompat.getColor(context,R.color.black))
                    nextView.setColorFilter(ContextCompat.getColor(context,R.color.black))
                    val toDayCalendar = Calendar.getInstance()
                    toDayCalendar.add(Calendar.DATE,-6)
                    // The next arrow turns gray when begin is exactly six days before today, the
                    // latest possible week.
                    if(toDayCalendar.get(Calendar.YEAR)== mBeginCalendar.get(Calendar.YEAR)
                        && toDayCalendar.get(Calendar.MONTH)== mBeginCalendar.get(Calendar.MONTH)
                        && toDayCalendar.get(Calendar.DAY_OF_MONTH)== mBeginCalendar.get(Calendar.DAY_OF_MONTH)){
                        nextView.setColorFilter(ContextCompat.getColor(context,R.color.gray))
                    }
                    val twoYearsAgoCalendar=Calendar.getInstance()
                    twoYearsAgoCalendar.add(Calendar.DATE,-730)
                    // The prev arrow turns gray only when begin falls exactly 730 days ago.
                    if(twoYearsAgoCalendar.get(Calendar.YEAR)== mBeginCalendar.get(Calendar.YEAR)
                        && twoYearsAgoCalendar.get(Calendar.MONTH)== mBeginCalendar.get(Calendar.MONTH)
                        && twoYearsAgoCalendar.get(Calendar.DAY_OF_MONTH)== mBeginCalendar.get(Calendar.DAY_OF_MONTH)){
                        prevView.setColorFilter(ContextCompat.getColor(context,R.color.gray))
                    }
                }
                PeriodType.Month -> {
                    stringBuilder.append(PERIOD_MONTH_FORMAT.format(mBeginCalendar.time))
                    prevView.setColorFilter(ContextCompat.getColor(context,R.color.black))
                    nextView.setColorFilter(ContextCompat.getColor(context,R.color.black))
                    val toDayCalendar = Calendar.getInstance()
                    // The next arrow turns gray when begin is in the current month; the prev arrow
                    // turns gray when it is in the month 730 days ago.
                    if(toDayCalendar.get(Calendar.YEAR)== mBeginCalendar.get(Calendar.YEAR)
                        && toDayCalendar.get(Calendar.MONTH)== mBeginCalendar.get(Calendar.MONTH)){
                        nextView.setColorFilter(ContextCompat.getColor(context,R.color.gray))
                    }
                    toDayCalendar.add(Calendar.DATE,-730)
                    if(toDayCalendar.get(Calendar.YEAR)== mBeginCalendar.get(Calendar.YEAR)
                        && toDayCalendar.get(Calendar.MONTH)== mBeginCalendar.get(Calendar.MONTH)){
                        prevView.setColorFilter(ContextCompat.getColor(context,R.color.gray))
                    }
                }
                PeriodType.Custom -> {
                    prevView.setColorFilter(ContextCompat.getColor(context,R.color.black))
                    nextView.setColorFilter(ContextCompat.getColor(context,R.color.black))
                    // A zero day-of-year difference means a single day: it gets a one-date label
                    // and both arrows gray.
                    val intervalDays = (mEndCalendar.get(Calendar.DAY_OF_YEAR) - mBeginCalendar.get(Calendar.DAY_OF_YEAR)).toDouble()
                    if (intervalDays == 0.0) {
                        stringBuilder.append(PERIOD_DAY_FORMAT.format(mBeginCalendar.time))
                        prevView.setColorFilter(ContextCompat.getColor(context,R.color.gray))
                        nextView.setColorFilter(ContextCompat.getColor(context,R.color.gray))
                    } else {
                        // Label takes the form "<begin> to <end>", both in PERIOD_DAY_FORMAT.
                        stringBuilder.append(PERIOD_DAY_FORMAT.format(mBeginCalendar.time)).append(" to ")
                        stringBuilder.append(PERIOD_DAY_FORMAT.format(mEndCalendar.time))
                        val toDayCalendar = Calendar.getInstance()
                        if(toDayCalendar.get(Calendar.YEAR)== mEndCalendar.get(Calendar.YEAR)
                            && toDayCalendar.get(Calendar.MONTH)== mEndCalendar.get(Calendar.MONTH)
                            && toDayCalendar.get(Calendar.DAY_OF_MONTH)== mEndCalendar.get(Calendar.DAY_OF_MONTH)){
                            nextView.setColorFilter(ContextCompat.getColor(context,R.color.gray))
                        }
                        val twoYearsAgoCalendar = Calendar.getInstance()
                        twoYearsAgoCalendar.add(Calendar.DATE,-730)
                        if(twoYearsAgoCalendar.get(Calendar.YEAR)== mBeginCalendar.get(Calendar.YEAR)
                            && twoYearsAgoCalendar.get(Calendar.MONTH)== mBeginCalendar.get(Calendar.MONTH)
                            && twoYearsAgoCalendar.get(Calendar.DAY_OF_MONTH)== mBeginCalendar.get(Calendar.DAY_OF_MONTH)){
                            prevView.setColorFilter(ContextCompat.getColor(context,R.color.gray))
                        }
                    }
                }
            }

            return stringBuilder.toString()
        }

    /**
     * Week and Month only change the type. Switching into Custom from another type starts fresh
     * calendars, with end now and begin customerInterval days earlier; choosing Custom again keeps
     * the range. Every path then clamps and redraws, but the listener is not called here.
     */
    var periodType: PeriodType
        get() = mPeriodType
        set(periodType) {
            when (periodType) {
                PeriodType.Week -> mPeriodType = periodType
                PeriodType.Month -> mPeriodType = PeriodType.Month
                PeriodType.Custom -> if (mPeriodType != PeriodType.Custom) {
                    mBeginCalendar = Calendar.getInstance()
                    mEndCalendar = Calendar.getInstance()
                    mBeginCalendar.add(Calendar.DAY_OF_YEAR, -(customerInterval))
                    mPeriodType = PeriodType.Custom
                }
            }
            adjustBeginEndDates()
            updateUI()
        }

    /**
     * For Month, returns the first day of begin's month, raised to minDate when that day is
     * earlier; other types return begin unchanged.
     */
    var beginDate: Long
        get() {
            if (periodType == PeriodType.Month) {
                tmpCalendar.time = mBeginCalendar.time
                tmpCalendar[Calendar.DAY_OF_MONTH] = tmpCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
                val minDate = System.currentTimeMillis() - Commons.DASHBOARD_DAYS_LIMIT
                return  if(tmpCalendar.timeInMillis<minDate) minDate else  tmpCalendar.timeInMillis
            }
            return mBeginCalendar.timeInMillis
        }
        set(value) {
            mBeginCalendar.timeInMillis = value
        }

    /**
     * For Month, returns the last day of the month that begin falls in, not end, capped at the
     * current time.
     */
    var endDate: Long
        get() {
            if (periodType == PeriodType.Month) {
                tmpCalendar.time = mBeginCalendar.time
                tmpCalendar[Calendar.DAY_OF_MONTH] = tmpCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                val maxDate = System.currentTimeMillis()
                return  if(tmpCalendar.timeInMillis>maxDate) maxDate else  tmpCalendar.timeInMillis

            }
            return mEndCalendar.timeInMillis
        }
        set(value) {
            mEndCalendar.timeInMillis = value
        }

    /**
     * Week is always 7. Month is the length of begin's month, e.g. 29 for February in a leap year.
     * Custom rounds the millisecond gap to whole days and adds one, so Jan 3 to Jan 10 gives 8,
     * and a one-hour daylight-saving shift still rounds to full days.
     */
    val dayCount: Long
        get() {
            when (periodType) {
                PeriodType.Week -> return 7
                PeriodType.Month -> return mBeginCalendar.getActualMaximum(Calendar.DAY_OF_MONTH).toLong()
                PeriodType.Custom -> return Math.round((mEndCalendar.timeInMillis - mBeginCalendar.timeInMillis) / 86400000.0) + 1
            }
        }

    /**
     * Any invalidate also rebuilds the label and arrow colors.
     */
    override fun invalidate() {
        super.invalidate()
        updateUI()
    }

    fun setOnDateChangedListener(onDateChangedListener: OnDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener
    }

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface OnDateChangedListener {
        fun onDateChanged(dashboardGraphPeriodView: DashboardGraphPeriodView)
    }

    /**
     * Hides the period tabs and their divider, leaving the arrows and label in use.
     */
    fun hideTabs(){
        mPeriodRadioGroup.visibility=View.GONE
        findViewById<View>(R.id.radio_group_tabs_period_divider).visibility= View.GONE
    }

    /**
     * Each access creates a new SimpleDateFormat in the default locale and time zone, so no
     * instance is shared between calls.
     */
    companion object {
        private val PERIOD_DAY_FORMAT: SimpleDateFormat
            get() = SimpleDateFormat("EEE, M/d/yy")
        private val PERIOD_WEEK_FORMAT: SimpleDateFormat
            get() = SimpleDateFormat("MMMM d, yyyy")
        private val PERIOD_MONTH_FORMAT: SimpleDateFormat
            get() = SimpleDateFormat("MMMM yyyy")
    }
}
