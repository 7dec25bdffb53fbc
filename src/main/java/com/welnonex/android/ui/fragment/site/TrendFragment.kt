/*
 * Shows a trend graph screen whose date selection lives in an embedded TrendGraphPeriodView. The
 * year, month, day, week-start and period-type accessors that BaseTrendFragment requires read and
 * write that view directly, and the date setters restyle the chart toggles once a view exists.
 * onCreateView binds the containers and buttons and limits selectable dates to the last 730 days.
 * onViewCreated then restores the chart type and period from saved state, or else from the launch
 * arguments, before the first updateUI. The line and bar buttons switch currentChart, restyle and
 * redraw, while close hands the current period, packed by TrendUtils.putArgs, to a host activity
 * implementing TrendCallback.
 */
package com.welnonex.android.ui.fragment.site

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.ui.view.TrendGraphPeriodView
import com.welnonex.android.utils.TrendUtils
import java.util.Calendar
import java.util.Date

/**
 * Registers itself as the click listener for each button it wires, so onClick dispatches purely on
 * view id.
 */
class TrendFragment : BaseTrendFragment(), View.OnClickListener {
    private var notificationContainer: FrameLayout? = null
    private var legendContainer: FrameLayout? = null
    private var graphContainer: FrameLayout? = null
    private var lineChartButton: TextView? = null
    private var barChartButton: TextView? = null
    private var timeTextView: TextView? = null
    /**
     * Every period getter and setter dereferences this with !!, so they may only run after
     * onCreateView has assigned it.
     */
    private var periodView: TrendGraphPeriodView? = null

    private var minDate: Date? = null
    private var maxDate: Date? = null
    private val stringBuilder = StringBuilder()

    override fun getNotificationContainer(): FrameLayout? {
        return notificationContainer
    }

    override fun getLegendContainer(): FrameLayout? {
        return legendContainer
    }

    override fun getGraphContainer(): FrameLayout? {
        return graphContainer
    }

    override fun getYear(): Int {
        return periodView!!.year
    }

    override fun setYear(year: Int) {
        periodView!!.year = year
        // updateUI touches the chart buttons, so it runs only while the fragment has a view;
        // before that the value is just stored in periodView.
        if (view != null) updateUI()
    }

    override fun getMonth(): Int {
        return periodView!!.month
    }

    override fun setMonth(month: Int) {
        periodView!!.month = month
        if (view != null) updateUI()
    }

    override fun getDay(): Int {
        return periodView!!.day
    }

    override fun setDay(day: Int) {
        periodView!!.day = day
        if (view != null) updateUI()
    }

    override fun setWeekStartDay(weekDay: Int) {
        periodView!!.setWeekStartDay(weekDay)
        if (view != null) updateUI()
    }

    @TrendGraphPeriodView.PeriodType
    override fun getPeriodType(): Int {
        return periodView!!.periodType
    }

    override fun setPeriodType(@TrendGraphPeriodView.PeriodType periodType: Int) {
        periodView!!.periodType = periodType
    }

    override fun getUnitTextView(): TextView {
        // Looked up on every call instead of cached; getView()!! throws if the fragment has no
        // view.
        return getView()!!.findViewById<View>(R.id.site_trends_unit_name) as TextView
    }

    override fun getLegendColumnCount(): Int {
        // Taken from an integer resource, so the legend width can differ per resource qualifier.
        return resources.getInteger(R.integer.trend_graph_legend_column_count)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v: View = inflater.inflate(R.layout.fragment_trends, container, false)
        notificationContainer = v.findViewById<View>(R.id.trend_notification_container) as FrameLayout
        legendContainer = v.findViewById<View>(R.id.trend_graph_legend_container) as FrameLayout
        graphContainer = v.findViewById<View>(R.id.trend_graph_container) as FrameLayout
        // Unlike the other lookups, as? leaves this null when the layout has no such TextView, and
        // updateUI then skips the clock.
        timeTextView = v.findViewById<View>(R.id.trend_graph_time) as? TextView
        lineChartButton = v.findViewById<View>(R.id.trend_graph_line_chart) as TextView
        barChartButton = v.findViewById<View>(R.id.trend_graph_bar_chart) as TextView

        val actionContainer = v.findViewById<View>(R.id.trend_period_view) as TrendGraphPeriodView
        periodView = actionContainer
        // The period view's own buttons and tabs are hidden; period changes come back through the
        // registered callback into onPeriodChanged.
        actionContainer.setButtonsVisible(false, false)
        periodView!!.setTabVisible(false)
        periodView!!.setOnPeriodViewCallback(this)

        // Selectable range: the last two years up to now
        val calendar = Calendar.getInstance()
        val maxDate = calendar.time
        calendar.isLenient = true
        // 730 is 2 × 365, so when a 29 February lies in the span the earliest selectable date is
        // one day later than the same date two years ago.
        calendar.add(Calendar.DAY_OF_YEAR, -730)
        val minDate = calendar.time
        periodView!!.setMinMaxDate(minDate, maxDate)

        v.findViewById<View>(R.id.trend_graph_select_graph).setOnClickListener(this)
        v.findViewById<View>(R.id.trend_graph_export).setOnClickListener(this)
        lineChartButton!!.setOnClickListener(this)
        barChartButton!!.setOnClickListener(this)
        v.findViewById<View>(R.id.trend_graph_close).setOnClickListener(this)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments
        // Saved state takes priority, so after recreation the user's last choices win and the
        // arguments apply only on first creation.
        if (savedInstanceState != null) {
            // Falls back to the current chart when the key is absent.
            currentChart = savedInstanceState.getInt(STATE_GRAPH_TYPE, currentChart)
            TrendUtils.applyArgs(savedInstanceState, this)
        } else if (arguments != null) {
            // If the arguments lack ARG_PERIOD_TYPE, the view's current period type is kept as the
            // default.
            periodView!!.periodType = arguments.getInt(TrendUtils.ARG_PERIOD_TYPE, periodView!!.periodType)
            TrendUtils.applyArgs(arguments, this)
        }
        updateUI()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onViewCreated.
        outState.putInt(STATE_GRAPH_TYPE, currentChart)
    }

    override fun onBeginViewExport(): View? {
        // Returns the subtree captured by export, or null when the fragment has no view.
        return view?.findViewById(R.id.trends_container)
    }

    override fun onEndViewExport(view: View) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.trend_graph_select_graph -> onSelectGraphClick()

            R.id.trend_graph_export -> onExportClick()

            // Tapping the chart that is already active does nothing; otherwise updateUI restyles
            // the toggles and updateGraphView redraws the graph.
            R.id.trend_graph_line_chart -> if (currentChart != CHART_LINE) {
                setCurrentChart(CHART_LINE)
                updateUI()
                updateGraphView()
            }

            R.id.trend_graph_bar_chart -> if (currentChart != CHART_BAR) {
                setCurrentChart(CHART_BAR)
                updateUI()
                updateGraphView()
            }

            R.id.trend_graph_close -> onCloseClicked()

            R.id.trend_graph_calendar -> onSelectDateClick()
        }
    }

    private fun onCloseClicked() {
        // If the host activity does not implement TrendCallback, the close tap has no effect.
        if (activity is TrendCallback) {
            val args = Bundle()
            TrendUtils.putArgs(args, this)
            (activity as TrendCallback).onTrendCloseClicked(args)
        }
    }

    /**
     * Restyles both toggles from currentChart: the active one gets white text on gray_circle_bg,
     * the other dark gray text on a transparent background. Padding is set again after each
     * setBackgroundResource because setting a background can replace the view's padding with the
     * drawable's. The clock text shows the current time at each call.
     */
    private fun updateUI() {
        val res = resources
        val padding = res.getDimension(R.dimen.content_horizontal_margin).toInt()
        lineChartButton!!.setTextColor(if (currentChart == CHART_LINE) Color.WHITE else res.getColor(R.color.darkGray))
        lineChartButton!!.setBackgroundResource(if (currentChart == CHART_LINE) R.drawable.gray_circle_bg else android.R.color.transparent)
        lineChartButton!!.setPadding(padding, padding, padding, padding)

        barChartButton!!.setTextColor(if (currentChart == CHART_BAR) Color.WHITE else res.getColor(R.color.darkGray))
        barChartButton!!.setBackgroundResource(if (currentChart == CHART_BAR) R.drawable.gray_circle_bg else android.R.color.transparent)
        barChartButton!!.setPadding(padding, padding, padding, padding)

        timeTextView?.let {
            it.text = TrendGraphPeriodView.TIME_FORMAT.format(Date())
        }
        stringBuilder.setLength(0)
    }

    /**
     * Writes the current period into the caller's bundle with the same helper that onCloseClicked
     * uses.
     */
    fun getState(state: Bundle) {
        TrendUtils.putArgs(state, this)
    }

    override fun onPeriodChanged() {
        // The base class reacts first, then the toggles and clock are refreshed.
        super.onPeriodChanged()
        updateUI()
    }

    interface TrendCallback {
        fun onTrendCloseClicked(state: Bundle)
    }

    companion object {
        private const val STATE_GRAPH_TYPE = "state_current_chart"
    }
}
