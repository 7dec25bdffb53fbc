/*
 * Shows a site's trend chart with a period picker, a line/bar toggle, a full-screen button and
 * export hooks, supplying the views and values that BaseTrendFragment asks for through its
 * overrides. Year, month, day, week start and period type are not stored here: each accessor reads
 * or writes the TrendGraphPeriodView. The chosen chart type lives in the base class, and this
 * class's setter mirrors it into container visibility and button styling. onCreateView must run
 * before any accessor, since they dereference the views with !!.
 */
package com.welnonex.android.ui.fragment.site

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.ui.activity.TrendActivity
import com.welnonex.android.ui.view.TrendGraphPeriodView
import com.welnonex.android.utils.TrendUtils

import java.util.ArrayList
import java.util.Calendar

class SiteTrendFragment : BaseTrendFragment(), TrendGraphPeriodView.OnPeriodViewCallback, View.OnClickListener {
    private var notificationFrame: FrameLayout? = null
    private var chartLineContainer: FrameLayout? = null
    private var chartBarContainer: FrameLayout? = null
    private var legendFrame: FrameLayout? = null
    private var periodView: TrendGraphPeriodView? = null
    private var lineChartButton: TextView? = null
    private var barChartButton: TextView? = null

    override fun getNotificationContainer(): FrameLayout?
        = notificationFrame

    override fun getLegendContainer(): FrameLayout?
        = legendFrame

    /**
     * Delegates to the period view, so it throws if the view has not been inflated yet.
     */
    override fun getYear(): Int
        = periodView!!.year
    override fun setYear(year: Int) {
            periodView!!.year = year
        }

    override fun getMonth(): Int
        = periodView!!.month
    override fun setMonth(month: Int) {
            periodView!!.month = month
        }

    override fun getDay(): Int
        = periodView!!.day
    override fun setDay(day: Int) {
            periodView!!.day = day
        }

    override fun setWeekStartDay(day: Int) {
        periodView!!.setWeekStartDay(day)
    }

    override fun getPeriodType(): Int
        = periodView!!.periodType
    override fun setPeriodType(periodType: Int) {
            periodView!!.periodType = periodType
        }

    /**
     * Only CHART_LINE and CHART_BAR have containers, and any other chart value throws.
     */
    override fun getGraphContainer(): FrameLayout
        = when {
            currentChart == CHART_LINE -> chartLineContainer!!
            currentChart == CHART_BAR -> chartBarContainer!!
            else -> throw IllegalStateException("Unknown chart type $currentChart")
        }

    /**
     * Returns null before the view is created or after it is destroyed, so callers must handle a
     * missing unit label.
     */
    override fun getUnitTextView(): TextView?
        = if (view == null) null else view!!.findViewById<View>(R.id.site_trends_unit_name) as TextView

    override fun getLegendColumnCount(): Int
        = resources.getInteger(R.integer.trend_graph_legend_column_count)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the chart type so onCreateView can restore the selected tab after recreation.
        outState.putInt(STATE_CURRENT_TAB, currentChart)
    }

    /*******************
     * View Lifecycle *
     *******************/
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tablets always use the portrait layout, and phones switch to the landscape layout only
        // when rotated.
        val inflatedLayout = if (GridPointApplication.isTablet() || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            R.layout.fragment_site_trends
        } else {
            R.layout.fragment_site_trends_land
        }
        val view = inflater.inflate(inflatedLayout, container, false)
        notificationFrame = view.findViewById<View>(R.id.site_trends_notification_container) as FrameLayout
        chartLineContainer = view.findViewById<View>(R.id.site_trends_line_graph) as FrameLayout
        chartBarContainer = view.findViewById<View>(R.id.site_trends_bar_graph) as FrameLayout
        legendFrame = view.findViewById<View>(R.id.site_trends_graph_legend_container) as FrameLayout
        lineChartButton = view.findViewById<View>(R.id.trend_graph_line_chart) as TextView
        barChartButton = view.findViewById<View>(R.id.trend_graph_bar_chart) as TextView
        view.findViewById<View>(R.id.site_trends_full_screen).setOnClickListener(this)
        lineChartButton!!.setOnClickListener(this)
        barChartButton!!.setOnClickListener(this)
        periodView = view.findViewById<View>(R.id.site_trends_period_view) as TrendGraphPeriodView
        periodView!!.setOnPeriodViewCallback(this)
        // now is captured before the calendar is moved back, so the range ends at the current
        // instant.
        val nowDate = Calendar.getInstance()
        val now = nowDate.time
        nowDate.isLenient = true
        // Goes back 730 days, which is two 365-day years. If a leap day falls in that span, the
        // range starts one calendar day later than the same date two years ago.
        nowDate.add(Calendar.DAY_OF_YEAR, -730)
        val minDate = nowDate.time
        view.findViewById<View>(R.id.trend_graph_select_graph)?.setOnClickListener { onSelectGraphClick() }
        view.findViewById<View>(R.id.trend_graph_export)?.setOnClickListener { onExportClick() }
        periodView!!.setMinMaxDate(minDate, now)
        if (savedInstanceState != null) {
            // Assigning through the overridden setter runs while the fragment's view is still
            // null, so only visibility is updated and updateGraphView is skipped.
            currentChart = savedInstanceState.getInt(STATE_CURRENT_TAB, currentChart)
        }
        // Styles the toggle buttons even when no saved state was restored.
        updateUI()
        return view
    }

    override fun onBeginViewExport(): View? {
        // Hides the call-to-action so it does not appear in the exported image.
        val container = view?.findViewById<View>(R.id.trends_container)
        container?.findViewById<View>(R.id.trend_graph_cta)?.visibility = View.GONE
        return container
    }

    override fun onEndViewExport(view: View) {
        // Expects the view it is given to contain trend_graph_cta, normally the container returned
        // by onBeginViewExport.
        view.findViewById<View>(R.id.trend_graph_cta).visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Passes the full current period, chart type, channels and unit to the full-screen
            // activity, whose result is handled in onActivityResult. An empty list stands in when
            // channelList is null.
            R.id.site_trends_full_screen -> startActivityForResult(TrendActivity.createIntent(activity!!, mSite!!, periodType, year, month, day, currentChart, channelList ?: ArrayList(), unitOfMeasure), REQUEST_FULL_SCREEN)
            // Tapping the chart type already selected does nothing, so the setter and graph
            // refresh run only on a real change.
            R.id.trend_graph_line_chart -> if (currentChart != CHART_LINE) {
                currentChart = CHART_LINE
            }
            R.id.trend_graph_bar_chart -> if (currentChart != CHART_BAR) {
                currentChart = CHART_BAR
            }
            else -> super.onClick(v)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_FULL_SCREEN) {
            if (data != null && data.extras != null) {
                // Copies the extras returned by the full-screen screen back onto this fragment,
                // then refreshes the graph. A result with no data leaves the state unchanged.
                TrendUtils.applyArgs(data.extras!!, this)
                updateGraphData(false)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getCurrentChart(): Int
        = super.getCurrentChart()
    override fun setCurrentChart(chart: Int) {
            super.setCurrentChart(chart)
            // Exactly one of the two graph containers stays visible, matching the chart type.
            chartLineContainer!!.visibility = if (currentChart == CHART_LINE) View.VISIBLE else View.GONE
            chartBarContainer!!.visibility = if (currentChart == CHART_BAR) View.VISIBLE else View.GONE
            // Redraws only when a view exists, so this setter can run during onCreateView.
            view?.let { updateGraphView() }
            updateUI()
        }

    override fun onActiveSiteChanged(siteId: Long) {
        if (mSiteId != siteId) {
            // Switching to a different site resets the period to a single day. This is done before
            // calling super so the base class sees the reset period.
            periodView!!.periodType = TrendGraphPeriodView.DAY
        }
        super.onActiveSiteChanged(siteId)
    }

    /**************************
     * Private Helper Methods *
     **************************/
    private fun updateUI() {
        val res = resources
        // The selected button gets white text on a gray circle, and the other gets dark gray text
        // on a transparent background.
        val padding = res.getDimension(R.dimen.trend_chart_type_button_padding).toInt()
        lineChartButton!!.setTextColor(if (currentChart == CHART_LINE) Color.WHITE else res.getColor(R.color.darkGray))
        lineChartButton!!.setBackgroundResource(if (currentChart == CHART_LINE) R.drawable.gray_circle_bg else android.R.color.transparent)
        // setBackgroundResource can replace the view's padding with the drawable's, so the padding
        // is set again after each background change.
        lineChartButton!!.setPadding(padding, padding, padding, padding)

        barChartButton!!.setTextColor(if (currentChart != CHART_BAR) res.getColor(R.color.darkGray) else Color.WHITE)
        barChartButton!!.setBackgroundResource(if (currentChart != CHART_BAR) android.R.color.transparent else R.drawable.gray_circle_bg)
        barChartButton!!.setPadding(padding, padding, padding, padding)

    }

    companion object {

        private const val STATE_CURRENT_TAB = "state_current_tab"
    }
}
