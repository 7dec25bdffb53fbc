/*
 * Shows one month of days under a header naming the month, with previous and next buttons, and
 * lets the user tap a day to select a run of consecutive days starting there. DatePeriodPicker
 * holds the month shown, the allowed range and the listener. Its inner CalendarView lays out,
 * draws and hit-tests the day grid, and it reports taps back through onDateSelected. The public
 * init(minDate, maxDate, currentDate, periodLengh) must run before the month buttons are used,
 * because it creates the CalendarView that shiftMonth relies on. Navigation goes from onClick
 * through shiftMonth to CalendarView.setCurrentMonth, and updateUI then refreshes the buttons and
 * the header.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnonex.android.R
import com.welnonex.android.utils.DateTimeUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DatePeriodPicker : FrameLayout, View.OnClickListener {

    /**
     * Outer copy of the last tapped day. Only onDateSelected writes it, and it is passed to the
     * listener; the grid highlights from CalendarView's own selectedDateCal instead.
     */
    private val selectedDateCal = Calendar.getInstance()

    /**
     * Any day inside the month on screen. The header, the buttons and the grid use only its year
     * and month.
     */
    private val currentDateCal = Calendar.getInstance()
    /**
     * Inclusive bounds. CalendarView reads them to grey out days and refuse taps, and updateUI
     * reads them for the buttons. Until the public init runs, they hold construction time.
     */
    val minDateCal = Calendar.getInstance()
    val maxDateCal = Calendar.getInstance()

    private var listener: OnDateSelectedListener? = null
    private var calendarView: CalendarView? = null

    private var prevButton: View? = null
    private var nextButton: View? = null
    private var dateTextView: TextView? = null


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
     * Inflates without attaching and then adds the view, so the layout root becomes this frame's
     * only child. updateUI runs here while all three calendars hold construction time, so prev and
     * next normally start disabled.
     */
    private fun init(context: Context) {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.view_date_range_picker, this, false)

        prevButton = view.findViewById(R.id.date_picker_prev_month)
        prevButton!!.setOnClickListener(this)
        nextButton = view.findViewById(R.id.date_picker_next_month)
        nextButton!!.setOnClickListener(this)

        dateTextView = view.findViewById<View>(R.id.date_picker_month) as TextView

        addView(view)
        updateUI()
    }

    /**
     * Passes all four calendars through DateTimeUtils.resetTime, puts a new CalendarView in the
     * layout's container, then refreshes the header and buttons. Each call adds another
     * CalendarView, and calendarView points to the newest one.
     */
    fun init(minDate: Date, maxDate: Date, currentDate: Date, periodLengh: Int) {

        currentDateCal.time = currentDate
        DateTimeUtils.resetTime(currentDateCal)
        selectedDateCal.time = currentDate
        DateTimeUtils.resetTime(selectedDateCal)
        minDateCal.time = minDate
        DateTimeUtils.resetTime(minDateCal)
        maxDateCal.time = maxDate
        DateTimeUtils.resetTime(maxDateCal)

        val container = findViewById<View>(R.id.date_picker_container) as FrameLayout

        calendarView = CalendarView(container.context, periodLengh, currentDate)
        container.addView(calendarView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        updateUI()
    }

    /**
     * Called from CalendarView.selectDate with the tapped cell's time. The listener, if one is
     * set, receives a Date read from this same Calendar.
     */
    internal fun onDateSelected(timeMs: Long) {
        selectedDateCal.timeInMillis = timeMs
        listener?.onDateSelected(selectedDateCal.time)
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    private fun updateHeader(date: Date) {
        dateTextView!!.text = headerDateFormat.format(date)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.date_picker_next_month -> shiftMonth(false)
            R.id.date_picker_prev_month -> shiftMonth(true)
        }
    }

    /**
     * Calendar.add clamps the day, so a 31st moved into a 30-day month lands on the 30th. The grid
     * uses only the month, because setCurrentMonth jumps to day 1. calendarView must already be
     * set by the public init.
     */
    private fun shiftMonth(prev: Boolean) {
        currentDateCal.add(Calendar.MONTH, if (prev) -1 else 1)
        calendarView!!.setCurrentMonth(currentDateCal.time)
        updateUI()
    }

    private fun updateUI() {
        // Month comparisons: with min Jan 15, a current date of Jan 20 disables Previous,
        // since December holds no allowed days.
        prevButton!!.isEnabled = monthIndex(currentDateCal) > monthIndex(minDateCal)
        nextButton!!.isEnabled = monthIndex(currentDateCal) < monthIndex(maxDateCal)
        updateHeader(currentDateCal.time)
    }

    /**
     * Folds year and month into one count so months compare across years. December of year Y gives
     * Y*12+11, and the following January gives Y*12+12.
     */
    private fun monthIndex(c: Calendar): Int {
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)
    }

    interface OnDateSelectedListener {
        fun onDateSelected(date: Date)
    }

    /**
     * Draws a header row of weekday labels above the day rows, all as square cells of side
     * cellSize, and selects periodLength days from a tapped cell. cal is scratch state shared by
     * setCurrentMonth, onDraw and the tap handler, so each one sets it before reading it.
     */
    inner class CalendarView(context: Context, internal val periodLength: Int, currentDate: Date) : View(context) {

        internal val cal = Calendar.getInstance()
        internal val selectedDateCal = Calendar.getInstance()

        internal val cellPadding: Float
        internal val selBgColor: Int
        internal val selTextColor = 0xffffffff.toInt()

        internal val textColor: Int
        internal val disabledTextColor: Int

        /**
         * Maps a Calendar.DAY_OF_WEEK value to its column. With Monday as the first day, MONDAY
         * maps to 0 and SUNDAY to 6.
         */
        internal val weekDayToCellIndexArray = SparseIntArray(7)

        internal var headerValues = arrayOfNulls<String>(CELL_COUNT)
        internal val paint = Paint()

        /**
         * Parallel per-month grids indexed [row][column], holding the label, the time in
         * milliseconds and the highlight flag. Cells outside ciMin..ciMax of a row stay null, 0
         * and false.
         */
        internal var textValues: Array<Array<String?>>? = null
        internal var timeValues: Array<LongArray>? = null
        internal var selection: Array<BooleanArray>? = null
        internal var rowCount: Int = 0
        internal var firstDayIndex: Int = 0
        internal var lastDayIndex: Int = 0
        internal var cellSize = 0f

        init {
            cellPadding = resources.getDimension(R.dimen.calendar_cell_padding)
            selBgColor = ContextCompat.getColor(context, R.color.colorAccent)
            textColor = ContextCompat.getColor(context, R.color.darkGray)
            disabledTextColor = ContextCompat.getColor(context, R.color.light_gray_corp)

            paint.flags = Paint.ANTI_ALIAS_FLAG
            paint.textSize = resources.getDimension(R.dimen.date_picker_day_text_size)
            paint.style = Paint.Style.FILL
            paint.textAlign = Paint.Align.CENTER

            // Week day headers start at the locale's first day of week
            val firstDayOfWeek = cal.firstDayOfWeek
            cal.isLenient = true
            // Moves cal to the locale's first day of its week. The loop then steps one day at a
            // time to fill both the headers and the column map.
            cal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
            for (i in 0 until CELL_COUNT) {
                headerValues[i] = calendarWeekDayFormat.format(cal.time)
                weekDayToCellIndexArray.put(cal.get(Calendar.DAY_OF_WEEK), i)
                cal.add(Calendar.DAY_OF_WEEK, 1)
            }

            // The first highlight starts at currentDate and spans periodLength days.
            selectedDateCal.time = currentDate
            DateTimeUtils.resetTime(selectedDateCal)
            setCurrentMonth(currentDate)
        }

        /**
         * Exclusive end column. The last row stops after lastDayIndex, and every other row runs to
         * column 7.
         */
        internal fun ciMax(row: Int): Int {
            return if (row == rowCount - 1) lastDayIndex + 1 else CELL_COUNT
        }

        /**
         * First column holding a day: firstDayIndex on row 0, else 0. For a month starting in
         * column 3, row 0 covers columns 3 to 6.
         */
        internal fun ciMin(row: Int): Int {
            return if (row == 0) firstDayIndex else 0
        }

        internal fun setCurrentMonth(currentDate: Date) {

            cal.time = currentDate
            DateTimeUtils.resetTime(cal)
            // Rows are sized from the column of the month's 1st plus the month's length, which
            // depends on the locale's first day of week.
            cal.set(Calendar.DAY_OF_MONTH, 1)
            // Ceiling of (first column + days)/7. A 31-day month starting in column 5 gives
            // (5+31+6)/7 = 6 rows, and a 28-day month starting in column 0 gives 34/7 = 4.
            rowCount = (weekDayToCellIndexArray.get(cal.get(Calendar.DAY_OF_WEEK)) +
                    cal.getActualMaximum(Calendar.DAY_OF_MONTH) + CELL_COUNT - 1) / CELL_COUNT

            textValues = Array(rowCount) { arrayOfNulls<String>(CELL_COUNT) }
            timeValues = Array(rowCount) { LongArray(CELL_COUNT) }
            selection = Array(rowCount) { BooleanArray(CELL_COUNT) }

            // Highlights days d with selected <= d < selected + periodLength. A selection on the
            // 10th with periodLength 3 marks the 10th, 11th and 12th, and the same test continues
            // a period into the next month when the month changes.
            val maxSelDateCal = selectedDateCal.clone() as Calendar
            maxSelDateCal.add(Calendar.DAY_OF_YEAR, periodLength)

            val lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            var date = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
            cal.set(Calendar.DAY_OF_MONTH, date)
            firstDayIndex = weekDayToCellIndexArray.get(cal.get(Calendar.DAY_OF_WEEK))
            for (i in 0 until rowCount) {
                for (ci in ciMin(i) until CELL_COUNT) {
                    textValues!![i][ci] = calendarMonthDayFormat.format(cal.time)
                    timeValues!![i][ci] = cal.timeInMillis
                    if (selectedDateCal <= cal && maxSelDateCal.after(cal)) {
                        selection!![i][ci] = true
                    }
                    // Past the last day this rolls cal into the next month. The date check then
                    // records the final column and ends both loops.
                    cal.set(Calendar.DAY_OF_MONTH, ++date)
                    if (date > lastDayOfMonth) {
                        lastDayIndex = ci
                        break
                    }
                }
                if (date > lastDayOfMonth) break
            }

            requestLayout()
            invalidate()
        }

        internal fun selectDate(dateMs: Long) {
            selectedDateCal.timeInMillis = dateMs
            this@DatePeriodPicker.onDateSelected(dateMs)
        }

        // Marks rangeLength cells starting at the tapped one, wrapping into the following rows
        internal fun select(row: Int, cell: Int, rangeLength: Int) {
            // Records the date first, so the outer picker and its listener see the new day before
            // the grid is remarked.
            selectDate(timeValues!![row][cell])
            // Rows before the tapped one are cleared. On later rows, the count left is rangeLength
            // minus the cells used on the tapped row and on the full rows between. With cell 5 and
            // rangeLength 7, the tapped row marks columns 5 and 6 and the next row columns 0 to 4.
            // Marks stop at the month's last day.
            for (i in 0 until rowCount) {
                for (ci in ciMin(i) until ciMax(i)) {
                    selection!![i][ci] =
                        (i == row && ci >= cell && ci < cell + rangeLength) ||
                                (i > row && (ci < rangeLength - (CELL_COUNT - cell)- ((i - row - 1) * CELL_COUNT)))
                }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val bounds = Rect()
            // The starting cell fits a two-digit label plus padding on both sides, truncated to
            // whole pixels.
            paint.getTextBounds("00", 0, 2, bounds)
            cellSize = Math.max(bounds.height(), bounds.width()) + cellPadding * 2
            cellSize = cellSize.toInt().toFloat()

            // Height reserves seven rows, the header plus the six day rows a month can need, so
            // the view keeps one size between months.
            val maxRowCount = MAX_ROW_COUNT
            val verticalPadding = paddingTop + paddingBottom
            val horizontalPadding = paddingLeft + paddingRight

            var width = (CELL_COUNT * cellSize + horizontalPadding).toInt()
            var height = (maxRowCount * cellSize + verticalPadding).toInt()

            when (View.MeasureSpec.getMode(widthMeasureSpec)) {
                View.MeasureSpec.AT_MOST -> width = Math.min(width, View.MeasureSpec.getSize(widthMeasureSpec))
                View.MeasureSpec.EXACTLY -> width = View.MeasureSpec.getSize(widthMeasureSpec)
            }
            when (View.MeasureSpec.getMode(heightMeasureSpec)) {
                View.MeasureSpec.AT_MOST -> height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec))
                View.MeasureSpec.EXACTLY -> height = View.MeasureSpec.getSize(heightMeasureSpec)
            }

            // Int division shrinks the cell to fit both limits, and the size is rebuilt from it,
            // so an EXACTLY spec can be reported smaller. With no padding, a 60-pixel start and an
            // EXACTLY width of 700, the height is 420, cellSize becomes min(100, 60) = 60 and the
            // reported width is 420.
            cellSize = (Math.min((width - horizontalPadding) / CELL_COUNT, (height - verticalPadding) / maxRowCount)).toFloat()
            width = (CELL_COUNT * cellSize + horizontalPadding).toInt()
            height = (maxRowCount * cellSize + verticalPadding).toInt()
            setMeasuredDimension(width, height)
        }

        override fun onDraw(canvas: Canvas) {
            val bounds = Rect()
            val dx = cellSize / 2
            paint.color = textColor

            for (i in headerValues.indices) {
                val x = (i * cellSize + dx)
                val value = headerValues[i]
                paint.getTextBounds(value, 0, value!!.length, bounds)
                // Adding half the text height to the cell centre places the baseline so the label
                // sits roughly centred.
                canvas.drawText(value, x, dx + (bounds.height() / 2), paint)
            }

            // Day rows are drawn below the header row
            for (i in 0 until rowCount) {
                for (ci in ciMin(i) until ciMax(i)) {
                    val x = (ci * cellSize + dx)
                    // Each day row is drawn one cell lower, because the header takes the top row.
                    val y = (i + 1) * cellSize + dx

                    val value = textValues!![i][ci]!!
                    // Selected cells get an accent disc of radius half a cell and white text.
                    // Other cells turn grey when they fall outside minDateCal..maxDateCal.
                    if (selection!![i][ci]) {
                        paint.color = selBgColor
                        canvas.drawCircle(x, y, dx, paint)
                        paint.color = selTextColor
                    } else {
                        cal.timeInMillis = timeValues!![i][ci]
                        if (cal.before(this@DatePeriodPicker.minDateCal) || cal.after(this@DatePeriodPicker.maxDateCal)) {
                            paint.color = disabledTextColor
                        } else {
                            paint.color = textColor
                        }
                    }
                    paint.getTextBounds(value, 0, value.length, bounds)
                    canvas.drawText(value, x, y + (bounds.height() / 2), paint)
                }
            }
        }

        /**
         * Returning true claims the whole gesture, so later events reach the detector and a tap
         * can complete.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            return true
        }

        /**
         * Because of declaration order, this is initialised after the init block; only touch
         * handling reads it.
         */
        internal val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // The row index drops one for the header. With cellSize 60, a tap at (130, 75)
                // hits column 2 of day row 0. Taps on empty leading or trailing cells, or on days
                // outside the allowed range, return false and change nothing.
                val cellIndex = (e.x / cellSize).toInt()
                val rowIndex = (e.y / cellSize).toInt() - 1

                return if (rowIndex in 0..(rowCount - 1) &&
                    (cellIndex >= ciMin(rowIndex)) && (cellIndex < ciMax(rowIndex))) {
                    cal.timeInMillis = timeValues!![rowIndex][cellIndex]
                    if (cal.before(minDateCal) || cal.after(maxDateCal)) return false
                    select(rowIndex, cellIndex, periodLength)
                    invalidate()
                    return true
                } else {
                    false
                }
            }
        })
    }

    companion object {
        /**
         * Used only in measuring: one header row plus up to six week rows.
         */
        internal val MAX_ROW_COUNT = 7
        internal val CELL_COUNT = 7
        /**
         * These formatters are shared by every instance and use the default locale in effect when
         * the companion object is initialised.
         */
        internal val calendarWeekDayFormat: DateFormat = SimpleDateFormat("EEEEE")
        internal val calendarMonthDayFormat: DateFormat = SimpleDateFormat("d")
        private val headerDateFormat = SimpleDateFormat("MMMM yyyy")
    }

}
