/*
 * Shows a site's energy dashboard as two tabs, one for consumption and one for peak demand, each
 * with a line chart for the main category and a bar chart for the other categories. Changing the
 * period requests both data sets. Switching tabs either requests the missing data or redraws from
 * the cached maps. Each update method rebuilds only its own tab, and only while that tab is
 * current, so every draw goes through the tab host's current view. State shared with the base
 * class includes the two graph-data maps, the loading flags and the period view. mTabHost is
 * assigned in onCreateView and must exist before any other method here runs. On phones, a
 * fullscreen round trip passes the period, the data and the current tab to DashboardActivity and
 * reads them back under CODE_FULLSCREEN.
 */
package com.welnonex.android.ui.fragment.site

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TabHost
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast

import com.github.mikephil.charting.utils.MPPointF
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.dto.ConsumptionGraphData
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.chart.ChartBuilderFactory
import com.welnonex.android.chart.OnGraphValueSelectedListener
import com.welnonex.android.chart.ValueFormatter
import com.welnonex.android.ui.activity.DashboardActivity
import com.welnonex.android.ui.view.DashboardGraphPeriodView
import com.welnonex.android.utils.FragmentUtils
import com.welnonex.android.utils.GridPointUtils

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.TimeZone

/**
 * Site dashboard fragment.<br>
 * Shows <b>Consumption</b> and <b>Peak</b> graphs.
 */
open class SiteDashboardFragment : BaseSiteEnergyDashboardFragment() {
    /**
     * Holds the single tooltip popup for a selected chart point. Each new selection dismisses the
     * previous popup, and onDestroyView dismisses it so it does not outlive the fragment's view.
     */
    internal var mPopupWindow: PopupWindow? = null
    /**
     * Holds two tabs tagged TAG_CONSUMPTION and TAG_PEAK. It is assigned in onCreateView, so
     * onResume, the request and update methods and exportData all rely on the view having been
     * created first.
     */
    lateinit var mTabHost: TabHost
    /**
     * Content of the consumption tab. It is inflated once in onCreateView and returned by the
     * tab's content factory, so its charts persist across tab switches until an update clears
     * them.
     */
    private var consumptionView: View? = null
    /**
     * Content of the peak tab, inflated from the same layout as the consumption tab, so identical
     * view ids resolve inside whichever tab is current.
     */
    private var peakView: View? = null

    /**
     * One listener is shared by the header export button, the chart export view and each tab's
     * export button. Every export path therefore ends in exportData, which exports whatever tab is
     * current.
     */
    protected var mOnExportClickListener: View.OnClickListener = View.OnClickListener { exportData() }

    /**
     * Formats the tooltip timestamp. Both tabs share it, so each selection listener resets its
     * time zone to the site's zone just before formatting.
     */
    internal val TOOLTIP_DATE_FORMAT = SimpleDateFormat("MMM d, yyyy HH:mm z")
    /**
     * Formats the x-axis labels of both line charts with the pattern "MMM d". Its time zone is set
     * to the site's zone in onResume and onActiveSiteChanged, so each label reflects the site's
     * local day rather than the device's.
     */
    private val X_AXISS_DATE_FORMAT = SimpleDateFormat("MMM d")

    // region Overridden methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Marks the info buttons as referring to the consumption tab. updateConsumptionTabUI
        // writes 0 and updatePeakTabUI writes 1 to the header info button's tag, so the tag tracks
        // which tab it belongs to.
        val infoTag = 0
        // Inflated with attachToRoot set to false, because the fragment framework attaches the
        // returned view to the container itself.
        val view = inflater.inflate(R.layout.fragment_site_energy_dashboard, container, false)

        //Date first range period selection
        mDashboardGraphPeriodView = view.findViewById(R.id.dashboard_graph_period_view)
        // A new period invalidates both data sets, so both are requested whatever tab is visible.
        // The request methods show spinners only on the tab that is current.
        mDashboardGraphPeriodView!!.setOnDateChangedListener(object : DashboardGraphPeriodView.OnDateChangedListener {
            override fun onDateChanged(dashboardGraphPeriodView: DashboardGraphPeriodView) {
                requestConsumptionData()
                requestPeakData()
                Analytics.onEnergyDashboardDateChange(dashboardGraphPeriodView)
            }
        })

        //UI elements
        if (view.findViewById<View>(R.id.button_export) != null) {
            // The export, chart export and info buttons exist only in some layout variants, which
            // is why each one is null-checked before it is wired.
            view.findViewById<View>(R.id.button_export).setOnClickListener(mOnExportClickListener)
        }

        if (view.findViewById<View>(R.id.chart_export_view) != null) {
            view.findViewById<View>(R.id.chart_export_view).setOnClickListener(mOnExportClickListener)
        }

        if (view.findViewById<View>(R.id.button_info) != null) {
            view.findViewById<View>(R.id.button_info).setOnClickListener(mOnInfoClickListener)
            // The tag is set on the header info button so updateConsumptionTabUI and
            // updatePeakTabUI can later switch it between 0 and 1.
            view.findViewById<View>(R.id.button_info).tag = infoTag
        }

        // Tablets hide the fullscreen button. Phones use it to open DashboardActivity, so
        // onActivityResult only receives fullscreen results on phones.
        if (GridPointUtils.isTablet(activity!!)) {
            view.findViewById<View>(R.id.button_fullscreen).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.button_fullscreen).visibility = View.VISIBLE
            view.findViewById<View>(R.id.button_fullscreen).setOnClickListener {
                // Passes the period type ordinal, begin and end dates, categories, both loaded
                // data maps and the current tab tag. The fullscreen screen can then show the same
                // state without refetching, and it returns its state under CODE_FULLSCREEN.
                startActivityForResult(DashboardActivity.createIntent(activity!!,
                        mSiteId,
                        mDashboardGraphPeriodView!!.periodType.ordinal,
                        mDashboardGraphPeriodView!!.beginDate,
                        mDashboardGraphPeriodView!!.endDate,
                        mCategoriesList,
                        mConsumptionGraphData,
                        mPeakGraphData,
                        mTabHost.currentTabTag!!),
                        CODE_FULLSCREEN)
            }
        }

        if (isLandscape()) {
            // In landscape the header export and info buttons are shown, while the per-tab chart
            // export and info buttons below are hidden, so only one set of buttons is visible at a
            // time.
            view.findViewById<View>(R.id.button_export).setVisibility(View.VISIBLE)
            view.findViewById<View>(R.id.button_info).setVisibility(View.VISIBLE)
        }

        mTabHost = view.findViewById(android.R.id.tabhost)
        // A TabHost found by id rather than hosted by a TabActivity must have setup() called
        // before tabs are added.
        mTabHost!!.setup()
        var tabSpec: TabHost.TabSpec

        if (mTabHost!!.getTabWidget() != null) {
            // Removes the dividers between tab indicators and the strip under them. Both calls are
            // guarded because getTabWidget can return null.
            mTabHost!!.getTabWidget().setDividerDrawable(null)
        }

        if (mTabHost!!.getTabWidget() != null) {
            mTabHost!!.getTabWidget().setStripEnabled(false)
        }

        // Consumption tab
        consumptionView = inflater.inflate(R.layout.view_dashboard_tab, null, false)

        if (consumptionView != null) {
            // The consumption tab keeps its own export and info buttons in portrait. In landscape
            // they are hidden in favour of the header buttons.
            var view: View? = consumptionView!!.findViewById(R.id.button_chart_export)
            if (view != null) {
                consumptionView!!.findViewById<View>(R.id.button_chart_export).setOnClickListener(mOnExportClickListener)
                if (isLandscape()) {
                    consumptionView!!.findViewById<View>(R.id.button_chart_export).setVisibility(View.GONE)
                }
            }

            if (consumptionView!!.findViewById<View>(R.id.button_chart_info) != null) {
                // The per-chart info button gets the same tag 0 as the header info button, because
                // this tab is the consumption one.
                consumptionView!!.findViewById<View>(R.id.button_chart_info).setTag(infoTag)
                consumptionView!!.findViewById<View>(R.id.button_chart_info).setOnClickListener(mOnInfoClickListener)
                if (isLandscape()) {
                    consumptionView!!.findViewById<View>(R.id.button_chart_info).setVisibility(View.GONE)
                }
            }
        }

        tabSpec = mTabHost!!.newTabSpec(TAG_CONSUMPTION)
        // The content factory returns the already inflated view instead of creating one, so the
        // tab keeps the charts drawn into it by updateConsumptionTabUI.
        tabSpec.setContent { consumptionView }
        // The indicator is a custom view holding an icon string and a label string, built by
        // FragmentUtils.
        tabSpec.setIndicator(FragmentUtils.createTabView(inflater, R.string.icon_consumption2, R.string.Consumption))
        mTabHost!!.addTab(tabSpec)

        // Peak tab
        peakView = inflater.inflate(R.layout.view_dashboard_tab, null, false)

        if (peakView != null) {
            (peakView!!.findViewById(R.id.main_chart_title) as TextView).text = getString(R.string.text_main_load_peak)
            (peakView!!.findViewById(R.id.bar_chart_title) as TextView).text = getString(R.string.text_coincident_peaks_for)

            var chartExport = peakView!!.findViewById<View>(R.id.button_chart_export)

            // The export button works the same way as on the consumption tab: visible in portrait,
            // hidden in landscape in favour of the header button.
            if (chartExport != null) {
                peakView!!.findViewById<View>(R.id.button_chart_export).setOnClickListener(mOnExportClickListener)
                if (isLandscape()) {
                    peakView!!.findViewById<View>(R.id.button_chart_export).setVisibility(View.GONE)
                }
            }

            if (peakView!!.findViewById<View>(R.id.button_chart_info) != null) {
                // The peak tab has no info action, so both info button ids in its view are hidden.
                peakView!!.findViewById<View>(R.id.button_chart_info).visibility = View.GONE
            }

            if (peakView!!.findViewById<View>(R.id.button_info) != null) {
                peakView!!.findViewById<View>(R.id.button_info).visibility = View.GONE
            }
        }

        tabSpec = mTabHost!!.newTabSpec(TAG_PEAK)
        // The peak tab's factory likewise returns the single view inflated above.
        tabSpec.setContent { peakView }
        tabSpec.setIndicator(FragmentUtils.createTabView(inflater, R.string.icon_peak, R.string.Peak))
        mTabHost!!.addTab(tabSpec)

        // Only the consumption tab offers info, so switching tabs shows or hides the header info
        // button. Each branch then fetches data when its map is null or empty, or redraws from the
        // cached map. The redraw is posted to the handler rather than run inline, so it happens
        // after the tab switch has been processed and the new current view is in place.
        mTabHost!!.setOnTabChangedListener { tabTag ->
            if (tabTag == TAG_CONSUMPTION) {
                if (this@SiteDashboardFragment.view != null && isLandscape()) {
                    if (this@SiteDashboardFragment.view!!.findViewById<View>(R.id.button_info) != null) {
                        this@SiteDashboardFragment.view!!.findViewById<View>(R.id.button_info).visibility = View.VISIBLE
                    }
                }

                // Copying the property into a local lets the null check smart-cast, which Kotlin
                // does not allow on a mutable property.
                val mConsumptionGraphData = mConsumptionGraphData

                if (mConsumptionGraphData == null || mConsumptionGraphData.isEmpty()) {
                    // A null or empty map means nothing is loaded for this period, so a request is
                    // made. requestConsumptionData shows the spinners because this tab is now
                    // current.
                    requestConsumptionData()
                } else {
                    handler.post { updateConsumptionTabUI() }
                }
            } else {
                if (activity is Activity) {
                    // Reports peak-tab visits to analytics. The activity type check also excludes
                    // a detached fragment, whose activity is null.
                    Analytics.onSEDPeakTab(activity as Activity)
                }

                if (this@SiteDashboardFragment.view != null) {
                    if (this@SiteDashboardFragment.view!!.findViewById<View>(R.id.button_info) != null) {
                        this@SiteDashboardFragment.view!!.findViewById<View>(R.id.button_info).visibility = View.GONE
                    }
                }

                // A local copy for the smart cast, as in the consumption branch.
                val mPeakGraphData = mPeakGraphData

                if (mPeakGraphData == null || mPeakGraphData.isEmpty()) {
                    requestPeakData()
                } else {
                    handler.post { updatePeakTabUI() }
                }
            }
        }

        //restore UI state
        if (savedInstanceState != null) {
            // Restores the tab index saved under "tab" in onSaveInstanceState. When the saved
            // index differs from the current tab, setting it fires the tab change listener above,
            // which requests or redraws that tab's data.
            mTabHost!!.currentTab = savedInstanceState.getInt("tab", 0)
            // The listener only hides the info button when the tab actually changes, so the
            // restored peak tab hides it here directly.
            if (TAG_PEAK == mTabHost!!.currentTabTag) {
                if (view.findViewById<View>(R.id.button_info) != null) {
                    view.findViewById<View>(R.id.button_info).visibility = View.GONE
                }
            }
        }
        // Returns the root view. Both tabs' content views now live inside its tab host.
        return view
    }

    override fun onResume() {
        // Runs the base class's resume handling before posting the delayed redraw and keyboard
        // hiding below.
        super.onResume()
        // Posted 200 ms later on the tab host so the tab views have been laid out before
        // prepareChartHolders reads their heights. The time zone is set first so the x-axis labels
        // built in the updates use the site's zone. Only the current tab actually draws.
        mTabHost!!.postDelayed({
            X_AXISS_DATE_FORMAT.timeZone = TimeZone.getTimeZone(mSite!!.timezone)
            updateConsumptionTabUI()
            updatePeakTabUI()
        }, 200)

        // Hides any soft keyboard 50 ms after resume. The Handler is created on the main thread,
        // and the activity check skips the call if the fragment was detached in the meantime.
        Handler().postDelayed({
            if (activity != null) {
                val imgr = (activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
                imgr.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }, 50)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Lets the base class handle the result first. Only a RESULT_OK from the fullscreen
        // request is applied below, so a cancelled fullscreen return keeps the current data and
        // period.
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && CODE_FULLSCREEN == requestCode) {
            // With no extras there is nothing to restore, so the current state stays as it is.
            val extras = data?.extras ?: return

            // Consumption data is replaced from the extras and becomes null if the key is absent.
            // Peak data is read only when its key is present and set to null otherwise, so the
            // peak tab requests fresh data the next time it is shown.
            mConsumptionGraphData = extras.getSerializable(ARG_CONSUMPTION) as HashMap<String, List<ConsumptionGraphData>>?

            mPeakGraphData = if (extras.containsKey(ARG_PEAK)) extras.getSerializable(ARG_PEAK) as HashMap<String, List<PeakGraphData>>? else null
            // Copies back the period chosen in fullscreen, so later requests use it.
            // Bundle.getLong returns 0 for a missing key.
            mDashboardGraphPeriodView!!.beginDate = extras.getLong(ARG_BEGIN_DATE)
            mDashboardGraphPeriodView!!.endDate = extras.getLong(ARG_END_DATE)
            // Falls back to the current tab tag when the extras carry none. A different tag fires
            // the tab change listener.
            mTabHost!!.setCurrentTabByTag(extras.getString(ARG_CURRENT_GRAPH, mTabHost!!.currentTabTag))
            // Redraws both tabs with the returned data. Each update returns early unless its tab
            // is current, so only the visible one is rebuilt.
            updateUI()

            // Invalidates the period view so it redraws with the dates copied back above.
            mDashboardGraphPeriodView!!.invalidate()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The tab index is what onCreateView restores from savedInstanceState under the same "tab"
        // key.
        outState.putInt("tab", mTabHost!!.currentTab)
    }

    override fun onDestroyView() {
        // The popup is anchored to a chart holder inside this view, so it is dismissed and dropped
        // before the view hierarchy is destroyed.
        mPopupWindow?.dismiss()
        mPopupWindow = null
        super.onDestroyView()
    }

    override fun onActiveSiteChanged(siteId: Long) {
        // Runs after super, so the x-axis format takes the zone from mSite as it stands once the
        // base class has handled the site change.
        super.onActiveSiteChanged(siteId)
        X_AXISS_DATE_FORMAT.timeZone = TimeZone.getTimeZone(mSite!!.timezone)
    }

    /**
     * Left empty because charts are built only by updateConsumptionTabUI and updatePeakTabUI once
     * data exists.
     */
    override fun generateEmptyCharts() {
        //do nothing
    }
    //endregion

    /**
     * Prepares chart holders.
     *
     * @param isBarChartEmpty true if bar chart data set is empty
     * @return height of the chart area in pixels.
     */
    protected fun prepareChartHolders(view: View, isBarChartEmpty: Boolean): Int {
        // Clears the previous charts, bar labels and bar values from the given tab view and
        // returns the height for the new charts. With no bar data, the main chart takes the whole
        // laid-out height minus its parent's padding and its own margins. With bar data, both
        // charts share one height, set for phones by screen size and for tablets by the tab host's
        // measured size. All heights are in pixels.
        var chartHeight: Int
        val mainChartHolder = view.findViewById<FrameLayout>(R.id.main_chart_holder)
        // Every update adds new chart views, so old ones must be removed first or they would stack
        // inside the holders.
        mainChartHolder!!.removeAllViews()

        var barChartLabels: LinearLayout = view.findViewById(R.id.bar_chart_labels)
        // Labels are reset to MATCH_PARENT here. The bar chart's layout listener later sets them
        // to the chart's real height so their rows line up with the bars.
        var params: ViewGroup.LayoutParams? = barChartLabels.getLayoutParams()

        if (params != null) {
            params!!.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        barChartLabels.removeAllViews()

        var barChartValues = view.findViewById<LinearLayout>(R.id.bar_chart_values)
        barChartValues.removeAllViews()

        val barChartHolder = view.findViewById<FrameLayout>(R.id.bar_chart_holder)
        barChartHolder!!.removeAllViews()

        if (isBarChartEmpty) {
            val mainChartParent = mainChartHolder!!.parent as View
            val mainChartParams = mainChartHolder!!.getLayoutParams() as RelativeLayout.LayoutParams
            // Example: view height 1000, parent padding 20 top and 20 bottom, margins 10 and 10
            // gives 1000 - 20 - 20 - 10 - 10 = 940. This depends on the view having been laid out,
            // since height is 0 before that.
            chartHeight = view.height - mainChartParent.paddingTop - mainChartParent.paddingBottom - mainChartParams.topMargin - mainChartParams.bottomMargin

            if (isLandscape() && !GridPointUtils.isTablet(activity!!)) {
                // On landscape phones the main chart is kept at least as tall as the
                // main_chart_phone_landscape_min_height dimension, even when the view is shorter.
                chartHeight = Math.max(chartHeight.toFloat(), resources.getDimension(R.dimen.main_chart_phone_landscape_min_height)).toInt()
            }
            mainChartParams.height = chartHeight
            // Hides the bar chart section when no bar data exists, so the line chart alone fills
            // the tab.
            view.findViewById<View>(R.id.bar_chart_container).visibility = View.GONE
        } else {
            if (!GridPointUtils.isTablet(activity!!)) {
                // Phones use a fixed share of the screen height. Example: 1920 px tall gives 1920
                // / 5 = 384 in portrait, and a 1080 px landscape height gives 1080 / 2 = 540.
                chartHeight = resources.displayMetrics.heightPixels / if (isLandscape()) 2 else 5
            } else {
                // On tablets the space is the tab host's measured height minus the current tab's
                // indicator height, the main holder's top offset and one padding. Example: 1600 -
                // 100 - 200 - 16 = 1284 in landscape, and 1284 / 2 - 32 = 610 in portrait.
                val tabHeight = mTabHost!!.measuredHeight
                val currentTabView = mTabHost!!.getCurrentTabView()
                val height = tabHeight -
                        (if (currentTabView == null) 0 else currentTabView.measuredHeight) -
                        mainChartHolder.top -
                        resources.getDimensionPixelSize(R.dimen.bar_button_padding)
                chartHeight = if (isLandscape()) {
                    height
                } else {
                    height / 2 -
                            resources.getDimensionPixelSize(R.dimen.bar_button_padding) * 2
                }
            }

            // Both holders get the same height so the main and bar charts line up, and the bar
            // container is shown again after an earlier empty state may have hidden it.
            mainChartHolder!!.layoutParams.height = chartHeight
            barChartHolder!!.layoutParams.height = chartHeight
            view.findViewById<View>(R.id.bar_chart_container).visibility = View.VISIBLE
        }
        // Callers reuse this height for the layout params of the chart views they add.
        return chartHeight
    }

    /**
     * Requests consumption data and shows the progress indicators on the consumption tab.
     */
    override fun requestConsumptionData() {
        // The request itself happens in the base class. Spinners appear only when the consumption
        // tab is current and mCategoriesList is set. Otherwise updateConsumptionTabUI sets them
        // from mIsConsumptionLoading the next time it runs.
        super.requestConsumptionData()
        if (TAG_CONSUMPTION == mTabHost!!.currentTabTag) {
            if (isActivityAlive() && mCategoriesList != null) {
                mTabHost!!.getCurrentView().findViewById<View>(R.id.main_progress).visibility = View.VISIBLE
                mTabHost!!.getCurrentView().findViewById<View>(R.id.bar_progress).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Requests peak data and shows the progress indicators on the peak tab.
     */
    override fun requestPeakData() {
        // Same rule as requestConsumptionData, applied to the peak tab and its spinners.
        super.requestPeakData()
        if (TAG_PEAK == mTabHost!!.currentTabTag) {
            if (isActivityAlive() && mCategoriesList != null) {
                mTabHost!!.getCurrentView().findViewById<View>(R.id.main_progress).visibility = View.VISIBLE
                mTabHost!!.getCurrentView().findViewById<View>(R.id.bar_progress).visibility = View.VISIBLE
            }
        }
    }

    //region Helper methods
    /**
     * Updates the UI of both tabs.
     */
    private fun updateUI() {
        // Both are called, but each returns early unless its tab is current, so only the visible
        // tab is rebuilt.
        updateConsumptionTabUI()
        updatePeakTabUI()
    }

    /**
     * Updates the UI elements with the [.mConsumptionGraphData]
     */
    override fun updateConsumptionTabUI() {
        // Rebuilds the consumption tab from mConsumptionGraphData. GRAPH_CATEGORIES[0] becomes the
        // line chart with its total, and every other category with a non-zero absolute sum becomes
        // a bar. The entry at INDEX_OTHER is always kept. It returns at once when another tab is
        // current or the activity is gone, so it can be called at any time without touching a
        // hidden tab.
        var emptyData: Boolean
        if (TAG_CONSUMPTION != mTabHost!!.currentTabTag || !isActivityAlive()) {
            return
        }
        if (view!!.findViewById<View>(R.id.button_info) != null) {
            // Tag 0 marks the header info button as referring to consumption, while
            // updatePeakTabUI writes 1.
            view!!.findViewById<View>(R.id.button_info).tag = 0
        }

        // Index 0 is the line-chart category, so the loop starts at 1 and only bar categories
        // count. Example: a map with data only under GRAPH_CATEGORIES[0] leaves emptyData true, so
        // the bar section is hidden and the line chart fills the tab.
        if (mConsumptionGraphData == null) {
            emptyData = true
        } else {
            emptyData = true
            for (i in 1 until GRAPH_CATEGORIES.size) {
                if (mConsumptionGraphData!!.containsKey(GRAPH_CATEGORIES[i])) {
                    val list = mConsumptionGraphData!![GRAPH_CATEGORIES[i]]
                    if (list != null) {
                        if (!list.isEmpty()) {
                            emptyData = false
                            break
                        }
                    }
                }
            }
        }

        // Called before any chart is built, because it clears the holders that the new charts are
        // added to.
        val chartHeight = prepareChartHolders(mTabHost!!.getCurrentView(), emptyData)

        val mainChartHolder = (mTabHost!!.getCurrentView().findViewById(R.id.main_chart_holder) as FrameLayout)
        val barChartHolder = mTabHost!!.getCurrentView().findViewById(R.id.bar_chart_holder) as FrameLayout

        // Spinner visibility follows the base class's loading flag, so a redraw during loading
        // keeps the spinners up.
        mTabHost!!.getCurrentView().findViewById<View>(R.id.main_progress).visibility = if (mIsConsumptionLoading) View.VISIBLE else View.GONE
        mTabHost!!.getCurrentView().findViewById<View>(R.id.bar_progress).visibility = if (mIsConsumptionLoading) View.VISIBLE else View.GONE

        val barItems = ArrayList<BarItem>()
        (mTabHost!!.getCurrentView().findViewById<View>(R.id.bar_chart_title) as TextView).setText("")
        (mTabHost!!.getCurrentView().findViewById<View>(R.id.main_chart_title) as TextView).setText(R.string.total_consumption)

        val energyConsumptionText = mTabHost!!.getCurrentView().findViewById<View>(R.id.energy_consumption_text) as TextView
        // NumberFormat.getInstance uses the default locale's grouping, and with no fraction digits
        // 1234.6 prints as "1,235" in a US locale.
        val formatter = NumberFormat.getInstance()
        formatter.maximumFractionDigits = 0

        // The bar chart builder is configured once here and gets one bar per BarItem later. It is
        // only built when at least one bar item exists.
        val barChartBuilder = ChartBuilderFactory.getInstance().getBarChartBuilder(activity!!)
        barChartBuilder
                .setScaleEnabled(false)
        barChartBuilder
                .setOrientation(LinearLayout.VERTICAL)
                .setValueFormatter(object : ValueFormatter {
                    override fun format(value: Float, index: Int): String {
                        return formatter.format(value.toDouble()) + " kWh"
                    }
                })
                .setAnimation(300)
                .setLabelsInside(false)
                .setDrawValues(false)
                .setLegendEnabled(false)

        //Block creation of chart if graph data is null or empty
        if (mConsumptionGraphData != null) {
            if (!mConsumptionGraphData!!.isEmpty()) {
                // Walks every category. The main one builds the line chart and the others only
                // collect bar items, which are drawn after the loop.
                for (category in GRAPH_CATEGORIES) {
                    //create main and detailed graph if current category is main
                    if (category == GRAPH_CATEGORIES[0] &&
                            mConsumptionGraphData!!.containsKey(GRAPH_CATEGORIES[0])) {
                        val lineChartBuilder = ChartBuilderFactory.getInstance().getEnergyLineChartBuilder(activity!!)
                        lineChartBuilder
                                .setLegendEnabled(false)
                                .setLineStyle(2f, resources.getColor(mGraphColorsMap[category] ?: R.color.primaryGraphColor))
                                .setLabelTextColorRes(R.color.energy_graph_title_text_color)

                        // A missing list is treated as empty, which leaves min and max crossed
                        // until they are reset below.
                        val dataList = mConsumptionGraphData!![category] ?: ArrayList()

                        var min = java.lang.Double.MAX_VALUE
                        var max = -java.lang.Double.MAX_VALUE
                        var sum = 0f

                        // Each point is labelled with its start time in the x-axis format. Its
                        // value is added to the sum shown as the tab's total consumption.
                        for (data in dataList) {
                            val label = X_AXISS_DATE_FORMAT.format(data.start)
                            val value = data.value.toFloat()
                            sum += value
                            lineChartBuilder.addPoint(value, label)
                            min = Math.min(min, data.value)
                            max = Math.max(max, data.value)
                        }

                        // An empty list leaves min at MAX_VALUE and max at its negative, so both
                        // are reset to 0.
                        if (min > max) {
                            min = 0.0
                            max = 0.0
                        }
                        // A flat series is widened by 1 on each side so the axis range is never
                        // zero. Example: all values 50 gives min 49 and max 51.
                        if (max.compareTo(min) == 0) {
                            max += 1.0
                            min -= 1.0
                        }

                        // Adds 10% of the data range as padding below and above. Example: min 100
                        // and max 200 give a range of 100, fMin 90, and a maximum of 100 × 1.2 +
                        // 90 = 210.
                        var scaleOffsetCoef = 0.1f

                        val fScale = max - min
                        val fMin = min - scaleOffsetCoef * fScale

                        lineChartBuilder.setMinValue(fMin.toFloat())
                        lineChartBuilder.setMaxValue(fScale.toFloat() * (1 + 2 * scaleOffsetCoef) + fMin.toFloat())

                        // Periods shorter than 8 days pass the day count to setLabelsToSkipCount,
                        // so 7 days passes 7. Longer periods keep the builder's default.
                        if (mDashboardGraphPeriodView!!.dayCount < 8) {
                            lineChartBuilder.setLabelsToSkipCount(mDashboardGraphPeriodView!!.dayCount.toInt())
                        }

                        val chartParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight)
                        // Reads mConsumptionGraphData when a point is tapped, not when the chart
                        // is built, so the index is checked against whatever list is current at
                        // that moment.
                        lineChartBuilder.setOnChartValueSelectedListener(object : OnGraphValueSelectedListener {
                            override fun onValueSelected(index: Int, value: Float, `object`: Any?, dataSetIndex: Int, point: MPPointF?) {
                                if (mConsumptionGraphData == null) {
                                    return
                                }
                                val dataList = mConsumptionGraphData!![GRAPH_CATEGORIES[0]] ?: ArrayList()

                                // Ignores indexes outside the current list, which can happen after
                                // the data has been replaced.
                                if (index < 0 || index >= dataList.size) {
                                    return
                                }
                                // Inflated with the holder as parent for layout params, but not
                                // attached to it. The view is shown inside a popup instead.
                                val view = LayoutInflater.from(activity).inflate(R.layout.view_dashboard_graph_tooltip, mainChartHolder, false)
                                view.id = R.id.trend_graph_tooltip

                                TOOLTIP_DATE_FORMAT.timeZone = TimeZone.getTimeZone(mSite!!.timezone)

                                (view.findViewById<View>(R.id.dashboard_tooltip_value) as TextView).text = String.format("%.0f kWh", value)
                                (view.findViewById<View>(R.id.dashboard_tooltip_start_time) as TextView).text = TOOLTIP_DATE_FORMAT.format(dataList[index].start)

                                // Measured unconstrained so its width and height are known before
                                // the popup is positioned.
                                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

                                val location = IntArray(2)
                                mTabHost!!.getCurrentView().findViewById<View>(R.id.main_chart_holder).getLocationOnScreen(location)

                                // Centres the tooltip horizontally on the point and places it
                                // above the point by its height plus one padding. Example: holder
                                // at (0, 300), point (400, 150), tooltip 200×80, padding 16 gives
                                // (300, 354).
                                location[0] = location[0] + (point!!.x - view.measuredWidth / 2).toInt()
                                location[1] = location[1] + (point.y -
                                        view.measuredHeight -
                                        resources.getDimensionPixelSize(R.dimen.bar_button_padding)).toInt()

                                // Dismisses the previous popup so only one tooltip is ever open.
                                if (mPopupWindow != null) {
                                    mPopupWindow!!.dismiss()
                                    mPopupWindow = null
                                }

                                // A focusable popup with a background and outside touch enabled is
                                // dismissed when the user touches outside it.
                                val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                popupWindow.isOutsideTouchable = true
                                // Gravity 0 places the popup at the absolute screen coordinates
                                // computed above.
                                popupWindow.showAtLocation(mTabHost!!.getCurrentView().findViewById<View>(R.id.main_chart_holder), 0, location[0], location[1])
                                mPopupWindow = popupWindow
                            }

                            override fun onNothingSelected() {

                            }
                        })
                        val view = lineChartBuilder.build()
                        // The id lets exportData find this chart in the current tab.
                        view.id = R.id.energy_line_chart_view
                        view.setBackgroundResource(R.color.lighting_schedule_grey_bg)
                        mainChartHolder!!.addView(view, chartParams)

                        formatter.maximumFractionDigits = 0
                        // Shows the summed consumption of the main category, with no decimals.
                        energyConsumptionText.setText(formatter.format(sum.toDouble()) + " kWh")
                    } else {
                        if (mConsumptionGraphData != null) {
                            if (mConsumptionGraphData!!.containsKey(category)) {
                                // Other categories add up absolute values, so negative readings
                                // add to the total instead of cancelling. Example: 5 and -3 give
                                // 8.
                                val data = mConsumptionGraphData!![category]
                                if (data != null) {
                                    var sum = 0.0f
                                    for (consumptionData in data) {
                                        sum += Math.abs(consumptionData.value.toFloat())
                                    }

                                    // Categories whose sum is zero get no bar, except the
                                    // INDEX_OTHER category, which always gets one.
                                    if (sum > 0.0f || GRAPH_CATEGORIES[INDEX_OTHER] == category) {
                                        barItems.add(BarItem(category, sum, mGraphColorsMap[category] ?: R.color.colorAccent))
                                    }
                                }
                            }
                        }
                    }
                }

                //Add bar chart

                if (!barItems.isEmpty()) {
                    barChartHolder.visibility = View.VISIBLE
                    // After sorting, the last item's value sets the scale, plus 10% headroom.
                    // Example: 500 gives 550.
                    Collections.sort(barItems)
                    val maxBarValue = barItems[barItems.size - 1].value + barItems[barItems.size - 1].value * 0.1f
                    // Label colours are decided before the bars are added, from the estimated bar
                    // length against each label's width.
                    val labelColorMap = buildLabelColorMap(maxBarValue, barItems, formatter, barChartHolder)

                    val barChartLabels = mTabHost!!.getCurrentView().findViewById(R.id.bar_chart_labels) as LinearLayout
                    barChartLabels.removeAllViews()
                    val barChartValues = mTabHost!!.getCurrentView().findViewById(R.id.bar_chart_values) as LinearLayout
                    barChartValues.removeAllViews()

                    // Replaces any toggle listener left from an earlier build, so a stale total is
                    // not used when the new total is zero and no toggle is installed below.
                    barChartValues.setOnClickListener(View.OnClickListener { })

                    // Weight 1 for each row makes the label and value rows share the height
                    // evenly.
                    val barItemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)

                    for (barItem in barItems) {
                        // Labels and value switchers are inserted at index 0, so their rows appear
                        // in the reverse of the order in which bars are added.
                        barChartBuilder.addBar(barItem.value, getCategoryName(barItem.category), resources.getColor(barItem.color))

                        val barLabelTextView = createLabelTextView(barItem.category, labelColorMap)
                        barChartLabels.addView(barLabelTextView, 0, barItemParams)

                        val barValueTextView = createValueTextView()
                        barValueTextView.text = formatter.format(barItem.value.toDouble()) + " kWh"

                        val switcher = TextSwitcher(activity)
                        // The raw value is kept as a tag so the toggle can reformat it as kWh or
                        // as a percentage.
                        switcher.setTag(R.id.dashboard_bar_value, barItem.value)
                        // A TextSwitcher alternates between two children. The second, empty text
                        // view receives the next text each time setText is called.
                        switcher.addView(barValueTextView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        switcher.addView(createValueTextView(), 1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        switcher.setInAnimation(activity, android.R.anim.slide_in_left)
                        switcher.setOutAnimation(activity, android.R.anim.slide_out_right)

                        barChartValues.addView(switcher, 0, barItemParams)
                    }

                    // The percentage base is the main category's total, not the sum of the bars.
                    // Example: a main total of 1000 and a bar of 250 show "25.00%".
                    val consumptionMain = mConsumptionGraphData!![GRAPH_CATEGORIES[0]]

                    var barTotal: Double = 0.0

                    consumptionMain?.let {
                        for (data in consumptionMain) {
                            barTotal += data.value
                        }
                    }

                    // Tapping the values toggles between absolute values and shares of the total
                    if (barTotal != 0.0) {
                        // The values container's tag holds the toggle state. Null or false
                        // switches to percentages and sets true, and true switches back to kWh and
                        // sets false.
                        barChartValues.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                if (barChartValues.getTag() != true) {
                                    for (i in 0 until barChartValues.getChildCount()) {
                                        val switcher = barChartValues.getChildAt(i) as TextSwitcher
                                        val value = switcher.getTag(R.id.dashboard_bar_value) as Float
                                        switcher.setText(String.format("%.2f%%", (value / barTotal * 100)))
                                    }
                                    barChartValues.setTag(true)
                                } else {
                                    for (i in 0 until barChartValues.getChildCount()) {
                                        val switcher = barChartValues.getChildAt(i) as TextSwitcher
                                        val value = switcher.getTag(R.id.dashboard_bar_value) as Float
                                        switcher.setText(formatter.format(value.toDouble()) + " kWh")
                                    }
                                    barChartValues.setTag(false)
                                }
                            }
                        })
                    }

                    barChartBuilder.setMinValue(0f)
                    // The axis runs from 0 to the headroom maximum computed from the largest bar.
                    barChartBuilder.setMaxValue(maxBarValue)
                    val barChartParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight)
                    val view = barChartBuilder.build()
                    // The id lets exportData find the bar chart.
                    view.id = R.id.energy_bar_chart_view
                    view.setBackgroundResource(R.color.white)
                    barChartHolder.addView(view, barChartParams)

                    // Once the bar chart is laid out, the label column takes its height so the
                    // label rows line up with the bars. The listener removes itself so this runs
                    // once. The isActivityAlive check skips layouts that happen after the activity
                    // has ended.
                    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            view.removeOnLayoutChangeListener(this)
                            if (isActivityAlive()) {
                                barChartLabels.layoutParams.height = view.height
                                barChartLabels.requestLayout()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Updates the UI elements with the [.mPeakGraphData]
     */
    override fun updatePeakTabUI() {
        // Rebuilds the peak tab from mPeakGraphData, following the same structure as
        // updateConsumptionTabUI. Points without a value become NaN gaps in the line chart. The
        // highest main-category value becomes the coincident peak shown in the titles, and each
        // other category's bar is the value of its first entry.
        var emptyData: Boolean

        if (TAG_PEAK != mTabHost!!.currentTabTag || !isActivityAlive()) {
            return
        }

        if (view!!.findViewById<View>(R.id.button_info) != null) {
            // Tag 1 marks the header info button as referring to the peak tab.
            view!!.findViewById<View>(R.id.button_info).tag = 1
        }

        if (mPeakGraphData == null) {
            emptyData = true
        } else {
            emptyData = true
            // Unlike the consumption check, key presence alone counts as bar data here, even if
            // the list under the key is empty.
            for (i in 1 until GRAPH_CATEGORIES.size) {
                if (mPeakGraphData!!.containsKey(GRAPH_CATEGORIES[i])) {
                    emptyData = false
                    break
                }
            }
        }

        val chartHeight = prepareChartHolders(mTabHost!!.getCurrentView(), emptyData)

        val mainChartHolder = (mTabHost!!.getCurrentView().findViewById(R.id.main_chart_holder) as FrameLayout)
        val barChartHolder = mTabHost!!.getCurrentView().findViewById(R.id.bar_chart_holder) as FrameLayout

        // The spinners follow the base class's peak loading flag.
        mTabHost!!.getCurrentView().findViewById<View>(R.id.main_progress).visibility = if (mIsPeakLoading) View.VISIBLE else View.GONE
        mTabHost!!.getCurrentView().findViewById<View>(R.id.bar_progress).visibility = if (mIsPeakLoading) View.VISIBLE else View.GONE

        var value: Double
        val barItems = ArrayList<BarItem>()
        val mainChartTitle = mTabHost!!.getCurrentView().findViewById(R.id.main_chart_title) as TextView
        val energyConsumptionText = mTabHost!!.getCurrentView().findViewById(R.id.energy_consumption_text) as TextView
        val barChartTitle = mTabHost!!.getCurrentView().findViewById(R.id.bar_chart_title) as TextView

        val formatter = NumberFormat.getInstance()
        formatter.maximumFractionDigits = 0

        val barChartBuilder = ChartBuilderFactory.getInstance().getBarChartBuilder(activity!!)
        barChartBuilder
                .setScaleEnabled(false)
        barChartBuilder
                .setOrientation(LinearLayout.VERTICAL)
                .setValueFormatter(object : ValueFormatter {
                    override fun format(value: Float, index: Int): String {
                        return String.format("%.0f kW", value)
                    }
                })
                .setAnimation(300)
                .setLabelsInside(false)
                .setDrawValues(false)
                .setLegendEnabled(false)

        // Holds the highest main-category entry found. It starts as a blank object and is reset to
        // start -1 and value -1 before scanning.
        var coincidentPeak = PeakGraphData()

        //Block creation of chart if graph data is null or empty
        if (mPeakGraphData != null) {
            if (!mPeakGraphData!!.isEmpty()) {
                for (category in GRAPH_CATEGORIES) {
                    //create main and detailed graph if current category is main
                    if (category == GRAPH_CATEGORIES[0]) {
                        val lineChartBuilder = ChartBuilderFactory.getInstance().getEnergyLineChartBuilder(activity!!)
                        lineChartBuilder
                                .setLegendEnabled(false)
                                .setLineStyle(2f, resources.getColor(mGraphColorsMap[category] ?: R.color.primaryGraphColor))
                                .setLabelTextColorRes(R.color.energy_graph_title_text_color)

                        // With a value of -1 as the starting mark, any entry with a value above -1
                        // replaces it. After the scan, coincidentPeak refers to the data entry
                        // itself.
                        coincidentPeak!!.start = -1
                        coincidentPeak!!.setVal(-1.0)

                        val dataList = mPeakGraphData!![category] ?: ArrayList()

                        var min = java.lang.Double.MAX_VALUE
                        var max = -java.lang.Double.MAX_VALUE

                        for (data in dataList) {
                            val label = X_AXISS_DATE_FORMAT.format(data.start)
                            // Entries without a value are added as NaN, so they keep their x
                            // position without affecting min, max or the peak.
                            if (data.hasVal()) {
                                val value = data.`val`!!.toFloat()
                                lineChartBuilder.addPoint(value, label)
                                min = Math.min(min, data.`val`!!)
                                max = Math.max(max, data.`val`!!)
                                // The strict comparison keeps the earliest of equal peaks.
                                // Example: values 40, 55, 55 select the second entry.
                                if (coincidentPeak!!.`val`!! < data.`val`!!) {
                                    coincidentPeak = data
                                }
                            } else {
                                lineChartBuilder.addPoint(Float.NaN, label)
                            }
                        }
                        // Same range handling as the consumption chart: an empty list resets to 0,
                        // a flat range is widened by 1, and 10% padding is added on each side.
                        if (min > max) {
                            min = 0.0
                            max = 0.0
                        }
                        if (max.compareTo(min) == 0) {
                            max += 1.0
                            min -= 1.0
                        }
                        var scaleOffsetCoef = 0.1f

                        val fScale = max - min
                        val fMin = min - scaleOffsetCoef * fScale

                        lineChartBuilder.setMinValue(fMin.toFloat())
                        lineChartBuilder.setMaxValue(fScale.toFloat() * (1 + 2 * scaleOffsetCoef) + fMin.toFloat())

                        // Same day-count rule as the consumption chart: under 8 days, the day
                        // count goes to setLabelsToSkipCount.
                        if (mDashboardGraphPeriodView!!.dayCount < 8) {
                            lineChartBuilder.setLabelsToSkipCount(mDashboardGraphPeriodView!!.dayCount.toInt())
                        }

                        val chartParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight)
                        // Captures the map as it is at build time, so taps index into the data
                        // this chart was drawn from even if the field changes later.
                        val peakGraphData = mPeakGraphData!!
                        lineChartBuilder.setOnChartValueSelectedListener(object : OnGraphValueSelectedListener {
                            override fun onValueSelected(index: Int, value: Float, `object`: Any?, dataSetIndex: Int, point: MPPointF?) {
                                val dataList = peakGraphData[GRAPH_CATEGORIES[0]] ?: ArrayList()

                                if (index < 0 || index >= dataList.size) {
                                    return
                                }
                                val view = LayoutInflater.from(activity).inflate(R.layout.view_dashboard_graph_tooltip, mainChartHolder, false)
                                view.id = R.id.trend_graph_tooltip

                                // The shared tooltip format is reset to the site's zone before
                                // each use.
                                TOOLTIP_DATE_FORMAT.timeZone = TimeZone.getTimeZone(mSite!!.timezone)

                                (view.findViewById<View>(R.id.dashboard_tooltip_value) as TextView).text = String.format("%.0f kW", value)
                                (view.findViewById<View>(R.id.dashboard_tooltip_start_time) as TextView).text = TOOLTIP_DATE_FORMAT.format(dataList[index].start)

                                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

                                val location = IntArray(2)
                                // The popup is positioned from the holder captured at build time,
                                // with the same arithmetic as the consumption tooltip.
                                mainChartHolder.getLocationOnScreen(location)

                                location[0] = location[0] + (point!!.x - view.measuredWidth / 2).toInt()
                                location[1] = location[1] + (point.y -
                                        view.measuredHeight -
                                        resources.getDimensionPixelSize(R.dimen.bar_button_padding)).toInt()

                                if (mPopupWindow != null) {
                                    mPopupWindow!!.dismiss()
                                    mPopupWindow = null
                                }

                                val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                popupWindow.isOutsideTouchable = true
                                popupWindow.showAtLocation(mainChartHolder, 0, location[0], location[1])
                                mPopupWindow = popupWindow
                            }

                            override fun onNothingSelected() {

                            }
                        })
                        val view = lineChartBuilder.build()
                        view.id = R.id.energy_line_chart_view
                        view.setBackgroundResource(R.color.lighting_schedule_grey_bg)
                        mainChartHolder!!.addView(view, chartParams)

                        formatter.maximumFractionDigits = 0
                        // A peak is shown only if its value is at least 0 and its start is above
                        // 0. The -1 starting mark fails both tests, so with no data the tab shows
                        // "0 kW" and the plain titles.
                        if (coincidentPeak.`val`!! >= 0 && coincidentPeak.start > 0) {
                            value = coincidentPeak.`val`!!
                            energyConsumptionText.setText(formatter.format(value) + " kW")

                            // Day and time formats are created per call and set to the site's
                            // zone, so the title shows the peak's local date and time.
                            val dateFormats = arrayOf<SimpleDateFormat>(SimpleDateFormat("MMMM d, yyyy"), SimpleDateFormat("hh:mm a"))

                            for (i in dateFormats.indices) {
                                dateFormats[i].timeZone = TimeZone.getTimeZone(mSite!!.timezone)
                            }

                            // The title becomes the label, the peak date, "at" and the time, all
                            // upper-cased. The bar title gets the same suffix.
                            mainChartTitle.setText(
                                    (getString(R.string.text_main_load_peak)
                                            + " " + dateFormats[0].format(coincidentPeak.start)
                                            + " at " + dateFormats[1].format(coincidentPeak.start)).toUpperCase())

                            barChartTitle.setText(
                                    (getString(R.string.text_coincident_peaks_for)
                                            + " " + dateFormats[0].format(coincidentPeak.start)
                                            + " at " + dateFormats[1].format(coincidentPeak.start)).toUpperCase())
                        } else {
                            energyConsumptionText.setText("0 kW")
                            mainChartTitle.setText(
                                    (getString(R.string.text_main_load_peak).toUpperCase()))

                            barChartTitle.setText(
                                    (getString(R.string.text_coincident_peaks_for).toUpperCase()))
                        }
                        // The bar title is made visible even when no peak was found, showing only
                        // its label in that case.
                        barChartTitle.setVisibility(View.VISIBLE)
                    } else {
                        if (mPeakGraphData != null) {
                            if (mPeakGraphData!!.containsKey(category)) {
                                // The bar value is the value of the category's first entry. A
                                // category with an empty list or a null first value gets no bar.
                                val data = mPeakGraphData!![category]
                                var peak: Double? = null
                                if (data != null) {
                                    val tempData = data.firstOrNull()
                                    if (tempData != null) {
                                        peak = tempData.`val`
                                    }
                                }
                                if (peak != null) {
                                    barItems.add(BarItem(category, peak.toFloat(), mGraphColorsMap[category] ?: R.color.colorAccent))
                                }
                            }
                        }
                    }
                }

                //Add bar chart

                if (!barItems.isEmpty()) {
                    Collections.sort(barItems)
                    // Peak bars get 30% headroom. Example: a largest bar of 40 kW gives a maximum
                    // of 52.
                    val maxBarValue = barItems[barItems.size - 1].value + barItems[barItems.size - 1].value * 0.3f
                    val labelColorMap = buildLabelColorMap(maxBarValue, barItems, formatter, barChartHolder)

                    val barChartLabels = mTabHost!!.getCurrentView().findViewById(R.id.bar_chart_labels) as LinearLayout
                    barChartLabels.removeAllViews()
                    val barChartValues = mTabHost!!.getCurrentView().findViewById(R.id.bar_chart_values) as LinearLayout
                    barChartValues.removeAllViews()

                    // Rows are weighted evenly, as on the consumption tab, and inserted at index 0
                    // below.
                    val barItemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)

                    for (barItem in barItems) {
                        barChartBuilder.addBar(barItem.value, getCategoryName(barItem.category), resources.getColor(barItem.color))

                        val barLabelTextView = createLabelTextView(barItem.category, labelColorMap)
                        barChartLabels.addView(barLabelTextView, 0, barItemParams)

                        val barValueTextView = createValueTextView()
                        barValueTextView.text = formatter.format(barItem.value.toDouble()) + " kW"

                        val switcher = TextSwitcher(activity)
                        switcher.setTag(R.id.dashboard_bar_value, barItem.value)
                        switcher.addView(barValueTextView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        switcher.addView(createValueTextView(), 1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        switcher.setInAnimation(activity, android.R.anim.slide_in_left)
                        switcher.setOutAnimation(activity, android.R.anim.slide_out_right)

                        barChartValues.addView(switcher, 0, barItemParams)
                    }

                    // Tapping the values toggles between absolute values and shares of the coincident peak
                    if (coincidentPeak.start > 0 && coincidentPeak!!.`val`!! != 0.0) {
                        // Percentages here are shares of the main category's coincident peak.
                        // Example: 12 kW against a 48 kW peak shows "25.00%". The toggle is
                        // installed only when a peak with a start time and a non-zero value was
                        // found.
                        val barTotal = coincidentPeak.`val`
                        barChartValues.setOnClickListener(View.OnClickListener {
                            if (barChartValues.getTag() != true) {
                                for (i in 0 until barChartValues.getChildCount()) {
                                    val switcher = barChartValues.getChildAt(i) as TextSwitcher
                                    val value = switcher.getTag(R.id.dashboard_bar_value) as Float
                                    switcher.setText(String.format("%.2f%%", (value!! / barTotal!! * 100)))
                                }
                                barChartValues.setTag(true)
                            } else {
                                for (i in 0 until barChartValues.getChildCount()) {
                                    val switcher = barChartValues.getChildAt(i) as TextSwitcher
                                    val value = switcher.getTag(R.id.dashboard_bar_value) as Float
                                    switcher.setText(formatter.format(value!!.toDouble()) + " kW")
                                }
                                barChartValues.setTag(false)
                            }
                        })
                    }

                    // The axis runs from 0 to the headroom maximum.
                    barChartBuilder.setMinValue(0f)
                    barChartBuilder.setMaxValue(maxBarValue)
                    val barChartParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight)
                    val view = barChartBuilder.build()
                    view.id = R.id.energy_bar_chart_view
                    view.setBackgroundResource(R.color.white)
                    barChartHolder.addView(view, barChartParams)

                    // Same one-time alignment of the label column to the built bar chart's height
                    // as on the consumption tab.
                    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            view.removeOnLayoutChangeListener(this)
                            if (isActivityAlive()) {
                                barChartLabels.layoutParams.height = view.height
                                barChartLabels.requestLayout()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Gets the category name
     */
    private fun getCategoryName(category: String): String {
        // Maps the four known category keys to upper-cased localized names and returns any other
        // key unchanged.
        when (category) {
            "HVAC" -> return getString(R.string.menu_hvac).toUpperCase()
            "OTHER" -> return getString(R.string.Other).toUpperCase()
            "REFRIGERATION" -> return getString(R.string.Refrigeration).toUpperCase()
            "LIGHTING" -> return getString(R.string.Lighting).toUpperCase()
            else -> return category
        }
    }

    /**
     * Calculates label color for each category depending on the bar length.
     *
     * @param maxBarValue maxBarValue
     * @param barItems    barItems
     * @param formatter   formatter
     * @return Map of category-to-color pairs
     */
    private fun buildLabelColorMap(maxBarValue: Float, barItems: List<BarItem>, formatter: NumberFormat,
                                   barChartHolder: FrameLayout): Map<String, Int> {

        // Estimates each bar's length as 70% of the holder's width scaled by value over
        // maxBarValue. A category's label is white when its measured text fits inside that length
        // and black otherwise. Example: width 1000, max 550, value 500 gives 1000 × 0.7 × 0.909 =
        // 636 px, so a 120 px label is white. A holder not yet laid out has width 0, which makes
        // every label black.
        var maxBarItemValueWidth = 0.0f
        val colorMap = HashMap<String, Int>(barItems.size)
        val textPaint = TextPaint()
        var valueTextSize: Float = resources.getDimension(R.dimen.energy_bar_value_text_size)
        textPaint.textSize = valueTextSize
        val rect = Rect()

        for (barItem in barItems) {
            val text = formatter.format(barItem.value.toDouble()) + " kWh"
            textPaint.getTextBounds(text, 0, text.length, rect)
            maxBarItemValueWidth = Math.max(maxBarItemValueWidth, rect.width().toFloat())
        }

        val barChartWidth = barChartHolder.width.toFloat()
        resources.getDimension(R.dimen.dashboard_bar_chart_left_padding)
        resources.getDimension(R.dimen.activity_horizontal_margin)

        valueTextSize = resources.getDimension(R.dimen.energy_bar_label_text_size)
        // Switches the paint to the label text size before measuring labels, so the widths match
        // the label views created by createLabelTextView.
        textPaint.textSize = valueTextSize
        for (barItem in barItems) {
            val barLength = (barChartWidth * 0.7 * (barItem.value / maxBarValue).toDouble()).toInt().toFloat()
            // Width is measured on the name getCategoryName displays.
            val labelText = getCategoryName(barItem.category)
            textPaint.getTextBounds(labelText, 0, labelText.length, rect)
            val labelTextWidth = rect.width()
            // A strict comparison: a label exactly as wide as its bar is drawn in black.
            colorMap[barItem.category] = if (barLength > labelTextWidth) R.color.white else R.color.black
        }

        return colorMap
    }

    private fun createLabelTextView(category: String, labelColorMap: Map<String, Int>): TextView {
        val textView = TextView(activity)
        // TextView.setTextSize(float) takes scaled pixels, so the pixel dimension is divided by
        // the display density to arrive at roughly the same size at the default font scale.
        textView.textSize = resources.getDimension(R.dimen.energy_bar_label_text_size) / resources.displayMetrics.density
        // Categories missing from the map fall back to the accent colour.
        textView.setTextColor(resources.getColor(labelColorMap[category] ?: R.color.colorAccent))
        textView.text = getCategoryName(category)
        textView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        return textView
    }

    private fun createValueTextView(): TextView {
        val textView = TextView(activity)
        // Value text uses the same pixel-to-sp conversion as the labels, and is right-aligned
        // against the bars.
        textView.textSize = resources.getDimension(R.dimen.energy_bar_value_text_size) / resources.displayMetrics.density
        textView.setTextColor(resources.getColor(R.color.darkGray))
        textView.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        return textView
    }

    /**
     * Exports the charts of the current tab by e-mail.
     */
    private fun exportData() {
        // Chooses what to send from the current tab. If both charts exist, the whole charts
        // container is sent. If only the line chart exists, that chart is sent, and if only the
        // bar chart exists, that one is. With neither, a toast is shown instead.
        val container = mTabHost!!.getCurrentView().findViewById<View>(R.id.energy_charts_container)
        val energyLineChart = mTabHost!!.getCurrentView().findViewById<View>(R.id.energy_line_chart_view)
        var energyBarChart: View? = mTabHost!!.getCurrentView().findViewById(R.id.energy_bar_chart_view)

        if (energyLineChart == null && energyBarChart == null) {
            // nothing to export
            Toast.makeText(activity, R.string.No_data_to_export, Toast.LENGTH_SHORT).show()
            return
        }

        if (energyLineChart != null) {
            // After this step, energyBarChart holds the view to export rather than necessarily the
            // bar chart.
            energyBarChart = if (energyBarChart == null) energyLineChart else container
        }

        // Any failure, including errors thrown while rendering or starting the mail intent, is
        // caught and shown as a toast with its message.
        try {
            val isPeakSelected = TAG_PEAK == mTabHost!!.getCurrentTabTag()
            val subjectResId = if (isPeakSelected) R.string.energy_peak_export_subject else R.string.energy_consumption_export_subject
            val subject = getString(subjectResId, mSite!!.formatedName)
            // The attachment name depends on the tab and includes the site name, matching the
            // subject chosen above.
            val attachmentName = (if (isPeakSelected) "Energy Demand Peaks Site " else "Energy Consumption Site ") + mSite!!.name!!
            GridPointUtils.exportViewByEmail(energyBarChart!!, subject, attachmentName)
            // Records the export together with the exported period's begin and end dates.
            Analytics.onEnergyDashboardExport(mDashboardGraphPeriodView!!
                    .beginDate, mDashboardGraphPeriodView!!
                    .endDate)
        } catch (e: Throwable) {
            Toast.makeText(activity, getString(R.string.Cannot_export_the_data, e.message), Toast.LENGTH_SHORT).show()
        }

    }
    //endregion

    companion object {
        //Tags for tabs
        @JvmStatic
        protected val TAG_CONSUMPTION = "tabEnergyConsumption"
        /**
         * Tab tags also serve as the current-graph value sent to and returned from
         * DashboardActivity.
         */
        @JvmStatic
        protected val TAG_PEAK = "tabEnergyPeak"
        /**
         * Request code for the fullscreen activity, matched in onActivityResult.
         */
        @JvmStatic
        protected val CODE_FULLSCREEN = 10000
        /**
         * The class name, usable as a fragment tag.
         */
        val TAG = SiteDashboardFragment::class.java.name
    }
}
