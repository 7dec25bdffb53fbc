/*
 * Turns the first lifetime savings report and the first billing report of a site into bindable
 * texts, visibility flags, a ring angle and a status line for a savings screen. Assigning
 * reportList or billingReport reruns updateModel. That method hides progress, checks bills, r2
 * values and the reduction range, and then either shows an error or fills the report fields and
 * enables tabs on the attached TabHost. onActiveSiteChanged clears both lists and restores the
 * loading state. onExportClick reads the already formatted fields back into an HTML email, so it
 * mirrors whatever updateModel last set.
 */
package com.welnonex.android.ui.savings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TabHost
import androidx.databinding.ObservableField
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.dto.savings.SavingReport
import com.welnonex.android.api.dto.savings.SelfServeModalReport
import com.welnonex.android.databinding.SiteSavingsCalculationPopupBinding
import com.welnonex.android.utils.DateTimeUtils
import com.welnonex.android.utils.GridPointUtils
import com.welnonex.android.utils.PopupUtils
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SavingsLifetimeViewModel(ctx: Context, val user: User, var site: Site?) {

    val context = ctx

    /**
     * Each assignment reruns updateModel at once, so the first of the two lists to arrive is
     * judged while the other still holds its old or empty value.
     */
    var reportList: List<SavingReport> = emptyList()
        set(value) {
            field = value
            updateModel()
        }

    /**
     * updateModel reads only element 0 of this list.
     */
    var billingReport: List<SelfServeModalReport> = emptyList()
        set(value) {
            field = value
            updateModel()
        }


    /**
     * Tabs are only ever enabled here, never disabled; while this is null, tab changes are
     * skipped.
     */
    var tabHost: TabHost? = null

    var exportViewContainer: FrameLayout? = null

    /**
     * Starts VISIBLE, so the screen shows loading until the first list assignment.
     */
    val progressViewVisibility = ObservableInt(View.VISIBLE)

    val errorViewVisibility = ObservableInt(View.GONE)

    /**
     * updateModel resets this to the data-not-available text before its checks run, so a stale
     * message from an earlier run is replaced.
     */
    var errorText = ObservableField<String>(ctx.getString(R.string.Data_not_available))

    val errorDataNotAvailable = ctx.getString(R.string.Data_not_available)
    val errorInvalidConditions = ctx.getString(R.string.Saving_invalid_conditions)
    val errorEnterBaseline = ctx.getString(R.string.Savings_Enter_baseline)
    val errorSiteNotHvaeBaseline = ctx.getString(R.string.Site_not_have_baseline)

    val reportViewVisibility = ObservableInt(View.GONE)

    val periodLengthText = ObservableField<String>()
    val fromDateText = ObservableField<String>()
    val toDateText = ObservableField<String>()
    val costText = ObservableField<String>()
    val kWhText = ObservableField<String>()
    val percentText = ObservableField<String>()
    /**
     * In degrees, with a 100 percent reduction equal to a full circle, e.g. a reduction of 12.5
     * gives 45f.
     */
    val endSegmentAngle = ObservableFloat(0f)
    /**
     * Holds the icon string repeated from 0 to 10 times, depending on the savings amount.
     */
    val statusIconScale = ObservableField<String>()
    val statusText = ObservableField<String>()

    /**
     * Full month name, unpadded day and four-digit year, in the default locale.
     */
    private val dateFormat = SimpleDateFormat("MMMM d, yyyy")
    private val currencyFormat = NumberFormat.getCurrencyInstance()
    private val percentFormat = NumberFormat.getPercentInstance()

    /**
     * No integer or fraction digits are forced, so whole currency amounts print without decimals;
     * percentages keep up to two decimals, e.g. 0.1234 becomes 12.34%.
     */
    init {
        currencyFormat.minimumIntegerDigits = 0
        currencyFormat.minimumFractionDigits = 0
        percentFormat.minimumIntegerDigits = 0
        percentFormat.minimumFractionDigits = 0
        percentFormat.maximumFractionDigits = 2
    }

    /**
     * Inflates a fresh popup binding on each tap and anchors it to the bottom right of the tapped
     * view.
     */
    fun onSavingsInfo(view: View) {
        val content = SiteSavingsCalculationPopupBinding.inflate(LayoutInflater.from(context))
        content.text = context.getString(R.string.energy_savings_calculation)

        PopupUtils.showPopupAtBottomRight(content.root, view)
    }

    /**
     * Uses the bound text fields rather than the raw report, so the email shows the same formatted
     * values as the screen.
     */
    fun onExportClick() {
        //export to email
        val title = context.getString(R.string.Lifetime_savings_for_site, site?.formatedName ?: "")
        // Timestamp of the export moment, in the default locale's date-time style.
        val dateTime = SimpleDateFormat.getDateTimeInstance().format(Date())
        val fromText = context.getString(R.string.From)
        val toText = context.getString(R.string.To)
        val kwhSavingsText = context.getString(R.string.kwh_Savings)
        val dollarSavingsText = context.getString(R.string.dollar_sign_Savings)
        val percentSavingsText = context.getString(R.string.percent_sign_Savings)
        val fromDateStr = fromDateText.get()
        val toDateStr = toDateText.get()
        val kwhStr = kWhText.get()
        val costStr = costText.get()
        val percentStr = percentText.get()
        val poweredBy = context.getString(R.string.Sent_from_footer)

        // Builds two tables: a centered header with the title and timestamp, then a data table
        // with a grey row of five column labels above one row of values.
        val html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"" +
                "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
                "</head><body><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"font-family:Calibri,Arial\">" +
                "<tr><td align=\"center\">$title<p/>$dateTime</td></tr></table>" +
                "<table width = \"auto\" cellpadding = \"3\" cellspacing = \"0\" border = \"1\"" +
                "style = \"border-collapse: collapse; text-align:center; font-family:Calibri,Arial\">" +
                "<tr style = \"background: #E0E0E0\"><td style = \"white-space: nowrap\">$fromText</td>" +
                "<td style = \"white-space: nowrap\">$toText</td><td style = \"white-space: nowrap\">$kwhSavingsText</td>" +
                "<td style = \"white-space: nowrap\">$dollarSavingsText</td>" +
                "<td style = \"white-space: nowrap\">$percentSavingsText</td></tr>" +
                "<tr><td style = \"white-space: nowrap\">$fromDateStr</td>" +
                "<td style=\"white-space: nowrap\">$toDateStr</td>" +
                "<td style=\"white-space: nowrap\">$kwhStr</td><td style=\"white-space: nowrap\">$costStr</td>" +
                "<td style=\"white-space: nowrap\">$percentStr</td></tr>" +
                "</td></tr></table>" +
                poweredBy +
                "</body></html>"
        GridPointUtils.exportHtmlByEmail(context, html, title)
    }

    /**
     * The two list assignments each run updateModel, which hides progress and shows the
     * enter-baseline error. The visibility resets must therefore come after them to bring back the
     * loading state.
     */
    fun onActiveSiteChanged(site: Site?) {
        this.site = site
        reportList = emptyList()
        billingReport = emptyList()
        progressViewVisibility.set(View.VISIBLE)
        errorViewVisibility.set(View.GONE)
        reportViewVisibility.set(View.GONE)
    }

    /**
     * A null or empty billingData list counts as no bills.
     */
    private fun hasBills(modelReport: SelfServeModalReport): Boolean {
        return !modelReport.billingData.isNullOrEmpty()
    }

    /**
     * Checks run in this order: billing r2, bills after commission, report presence, reduction
     * range, report r2. The first check that fails shows its error and returns. Only if all pass
     * are the tabs enabled and the fields filled.
     */
    private fun updateModel() {
        progressViewVisibility.set(View.GONE)
        reportViewVisibility.set(View.VISIBLE)
        errorText.set(context.getString(R.string.Data_not_available))

        //without bills ending on or after the commission date there is no savings data to show

        if (billingReport.isNotEmpty()) {
            // Any exception in the billing checks is swallowed, so evaluation falls through to the
            // report checks below.
            try {
                //enable billing data edits if there is at least one dated "post" or "excluded" bill
                if (billingReport.isNotEmpty()) {
                    // Keeps only bills with a begin date whose type is post or excluded; one such
                    // bill is enough to enable the billing tab.
                    val billingData = billingReport.get(0).billingData?.filter { it.beginReadDateTime != null }?.filter {
                        (it.baselineDataType == "post" || it.baselineDataType == "excluded")
                    }
                    if (hasBills(billingReport.get(0)) && !billingData.isNullOrEmpty()) {
                        enableBillingDataTab()
                    }
                }


                // Null when the report has no commission date, which skips the after-commission
                // check below.
                val commissionDate = billingReport[0].commissionDate?.let {
                    DateTimeUtils.parseCommissionDate(it)
                }
                val bills = billingReport[0].billingData
                val r2 = billingReport[0].baseline_r2
                //if there never was bill data or the calculation of r2 is at least 0.7 proceed, otherwise error
                if (!bills.isNullOrEmpty() && (null == r2 || 0.7 > r2)) {
                    showError(context.getString(R.string.Savings_baseline_r2_insufficient))
                    return
                }
                if (!bills.isNullOrEmpty() && null != commissionDate) {
                    // Bills without an end date are dropped, and a bill ending exactly on the
                    // commission date still counts.
                    val dateFiltered = bills.filter {
                        null != it.endReadDateTime
                    }.filter {
                        val billEndDate = it.endReadDateTime!!
                        billEndDate.after(commissionDate) || billEndDate == commissionDate
                    }
                    if (dateFiltered.isEmpty()) {
                        // Users who can edit site savings get a different message from those who
                        // can only view it.
                        val resId = if (user.canEditSiteSavings) {
                            R.string.Savings_data_after_baseline_insufficient_edit
                        } else {
                            R.string.Savings_data_after_baseline_insufficient_view
                        }
                        val msg = context.getString(resId)
                        showError(msg)
                        return
                    }
                }
            } catch (e: Exception) {
            }
        }

        if (reportList.isEmpty()) {
            //cannot create report without baseline
            showError(errorEnterBaseline)
            return
        }

        // Only the first report is shown.
        val item = reportList[0]
        val reductionReal = item.percentReduction
        val r2Value = item.baseline_r2

        //if there is reduction test for reduction value range -10% <= reduction <= 35%
        if (reductionReal != null) {
            // The bounds are inclusive: 35.0 and -10.0 pass, 35.1 fails, and a null reduction
            // skips the check.
            if (reductionReal > 35.0 || reductionReal < -10.0) {
                showError(errorInvalidConditions)
                return
            }
        }

        //test baseline existence
        if (r2Value == null || r2Value < 0.7) {
            // Editors are prompted to enter a baseline; other users are told the site has none. An
            // r2 of exactly 0.7 passes.
            showError(if (user.canEditSiteSavings) errorEnterBaseline else errorSiteNotHvaeBaseline)

            // Applies the same rule as above, so the billing tab can still be opened while the
            // report itself is withheld.
            if (billingReport.isNotEmpty()) {
                //enable billing data edits if there is at least one dated "post" or "excluded" bill
                val billingData = billingReport.get(0).billingData?.filter { it.beginReadDateTime != null }?.filter {
                    (it.baselineDataType == "post" || it.baselineDataType == "excluded")
                }
                if (hasBills(billingReport.get(0)) && !billingData.isNullOrEmpty()) {
                    enableBillingDataTab()
                }
            }
            return
        }

        // Any exception while filling the fields falls to the catch, which replaces the report
        // with the data-not-available error.
        try {

            // This is the only path that enables every tab.
            enableAllTabs()

            errorViewVisibility.set(View.GONE)
            reportViewVisibility.set(View.VISIBLE)

            val calendarFrom = Calendar.getInstance()
            calendarFrom.time = item.beginReadDateTime
            val calendarTo = Calendar.getInstance()
            calendarTo.time = item.endReadDateTime

            periodLengthText.set(formatPeriodText(calendarFrom.timeInMillis, calendarTo.timeInMillis))
            fromDateText.set(dateFormat.format(calendarFrom.timeInMillis))
            toDateText.set(dateFormat.format(calendarTo.timeInMillis))
            // The reduction is in percent units, e.g. 12.5 becomes 0.125 and is shown as 12.5%; a
            // null reduction shows 0%.
            val percent = reductionReal?.div(100.0) ?: 0
            percentText.set(percentFormat.format(percent))
            endSegmentAngle.set(reductionReal?.let { (it * 360 / 100).toFloat() } ?: 0f)
            // capitalize only uppercases the first character, so only a unit that already reads
            // KWH after it becomes kWh. For example, "kwh" becomes "Kwh", fails the match and is
            // shown as the original "kwh"; a null unit shows nothing.
            val unitStr = item.unit?.capitalize()?.let {
                when (it) {
                    "KWH" -> "kWh"
                    else -> item.unit
                }
            } ?: ""
            kWhText.set("${item.kwhSavings_str} ${unitStr}")
            costText.set(currencyFormat.format(item.monetarySavings))

            // toInt truncates toward zero, e.g. 1000.9 becomes 1000 and -0.5 becomes 0; a null
            // amount maps to -1, which selects the first bucket.
            val costValue = item.monetarySavings?.toInt() ?: -1

            // Buckets by whole amount: below 0, up to 1000, up to 2500, up to 4000, and above
            // that.
            val statusTextResource = when {
                costValue < 0 -> R.string.Something_seems_off
                costValue <= 1000 -> R.string.Way_to_start_saving
                costValue in 1001..2500 -> R.string.Good_job_keep_it_up
                costValue in 2501..4000 -> R.string.Your_efforts_are_paying_off
                else -> R.string.You_are_making_real_impact
            }

            statusText.set(context.getString(statusTextResource))

            val iconScaleRes = context.getString(R.string.icon_s_savings)

            // Counts steps of 500 with upper bounds inclusive, e.g. 1200 gives 3 icons and 4501 or
            // more gives 10; a negative amount gives an empty string.
            val scale = when {
                costValue < 0 -> 0
                costValue <= 500 -> 1
                costValue in 501..1000 -> 2
                costValue in 1001..1500 -> 3
                costValue in 1501..2000 -> 4
                costValue in 2001..2500 -> 5
                costValue in 2501..3000 -> 6
                costValue in 3001..3500 -> 7
                costValue in 3501..4000 -> 8
                costValue in 4001..4500 -> 9
                else -> 10
            }
            statusIconScale.set(iconScaleRes.repeat(scale))

        } catch (e: Exception) {
            showError(errorDataNotAvailable)
        }
    }

    /**
     * Does nothing while tabHost is null.
     */
    private fun enableAllTabs() {
        tabHost?.let {
            val tabsCount = it.tabWidget.tabCount
            if (tabsCount > 0) {
                for (i in 0 until tabsCount) {
                    it.tabWidget.getChildTabViewAt(i).isEnabled = true
                }
            }
        }
    }

    /**
     * Enables the third tab (index 2) only when at least three tabs exist.
     */
    private fun enableBillingDataTab() {
        tabHost?.let {
            if (2 < it.tabWidget.tabCount) {
                it.tabWidget.getChildTabViewAt(2).isEnabled = true
            }
        }
    }


    /**
     * Whole days between the two instants are divided into 30-day months. For example, 400 days
     * gives 13 months, shown as 1 year and 1 month; 59 days gives 1 month; under 30 days gives 0
     * months.
     */
    private fun formatPeriodText(from: Long, to: Long): String {
        val monthsBetween = (to - from).div(1000 * 60 * 60 * 24).toInt() / 30
        val years = monthsBetween / 12
        val months = if (years > 0) {
            monthsBetween % 12
        } else {
            monthsBetween
        }

        return if (years > 0) {
            val yearsFormat = context.resources.getQuantityString(R.plurals.years, years)
            val monthsFormat = context.resources.getQuantityString(R.plurals.months, months)
            "${String.format(yearsFormat, years)} ${String.format(monthsFormat, months)}"
        } else {
            val monthsFormat = context.resources.getQuantityString(R.plurals.months, months)
            String.format(monthsFormat, months)
        }

    }

    /**
     * Progress visibility is left unchanged here; updateModel has already hidden it before any
     * error is shown.
     */
    private fun showError(msg: String) {
        errorText.set(msg)
        errorViewVisibility.set(View.VISIBLE)
        reportViewVisibility.set(View.GONE)
    }
}
