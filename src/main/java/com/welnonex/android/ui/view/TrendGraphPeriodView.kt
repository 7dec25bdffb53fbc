/*
 * Header for a trend graph that picks a day, week or month period with a radio group and steps it
 * back or forward between a minimum and a maximum date. calendar holds the selected date (the
 * first day in week mode) and tmpCalendar is scratch space for bound and week-end checks. Each
 * change runs updateUI, which enables the arrows, recolours the tabs and writes periodText into
 * the label, and OnPeriodViewCallback hears about changes and date-label clicks. setMinMaxDate and
 * a checked tab must exist before updateUI runs (on attach or any setter), because both dates are
 * dereferenced with !! and an unknown tab id throws.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnonex.android.R
import com.welnonex.android.utils.DateTimeUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TrendGraphPeriodView : FrameLayout, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Selected date. In week mode it is the week's first day, with the last day computed as six
     * days later.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Shared scratch calendar. Each use overwrites its time first, so no value carries over
     * between calls.
     */
    private val tmpCalendar = Calendar.getInstance()
    private var periodTextView: TextView? = null
    private var prevButton: View? = null
    private var nextButton: View? = null
    private var periodRadiGroup: RadioGroup? = null
    private var mTabDay: RadioButton? = null
    private var mTabWeek: RadioButton? = null
    private var mTabMonth: RadioButton? = null
    private var callback: OnPeriodViewCallback? = null
    private val stringBuilder = StringBuilder()

    private var minDate: Date? = null
    private var maxDate: Date? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Resets all three tabs to the accent colour, then whitens the one at position, which uses the
     * DAY, WEEK and MONTH numbering.
     */
    private fun changeTextColor(position: Int) {
        mTabDay!!.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        mTabWeek!!.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        mTabMonth!!.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        when (position) {
            0 -> {
                mTabDay!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            1 -> {
                mTabWeek!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            2 -> {
                mTabMonth!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_trend_period, this, true)

        findViewById<View>(R.id.trend_graph_calendar).setOnClickListener(this)
        findViewById<View>(R.id.trend_graph_period_text).setOnClickListener(this)
        prevButton = findViewById(R.id.trend_graph_prev_period)
        prevButton!!.setOnClickListener(this)
        nextButton = findViewById(R.id.trend_graph_next_period)
        nextButton!!.setOnClickListener(this)
        mTabDay = findViewById<View>(R.id.site_trends_day) as RadioButton
        mTabWeek = findViewById<View>(R.id.site_trends_week) as RadioButton
        mTabMonth = findViewById<View>(R.id.site_trends_month) as RadioButton

        periodTextView = findViewById<View>(R.id.trend_graph_period_text) as TextView
        periodRadiGroup = findViewById<View>(R.id.site_trends_period_selector) as RadioGroup
        periodRadiGroup!!.setOnCheckedChangeListener(this)

        // Gives the layout preview bounds so that updateUI does not hit null dates.
        if (isInEditMode) {
            minDate = Date()
            maxDate = Date()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateUI()
    }

    fun setOnPeriodViewCallback(callback: OnPeriodViewCallback) {
        this.callback = callback
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The label and the calendar icon both ask the host to open a date chooser.
            R.id.trend_graph_period_text, R.id.trend_graph_calendar -> callback?.onSelectDateClick()
            R.id.trend_graph_prev_period -> onShiftPeriodClicked(false)
            R.id.trend_graph_next_period -> onShiftPeriodClicked(true)
        }
    }



    private fun onShiftPeriodClicked(forward: Boolean) {
        when (periodRadiGroup!!.checkedRadioButtonId) {
            // Moves one day, then clamps to the bound it crossed.
            R.id.site_trends_day -> {
                calendar.add(Calendar.DAY_OF_YEAR, if (forward) 1 else -1)
                if (forward) {
                    if (calendar.timeInMillis > maxDate!!.time) {
                        calendar.time = maxDate
                    }
                } else {
                    if (calendar.timeInMillis < minDate!!.time) {
                        calendar.time = minDate
                    }
                }
            }
            R.id.site_trends_week -> {
                // apply returns calendar itself, so weekStart is the same object and the seven-day
                // move is already applied.
                val weekStart = calendar.apply { add(Calendar.DAY_OF_YEAR, if (forward) 7 else -7) }
                if (forward) {
                    if (weekStart.time.time > maxDate!!.time) {
                        calendar.time = maxDate
                    }
                } else {
                    // Going back, the check uses the day six days before the new start. With
                    // minDate on the 10th and the start on the 20th, going back gives the 13th,
                    // the check day is the 7th, and the start becomes the 10th.
                    tmpCalendar.time = weekStart.time
                    tmpCalendar.add(Calendar.DAY_OF_YEAR, -6)
                    if (tmpCalendar.time.time < minDate!!.time) {
                        tmpCalendar.time = minDate
                        calendar.time = tmpCalendar.time
                    }
                }
            }
            R.id.site_trends_month -> {
                // Only year and month are compared, and MONTH is zero-based. Passing the bound's
                // month sets the exact bound date: with maxDate on the 15th, stepping forward into
                // the next month snaps back to that 15th.
                calendar.add(Calendar.MONTH, if (forward) 1 else -1)
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                if (forward) {
                    tmpCalendar.time = maxDate
                    if (year == tmpCalendar.get(Calendar.YEAR) && month > tmpCalendar.get(Calendar.MONTH)
                            || year > tmpCalendar.get(Calendar.YEAR)) {
                        calendar.time = maxDate
                    }
                } else {
                    tmpCalendar.time = minDate
                    if (year == tmpCalendar.get(Calendar.YEAR) && month < tmpCalendar.get(Calendar.MONTH)
                            || year < tmpCalendar.get(Calendar.YEAR)) {
                        calendar.time = minDate
                    }
                }
            }
            else -> throw IllegalArgumentException("Invalid radio button id")
        }
        // The callback runs before updateUI, so in week mode a listener sees the date before the
        // clamp to today below.
        if (callback != null) {
            callback!!.onPeriodChanged()
        }
        updateUI()
    }

    private fun updateUI() {
        when (periodRadiGroup!!.checkedRadioButtonId) {
            R.id.site_trends_day -> {
                // The arrows are enabled only while the date is strictly inside the bounds. Equal
                // to a bound disables that side.
                prevButton!!.isEnabled = calendar.time.time > minDate!!.time
                nextButton!!.isEnabled = calendar.time.time < maxDate!!.time
                changeTextColor(0)
            }
            R.id.site_trends_week -> {
                tmpCalendar.time = calendar.time
                tmpCalendar.add(Calendar.DATE, 6)

                // If the week would end after now, it is moved so that it ends now. If today is
                // the 10th and the start is the 8th, the end (the 14th) is past now, so the start
                // becomes the 4th and the end the 10th, both keeping the current time of day.
                if (tmpCalendar.timeInMillis > System.currentTimeMillis()) {
                    calendar.timeInMillis = System.currentTimeMillis()
                    tmpCalendar.time = calendar.time
                    calendar.add(Calendar.DATE, -6)
                }

                prevButton!!.isEnabled = calendar.time.time > minDate!!.time
                nextButton!!.isEnabled = tmpCalendar.time.time < maxDate!!.time
                changeTextColor(1)
            }
            R.id.site_trends_month -> {
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)

                tmpCalendar.time = minDate
                // A month can go back only if it is later than minDate's year and month.
                prevButton!!.isEnabled = year == tmpCalendar.get(Calendar.YEAR) && month > tmpCalendar.get(Calendar.MONTH)
                        || year > tmpCalendar.get(Calendar.YEAR)

                tmpCalendar.time = maxDate
                nextButton!!.isEnabled = year == tmpCalendar.get(Calendar.YEAR) && month < tmpCalendar.get(Calendar.MONTH)
                        || year < tmpCalendar.get(Calendar.YEAR)

                changeTextColor(2)
            }
            else -> throw IllegalArgumentException("Invalid radio button id")
        }
        periodTextView!!.text = periodText
    }

    /**
     * Formats calendar for the checked tab. Week mode prefixes the localized "Week of" string to
     * the start date and reuses stringBuilder.
     */
    val periodText: String
        get() = when (periodRadiGroup!!.checkedRadioButtonId) {
            R.id.site_trends_day -> {
                PERIOD_DAY_FORMAT.format(calendar.time)
            }
            R.id.site_trends_week -> {
                stringBuilder.setLength(0)
                stringBuilder.append(resources.getString(R.string.Week_of)).append(" ")
                stringBuilder.append(PERIOD_WEEK_FORMAT.format(calendar.time))
                stringBuilder.toString()
            }
            R.id.site_trends_month -> PERIOD_MONTH_FORMAT.format(calendar.time)
            else -> throw IllegalStateException("Unknown period type")
        }

    /**
     * Refreshes the UI before notifying, the reverse of the order in onShiftPeriodClicked.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        updateUI()
        if (callback != null) {
            callback!!.onPeriodChanged()
        }
    }

    /**
     * The year, month and day setters write one Calendar field with no bound clamp, then refresh.
     * month is zero-based, and Calendar's default leniency rolls an overflowing day into the next
     * month.
     */
    var year: Int
        get() = calendar.get(Calendar.YEAR)
        set(year) {
            calendar.set(Calendar.YEAR, year)
            updateUI()
        }

    var month: Int
        get() = calendar.get(Calendar.MONTH)
        set(month) {
            calendar.set(Calendar.MONTH, month)
            updateUI()
        }

    var day: Int
        get() = calendar.get(Calendar.DAY_OF_MONTH)
        set(day) {
            calendar.set(Calendar.DAY_OF_MONTH, day)
            updateUI()
        }

    var periodType: Int
        get() = when (periodRadiGroup!!.checkedRadioButtonId) {
            R.id.site_trends_day -> DAY
            R.id.site_trends_week -> WEEK
            R.id.site_trends_month -> MONTH
            else -> throw IllegalStateException("Unknown period type id" + periodRadiGroup!!.checkedRadioButtonId)
        }
        set(periodType) {
            if (periodType == DAY) {
                (periodRadiGroup!!.findViewById<View>(R.id.site_trends_day) as RadioButton).isChecked = true
            } else if (periodType == WEEK) {
                (periodRadiGroup!!.findViewById<View>(R.id.site_trends_week) as RadioButton).isChecked = true
            } else if (periodType == MONTH) {
                (periodRadiGroup!!.findViewById<View>(R.id.site_trends_month) as RadioButton).isChecked = true
            }
        }

    fun setWeekStartDay(monthDay: Int) {
        // Changes only the day of the month, keeping month and year.
        calendar.set(Calendar.DAY_OF_MONTH, monthDay)
        updateUI()
    }

    /**
     * Both bounds pass through DateTimeUtils.resetTime on tmpCalendar. getTime returns a new Date
     * each time, so the stored bounds do not follow later tmpCalendar changes. This method does
     * not refresh the arrows; that happens on the next updateUI.
     */
    fun setMinMaxDate(minDate: Date, maxDate: Date) {
        tmpCalendar.time = minDate
        DateTimeUtils.resetTime(tmpCalendar)
        this.minDate = tmpCalendar.time
        tmpCalendar.time = maxDate
        DateTimeUtils.resetTime(tmpCalendar)
        this.maxDate = tmpCalendar.time
    }

    fun setTabVisible(visible: Boolean) {
        // The tabs and their divider are shown or hidden together.
        periodRadiGroup!!.visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.site_trends_period_divider).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setButtonsVisible(selectGraphs: Boolean, exportData: Boolean) {
    }

    /**
     * onPeriodChanged follows an arrow step or a tab change, and onSelectDateClick follows a tap
     * on the label or the calendar icon.
     */
    interface OnPeriodViewCallback {
        fun onPeriodChanged()

        fun onSelectDateClick()

        fun onSelectGraphClick()

        fun onExportClick()
    }

    /**
     * Marks an Int holding DAY, WEEK or MONTH. Source-only, so nothing is checked at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PeriodType

    companion object {

        /**
         * These values match the changeTextColor positions and what periodType returns and
         * accepts.
         */
        val DAY = 0
        val WEEK = 1
        val MONTH = 2

        val TIME_FORMAT = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT)
        /**
         * Each access builds a new formatter in the default locale, so no formatter instance is
         * shared between calls.
         */
        val PERIOD_DAY_FORMAT: DateFormat
            get() = SimpleDateFormat("EEEE, M/d/yyyy")
        val PERIOD_WEEK_FORMAT: DateFormat
            get() = SimpleDateFormat("MMMM d, yyyy")
        val PERIOD_MONTH_FORMAT: DateFormat
            get() = SimpleDateFormat("MMMM yyyy")
    }

}
