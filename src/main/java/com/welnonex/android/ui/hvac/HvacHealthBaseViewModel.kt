/*
 * Holds the state behind an HVAC health screen: a selected month, a list of site issues with an
 * optional outlier filter, and an HTML export of the shown issues by email. The state lives in
 * data-binding observables, and callbacks registered in init recompute filteredIssueList whenever
 * siteIssueList or excludingOutliers changes and refresh the filter and subscribe icons. Month
 * navigation (the next and previous buttons, the date-picker dialog and setDateInMillis) moves
 * calendar, updates the period text and the next-month flag, then calls the subclass's
 * onPeriodChanged so it can reload. Subclasses supply headerText, the export header and the
 * outlier-click hook, and onAttach and onDetach bound the time the activity reference is held.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.fragment.app.FragmentManager

import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.branding.BrandResources
import com.welnonex.android.databinding.SiteHvacHealthOutliersPopupBinding
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.dialog.DashboardDatePickerDialogFragment
import com.welnonex.android.ui.view.DashboardGraphPeriodView
import com.welnonex.android.utils.CheckHvacHealthIssueReportName
import com.welnonex.android.utils.DateTimeUtils
import com.welnonex.android.utils.GridPointUtils

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Base view model for HVAC health screens
 */
abstract class HvacHealthBaseViewModel(
        ctx: Context,
        val filteringAvailable: Boolean
) : DashboardDatePickerDialogFragment.OnDateChangedListener {
    /**
     * Non-null only between onAttach and onDetach.
     */
    protected var activity: BaseActivity? = null
    private var minDate: Date? = null

    /**
     * Current date to check upper bound of period.
     */
    val now: Calendar = Calendar.getInstance()

    /**
     * Selected period, initially yesterday
     */
    val calendar: Calendar = Calendar.getInstance()
            .apply { add(Calendar.DATE, -1) }

    /**
     * Uses the default locale and prints the full month name and a four-digit year; it feeds
     * currentPeriodText everywhere the period changes.
     */
    protected val dateFormatter = SimpleDateFormat("MMMM yyyy")
    protected val context = ctx

    /**
     * The cast requires ctx to be an AppCompatActivity; any other Context throws
     * ClassCastException during construction.
     */
    private val fragmentManager: FragmentManager = (ctx as AppCompatActivity).supportFragmentManager
    private val tmpCalendar = Calendar.getInstance()
    private val numberFormat = NumberFormat.getInstance()
    private val numberFormatWithMinZoro = NumberFormat.getInstance()

    /**
     * When true, the issue list shows only issues whose outlier value is 0; onFilterClick toggles
     * it.
     */
    protected var excludingOutliers = ObservableBoolean()

    val filteredIssueList = ObservableField<List<HvacIssue>>(emptyList())
    val siteIssueList = ObservableField<List<HvacIssue>>(emptyList())
    abstract val headerText: String

    /**
     * Reads excludingOutliers while the object is still being built, which works because that
     * field is declared above; reordering the declarations would break this.
     */
    val filterDrawable = ObservableInt(getFilterIcon())

    /**
     * The text starts with yesterday's month, because calendar was moved back one day above.
     */
    var currentPeriodText = ObservableField<String>(dateFormatter.format(calendar.time))
    val nextMonthEnabled = ObservableBoolean(!isCurrentMonthSelected())

    val noIssueText = ObservableField<String>(ctx.getString(R.string.no_issues))

    /**
     * With filtering available, the toolbar starts hidden until the siteIssueList callback
     * decides, and the button is shown; without it, the reverse.
     */
    val filterToolbarVisibility = ObservableInt(if (filteringAvailable) View.GONE else View.VISIBLE)
    val filterButtonVisibility = ObservableInt(if (filteringAvailable) View.VISIBLE else View.GONE)
    var subscribed = ObservableBoolean(false)
    var previousBackIcon = ObservableBoolean(true)

    init {
        // numberFormat drops a trailing zero (2.0 gives "2", 2.46 gives "2.5"), while
        // numberFormatWithMinZoro always keeps one decimal (2.0 gives "2.0").
        numberFormat.maximumFractionDigits = 1
        numberFormat.minimumFractionDigits = 0
        numberFormatWithMinZoro.maximumFractionDigits = 1
        numberFormatWithMinZoro.minimumFractionDigits = 1

        excludingOutliers.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                filterDrawable.set(getFilterIcon())
                // A null siteIssueList gives a null filtered list on either branch.
                val list = if (excludingOutliers.get())
                    siteIssueList.get()?.filter { it.outlier == 0 }
                else
                    siteIssueList.get()
                filteredIssueList.set(list)
            }
        })
        siteIssueList.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val list = siteIssueList.get()
                if (filteringAvailable && list != null) {
                    // The filter is offered only when the list mixes outliers with non-outliers:
                    // outlier values [1, 0] show it, while [1, 1] or [0, 0] hide it.
                    var showFilter = list.any { it.outlier == 1 } && list.any { it.outlier != 1 }
                    filterToolbarVisibility.set(if (showFilter) View.VISIBLE else View.GONE)
                    // When the toolbar is hidden, the full list is used even if excludingOutliers
                    // is still true, so a list made only of outliers is never emptied by the
                    // filter.
                    val result = if (showFilter && excludingOutliers.get())
                        list.filter { it.outlier == 0 }
                    else
                        list
                    filteredIssueList.set(result)
                } else {
                    // Without filtering, or for a null list, the site list passes through
                    // unchanged.
                    filteredIssueList.set(list)
                }
            }
        })
        // This callback fires only on later changes, after subscribeDrawable (declared further
        // down) has been initialized; setting subscribed inside init would reach that field before
        // it exists.
        subscribed.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                subscribeDrawable.set(getSubscribeIcon())
            }
        })
        // A date picker shown earlier under the "datePicker" tag may still be held by the
        // FragmentManager after the activity is recreated; reattaching the listener lets its
        // result reach this new instance.
        val f = fragmentManager.findFragmentByTag("datePicker")
        if (f is DashboardDatePickerDialogFragment) {
            f.setOnDateChangedListener(this)
        }
    }

    /**
     * Set current date in millis
     */
    fun setDateInMillis(date: Long) {
        // Unlike restoreInstanceState, this goes through onChangePeriod, so the subclass is told
        // to reload.
        calendar.timeInMillis = date
        onChangePeriod()
    }

    fun onAttach(activity: BaseActivity) {
        this.activity = activity
    }

    fun onDetach() {
        activity = null
    }

    fun onDestroy() {}

    /**
     * Save the selected date
     */
    fun saveInstanceState(outState: Bundle) {
        outState.putLong(STATE_CURRENT_DATE, calendar.timeInMillis)
    }

    /**
     * Restore the selected date
     */
    fun restoreInstanceState(savedInstanceState: Bundle) {
        // Falls back to the current selection when the key is absent. The calendar, period text
        // and next-month state are set here; no period-change callback is fired.
        calendar.timeInMillis = savedInstanceState.getLong(STATE_CURRENT_DATE, calendar.timeInMillis)
        currentPeriodText.set(dateFormatter.format(calendar.time))
        nextMonthEnabled.set(!isCurrentMonthSelected())
    }

    val subscribeDrawable = ObservableField<Drawable>(getSubscribeIcon())
    val subscribeButtonVisibility = ObservableInt(View.GONE)

    fun onFilterClick() {
        // The hook runs before the toggle, so the subclass still sees the old excludingOutliers
        // value.
        onOutlierFilterClick()
        excludingOutliers.set(!excludingOutliers.get())
    }

    protected abstract fun onOutlierFilterClick()
    open fun onSubscribeClick() {}

    fun onNextMonthClick() {
        // No upper-bound check is made here; nextMonthEnabled is the flag that reports whether the
        // current month is already selected.
        changePeriod(1)
    }

    /**
     * Set new minimum date; the maximum date is not used
     */
    fun setMinMaxDate(minDate: Date, maxDate: Date) {
        tmpCalendar.time = minDate
        DateTimeUtils.resetTime(tmpCalendar)
        this.minDate = tmpCalendar.time
    }

    fun onPrevMonthClick() {
        // The lower bound is 730 days before the moment of the click, recomputed each time. For
        // example, a selection 729 days back still moves one month further, and the next click
        // then only clears previousBackIcon without moving.
        val minDate = Calendar.getInstance().apply { isLenient = true }
        minDate.add(Calendar.DAY_OF_YEAR, -730)
        if (calendar.timeInMillis > minDate.timeInMillis) {
            changePeriod(-1)
            previousBackIcon.set(true)
        } else {
            previousBackIcon.set(false)
        }
    }

    fun onCalendarClick() {
        // Opens in month mode with the current selection as both begin and end; the choice comes
        // back through onDateChanged.
        val dialogFragment = DashboardDatePickerDialogFragment()
        dialogFragment.setValues(DashboardGraphPeriodView.PeriodType.Month,
                calendar.timeInMillis, calendar.timeInMillis)
        dialogFragment.setOnDateChangedListener(this)

        // The tag must match the lookup in init so the dialog can be reconnected after recreation.
        dialogFragment.show(fragmentManager, "datePicker")
    }

    abstract fun onPeriodChanged()

    fun onInfoClick(view: View) {
        val binding = SiteHvacHealthOutliersPopupBinding.inflate(LayoutInflater.from(context))

        // The message reflects the filter state at the moment the popup opens.
        binding.message = context.getString(if (excludingOutliers.get()) {
            R.string.Outliers_are_hidden
        } else {
            R.string.Outliers_are_shown
        })

        binding.description = context.getString(R.string.defines_outliers, context.getString(R.string.company_name))

        val location = IntArray(2)
        view.getLocationOnScreen(location)
        binding.root.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED)

        // Places the popup's right edge near the anchor's right edge, just below the anchor. For
        // example, anchor x=900, width 48, popup width 300 gives x=648.
        location[0] -= binding.root.measuredWidth
        location[0] += view.width
        location[1] += view.height
        // A focusable window with a background set and outside touches enabled is dismissed by a
        // tap outside it.
        val window = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true

        window.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1])
    }

    open fun onPeriodExportClick() {
        // prepare template
        val exportDateFormatter = SimpleDateFormat("MM/dd/yyyy")
        val now = Calendar.getInstance()
        val dateText = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",
                Locale.US).format(now.time)
        val header = getExportHeader()
        // A title table holds the header and the timestamp, followed by a ten-column issue table
        // whose header cells follow the order of the row cells built below.
        var htmlText = ("<!DOCTYPE html><html><header></header><body><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"font-family:Calibri,Arial\"><tbody><tr><td align=\"center\">" +
                header + "<p>" + dateText + "</p></td></tr></tbody></table>" +
                "<table cellpadding=\"3\" cellspacing=\"0\" border=\"1\" style=\"border-collapse:collapse;text-align:center;font-family:Calibri,Arial\">" +
                "<thead><tr style=\"background:#e0e0e0\"><th style=\"white-space:nowrap\">Site ID</th><th style=\"white-space:nowrap\">HVAC Name</th><th style=\"white-space:nowrap\">Date</th><th style=\"white-space:nowrap\">HVAC Issue</th><th style=\"white-space:nowrap\">Zone vs. SP Delta</th><th style=\"white-space:nowrap\">Avg Setpoint</th><th style=\"white-space:nowrap\">Avg kW</th><th style=\"white-space:nowrap\">Avg Outhoor Temp</th><th style=\"white-space:nowrap\">Avg Duct Temp</th><th style=\"white-space:nowrap\">Outlier</th></tr></thead><tbody>")
        // Exports the filtered list, so hidden outliers are left out, sorted newest first.
        val issues = filteredIssueList.get()
                ?.sortedByDescending { it.date }
        if (issues != null) {
            for (it in issues) {
                val date = exportDateFormatter.format(it.date)
                // A missing report name matches none of fetchIssueName's checks, so the issue cell
                // is empty.
                val reportName = it.reportName ?: ""
                // Site and unit names are HTML-encoded. Delta, outdoor and duct temperatures
                // always show one decimal, while setpoint and kW show up to one; null numbers give
                // empty cells, and a zoneKw of exactly -9999.0 prints the n/a string instead of a
                // number.
                htmlText += ("<tr style=\"background:#e0e0e0\"><td style=\"white-space:nowrap\">${it.siteDisplayName?.let(TextUtils::htmlEncode)}</td>" +
                        "<td style=\"white-space:nowrap\">${it.unitName?.let(TextUtils::htmlEncode)}</td>" +
                        "<td style=\"white-space:nowrap\">$date</td>" +
                        "<td style=\"white-space:nowrap\">${fetchIssueName(reportName)}</td>" +
                        "<td style=\"white-space:nowrap\">${formatNumberWithZero(it.zoneTemp_SP_Delta?.value)}</td>" +
                        "<td style=\"white-space:nowrap\">${formatNumber(it.setPoint?.value)}</td>" +
                        "<td style=\"white-space:nowrap\">${
                        if (it.zoneKw != -9999.0)
                            formatNumber(it.zoneKw)
                        else context.getString(R.string.n_a)
                        }</td>" +
                        "<td style=\"white-space:nowrap\">${formatNumberWithZero(it.avgOutdoorTemp?.value)}</td>" +
                        "<td style=\"white-space:nowrap\">${formatNumberWithZero(it.ductTemp?.value)}</td>" +
                        "<td style=\"white-space:nowrap\">${context.getString(if (it.outlier == 1) R.string.TRUE else R.string.FALSE)}</td></tr>")
            }
        }
        // Closes the table and adds a footer with the app name and a link.
        htmlText += "</tbody></table><p>Sent From</p><p>${context.getString(R.string.app_full_name)}</p>" +
                "<p>For more information visit : " +
                "<a href=\"https://ems.example\" target=\"_blank\" " +
                "data-saferedirecturl=\"https://www.google.com/url?q=https://ems.example&amp;source=gmail&amp;ust=1506181052434000&amp;usg=AFQjCNGZf7yD07KEoKNkApMLZh6siDxdQw\">https://ems.example/</a></p></div></body></html>"

        GridPointUtils.exportHtmlByEmail(context, htmlText, header)
    }

    abstract fun getExportHeader(): String

    private fun changePeriod(i: Int) {
        // Calendar clamps the day when the month changes: adding one month to January 31 gives the
        // last day of February.
        calendar.add(Calendar.MONTH, i)
        onChangePeriod()
    }

    /**
     * Shared by setDateInMillis and changePeriod; restoreInstanceState and onDateChanged repeat
     * the first two steps inline.
     */
    private fun onChangePeriod() {
        currentPeriodText.set(dateFormatter.format(calendar.time))

        nextMonthEnabled.set(!isCurrentMonthSelected())

        onPeriodChanged()
    }

    protected fun isCurrentMonthSelected(): Boolean {
        // Only year and month are compared, so any day in the current month counts as the current
        // month.
        return calendar[Calendar.YEAR] == now[Calendar.YEAR] && calendar[Calendar.MONTH] == now[Calendar.MONTH]
    }

    private fun formatNumber(number: Double?): String {
        // Null values become an empty string rather than "null".
        return number?.let { numberFormat.format(it) } ?: ""
    }

    private fun formatNumberWithZero(number: Double?): String {
        return number?.let { numberFormatWithMinZoro.format(it) } ?: ""
    }

    private fun getFilterIcon(): Int {
        // The solid icon marks the outlier filter as active.
        return if (excludingOutliers.get()) R.drawable.ic_filter_solid else R.drawable.ic_filter
    }

    /**
     * Accent tint when subscribed, primary-dark tint otherwise.
     */
    private fun getSubscribeIcon(): Drawable {
        return if (subscribed.get())
            BrandResources.getInstance().tintDrawableAccent(R.drawable.ic_notification)
        else BrandResources.getInstance().tintDrawablePrimaryDark(R.drawable.ic_notification)
    }

    fun fetchIssueName(reportName: String): String {
        // The first matching check wins, so for a name that satisfies several checks, the earlier
        // entry decides; names that match none give an empty string.
        return when {
            CheckHvacHealthIssueReportName.isUnitNotDrawingOrCooling(reportName) -> context.getString(R.string.hvac_health_issue_calling_for_cooling)
            CheckHvacHealthIssueReportName.isUnitNotDrawingOrHeating(reportName) -> context.getString(R.string.hvac_health_issue_calling_for_heat)
            CheckHvacHealthIssueReportName.isUnitNotCooling(reportName) -> context.getString(R.string.hvac_health_issue_zone_above_csp_not_cooling)
            CheckHvacHealthIssueReportName.isUnitNotHeating(reportName) -> context.getString(R.string.hvac_health_issue_zone_below_hsp_not_heating)
            CheckHvacHealthIssueReportName.isUnitCoolingButNotReachingSetpoint(reportName) -> context.getString(R.string.hvac_health_issue_zone_above_csp_working_properly)
            CheckHvacHealthIssueReportName.isUnitHeatingButNotReachingSetpoint(reportName) -> context.getString(R.string.hvac_health_issue_zone_below_hsp_working_properly)
            CheckHvacHealthIssueReportName.isZoneTempAboveCoolingSetPoint(reportName) -> context.getString(R.string.hvac_health_issue_zone_above_csp)
            CheckHvacHealthIssueReportName.isZoneTempBelowHeatingSetPoint(reportName) -> context.getString(R.string.hvac_health_issue_zone_below_hsp)
            else -> ""
        }
    }

    /**
     * Only beginDate is used. Besides the period text and the next-month flag, this also
     * recomputes previousBackIcon against the same 730-day bound as onPrevMonthClick before
     * notifying the subclass.
     */
    override fun onDateChanged(beginDate: Long, endDate: Long) {
        calendar.timeInMillis = beginDate
        currentPeriodText.set(dateFormatter.format(calendar.time))
        nextMonthEnabled.set(!isCurrentMonthSelected())
        val minDate = Calendar.getInstance().apply { isLenient = true }
        minDate.add(Calendar.DAY_OF_YEAR, -730)
        if (calendar.timeInMillis > minDate.timeInMillis) {
            previousBackIcon.set(true)
        } else {
            previousBackIcon.set(false)
        }
        onPeriodChanged()
    }

    companion object {
        /**
         * The key is built from HvacHealthIssueViewModel's class name, so every subclass saves and
         * restores under the same key.
         */
        val STATE_CURRENT_DATE = HvacHealthIssueViewModel::class.java.name + ".STATE_CURRENT_DATE"
    }
}
