/*
 * Drives the HVAC health screen for one unit. Each reload hides every panel, shows progress and
 * passes the base class calendar to callUpdate. When the issue lists arrive later, progress turns
 * off and the screen shows either the no-issues panel or the graph with stats. Data-binding
 * callbacks registered in init keep visibility, the monthly count text and the no-issues text in
 * step with siteIssueList, filteredIssueList, currentIssueModel and lastIssueDate. Selecting an
 * issue builds an HvacHealthIssueViewModel that replaces the stats panel with the issue panel, and
 * clearing the selection swaps them back.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableLong
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.HvacIssue
import java.util.Calendar

class HvacHealthViewModel(
    ctx: Context,
    hvacName: String,
    private val callUpdate: (Calendar) -> Unit,
    site: Site? = null,
    openedIssueDate: Long? = null,
) : HvacHealthBaseViewModel(ctx, true) {

    private var hvacName: String = ""

    var progressViewVisibility = ObservableField(GONE)
    var noIssuesViewVisibility = ObservableField(GONE)
    var issuesStatViewVisibility = ObservableField(GONE)
    var issueViewVisibility = ObservableField(GONE)
    var issuesGraphViewVisibility = ObservableField(GONE)

    var currentMonthStatText = ObservableField("")
    var openedIssueDate: Long? = null
    var currentIssueModel = ObservableField<HvacHealthIssueViewModel?>()

    val siteName: String? = site?.formatedName
    /**
     * Fixed at construction, so a null site keeps the site name hidden for the life of this model.
     */
    val siteNameVisibility: Int = if (site != null) View.VISIBLE else View.GONE

    val lastIssueDate = ObservableLong()

    override val headerText: String = ""

    init {
        this.openedIssueDate = openedIssueDate

        this.hvacName = hvacName

        // A new site issue list ends the loading state started by requestDataUpdate and re-derives
        // the panels.
        siteIssueList.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                progressViewVisibility.set(GONE)
                updateHealthViews()
            }
        })
        filteredIssueList.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A null filtered list counts as zero, and the same count both picks the plural
                // form and fills it in.
                currentMonthStatText.set(
                    String.format(
                        context.resources.getQuantityText(
                            R.plurals.hvac_issues_this_month,
                            filteredIssueList.get()?.size ?: 0,
                        ).toString(),
                        filteredIssueList.get()?.size ?: 0,
                    )
                )
            }
        })
        currentIssueModel.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // The stats panel and the issue panel never show together: stats need a non-empty
                // site list and no selected issue.
                issuesStatViewVisibility.set(
                    if (siteIssueList.get().isNullOrEmpty() || currentIssueModel.get() != null)
                        GONE
                    else
                        VISIBLE
                )
                issueViewVisibility.set(if (currentIssueModel.get() == null) GONE else VISIBLE)
            }

        })
        lastIssueDate.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                noIssueText.set(buildNoIssueText())
            }
        })

        // Runs after every callback is registered, so the first data load already updates the
        // views.
        requestDataUpdate()
    }

    override fun getExportHeader(): String
        = "HVAC Health Data for Unit: $hvacName"

    fun onCurrentItemChanged(hvacName: String) {
        // Reloads only when the unit changes, so repeated calls with the same name send no new
        // request.
        if (this.hvacName != hvacName) {
            this.hvacName = hvacName
            requestDataUpdate()
        }
    }

    /**
     * Puts the screen into its loading state, which lasts until siteIssueList changes.
     */
    private fun requestDataUpdate() {
        progressViewVisibility.set(VISIBLE)
        noIssuesViewVisibility.set(GONE)
        issuesStatViewVisibility.set(GONE)
        issueViewVisibility.set(GONE)
        issuesGraphViewVisibility.set(GONE)
        // Drops any selected issue before the new period or unit loads.
        currentIssueModel.set(null)
        callUpdate.invoke(calendar)
    }

    fun updateHealthViews() {

        noIssueText.set(buildNoIssueText())
        // A null list is treated the same as an empty one.
        val isEmpty = siteIssueList.get().isNullOrEmpty()
        noIssuesViewVisibility.set(if (isEmpty) VISIBLE else GONE)
        issuesGraphViewVisibility.set(if (!isEmpty) VISIBLE else GONE)
        issuesStatViewVisibility.set(
            if (isEmpty || currentIssueModel.get() != null) GONE
            else VISIBLE
        )
    }

    override fun onPeriodChanged() {
        requestDataUpdate()
    }

    override fun onPeriodExportClick() {
        super.onPeriodExportClick()
        // Logs the export with the site name, which is null when no site was given.
        Analytics.onHVACHealthExport(siteName)
    }

    private fun buildNoIssueText(): String {
        return when {
            // Zero, the ObservableLong default, gets the generic text.
            lastIssueDate.get() == 0L -> context.getString(R.string.no_issues_this_month)
            // The day count is shown only when the last issue is not after the selected calendar
            // time and the current month is selected.
            lastIssueDate.get() <= calendar.timeInMillis &&
                    isCurrentMonthSelected() ->
                context.getString(R.string.no_issues_n_days, getDaysFromLastIssue())

            else -> context.getString(R.string.no_issues_this_month)
        }
    }

    /**
     * Works on a clone, so now is not changed. One day is taken off before dividing, and the
     * result is truncated; for example, an issue 72 hours before now gives (72 - 24) / 24 = 2.
     */
    private fun getDaysFromLastIssue(): Int {
        return (((now.clone() as Calendar).also {
            it.add(Calendar.DAY_OF_YEAR, -1)
        }.timeInMillis - lastIssueDate.get()) / DateUtils.DAY_IN_MILLIS).toInt()
    }

    fun onIssueClicked(issue: HvacIssue?) {
        currentIssueModel.set(
            if (issue != null) {
                HvacHealthIssueViewModel(context, issue)
            } else null
        )
    }

    fun selectIssue(issueId: String?) {
        // If the list is null or no issue in it has the id, the current selection is left as it
        // is.
        filteredIssueList.get()
            ?.firstOrNull { it.hvacIssueId == issueId }
            ?.let(::onIssueClicked)
    }

    override fun onOutlierFilterClick() {
        // Changing the outlier filter drops the selected issue.
        onIssueClicked(null)
    }
}
