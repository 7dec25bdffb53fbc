/*
 * Loads one site's energy categories, then fetches consumption and peak graph data for the period
 * chosen in the period view, and keeps all of it across state saves. The categories loader hands
 * its list to onDataLoaded, which clears the old graph maps and restarts the consumption and peak
 * loaders. Their callbacks store each map, fill the shared sum arrays, and call the subclass UI
 * hooks. In mSumMeasuredMs and mSumExpectedMs, slot 0 belongs to consumption and slot 1 to peak,
 * and -1.0 means no figure is known yet. mDashboardGraphPeriodView must be set before either data
 * loader is created, because both read it with !!.
 */
package com.welnonex.android.ui.fragment.site

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Category
import com.welnonex.android.api.dto.ConsumptionGraphData
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.databinding.EnergyInfoPopupBinding
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.loaders.DashboardConsumptionLoader
import com.welnonex.android.loaders.PeakLoader
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.ui.view.DashboardGraphPeriodView
import com.welnonex.android.utils.NetworkUtils
import com.welnonex.android.utils.PopupUtils

abstract class BaseSiteEnergyDashboardFragment : BaseNetworkingFragment<List<Category>>(), LoaderManager.LoaderCallbacks<List<Category>> {
    //region Fields
    protected var mDashboardGraphPeriodView: DashboardGraphPeriodView? = null
    /**
     * Null means categories have not been loaded yet. Both request methods return early until it
     * is set, either by onDataLoaded or by setCategories.
     */
    protected var mCategoriesList: ArrayList<Category>? = null
    /**
     * Keyed by category name, such as "MAIN". calculateConsumptionCompleteness reads only the
     * GRAPH_CATEGORIES[INDEX_MAIN] entry.
     */
    protected var mConsumptionGraphData: HashMap<String, List<ConsumptionGraphData>>? = null
    protected var mPeakGraphData: HashMap<String, List<PeakGraphData>>? = null
    /**
     * Set to true when the loader is created and to false when it finishes. Nothing here clears it
     * on a loader reset.
     */
    protected var mIsConsumptionLoading: Boolean = false
    protected var mIsPeakLoading: Boolean = false
    protected var textView: TextView? = null

    private var TAG: String = javaClass.canonicalName as String
    //endregion

    protected var mGraphColorsMap: MutableMap<String, Int> = HashMap()

    //region Lifecycle & Core
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both sum arrays are read with !!, so a restored bundle must hold both keys.
        // onSaveInstanceState always writes them, while the three data keys are present only if
        // those fields were non-null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_CATEGORIES)) {
                mCategoriesList = savedInstanceState.getParcelableArrayList(ARG_CATEGORIES)
            }
            if (savedInstanceState.containsKey(ARG_CONSUMPTION)) {
                // This is an unchecked cast of the map that onSaveInstanceState stored with
                // putSerializable.
                mConsumptionGraphData = savedInstanceState.getSerializable(ARG_CONSUMPTION) as HashMap<String, List<ConsumptionGraphData>>
            }
            if (savedInstanceState.containsKey(ARG_PEAK)) {
                mPeakGraphData = savedInstanceState.getSerializable(ARG_PEAK) as HashMap<String, List<PeakGraphData>>
            }
            mSumExpectedMs = savedInstanceState.getDoubleArray(ARG_SUM_EXPECTED)!!
            mSumMeasuredMs = savedInstanceState.getDoubleArray(ARG_SUM_MEASURED)!!
        }
        super.onCreate(savedInstanceState)

        // This needs the fragment to be attached, because activity!! throws otherwise. mSite is
        // later compared against new ids in onActiveSiteChanged.
        mSite = SiteDbProvider.getSite(DatabaseHelper.getInstance(activity!!), mSiteId)

        // Pairs names and colours by position, for example "HVAC" maps to R.color.graphColor1.
        // GRAPH_COLORS is indexed with the category array's indices, so both arrays must stay the
        // same length.
        for (i in GRAPH_CATEGORIES.indices) {
            mGraphColorsMap[GRAPH_CATEGORIES[i]] = GRAPH_COLORS[i]
        }

        verifyNetworkAvailable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mCategoriesList?.let { outState.putParcelableArrayList(ARG_CATEGORIES, it) }
        mConsumptionGraphData?.let { outState.putSerializable(ARG_CONSUMPTION, it) }
        mPeakGraphData?.let { outState.putSerializable(ARG_PEAK, it) }

        outState.putDoubleArray(ARG_SUM_MEASURED, mSumMeasuredMs)
        outState.putDoubleArray(ARG_SUM_EXPECTED, mSumExpectedMs)
    }

    /**
     * Reloads categories only when the list is null or empty. The loader is destroyed first so
     * that initLoader builds a fresh one rather than reusing the existing loader and its cached
     * result.
     */
    override fun onNetworkRestored() {
        if (mCategoriesList.isNullOrEmpty()) {
            val loaderManager = loaderManager
            if (loaderManager.getLoader<Any>(BaseSiteEnergyDashboardFragment.LOADER_CATEGORIES) != null) {
                loaderManager.destroyLoader(BaseSiteEnergyDashboardFragment.LOADER_CATEGORIES)
            }
            loaderManager.initLoader(BaseSiteEnergyDashboardFragment.LOADER_CATEGORIES, arguments, this)
        }
    }

    companion object {
        //region Statics
        val INDEX_MAIN = 0
        val INDEX_OTHER = 1

        //Constants
        private const val LOADER_CATEGORIES = 1
        private const val LOADER_CONSUMPTION = 2
        private const val LOADER_PEAK = 3

        val ARG_PERIOD_TYPE = "ARG_PERIOD_TYPE"

        val ARG_BEGIN_DATE = "ARG_BEGIN_DATE"

        val ARG_END_DATE = "ARG_END_DATE"

        val ARG_CATEGORIES = "ARG_CATEGORIES"

        val ARG_CONSUMPTION = "ARG_CONSUMPTION"

        val ARG_PEAK = "ARG_PEAK"

        val ARG_CURRENT_GRAPH = "ARG_CURRENT_GRAPH"

        val ARG_SUM_MEASURED = "ARG_SUM_MEASURED"
        val ARG_SUM_EXPECTED = "ARG_SUM_EXPECTED"
        /**
         * The order here matters. Index 0 ("MAIN") is the key the completeness sum reads, and each
         * position pairs with the same position in GRAPH_COLORS.
         */
        val GRAPH_CATEGORIES = arrayOf("MAIN", "OTHER", "HVAC", "LIGHTING", "REFRIGERATION")

        protected val GRAPH_COLORS = intArrayOf(R.color.primaryGraphColor, R.color.graphColor4, R.color.graphColor1, R.color.graphColor2, R.color.graphColor3)
    }
    //endregion

    //region Loader Callbacks
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Category>> {
        // Only LOADER_CATEGORIES is created through this callback. Any other id gets a bare Loader
        // with no loading logic of its own.
        when (id) {
            LOADER_CATEGORIES -> return BaseSiteEnergyDashboardFragment.CategoriesLoader(activity!!.applicationContext, mSiteId)
            else -> return Loader(context!!)
        }
    }

    override fun onDataLoaded(data: List<Category>) {
        // The list is kept only if it is a java.util.ArrayList, which putParcelableArrayList
        // needs. Any other List type is replaced by a new empty list.
        mCategoriesList = if (data is java.util.ArrayList<Category>) data else ArrayList<Category>()
        // The consumption map starts empty but the peak map starts as null. Both requests below
        // then destroy and recreate their loaders, so they pick up the new categories.
        mConsumptionGraphData = HashMap<String, List<ConsumptionGraphData>>();
        mPeakGraphData = null
        requestConsumptionData()
        requestPeakData()
    }

    protected override fun onDataLoadingFailed(error: Exception) {
    }

    override fun onActiveSiteChanged(siteId: Long) {
        val site = mSite
        // A missing site compares as -1, so any other id goes on to switch sites. For example, if
        // the current site id is 5 and siteId is 5, the method returns and nothing reloads.
        if ((site?.id ?: -1L) == siteId) {
            return
        }
        super.onActiveSiteChanged(siteId)

        // Clears the old site's data. The categories list becomes an empty, non-null list, which
        // onNetworkRestored still reloads.
        onDataLoaded(emptyList<Category>())

        val loaderManager = loaderManager
        if (loaderManager.getLoader<Any>(BaseSiteEnergyDashboardFragment.LOADER_CATEGORIES) != null) {
            loaderManager.destroyLoader(BaseSiteEnergyDashboardFragment.LOADER_CATEGORIES)
        }
        // The categories loader is recreated so it fetches for the new site instead of returning
        // the old site's cached list.
        loaderManager.initLoader(BaseSiteEnergyDashboardFragment.LOADER_CATEGORIES, arguments, this)

        generateEmptyCharts()
    }

    //endregion

    //region Data Requests

    protected var mSumMeasuredMs = doubleArrayOf(-1.0, -1.0)

    /**
     * Slot 0 is consumption and slot 1 is peak. Both start at -1.0, the value the info click
     * treats as no data.
     */
    protected var mSumExpectedMs = doubleArrayOf(-1.0, -1.0)

    protected var mOnInfoClickListener: View.OnClickListener = object : View.OnClickListener {

        val TAG_SUM_EXPECTED = "sum_expected"

        override fun onClick(v: View) {
            // The clicked view's tag must be an Int, either 0 or 1, because it indexes the two sum
            // arrays.
            val tab = v.tag as Int
            if (mSumMeasuredMs[tab] == -1.0 || mSumExpectedMs[tab] == -1.0) {
                return
            }
            // For example, 43,200,000 ms measured out of 86,400,000 ms expected gives 0.5 × 100 =
            // 50.0, which binds as "50.0".
            val completeness = (100f * (mSumMeasuredMs[tab] / mSumExpectedMs[tab])).toString()
            val binding = EnergyInfoPopupBinding.inflate(layoutInflater, null)
            binding.algorithm = completeness

            val xy = IntArray(2)
            view?.getLocationOnScreen(xy)
            binding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            xy[0] = xy[0] - binding.root.measuredWidth + view!!.width
            xy[1] += view!!.height
            // The popup is anchored to the clicked view.
            PopupUtils.showPopupAtBottomRight(binding.root, v)
        }
    }

    private val mAggregatedConsumptionLoaderCallback = object : LoaderManager.LoaderCallbacks<Map<String, List<ConsumptionGraphData>>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Map<String, List<ConsumptionGraphData>>> {
            mIsConsumptionLoading = true

            // This reads the current categories and period at creation time, not from the args
            // bundle. That is why requestConsumptionData destroys the loader before each new
            // request.
            return DashboardConsumptionLoader(activity!!, mSiteId, mCategoriesList!!, mDashboardGraphPeriodView!!.periodType, mDashboardGraphPeriodView!!.beginDate, mDashboardGraphPeriodView!!.endDate)
        }

        override fun onLoadFinished(loader: Loader<Map<String, List<ConsumptionGraphData>>>, data: Map<String, List<ConsumptionGraphData>>?) {
            mIsConsumptionLoading = false
            // Slot 0 is reset before the result is checked, so a null result leaves -1.0 and the
            // info click does nothing.
            mSumMeasuredMs[0] = -1.0
            mSumExpectedMs[0] = -1.0
            if (data != null) {
                // The loader must deliver a HashMap, or this cast throws.
                mConsumptionGraphData = data as HashMap<String, List<ConsumptionGraphData>>
                calculateConsumptionCompleteness()
                updateConsumptionTabUI()
            } else {
                // A null result reaches onNoNetwork only when the network check also fails.
                // Otherwise it is ignored.
                if (!NetworkUtils.networkIsActive(GridPointApplication.instance.applicationContext)) {
                    onNoNetwork()
                }
            }
        }

        override fun onLoaderReset(loader: Loader<Map<String, List<ConsumptionGraphData>>>) {

        }
    }

    protected abstract fun updateConsumptionTabUI()

    /**
     * Sums measuredMs across the MAIN entries against dayCount × 86,400,000 ms. For example, 7
     * days gives 604,800,000 expected, and MAIN entries summing to 302,400,000 give 50%. If MAIN
     * is missing or empty, slot 0 stays as it was.
     */
    protected fun calculateConsumptionCompleteness() {
        if (mConsumptionGraphData != null) {
            val consumptionDataList = mConsumptionGraphData!![GRAPH_CATEGORIES[INDEX_MAIN]]
            if (consumptionDataList != null && !consumptionDataList.isEmpty()) {
                mSumMeasuredMs[0] = 0.0
                // The L suffix makes the product a Long. For example, 30 days is 2,592,000,000,
                // which is above Int.MAX_VALUE.
                mSumExpectedMs[0] = (mDashboardGraphPeriodView!!.dayCount * 86400000L).toDouble()
                for (dto in consumptionDataList)
                    mSumMeasuredMs[0] += dto.measuredMs
            }
        }
    }

    protected open fun requestConsumptionData() {
        // Skips the request when the activity is gone or categories were never loaded.
        if (!isActivityAlive || mCategoriesList == null)
            return

        val loaderManager = loaderManager

        if (loaderManager.getLoader<Any>(BaseSiteEnergyDashboardFragment.LOADER_CONSUMPTION) != null) {
            loaderManager.destroyLoader(BaseSiteEnergyDashboardFragment.LOADER_CONSUMPTION)
        }
        loaderManager.initLoader(BaseSiteEnergyDashboardFragment.LOADER_CONSUMPTION, arguments, mAggregatedConsumptionLoaderCallback)
    }

    private val mPeakLoaderCallback = object : LoaderManager.LoaderCallbacks<Map<String, List<PeakGraphData>>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Map<String, List<PeakGraphData>>> {
            mIsPeakLoading = true

            // This mirrors the consumption loader but writes to slot 1 of the sum arrays.
            return PeakLoader(activity!!, mSiteId, mCategoriesList!!, mDashboardGraphPeriodView!!.periodType, mDashboardGraphPeriodView!!.beginDate, mDashboardGraphPeriodView!!.endDate)
        }

        override fun onLoadFinished(loader: Loader<Map<String, List<PeakGraphData>>>, data: Map<String, List<PeakGraphData>>?) {
            mIsPeakLoading = false
            mSumMeasuredMs[1] = -1.0
            mSumExpectedMs[1] = -1.0
            if (data != null) {
                mPeakGraphData = data as HashMap<String, List<PeakGraphData>>
                calculatePeakCompleteness()
                updatePeakTabUI()
            } else {
                if (!NetworkUtils.networkIsActive(GridPointApplication.instance.applicationContext)) {
                    onNoNetwork()
                }
            }
        }

        override fun onLoaderReset(loader: Loader<Map<String, List<PeakGraphData>>>) {

        }
    }

    protected abstract fun updatePeakTabUI()

    protected fun calculatePeakCompleteness() {}

    /**
     * This follows the same destroy-then-init pattern as requestConsumptionData, so each call
     * builds a new PeakLoader from the current fields.
     */
    protected open fun requestPeakData() {
        if (!isActivityAlive || mCategoriesList == null)
            return

        val loaderManager = loaderManager

        if (loaderManager.getLoader<Any>(BaseSiteEnergyDashboardFragment.LOADER_PEAK) != null) {
            loaderManager.destroyLoader(BaseSiteEnergyDashboardFragment.LOADER_PEAK)
        }
        loaderManager.initLoader(BaseSiteEnergyDashboardFragment.LOADER_PEAK, arguments, mPeakLoaderCallback)
    }

    /**
     * These setters only replace the fields and start no loader. A non-null categories list set
     * here lets the request methods proceed.
     */
    fun setCategories(categories: ArrayList<Category>) {
        this.mCategoriesList = categories
    }

    fun setConsumptionGraphData(data: HashMap<String, List<ConsumptionGraphData>>) {
        this.mConsumptionGraphData = data
    }
    fun setPeakGraphData(data: HashMap<String, List<PeakGraphData>>) {
        this.mPeakGraphData = data
    }

    //endregion

    //region Inner Classes

    private class CategoriesLoader(context: Context, siteId: Long) : BaseDtoLoader<List<Category>>(context, siteId) {

        /**
         * Fetches the dashboard categories for the siteId given to the constructor.
         */
        override fun call(): List<Category> {
            return GridPointProvider.instance.getDashboardCategories(siteId)
        }
    }

    /**
     * Called after a site switch, once the old data has been cleared and the categories loader
     * restarted.
     */
    protected abstract fun generateEmptyCharts()
    //endregion

    protected class BarItem internal constructor(internal var category: String, internal var value: Float, internal var color: Int) : Comparable<BarItem> {
        // Only value takes part in the comparison, so items with different category or colour but
        // the same value compare as equal.
        override fun compareTo(another: BarItem): Int {
            // Sorts by value ascending; equal values return 0.
            return value.compareTo(another.value)
        }
    }
}
