/*
 * Drives the site HVAC health screen: construction and each period change ask the callback for
 * issue counts for the current calendar period and show the progress view, and the host answers by
 * setting issueCountList or calling onServerFailure. Setting issueCountList swaps the progress
 * view for the no-issues or has-issues view and rebuilds the table data, updating the summary text
 * and color and replacing hvacIssueRowList. A change callback on hvacIssueRowList pushes the rows
 * to the attached table, and setTableView pushes them again when a table is attached later. Row
 * clicks open the details screen for the unit at that index.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacIssueCount
import java.util.Calendar

class SiteHvacHealthViewModel(
        ctx: Context,
        val site: Site,
        private val hvacList: List<Hvac>,
        private val callback: SiteHvacHealthCallback) : HvacHealthBaseViewModel(ctx, false), SiteHealthTableView.OnRowClickListener {

    /**
     * More than 5 sites hides the subscribe button: 5 keeps it visible, 6 sets it to GONE.
     */
    var userSiteCount: Int = 0
        set(value) {
            field = value
            subscribeButtonVisibility.set(if (value > 5) View.GONE else View.VISIBLE)
        }
    /**
     * Every assignment, even of an equal list, re-derives the views and table; an empty list shows
     * the no-issues view.
     */
    var issueCountList: List<HvacIssueCount> = emptyList()
        set(value) {
            field = value
            onIssueCountChanged()
        }

    override val headerText: String = ""

    var noIssuesViewVisibility: ObservableField<Int> = ObservableField(View.GONE)
    var hasIssuesViewVisibility: ObservableField<Int> = ObservableField(View.GONE)
    var progressViewVisibility: ObservableField<Int> = ObservableField(View.GONE)
    var unitsWithIssuesText: ObservableField<String> = ObservableField("")
    var unitsWithIssuesTextColor: ObservableInt

    var hvacIssueRowList: ObservableField<List<SiteHealthTableView.TableIssueValues>> =
            ObservableField(emptyList())

    /**
     * Nullable because the table may be attached after rows are computed; redraws are skipped
     * while it is null.
     */
    private var tableView: SiteHealthTableView? = null
    private val greenColor: Int
    private val orangeColor: Int
    private val redColor: Int

    init {
        greenColor = ContextCompat.getColor(context, R.color.green)
        orangeColor = ContextCompat.getColor(context, R.color.orange)
        redColor = ContextCompat.getColor(context, R.color.red)
        unitsWithIssuesTextColor = ObservableInt(greenColor)

        // Registered before requestUpdate so every later replacement of the rows reaches the
        // table; the day count is read from calendar at each change, so it follows the selected
        // period.
        hvacIssueRowList.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val days = if (isCurrentMonthSelected()) {
                    //fill rows up to the selected day (yesterday)
                    calendar.get(Calendar.DAY_OF_MONTH)
                } else //previous
                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                tableView?.setDataList(days, hvacIssueRowList.get() ?: emptyList())
            }
        })

        // The first fetch happens during construction, so the callback must already handle
        // requestHealthIssues.
        requestUpdate()
    }

    fun getTableView() = tableView

    fun setTableView(value: SiteHealthTableView?) {
        tableView = value
        if (tableView != null) {
            // Draws with the same day count as the change callback above, cut off at the
            // selected day for the current month.
            val days = if (isCurrentMonthSelected()) calendar.get(Calendar.DAY_OF_MONTH)
                else calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            tableView?.setDataList(days, hvacIssueRowList.get() ?: emptyList())
        }
    }

    override fun getExportHeader(): String {
        return "Site HVAC Health Data for Site: ${site.formatedName}"
    }

    /**
     * Clearing the list briefly shows the no-issues view and zero-count rows, then all three state
     * views are hidden so only the toast remains.
     */
    fun onServerFailure(error: Exception) {
        issueCountList = emptyList()
        noIssuesViewVisibility.set(View.GONE)
        hasIssuesViewVisibility.set(View.GONE)
        progressViewVisibility.set(View.GONE)
        Toast.makeText(context, error.message ?: context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
    }

    /**
     * Both lists are cleared before fetching so the previous period's figures are not shown while
     * the new request is pending.
     */
    override fun onPeriodChanged() {
        issueCountList = emptyList()
        siteIssueList.set(emptyList())
        requestUpdate()
    }

    /**
     * Leaves only the progress view visible until issueCountList is set or onServerFailure is
     * called.
     */
    private fun requestUpdate() {
        callback.requestHealthIssues(calendar)
        noIssuesViewVisibility.set(View.GONE)
        hasIssuesViewVisibility.set(View.GONE)
        progressViewVisibility.set(View.VISIBLE)
    }

    private fun onIssueCountChanged() {
        noIssuesViewVisibility.set(if (issueCountList.isEmpty()) View.VISIBLE else View.GONE)
        hasIssuesViewVisibility.set(if (issueCountList.isEmpty()) View.GONE else View.VISIBLE)
        progressViewVisibility.set(View.GONE)
        updateIssueTable()
    }

    override fun onSubscribeClick() {
        // Asks the callback for the opposite of the current subscribed state; the analytics call
        // reads subscribed afterwards.
        callback.onSubscribeClick(!subscribed.get())
        Analytics.onSiteHvacHealthSubscribe(site, subscribed.get())
    }

    override fun onOutlierFilterClick() {
        //not used on this site
    }

    override fun onPeriodExportClick() {
        super.onPeriodExportClick()
        Analytics.onSiteHvacHealthExport(site)
    }

    private fun updateIssueTable() {
        // Counts distinct unit names with any issue under the current outlier setting, so several
        // entries for one unit count once.
        val unitsWithIssuesCount: Int =
                issueCountList.asSequence()
                        .filter { allIssuesCount(it, excludingOutliers.get()) != 0 }
                        .map { it.unitName }
                        .toSet().count()

        // Integer percent of the site's units: 3 of 8 gives 300/8 = 37 (orange), 4 of 8 gives 50
        // (orange), 5 of 8 gives 62 (red); an empty hvacList gives 0 and green.
        val unitsWithIssuesPercent = if (hvacList.isEmpty()) 0 else unitsWithIssuesCount * 100 / hvacList.size
        unitsWithIssuesTextColor.set(when {
            unitsWithIssuesPercent == 0 -> greenColor
            unitsWithIssuesPercent <= 50 -> orangeColor
            else -> redColor
        })
        unitsWithIssuesText.set(context.getString(R.string.n_of_n, unitsWithIssuesCount, hvacList.size))

        val rowList = mutableListOf<SiteHealthTableView.TableIssueValues>()
        // One row per unit in hvacList order, which onRowClick relies on to map a row index back
        // to a unit; a unit with no matching entries gets zeros.
        hvacList.forEach { hvac ->
            val unitIssueList = issueCountList.filter { it.unitName == hvac.name }
            val unitName = hvac.name
            val acFailure = unitIssueList.sumBy { coolingIssueCount(it, excludingOutliers.get()) }
            val hpHeatFailure = unitIssueList.sumBy { heatingIssueCount(it, excludingOutliers.get()) }
            rowList.add(SiteHealthTableView.TableIssueValues(unitName, hpHeatFailure, acFailure))
        }
        hvacIssueRowList.set(rowList.toList())
    }

    /**
     * A missing count reads as 0, so null fields add nothing to the sums.
     */
    private fun coolingIssueCount(issueCount: HvacIssueCount, exclOutliers: Boolean) =
            if (exclOutliers) issueCount.coolingIssuesExclOutlier ?: 0 else issueCount.totalCoolingIssues ?: 0

    private fun heatingIssueCount(issueCount: HvacIssueCount, exclOutliers: Boolean) =
            if (exclOutliers) issueCount.heatingIssuesExclOutlier ?: 0 else issueCount.totalHeatingIssues ?: 0

    private fun allIssuesCount(issueCount: HvacIssueCount, exclOutliers: Boolean): Int {
        return coolingIssueCount(issueCount, exclOutliers) + heatingIssueCount(issueCount, exclOutliers)
    }

    /**
     * Indexes at or past the end of hvacList are ignored.
     */
    override fun onRowClick(rowIndex: Int) {
        if (hvacList.size > rowIndex)
            SiteHvacHealthDetailsActivity.startActivity(context, site, hvacList[rowIndex].name, calendar.timeInMillis)

    }

    interface SiteHvacHealthCallback {
        fun requestHealthIssues(period: Calendar)
        fun onSubscribeClick(subscribe: Boolean)
    }

}
