/*
 * Drives a savings billing screen for data binding: it holds the site's self-serve report list and
 * exposes visibility flags, a cost-rate label and a filtered bill list. Assigning billingReport
 * runs updateModel, which chooses between the bill table and an error message. Rate edits, bill
 * edits, additions and removals open dialogs whose results come back as TinyBus events. Those
 * events start async GridPointProvider calls, and the result events show toasts and, on success,
 * call refreshData. Only the first report in billingReport is used, and the bus registration made
 * in init must be released through onDestroy.
 */
package com.welnonex.android.ui.savings

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.dto.savings.BillingReport
import com.welnonex.android.api.dto.savings.HddCdd
import com.welnonex.android.api.dto.savings.SelfServeBillingData
import com.welnonex.android.api.dto.savings.SelfServeModalReport
import com.welnonex.android.api.events.HddCddDataEvent
import com.welnonex.android.api.events.UpdateSavingsSettingsEvent
import com.welnonex.android.api.events.UpdateSelfServeModalDataEvent
import com.welnonex.android.ui.fragment.ConfirmationDialogFragment
import com.welnonex.android.utils.DateTimeUtils
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus
import java.text.NumberFormat
import java.util.Calendar
import java.util.Currency

/**
 * refreshData is called only after a successful saving-settings update, including the one chained
 * after billing data is saved.
 */
class SavingsBillingViewModel(
    ctx: Context,
    val fragmentManager: FragmentManager,
    val user: User,
    private val refreshData: () -> Unit) {

    val context: Context = ctx
    /**
     * The object subscribes to this bus in init, so onDestroy must be called to unsubscribe it.
     */
    val bus = TinyBus.from(context.applicationContext)

    /**
     * Every assignment, including an empty list, runs updateModel. That hides the progress view
     * and rebuilds the error text and bill list.
     */
    var billingReport: List<SelfServeModalReport> = emptyList()
        set(value) {
            field = value
            updateModel()
        }

    val hvacSavingViewVisibility = ObservableInt(View.VISIBLE)
    val progressViewVisibility = ObservableInt(View.VISIBLE)
    val errorViewVisibility = ObservableInt(View.GONE)
    /**
     * updateModel resets this to the baseline prompt on each run before any other message replaces
     * it.
     */
    var errorText = ObservableField(context.getString(R.string.Savings_Enter_baseline))
    val reportViewVisibility = ObservableInt(View.GONE)
    val costRateText = ObservableField<CharSequence>()
    val billingList: ObservableField<List<BillingReport>> = ObservableField()

    init {
        bus.register(this)
        updateControls()
    }

    fun onBillingInfoClick(view: View) {
        // Only the first report's raw billingData is checked. Any null or empty case exits without
        // showing a toast.
        val billingData = if (this.billingReport.isNotEmpty()) this.billingReport[0].billingData else null
        if (billingData?.isNotEmpty() != true) {
            return
        }
        // requireNoNulls throws if any bill lacks an end read time. Otherwise sorting ascending
        // and taking the last item gives the latest end time.
        val max = billingData
                .map { it.endReadDateTime?.time }
                .requireNoNulls()
                .sortedBy { it }
                .lastOrNull()
        if (max == null) {
            return
        }

        val diff = System.currentTimeMillis() - max
        // Elapsed milliseconds become whole days, with any fraction truncated.
        val daysDiff = diff / (24L * 60L * 60L * 1000L)
        // The threshold is 32 days. For example, a latest bill ending 40 days ago gives daysDiff
        // 40 and the review-required text with 40, while 31 days gives the not-required text.
        val toastText = if (daysDiff >= 2L * 16L)
            context.getString(R.string.savings_bill_review_required, daysDiff)
        else
            context.getString(R.string.savings_bill_review_not_required)

        // The !! throws if the application has no current activity recorded.
        val activity = GridPointApplication.instance.currentActivity!!
        val inflater = activity.layoutInflater

        val toastRoot: View = inflater.inflate(R.layout.custom_toast_layout,
                view.findViewById<ViewGroup>(R.id.toast_layout_root))
        val tv = toastRoot.findViewById<TextView>(R.id.tv_custom_text)
        tv.text = toastText

        with(Toast(view.context)) {
            setGravity(Gravity.BOTTOM, 0, 0)
            duration = Toast.LENGTH_LONG
            this.view = toastRoot
            show()
        }
    }

    fun onRateClick() {
        if (!user.canEditSiteSavings) {
            return
        }

        // The dialog opens only for users who may edit savings, and only when the rate parses as a
        // Double and a currency is present.
        val savingsReport = this.billingReport[0]
        val rate = savingsReport.kwhRate?.toDoubleOrNull()
        if (rate == null || savingsReport.currency == null) {
            return
        }
        RateEditDialog.newInstance(rate, savingsReport.currency).show(fragmentManager, RateEditDialog.TAG)
    }

    /**
     * This flag tells a settings update started by a rate edit (false, a toast is shown) apart
     * from one chained after saving bills (true, the toast is skipped). onRateEditEvent clears it
     * and requestUpdateBillingData sets it.
     */
    private var saveSettingsAfterEditBills = false
    @Subscribe
    fun onRateEditEvent(event: RateEditDialog.RateEditDialogEvent) {
        if (this.billingReport.isEmpty()) {
            return
        }

        saveSettingsAfterEditBills = false
        // The report stays visible under the spinner while the update runs.
        showProgressView(hideReportView = false)
        // A missing site UUID is sent as an empty string.
        GridPointProvider.getInstance().updateSavingSettingsAsync(
                this.billingReport[0].siteUuid ?: "", event.rate, event.currency)

        Analytics.onEditCostRate(billingReport[0].siteName, event.rate);
    }

    @Subscribe
    fun onUpdateSavingSettingsEvent(event: UpdateSavingsSettingsEvent) {
        if (!saveSettingsAfterEditBills) {
            // show the result to the user
            val messageCode = if (event.error == null)
                R.string.Saving_settings_updated_successfully
            else
                R.string.Failed_to_update_saving_settings
            Toast.makeText(context, messageCode, Toast.LENGTH_SHORT).show()
        }

        // refreshData runs on success whichever path started the update.
        if (event.error == null) {
            // refresh data
            refreshData()
        }
    }

    fun onAddBillingClick() {
        // The list is the filtered one from updateModel, sorted newest begin date first, so
        // list[0] is the latest bill.
        val list = this.billingList.get() ?: emptyList()
        if (list.isEmpty()) {
            return
        }

        // calculate begin\end dates for new bill
        // added start date equals previous end date + 1 day
        val beginDateCal = Calendar.getInstance()
        // For example, if the newest bill ended 10 days ago, the new bill begins 9 days ago. One
        // month later would be in the future, so the end is clamped to yesterday at midnight.
        beginDateCal.time = list[0].endReadDateTime
        beginDateCal.add(Calendar.DAY_OF_YEAR, 1)
        val beginDateStr = BillingReport.dateFormat.format(beginDateCal.time)

        //end date = begin date + month, but not later than yesterday
        beginDateCal.add(Calendar.MONTH, 1)
        val endDateCal = DateTimeUtils.resetTime(Calendar.getInstance())
        endDateCal.add(Calendar.DAY_OF_YEAR, -1)
        if (beginDateCal.timeInMillis > endDateCal.timeInMillis) {
            beginDateCal.timeInMillis = endDateCal.timeInMillis
        }
        val endDateStr = BillingReport.dateFormat.format(beginDateCal.time)
        // The newest bill's usage goes in as the previous consumption. Consumption is null because
        // the bill is new.
        val usage = list.first().usage

        editBillingReport(beginDateStr, endDateStr, null, usage)
    }

    private fun editBillingReport(beginDate: String, endDate: String, consumption: Double?, prevConsumption: Double?) {
        // The tag lookup keeps repeated clicks from stacking a second edit dialog.
        if (fragmentManager.findFragmentByTag(BillingEditDialog.TAG) == null) {
            BillingEditDialog.newInstance(beginDate, endDate, consumption, prevConsumption).show(fragmentManager, BillingEditDialog.TAG)
        }
    }

    /**
     * Handles row clicks and remove clicks from the bill table.
     */
    val onReportClick = object: BillingTableView.OnReportClickListener {
        override fun onRowRemoveClick(report: BillingReport) {
            // The tag check keeps a second confirmation from opening while one is already shown.
            if (fragmentManager.findFragmentByTag("confirmRemoveBilling") == null) {
                val confirmationDialog = ConfirmationDialogFragment()
                val args = Bundle()
                args.putString(ConfirmationDialogFragment.PARAM_MESSAGE,
                        context.getString(R.string.remove_billing_data))

                args.putString(ConfirmationDialogFragment.PARAM_POS_BTN_TEXT,
                        context.getString(R.string.Apply))
                args.putString(ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT,
                        context.getString(android.R.string.cancel))
                confirmationDialog.arguments = args

                confirmationDialog.setListener(object : ConfirmationDialogFragment.ConfirmationDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment) {
                        // The bill is removed from the first report's full billingData, not the
                        // filtered list, by equality. If nothing matches, nothing is saved and no
                        // analytics event is sent.
                        val data = billingReport[0].billingData?.toMutableList()
                        if (data != null && data.remove(report)) {
                            // save new billing data array
                            requestUpdateBillingData(data)
                            Analytics.onDeleteBill(report)
                        }
                    }

                    override fun onDialogNegativeClick(dialog: DialogFragment) {
                        // Do nothing on cancel
                    }
                })
                confirmationDialog.show(fragmentManager, "confirmRemoveBilling")
            }
        }

        override fun onRowClick(report: BillingReport) {
            // Rows marked "excluded" are shown but cannot be edited.
            if (report.baselineDataType != null && report.baselineDataType == "excluded") {
                return
            }
            // The lookup returns a bill equal to report, so prevUsage is that bill's usage, or
            // null if the row is no longer in the list.
            val prevUsage = this@SavingsBillingViewModel.billingList.get()?.find { it == report }?.usage
            // Missing dates are passed as empty strings and missing usage as 0.0.
            editBillingReport(report.beginReadDate ?: "", report.endReadDate ?: "", report.usage ?: 0.0, prevUsage)
        }
    }

    @Subscribe
    fun onEditBillingEvent(editEvent: BillingEditDialog.BillingEditDialogEvent) {
        if (this.billingReport.isEmpty()) {
            return
        }

        val savingReport = billingReport[0]
        // The edit event is passed as the request tag, so the HDD/CDD response can carry it back
        // to onGetHddCddDataEvent.
        GridPointProvider.getInstance().getHddCddDataAsync(
                savingReport.postalCode ?: "",
                savingReport.siteCountry ?: "",
                editEvent.beginDate,
                editEvent.endDateStr,
                editEvent)
    }

    @Subscribe
    fun onGetHddCddDataEvent(event: HddCddDataEvent) {
        val billingList = this.billingList.get()
        // Nothing happens without a report, fetched degree-day data and a displayed bill list.
        if (this.billingReport.isEmpty() || event.data.isEmpty() || billingList == null) {
            return
        }
        this.billingReport[0] ?: return
        val editEvent = event.tag as BillingEditDialog.BillingEditDialogEvent
        // An existing bill is matched on its original begin date, end date and usage. If none
        // matches, the event is treated as a new bill.
        var editedBill = billingList.find { it.beginReadDate == editEvent.beginDateOriginal && it.endReadDate == editEvent.endDateOriginal && it.usage == editEvent.consumptionOriginal }
        //bill info fetched from server
        val hddCdd = event.data[0] as HddCdd
        // The full billingData is edited, so bills hidden by the display filter are kept when the
        // list is saved.
        val updatedBillingData = this.billingReport[0].billingData!!.toMutableList()
        if (editedBill != null) {
            // update edited bill info
            updatedBillingData[updatedBillingData.indexOf(editedBill)] = editedBill.copy(
                beginReadDate = editEvent.beginDate,
                endReadDate = editEvent.endDateStr,
                usage = editEvent.consumption,
                hdd = hddCdd.hdd,
                cdd = hddCdd.cdd
            )
            Analytics.onEditBill(editEvent)
        } else {
            // add new bill
            updatedBillingData.add(BillingReport(
                "GEM_UI",
                editEvent.beginDate,
                editEvent.endDateStr,
                editEvent.consumption,
                "Electricity",
                "kWh",
                null,
                "post",
                hddCdd.hdd,
                hddCdd.cdd))

            // The check uses whole days since the new bill's end date. For example, 20 days gives
            // the long thank-you message and 40 days gives the short one.
            val oneMonth = (System.currentTimeMillis() - editEvent.endDateMsec) / (24L * 60L * 60L * 1000L) <= 32L
            // Below API level 23 the API19 variants of each message are chosen.
            val messageCode = if (Build.VERSION.SDK_INT < 23)
                if (oneMonth)
                    R.string.Thank_you_for_adding_new_bills_long_API19
                else
                    R.string.Thank_you_for_adding_new_bills_short_API19
            else
                if (oneMonth)
                    R.string.Thank_you_for_adding_new_bills_long
                else
                    R.string.Thank_you_for_adding_new_bills_short


            Toast.makeText(context, messageCode, Toast.LENGTH_LONG).show()
            Analytics.onAddBill(editEvent)
        }
        requestUpdateBillingData(updatedBillingData)
    }

    /**
     * Sends the whole list as the new billing data for the first report's site.
     */
    internal fun requestUpdateBillingData(data: List<BillingReport>) {
        val savingsData = this.billingReport[0]
        // Set before the request so the settings update chained from
        // onUpdateSelfServeModalDataEvent skips its own toast.
        saveSettingsAfterEditBills = true
        GridPointProvider.getInstance().updateSelfServeModalAsync(
                savingsData.siteUuid ?: "",
                SelfServeBillingData(data));
        showProgressView(hideReportView = false)
    }

    /**
     * The order matters: the setter's updateModel hides progress, then showProgressView(true)
     * shows it again and hides the report.
     */
    fun onActiveSiteChanged() {
        billingReport = emptyList()
        showProgressView(true)
    }

    fun onDestroy() {
        bus.unregister(this)
    }

    /**
     * The report view is hidden only when asked. The error view is always hidden.
     */
    private fun showProgressView(hideReportView: Boolean) {
        progressViewVisibility.set(View.VISIBLE)
        errorViewVisibility.set(View.GONE)
        if (hideReportView) {
            reportViewVisibility.set(View.GONE)
        }
    }

    @Subscribe
    fun onUpdateSelfServeModalDataEvent(event: UpdateSelfServeModalDataEvent) {
//        we want to refresh report on selfServe
        val messageCode = if (event.error == null)
            R.string.Billing_data_saved_successfully
        else
            R.string.Failed_to_save_billing_data
        Toast.makeText(context, messageCode, Toast.LENGTH_LONG).show()

        // On success the current rate and currency are sent again. The resulting settings event
        // then calls refreshData, so billing saves are reloaded only when both values are present.
        if (event.error == null) {
            val report = billingReport.firstOrNull()
            val rate = report?.kwhRate?.toDoubleOrNull()
            val currency = report?.currency
            if (rate != null && currency != null) {
                val uuid = billingReport[0].siteUuid
                GridPointProvider.getInstance().updateSavingSettingsAsync(uuid ?: "", rate, currency)
            }
        }
    }

    private fun updateControls() {
        // INVISIBLE hides the savings view but keeps its layout space.
        hvacSavingViewVisibility.set(if(user.canEditSiteSavings) View.VISIBLE else View.INVISIBLE)
    }

    private fun updateModel() {
        progressViewVisibility.set(View.GONE)
        reportViewVisibility.set(View.VISIBLE)

        updateControls()

        errorText.set(context.getString(R.string.Savings_Enter_baseline))
        // An empty report list skips all checks and shows the error view with the baseline prompt.
        if (this.billingReport.isNotEmpty()) {
            try {
                val billingReport = this.billingReport[0]
                // The display list keeps bills with a begin date whose type is "post" or
                // "excluded". compareValues with the arguments swapped sorts them newest first.
                val billingList = billingReport.billingData
                    ?.filter { bill -> bill.beginReadDateTime != null }
                    ?.filter { bill -> bill.baselineDataType.equals("post") || bill.baselineDataType.equals("excluded") }
                    ?.sortedWith( Comparator{ report1, report2 -> compareValues(report2.beginReadDateTime?.time, report1.beginReadDateTime?.time) })

                val commissionDate = if (billingReport.commissionDate != null)
                    DateTimeUtils.parseCommissionDate(billingReport.commissionDate)
                else
                    null

                val baselineR2 = billingReport.baseline_r2
                // If bills exist and R² is missing or below 0.7 (for example 0.65), the
                // insufficient-R² text is set and execution falls through to the error view.
                if (!billingReport.billingData.isNullOrEmpty() && (baselineR2 == null || baselineR2 < 0.7)) {
                    errorText.set(context.getString(R.string.Savings_baseline_r2_insufficient))
                } else if (billingReport.billingData.isNullOrEmpty() || commissionDate == null) {
                    showBillingList(billingReport, billingList)
                    return
                } else {
                    val bills = billingReport.billingData
                        .filter { bill -> bill.endReadDateTime != null }
                        .filter { bill -> bill.endReadDateTime!!.after(commissionDate) || bill.endReadDateTime == commissionDate }
                    if (!bills.isNullOrEmpty()) {
                        showBillingList(billingReport, billingList)
                        return
                    } else {
                        errorText.set(if (user.canEditSiteSavings)
                            context.getString(R.string.Savings_data_after_baseline_insufficient_edit)
                        else
                            context.getString(R.string.Savings_data_after_baseline_insufficient_view)
                        )
                    }

                }
            } catch (e: Exception) {
            }
        }

        showDataNotAvailable()
    }

    private fun showBillingList(billingReport: SelfServeModalReport, filteredBillingData: List<BillingReport>?) {
        val numberFormat = NumberFormat.getCurrencyInstance()
        // Currency.getInstance throws on a null or unknown code. Inside updateModel's try this
        // leads to the error view.
        numberFormat.currency = Currency.getInstance(billingReport.currency)
        // An unparsable or missing rate is displayed as zero.
        val rate = billingReport.kwhRate?.toDoubleOrNull() ?: 0.0

        // The formatted amount is wrapped in <u> so Html.fromHtml renders it underlined.
        costRateText.set(Html.fromHtml("<u>" + numberFormat.format(rate.toFloat()) + "</u>"))
        billingList.set(filteredBillingData ?: emptyList())
    }

    /**
     * The progress view is not touched here because updateModel has already hidden it.
     */
    private fun showDataNotAvailable() {
        errorViewVisibility.set(View.VISIBLE)
        reportViewVisibility.set(View.GONE)
    }
}
