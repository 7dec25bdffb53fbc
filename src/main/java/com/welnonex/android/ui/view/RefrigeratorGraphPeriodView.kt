/*
 * Lets the user step a date through day, week or month periods and shows the current one as a text
 * label under a tab selector. One shared Calendar holds the shown day or the week's first day, and
 * a second Calendar is scratch space for end dates and bound checks. Arrow clicks go through
 * onShiftPeriodClicked, which clamps the date to the bounds, and tab changes go through
 * onCheckedChanged; both then run updateUI and tell the callback onPeriodChanged. updateUI enables
 * the arrows, colors the tabs and writes the label, and reading the label also tints the arrow
 * icons. setMinMaxDate must run before any of these, since minDate and maxDate are lateinit
 * outside edit mode.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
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

/**
 * Implements both listener interfaces, so init registers this one object for the arrow, icon and
 * label clicks and for tab changes.
 */
class RefrigeratorGraphPeriodView : FrameLayout, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Current period position: the shown day in day mode, the week's first day in week mode, any
     * day of the month in month mode. It starts at construction time, time of day included.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Scratch calendar shared by shifting, updateUI and setMinMaxDate; its value is meaningful
     * only inside the call that set it.
     */
    private val tmpCalendar = Calendar.getInstance()

    /**
     * Reused buffer for the week label, cleared before each use in periodText.
     */
    private val stringBuilder = StringBuilder()

    private lateinit var periodTextView: TextView
    private lateinit var prevButton: View
    private lateinit var nextButton: View

    private lateinit var mTabDay: RadioButton
    private lateinit var mTabWeek: RadioButton
    private lateinit var periodRadiGroup: RadioGroup

    /**
     * Bounds read by every shift and by updateUI; reading them before setMinMaxDate throws, except
     * in edit mode, where init fills them.
     */
    private lateinit var minDate: Date
    private lateinit var maxDate: Date

    /**
     * Optional; each call site checks it for null, so events before setOnPeriodViewCallback are
     * dropped.
     */
    private var callback: OnPeriodViewCallback? = null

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
     * Resets both tabs to the accent color and whitens only the one matching period; any other
     * value, such as the 2 passed in month mode, leaves both tabs accent-colored.
     */
    private fun changeTextColor(period: Int){
        mTabDay.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        mTabWeek.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))

        when (period) {
            DAY -> mTabDay.setTextColor(ContextCompat.getColor(context, R.color.white))
            WEEK -> mTabWeek.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }
    /**
     * Every lateinit view field is assigned here, which is why each constructor calls this before
     * anything else can use them.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_refrigerator_period, this, true)

        findViewById<View>(R.id.trend_graph_calendar).setOnClickListener(this)
        findViewById<View>(R.id.trend_graph_period_text).setOnClickListener(this)

        prevButton = findViewById(R.id.trend_graph_prev_period)
        prevButton.setOnClickListener(this)

        nextButton = findViewById(R.id.trend_graph_next_period)
        nextButton.setOnClickListener(this)

        mTabDay = findViewById(R.id.site_trends_day)
        mTabWeek = findViewById(R.id.site_trends_week)
        periodTextView = findViewById(R.id.trend_graph_period_text)
        periodRadiGroup = findViewById(R.id.site_trends_period_selector)
        periodRadiGroup.setOnCheckedChangeListener(this)

        // In the layout editor no caller sets bounds, so both become now and updateUI can read
        // them.
        if (isInEditMode) {
            minDate = Date()
            maxDate = Date()
        }
    }
    /**
     * Init callback
     */
    fun setOnPeriodViewCallback(callback: OnPeriodViewCallback) {
        this.callback = callback
    }
    /**
     * Callback for view
     */
    interface OnPeriodViewCallback {
        /**
         * Fired when the calendar icon or the period label is clicked.
         */
        fun onSelectDateClick()
        /**
         * Fired after an arrow click or a tab change, once updateUI has already run.
         */
        fun onPeriodChanged()
        fun onExportClick()
    }

    /**
     * The icon and the label share one action; the arrows shift by one step of the checked mode.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.trend_graph_calendar, R.id.trend_graph_period_text -> {
                if (callback != null) {
                    callback!!.onSelectDateClick()
                }
            }
            R.id.trend_graph_next_period -> onShiftPeriodClicked(true)
            R.id.trend_graph_prev_period -> onShiftPeriodClicked(false)
        }
    }

    /**
     * Any other checked id, including -1 when no tab is checked, throws.
     */
    private fun onShiftPeriodClicked(forward: Boolean) {
        when (periodRadiGroup.checkedRadioButtonId) {

            R.id.site_trends_day -> {
                // Day mode moves one day; a step past a bound lands on the bound itself rather
                // than being refused.
                calendar.add(Calendar.DAY_OF_YEAR, if (forward) 1 else -1)

                // Check that we haven't exceeded max/min ranges. If so then reset calendar
                if (forward) {
                    if (calendar.time.time > maxDate.time) {
                        calendar.time = maxDate
                    }
                } else {
                    if (calendar.time.time < minDate.time) {
                        calendar.time = minDate
                    }
                }
            }
            R.id.site_trends_week -> {
                // Week mode moves seven days; forward checks the new start against maxDate,
                // backward checks the start minus six days against minDate.
                calendar.add(Calendar.DAY_OF_YEAR, if (forward) 7 else -7)
                // Check that we haven't exceeded max/min boundaries. If so then reset calendar.
                if (forward) {
                    if (calendar.time.time > maxDate.time) {
                        calendar.time = maxDate
                    }
                } else {
                    // Example: with minDate on day 1 and the new start on day 5, day 5 minus 6
                    // falls before day 1, so calendar is set to minDate.
                    tmpCalendar.time = calendar.time
                    tmpCalendar.add(Calendar.DAY_OF_YEAR, -6)
                    if (tmpCalendar.time.time < minDate.time) {
                        tmpCalendar.time = minDate
                        calendar.time = tmpCalendar.time
                    }
                }
            }

            R.id.site_trends_month -> {
                // Month mode compares year and month only. Example: maxDate in month 3, calendar
                // moving from month 3 to month 4 of that year gives nextMonth 4 > 3, so calendar
                // becomes maxDate itself.
                calendar.add(Calendar.MONTH, if (forward) 1 else -1)
                val nextMonth = calendar.get(Calendar.MONTH)
                val nextYear = calendar.get(Calendar.YEAR)

                // Check that we haven't exceeded max/min boundaries. If so then reset calendar.
                if (forward) {
                    tmpCalendar.time = maxDate
                    if (nextYear == tmpCalendar.get(Calendar.YEAR) && nextMonth > tmpCalendar.get(Calendar.MONTH) || nextYear > tmpCalendar.get(Calendar.YEAR)) {
                        calendar.time = maxDate
                    }
                } else {
                    tmpCalendar.time = minDate
                    if (nextYear == tmpCalendar.get(Calendar.YEAR) && nextMonth < tmpCalendar.get(Calendar.MONTH) || nextYear < tmpCalendar.get(Calendar.YEAR)) {
                        calendar.time = minDate
                    }
                }
            }

            else -> throw IllegalArgumentException("Invalid radio button id")
        }

        // updateUI runs first, as in onCheckedChanged, so in week mode the listener sees the start
        // after it is pulled back to end today.
        updateUI()
        if (callback != null) {
            callback!!.onPeriodChanged()
        }
    }

    /**
     * Refreshes the arrow states, tab colors and label from calendar and the bounds; in week mode
     * it may also move calendar. Called by shifts, tab changes and the year, month and day
     * setters; throws if no tab is checked.
     */
    fun updateUI() {
        when (periodRadiGroup.checkedRadioButtonId) {
            R.id.site_trends_day -> {
                prevButton.isEnabled = calendar.time.time > minDate.time
                nextButton.isEnabled = calendar.time.time < maxDate.time
                changeTextColor(DAY)

            }
            R.id.site_trends_week -> {
                // Get end date, but reset calendar if it's later than now
                tmpCalendar.time = calendar.time
                // Week end is start plus six days. Example: start on day 8 with today on day 10
                // gives end day 14, later than now, so calendar becomes today minus six days (day
                // 4, keeping the current time of day) and tmpCalendar today.
                tmpCalendar.add(Calendar.DAY_OF_MONTH, 6)
                if (tmpCalendar.timeInMillis > System.currentTimeMillis()) {
                    calendar.timeInMillis = System.currentTimeMillis()
                    tmpCalendar.time = calendar.time
                    calendar.add(Calendar.DAY_OF_MONTH, -6)
                }
                prevButton.isEnabled = calendar.time.time > minDate.time
                // Next is judged by the week's end, previous by its start.
                nextButton.isEnabled = tmpCalendar.time.time < maxDate.time
                changeTextColor(WEEK)
            }
            R.id.site_trends_month -> {
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)

                tmpCalendar.time = minDate
                // Compares year first, then month: previous is enabled while calendar's month is
                // after minDate's, next while it is before maxDate's.
                prevButton.isEnabled = year == tmpCalendar.get(Calendar.YEAR) && month > tmpCalendar.get(Calendar.MONTH) || year > tmpCalendar.get(Calendar.YEAR)

                tmpCalendar.time = maxDate
                nextButton.isEnabled = year == tmpCalendar.get(Calendar.YEAR) && month < tmpCalendar.get(Calendar.MONTH) || year < tmpCalendar.get(Calendar.YEAR)
                changeTextColor(2)
            }
            else -> throw IllegalArgumentException("Invalid radio button id")
        }
        // Reading periodText also recolors the arrow icons, so this line sets their tint as well
        // as the text.
        periodTextView.text = periodText
    }

    /**
     * Builds the label for the checked tab and tints the arrow icons black, then gray at the range
     * ends. The gray checks use today and today minus 730 days rather than minDate and maxDate,
     * and compare calendar dates only. Month mode tints nothing.
     */
    val periodText: String
        get() {
            val buttonBack = findViewById<ImageView>(R.id.trend_graph_prev_period)
            val buttonNext = findViewById<ImageView>(R.id.trend_graph_next_period)

            when (periodRadiGroup.checkedRadioButtonId) {
                R.id.site_trends_day -> {
                    buttonBack.setColorFilter(
                        ContextCompat.getColor(context, R.color.black)
                    )
                    buttonNext.setColorFilter(
                        ContextCompat.getColor(context, R.color.black)
                    )
                    // Next is grayed when calendar falls on today's date.
                    val now = Calendar.getInstance()
                    if (now[Calendar.YEAR] == calendar[Calendar.YEAR] && now[Calendar.MONTH] == calendar[Calendar.MONTH] && now[Calendar.DAY_OF_MONTH] == calendar[Calendar.DAY_OF_MONTH]) {
                        buttonNext.setColorFilter(
                            ContextCompat.getColor(context, R.color.gray)
                        )
                    }
                    val bufflimitBack = Calendar.getInstance()
                    // Back is grayed when calendar is exactly 730 days before today.
                    bufflimitBack.add(Calendar.DAY_OF_MONTH, -730)
                    if (bufflimitBack[Calendar.YEAR] == calendar[Calendar.YEAR] && bufflimitBack[Calendar.MONTH] == calendar[Calendar.MONTH] && bufflimitBack[Calendar.DAY_OF_MONTH] == calendar[Calendar.DAY_OF_MONTH]) {
                        buttonBack.setColorFilter(
                            ContextCompat.getColor(context, R.color.gray)
                        )
                    }
                    return PERIOD_DAY_FORMAT.format(calendar.time)
                }

                R.id.site_trends_week -> {
                    buttonBack.setColorFilter(
                        ContextCompat.getColor(context, R.color.black)
                    )
                    buttonNext.setColorFilter(
                        ContextCompat.getColor(context, R.color.black)
                    )
                    // Next is grayed when the week starts six days ago, the start updateUI sets
                    // when pulling a week back to end today.
                    val buffLimitnext = Calendar.getInstance()
                    buffLimitnext.add(Calendar.DAY_OF_MONTH, -6)
                    if (buffLimitnext[Calendar.YEAR] == calendar[Calendar.YEAR] && buffLimitnext[Calendar.MONTH] == calendar[Calendar.MONTH] && buffLimitnext[Calendar.DAY_OF_MONTH] == calendar[Calendar.DAY_OF_MONTH]) {
                        buttonNext.setColorFilter(
                            ContextCompat.getColor(context, R.color.gray)
                        )
                    }
                    val bufflimitBack = Calendar.getInstance()
                    bufflimitBack.add(Calendar.DAY_OF_MONTH, -730)
                    if (bufflimitBack[Calendar.YEAR] == calendar[Calendar.YEAR] && bufflimitBack[Calendar.MONTH] == calendar[Calendar.MONTH] && bufflimitBack[Calendar.DAY_OF_MONTH] == calendar[Calendar.DAY_OF_MONTH]) {
                        buttonBack.setColorFilter(
                            ContextCompat.getColor(context, R.color.gray)
                        )
                    }
                    // Label is the Week_of string, a space, then the week's start date.
                    stringBuilder.setLength(0)
                    stringBuilder.append(resources.getString(R.string.Week_of))
                        .append(" ")
                    stringBuilder.append(PERIOD_WEEK_FORMAT.format(calendar.time))
                    return stringBuilder.toString()
                }
                R.id.site_trends_month -> return PERIOD_MONTH_FORMAT.format(calendar.time)
                else -> throw IllegalStateException("Unknown period type")
            }
        }

    /**
     * Refreshes before notifying so the callback sees any week adjustment; this also fires when
     * the periodType setter checks a tab.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        updateUI()
        if (callback != null) {
            callback!!.onPeriodChanged()
        }
    }

    /**
     * Setting year or month changes only that field and refreshes; unlike arrow clicks it neither
     * clamps to the bounds nor calls onPeriodChanged.
     */
    var year: Int
        get() = calendar[Calendar.YEAR]
        set(year) {
            calendar[Calendar.YEAR] = year
            updateUI()
        }

    var month: Int
        get() = calendar[Calendar.MONTH]
        set(month) {
            calendar[Calendar.MONTH] = month
            updateUI()
        }

    val day: Int
        get() = calendar[Calendar.DAY_OF_MONTH]

    /**
     * Calendar from getInstance is lenient, so a day past the month's end rolls into the next
     * month, e.g. 31 in a 30-day month gives day 1 of the next.
     */
    fun setDay(day: Int) {
        calendar[Calendar.DAY_OF_MONTH] = day
            updateUI()
    }

    /**
     * Maps the checked tab to DAY or WEEK; month mode has no code here and throws. The setter
     * checks the matching tab, which triggers onCheckedChanged; other values are ignored.
     */
    var periodType: Int
        get() {
            when (periodRadiGroup.checkedRadioButtonId) {
                R.id.site_trends_day -> return DAY

                R.id.site_trends_week -> return WEEK

                else -> throw IllegalStateException("Unknown period type id" + periodRadiGroup.checkedRadioButtonId)
            }
        }
        set(periodType) {
            when (periodType) {
                DAY -> (periodRadiGroup.findViewById<View>(R.id.site_trends_day) as RadioButton).isChecked =
                    true
                WEEK -> (periodRadiGroup.findViewById<View>(R.id.site_trends_week) as RadioButton).isChecked =
                    true
            }
        }

    /**
     * Sets calendar's day of month, not its day of week, to the given value and refreshes.
     */
    fun setWeekStartDay(weekStartDay: Int) {
        calendar.set(Calendar.DAY_OF_MONTH, weekStartDay)
            updateUI()
    }

    /**
     * Passes each bound through DateTimeUtils.resetTime on tmpCalendar; Calendar.getTime returns a
     * new Date, so later reuse of tmpCalendar leaves them unchanged. It does not refresh, so call
     * updateUI afterwards.
     */
    fun setMinMaxDate(minDate: Date, maxDate: Date) {
        tmpCalendar.time = minDate
        DateTimeUtils.resetTime(tmpCalendar)
        this.minDate = tmpCalendar.time
        tmpCalendar.time = maxDate
        DateTimeUtils.resetTime(tmpCalendar)
        this.maxDate = tmpCalendar.time
    }

    /**
     * Shows or hides the tab group and its divider together.
     */
    fun setTabVisible(visible: Boolean) {
        periodRadiGroup.visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.site_trends_period_divider).visibility =
            if (!visible) View.GONE else View.VISIBLE
    }

    fun setButtonsVisible(selectGraphs: Boolean, exportData: Boolean) {
    }

    companion object {
        /**
         * Period codes used by periodType and changeTextColor; month mode has no code.
         */
        val DAY = 0
        val WEEK = 1

        val TIME_FORMAT: DateFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT)

        /**
         * Each access builds a new SimpleDateFormat in the default locale, so no format state is
         * shared between calls.
         */
        val PERIOD_DAY_FORMAT : DateFormat
            get() = SimpleDateFormat("EEEE, M/d/yyyy") // Sunday, 3/2/2014

        val PERIOD_WEEK_FORMAT : DateFormat
            get() = SimpleDateFormat("MMMM d, yyyy") // November 27, 2013

        val PERIOD_MONTH_FORMAT : DateFormat
            get() = SimpleDateFormat("MMMM yyyy") // November 2013
    }
}
