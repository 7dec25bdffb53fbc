/*
 * Shows a site energy dashboard with two tabs, consumption and peak, starting from graph data, a
 * date range, a period type and a selected graph passed in the fragment arguments. onCreate copies
 * any passed graph data into the fields shared with the base class, then onCreateView builds the
 * period picker, the tab host and the two custom tab buttons, and restores the period and the
 * selected tab. Changing the date reloads both data sets. Switching to a tab whose data is null or
 * empty requests it, while a tab that has data is redrawn through the handler. setResult packs the
 * current range, data and tab into a Bundle.
 */
package com.welnonex.android.ui.fragment.site

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TabHost
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.dto.ConsumptionGraphData
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.ui.view.DashboardGraphPeriodView
import com.welnonex.android.utils.FragmentUtils
import com.welnonex.android.utils.GridPointUtils
import java.io.Serializable

class DashboardFragment : SiteDashboardFragment() {

    private var buttonInfo: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (arguments != null) {
            // Categories stay null when their key is absent. Consumption data is read without a
            // key check, so a missing key also leaves it null.
            mCategoriesList = if (arguments!!.containsKey(ARG_CATEGORIES)) {
                arguments!!.getParcelableArrayList(ARG_CATEGORIES)
            } else {
                null
            }
            mConsumptionGraphData = arguments!!.getSerializable(ARG_CONSUMPTION) as HashMap<String, List<ConsumptionGraphData>>?
            mPeakGraphData = if (arguments!!.containsKey(ARG_PEAK)) {
                arguments!!.getSerializable(ARG_PEAK) as HashMap<String, List<PeakGraphData>>?
            } else {
                null
            }
        }
        // The fields are filled before the base onCreate runs, so the passed data is already in
        // place during it.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_energy_dashboard, container, false)

        // Date View
        val hasSpace = GridPointUtils.isTablet(container!!.context) || GridPointUtils.isLandscape(container.context)
        // Tablets and landscape screens use the stub meant for when there is room. Either stub
        // must produce a view with id dashboard_graph_period_view, because it is looked up right
        // after inflating.
        val stub = root.findViewById<View>(if (hasSpace) R.id.dashboard_graph_period_view_stub else R.id.dashboard_graph_period_view_stub_no_space) as ViewStub
        stub.inflate()
        mDashboardGraphPeriodView = root.findViewById<View>(R.id.dashboard_graph_period_view) as DashboardGraphPeriodView
        // Any date change reloads consumption and peak data, not just the visible tab's data.
        mDashboardGraphPeriodView!!.setOnDateChangedListener { dashboardGraphPeriodView ->
            requestConsumptionData()
            requestPeakData()
            Analytics.onEnergyDashboardDateChange(dashboardGraphPeriodView)
        }
        mDashboardGraphPeriodView!!.hideTabs()

        // restore args and invalidate
        if (arguments != null) {
            // The stored int is used as an index into PeriodType.values(). A missing key reads as
            // 0, which selects the first period type, and an index out of range throws.
            mDashboardGraphPeriodView!!.periodType = DashboardGraphPeriodView.PeriodType.values()[arguments!!
                    .getInt(BaseSiteEnergyDashboardFragment.ARG_PERIOD_TYPE)]
            mDashboardGraphPeriodView!!.beginDate = arguments!!.getLong(BaseSiteEnergyDashboardFragment.ARG_BEGIN_DATE)
            mDashboardGraphPeriodView!!.endDate = arguments!!.getLong(BaseSiteEnergyDashboardFragment.ARG_END_DATE)
            mDashboardGraphPeriodView!!.invalidate()
        }

        // Export

        root.findViewById<View>(R.id.button_export).setOnClickListener(mOnExportClickListener)

        // Info

        buttonInfo = root.findViewById(R.id.button_info)
        buttonInfo!!.tag = 0
        buttonInfo!!.setOnClickListener(mOnInfoClickListener)

        // Close

        root.findViewById<View>(R.id.button_close).setOnClickListener { activity!!.onBackPressed() }

        // Select tab

        root.findViewById<View>(R.id.button_consumption).isSelected = true
        root.findViewById<View>(R.id.button_peak).isSelected = false

        // These buttons are the only visible tab switch, because the real tab indicators are
        // hidden below.
        root.findViewById<View>(R.id.button_consumption).setOnClickListener { mTabHost!!.setCurrentTabByTag(TAG_CONSUMPTION) }
        root.findViewById<View>(R.id.button_peak).setOnClickListener { mTabHost!!.setCurrentTabByTag(TAG_PEAK) }

        // Tabs

        mTabHost = root.findViewById(android.R.id.tabhost)
        // setup() must run before addTab when a TabHost is found by id instead of coming from a
        // TabActivity.
        mTabHost!!.setup()
        mTabHost!!.tabWidget.setDividerDrawable(null)
        mTabHost!!.tabWidget.isStripEnabled = false

        // Consumption tab

        val consumptionTab = inflater.inflate(R.layout.view_dashboard_tab, null, false)
        consumptionTab.findViewById<View>(R.id.button_chart_export).visibility = View.GONE
        consumptionTab.findViewById<View>(R.id.button_chart_info).visibility = View.GONE
        var tabSpec = mTabHost!!.newTabSpec(TAG_CONSUMPTION)
        // The factory hands back the same view that was inflated in advance, so the tab's content
        // is built only once.
        tabSpec.setContent { consumptionTab }
        var indicatorView = FragmentUtils.createTabView(inflater, R.string.icon_consumption2, R.string.Consumption)
        tabSpec.setIndicator(indicatorView)
        mTabHost!!.addTab(tabSpec)
        // The indicator is hidden after addTab, so the tab widget shows nothing.
        indicatorView.visibility = View.GONE

        // Peak tab
        val peakTab = inflater.inflate(R.layout.view_dashboard_tab, null, false)
        peakTab.findViewById<TextView>(R.id.main_chart_title).text = getString(R.string.text_main_load_peak)
        peakTab.findViewById<TextView>(R.id.bar_chart_title).text = getString(R.string.text_coincident_peaks_for)
        peakTab.findViewById<View>(R.id.button_chart_export).visibility = View.GONE
        peakTab.findViewById<View>(R.id.button_chart_info).visibility = View.GONE

        tabSpec = mTabHost!!.newTabSpec(TAG_PEAK)
        tabSpec.setContent { peakTab }
        indicatorView = FragmentUtils.createTabView(inflater, R.string.icon_peak, R.string.Peak)
        tabSpec.setIndicator(indicatorView)
        mTabHost!!.addTab(tabSpec)
        indicatorView.visibility = View.GONE

        mTabHost!!.setOnTabChangedListener { tabId ->
            if (tabId == TAG_CONSUMPTION) {
                // getView() is still null while onCreateView runs, so a tab change fired by the
                // selection below skips this block. The last lines of onCreateView set the buttons
                // directly for that case.
                if (view != null) {
                    buttonInfo!!.visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.button_consumption).isSelected = true
                    view!!.findViewById<View>(R.id.button_peak).isSelected = false
                    // Request data only when nothing has been loaded yet.
                    if (mConsumptionGraphData == null || mConsumptionGraphData!!.isEmpty()) {
                        requestConsumptionData()
                    } else {
                        // The redraw is posted to the handler, so it runs after this listener
                        // returns and not during the tab switch.
                        handler.post { updateConsumptionTabUI() }
                    }
                }
            } else {
                if (activity is Activity) {
                    Analytics.onSEDPeakTab(activity as Activity)
                }
                if (view != null) {
                    buttonInfo!!.visibility = View.GONE
                    view!!.findViewById<View>(R.id.button_peak).isSelected = true
                    view!!.findViewById<View>(R.id.button_consumption).isSelected = false
                    // Request data only when nothing has been loaded yet.
                    if (mPeakGraphData == null || mPeakGraphData!!.isEmpty()) {
                        requestPeakData()
                    } else {
                        handler.post { updatePeakTabUI() }
                    }
                }
            }
        }

        // select tab
        if (savedInstanceState != null) {
            // Restores the tab by its index, saved under "tab", and falls back to the first tab
            // when no index is found.
            mTabHost!!.currentTab = savedInstanceState.getInt("tab", 0)
        } else {
            // Use the graph passed in the arguments, falling back to the current tab.
            mTabHost!!.setCurrentTabByTag(arguments!!.getString(BaseSiteEnergyDashboardFragment.ARG_CURRENT_GRAPH, mTabHost!!.currentTabTag))
        }

        // label the current graph type
        val graphIsPeak = TAG_PEAK == mTabHost!!.currentTabTag
        // The info button belongs only to the consumption tab. It is hidden here because the
        // listener's own hiding was skipped while the view was null.
        if (graphIsPeak) {
            // hide info in peak tab
            buttonInfo!!.visibility = View.GONE
        }
        root.findViewById<View>(R.id.button_peak).isSelected = graphIsPeak
        root.findViewById<View>(R.id.button_consumption).isSelected = !graphIsPeak

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only consumption data is fetched up front. Peak data is fetched when the peak tab is
        // first shown empty, or on a date change. When consumption data was passed in, the
        // completeness of both data sets is computed from the data already held.
        if (mConsumptionGraphData == null || mConsumptionGraphData!!.isEmpty()) {
            requestConsumptionData()
        } else {
            calculateConsumptionCompleteness()
            calculatePeakCompleteness()
        }
    }

    override fun onResume() {
        super.onResume()
        // nothing so far
    }

    /**
     * Reads the period view and the tab host, so it works only after onCreateView. Example: if the
     * user ends on the peak tab, ARG_CURRENT_GRAPH holds TAG_PEAK, and a new instance given this
     * bundle as arguments opens on the peak tab.
     */
    fun setResult(): Bundle {
        val bundle = Bundle()
        bundle.putLong(BaseSiteEnergyDashboardFragment.ARG_BEGIN_DATE, mDashboardGraphPeriodView!!.beginDate)
        bundle.putLong(BaseSiteEnergyDashboardFragment.ARG_END_DATE, mDashboardGraphPeriodView!!.endDate)
        // A null map is stored as null, so a fragment built from this bundle requests that data
        // again.
        bundle.putSerializable(BaseSiteEnergyDashboardFragment.ARG_CONSUMPTION, mConsumptionGraphData as Serializable?)
        bundle.putSerializable(BaseSiteEnergyDashboardFragment.ARG_PEAK, mPeakGraphData as Serializable?)
        bundle.putString(BaseSiteEnergyDashboardFragment.ARG_CURRENT_GRAPH, mTabHost!!.currentTabTag)
        return bundle
    }

}
