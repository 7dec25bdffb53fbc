/*
 * Drives a monthly savings screen through data-binding observables. Assigning reportList or
 * billingReport rebuilds a map from year to reports and decides whether the progress, error or
 * report view shows. The selected year is held as an index into the sorted yearList, and a
 * callback on currentYearIndex refreshes the year label, the enabled state of the previous and
 * next buttons, and that year's report list whenever the index changes. Button clicks, the year
 * picker's bus event and updateModel all move that index. onPeriodExportClick turns the selected
 * year's reports into an HTML table for email, and onDestroy unregisters from the TinyBus joined
 * at construction.
 */
package com.welnonex.android.ui.savings

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.fragment.app.FragmentManager
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.dto.savings.SavingReport
import com.welnonex.android.api.dto.savings.SelfServeModalReport
import com.welnonex.android.ui.dialog.pickers.YearPickerDialog
import com.welnonex.android.ui.hvac.ValuePickerDialog
import com.welnonex.android.utils.DateTimeUtils
import com.welnonex.android.utils.GridPointUtils
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

class SavingsMonthlyViewModel(
    ctx: Context,
    val user: User,
    val fragmentManager: FragmentManager,
    var site: Site?
) {
    val context = ctx
    val bus = TinyBus.from(ctx.applicationContext)

    /**
     * Every assignment reruns updateModel, so setting both lists rebuilds the model twice.
     */
    var reportList: List<SavingReport> = listOf()
        set(value) {
            field = value
            updateModel()
        }

    var billingReport: List<SelfServeModalReport> = listOf()
        set(value) {
            field = value
            updateModel()
        }

    /**
     * Reports grouped by the calendar year of beginReadDateTime, and reports without a begin date
     * are left out; yearList holds the keys sorted ascending and is reassigned only when periods
     * is non-empty.
     */
    var periods: MutableMap<Int, MutableList<SavingReport>> = mutableMapOf()
    var yearList: List<Int> = listOf()

    val progressViewVisibility = ObservableInt(View.VISIBLE)
    val errorViewVisibility = ObservableInt(View.GONE)
    var errorText = ObservableField<String>(ctx.getString(R.string.Savings_Enter_baseline))
    val reportViewVisibility = ObservableInt(View.GONE)

    val isPrevYearButtonEnabled = ObservableBoolean(false)
    val isNextYearButtonEnabled = ObservableBoolean(false)

    val currentYearIndex = ObservableInt()

    val currentYearText = ObservableField<String>()
    val currentPeriodReport = ObservableField<List<SavingReport>>()

    private val currencyFormat = NumberFormat.getCurrencyInstance()

    init {
        // With no minimum integer digits, amounts under one currency unit format without a leading
        // zero.
        currencyFormat.minimumIntegerDigits = 0
        currentYearIndex.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val index = currentYearIndex.get()
                // Index -1 (set at the start of updateModel) or an index past the list gives an
                // empty label. For example, with yearList [2021, 2022] and index 1 the label is
                // "2022", previous is enabled and next is disabled.
                currentYearText.set(if (yearList.size <= index || index == -1) "" else yearList[index].toString())
                isPrevYearButtonEnabled.set(index > 0)
                isNextYearButtonEnabled.set(index < yearList.size - 1)
                // An out-of-range index looks up the null key, which yields a null report list.
                currentPeriodReport.set(periods[if (index < 0 || index >= yearList.size) null else yearList[index]])
            }
        })
        bus.register(this)
    }

    /**
     * No range check here; the previous and next enabled flags set by the index callback keep
     * clicks within yearList.
     */
    fun onPrevYearClick() {
        currentYearIndex.set(currentYearIndex.get() - 1)
    }

    fun onNextYearClick() {
        currentYearIndex.set(currentYearIndex.get() + 1)
    }

    fun onCalendarClick() {
        // The dialog gets the current index and answers with a YearPickerDialogEvent on the bus,
        // which onYearPickerEvent applies.
        val dialog = YearPickerDialog.newInstance(yearList, currentYearIndex.get())
        dialog.show(fragmentManager, ValuePickerDialog.TAG)
    }

    fun onPeriodExportClick() {
        val siteName = site?.formatedName ?: ""
        val title = context.getString(R.string.Monthly_savings_for_site, siteName)
        val html = StringBuilder()
        html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"font-family:Calibri,Arial\"><tr>")
                .append("<td align=\"center\">").append(title)
                .append("<p/>")
                .append(SimpleDateFormat.getDateTimeInstance().format(Date()))
                .append("</td></tr></table>")
        html.append("<table width = \"auto\" cellpadding = \"3\" cellspacing = \"0\" border = \"1\"")
            .append("style = \"border-collapse: collapse; text-align:center; font-family:Calibri,Arial\">")
            .append("<tr style = \"background: #E0E0E0\"><td style = \"white-space: nowrap\">")
            .append(context.getString(R.string.Month))
            .append("</td><td style = \"white-space: nowrap\">")
            .append(context.getString(R.string.Year))
            .append("</td><td style = \"white-space: nowrap\">")
            .append(context.getString(R.string.kwh_Savings))
            .append("</td><td style = \"white-space: nowrap\">")
            .append(context.getString(R.string.dollar_sign_Savings))
            .append("</td><td style = \"white-space: nowrap\">")
            .append(context.getString(R.string.percent_sign_Savings))
            .append("</td></tr>")

        val monthFormat = SimpleDateFormat("MMMM")
        // Reads yearList at the selected index; a year with no entry in periods gives a table with
        // headers only.
        val list = periods[this.yearList[this.currentYearIndex.get()]] ?: listOf()
        for (it in list) {
            html.append("<tr><td style = \"white-space: nowrap\">")
            // If month formatting throws, the month cell is left empty and the row still
            // completes.
            try {
                html.append(monthFormat.format(it.beginReadDateTime))
            } catch (e: Exception) {
            }

            // Numeric cells use one decimal and show null as 0.0; for example, kwhSavings 1234.56
            // prints as "1234.6" in the default locale.
            html.append("</td><td style=\"white-space: nowrap\">").append(getYear(it))
                .append("</td><td style=\"white-space: nowrap\">").append(
                    String.format(
                        "%.1f",
                        it.kwhSavings ?: 0.0
                    )
                )
                .append("</td><td style=\"white-space: nowrap\">").append(
                    String.format(
                        "%.1f",
                        it.monetarySavings ?: 0.0
                    )
                )
                .append("</td><td style=\"white-space: nowrap\">").append(
                    String.format(
                        "%.1f",
                        it.percentReduction ?: 0.0
                    )
                )
                .append("</td></tr>")
        }
        html.append("</td></tr></table>")
            .append(context.getString(R.string.Sent_from_footer)).append("</body></html>")

        GridPointUtils.exportHtmlByEmail(context, html.toString(), title)
    }

    fun onActiveSiteChanged(site: Site?) {
        this.site = site
        // Both setters run updateModel, which hides the progress view, so the visibilities below
        // must be set after them to show progress again.
        reportList = listOf()
        billingReport = listOf()
        progressViewVisibility.set(View.VISIBLE)
        errorViewVisibility.set(View.GONE)
        reportViewVisibility.set(View.GONE)
    }

    fun onDestroy() {
        // The registration check lets onDestroy run more than once without unregistering twice.
        if (bus.hasRegistered(this)) {
            bus.unregister(this)
        }
    }

    @Subscribe
    fun onYearPickerEvent(event: YearPickerDialog.YearPickerDialogEvent) {
        currentYearIndex.set(event.index)
    }

    private fun updateModel() {
        progressViewVisibility.set(View.GONE)
        reportViewVisibility.set(View.VISIBLE)
        errorText.set(context.getString(R.string.Savings_Enter_baseline))
        // Setting the index to -1 fires the callback, which clears the label and period list
        // before the map is regrouped.
        periods.clear()
        currentYearIndex.set(-1)

        for (report in reportList) {
            val year = getYear(report)
            if (year != null) {
                periods.getOrPut(year, { mutableListOf() }).add(report)
            }
        }

        // Only the first billing report is checked, and any exception in these checks is
        // swallowed, so the code falls through to showing whatever periods were grouped.
        if (billingReport.isNotEmpty()) {
            try {
                val billingReport = billingReport.get(0)
                val commissionDate = billingReport.commissionDate?.let { DateTimeUtils.parseCommissionDate(it) }
                val list = billingReport.billingData
                val baseline_r2 = billingReport.baseline_r2

                // Baseline fit is too weak to compute savings from billing data
                if (!list.isNullOrEmpty() && (baseline_r2 == null || .7 > baseline_r2)) {
                    // For example, an r2 of 0.65 or a missing r2 shows this message, while 0.7
                    // passes; with no billing data the r2 is not checked.
                    errorText.set(context.getString(R.string.Savings_baseline_r2_insufficient))
                    showDataNotAvailable()
                    return
                }

                if (!list.isNullOrEmpty() && commissionDate != null) {
                    // Keeps bills whose end read falls on or after the commission date, and bills
                    // without an end date are dropped. If none remain, the message depends on
                    // whether the user may edit site savings.
                    val afterCommissionList = list.filter { it.endReadDateTime != null }
                        .filter { it.endReadDateTime!!.after(commissionDate) ||
                                it.endReadDateTime!!.equals(commissionDate) }

                    if (afterCommissionList.isEmpty()) {
                        val editSitePremission = user.canEditSiteSavings
                        errorText.set(
                            if (editSitePremission) context.getString(R.string.Savings_data_after_baseline_insufficient_edit)
                            else context.getString(R.string.Savings_data_after_baseline_insufficient_view)
                        )

                        showDataNotAvailable()
                        return
                    }
                }

            } catch (e: Exception) {
            }
        }

        if (periods.isNotEmpty()) {
            errorViewVisibility.set(View.GONE)
            reportViewVisibility.set(View.VISIBLE)
            // The newest year is selected: periods keyed {2023, 2021} give yearList [2021, 2023]
            // and index 1, which shows 2023.
            yearList = periods.keys.sorted()
            currentYearIndex.set(yearList.size - 1)
        } else {
            // Here the index stays at -1, so no year is shown.
            showDataNotAvailable()
        }
    }

    private fun showDataNotAvailable() {
        errorViewVisibility.set(View.VISIBLE)
        reportViewVisibility.set(View.GONE)
    }

    /**
     * Date.getYear counts from 1900, so a date in 2023 yields 123 + 1900 = 2023; getMonth returns
     * the raw zero-based month, so January is 0.
     */
    fun getYear(report: SavingReport): Int? = report.beginReadDateTime?.let { it.year + 1900 }
    fun getMonth(report: SavingReport): Int? = report.beginReadDateTime?.month

}
