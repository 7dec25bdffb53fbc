/*
 * Backs a data-bound dialog for adding or editing one bill, where the begin date is fixed, the end
 * date is picked through CustomDatePickerDialog and the consumption is typed as text. The init
 * block wires the observable callbacks before it sets the first values, so the end-date text and
 * the apply-button state come from those first values. The model registers itself on the bus and
 * gets the picker's DateChangeEvent in onDateChangeEvent, which updates endDate. Applying parses
 * the consumption, asks for confirmation after a large jump from the previous bill, and posts a
 * BillingEditDialogEvent only when something changed.
 */
package com.welnonex.android.ui.savings

import androidx.appcompat.app.AlertDialog
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.api.dto.savings.BillingReport
import com.welnonex.android.ui.BaseDialogModel
import com.welnonex.android.ui.sitehours.CustomDatePickerDialog
import com.welnonex.android.utils.DateTimeUtils
import de.halfbit.tinybus.Subscribe
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BillingEditDialogModel(val dlg: DialogFragment,
                             private val beginDateOriginal: String,
                             private val endDateOriginal: String,
                             private val consumptionOriginal: Double?,
                             private val prevConsumption: Double?) : BaseDialogModel(dlg) {

    /**
     * A null original consumption means a new bill, so the title is Add_Bill; otherwise it is
     * Edit_Bill.
     */
    override var header = dlg.context!!.getString(if (consumptionOriginal == null) R.string.Add_Bill else R.string.Edit_Bill)


    val startDateText = ObservableField<String>()
    private val beginDate: Date

    val endDateText = ObservableField<String>()
    val endDate = ObservableField<Date>()

    var consumptionText = ObservableField<String>()

    /**
     * Shared by onEndDateClick and onDateChangeEvent. The picker opens from this calendar set to
     * the current end date, and the chosen year, month and day are written back into it, so the
     * time of day of the previous end date carries over.
     */
    val cal: Calendar = Calendar.getInstance()
    val dateFormatter = SimpleDateFormat("MMMM dd, yyyy")
    private val numberFormat = NumberFormat.getInstance()


    init {
        // Registered before endDate is first set below, so endDateText is filled from the initial
        // value.
        endDate.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                endDateText.set(dateFormatter.format(endDate.get()))
            }

        })

        // An unparseable begin date falls back to now. It is only used to bound the picker's date
        // range.
        beginDate = try {
            BillingReport.dateFormat.parse(beginDateOriginal)
        } catch (e: Exception) {
            Date()
        }

        // With no original end date, the end date starts as now and the start text shows one day
        // earlier, not the parsed begin date.
        if (endDateOriginal.isEmpty()) {
            val c = Calendar.getInstance()
            endDate.set(c.time)
            c.add(Calendar.DAY_OF_YEAR, -1)
            startDateText.set(dateFormatter.format(c.time))
        } else {
            endDate.set(BillingReport.dateFormat.parse(endDateOriginal))
            startDateText.set(dateFormatter.format(BillingReport.dateFormat.parse(beginDateOriginal)))
        }
        // Allows at most one fraction digit and no grouping, so 1234.56 shows as "1234.6", which
        // parses back with this same format.
        numberFormat.maximumFractionDigits = 1
        numberFormat.minimumFractionDigits = 0
        numberFormat.isGroupingUsed = false

        // Registered before the initial set below, so the apply button starts enabled or disabled
        // from the starting text; an empty new bill starts disabled.
        consumptionText.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, fieldId: Int) {
                isApplyButtonEnabled.set(getConsumptionDoubleOrNull() != null)
            }

        })
        consumptionText.set(consumptionOriginal?.let { numberFormat.format(it) } ?: "")

        bus.register(this)
    }

    fun onStartDateClick() {
        // do nothing
    }

    fun onEndDateClick() {
        val fragmentManager = dialog.fragmentManager!!
        val tag = CustomDatePickerDialog::class.java.name
        if (fragmentManager.findFragmentByTag(tag) != null) {
            // just to be sure there is only one instance of the dlg at a time
            return
        }

        // selectable range: from two days after the begin date up to 45 days after it, but not later than yesterday
        cal.time = beginDate
        // For a begin date of Jan 1, the minimum is Jan 3. Adding 43 more days gives a cap of Feb
        // 15, which drops to yesterday when yesterday is earlier.
        cal.add(Calendar.DAY_OF_YEAR, 2)
        val minDate = cal.timeInMillis
        cal.add(Calendar.DAY_OF_YEAR, 43)
        val yesterday = DateTimeUtils.resetTime(Calendar.getInstance())
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        val maxDate = minOf(cal.timeInMillis, yesterday.timeInMillis)
        // Reusing cal here makes the picker open on the current end date.
        cal.time = endDate.get()

        CustomDatePickerDialog.newInstance(ADD_BILL_END_DATE_REQUEST_ID,
                context.getString(R.string.End_Date),
                cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH],
                minDate,
                maxDate).show(fragmentManager, tag)
    }

    /**
     * Accepts any DateChangeEvent posted on the bus and changes only the year, month and day of
     * cal.
     */
    @Subscribe
    fun onDateChangeEvent(event: CustomDatePickerDialog.DateChangeEvent) {
        cal.set(Calendar.YEAR, event.year)
        cal.set(Calendar.MONTH, event.month)
        cal.set(Calendar.DAY_OF_MONTH, event.day)
        endDate.set(Date(cal.timeInMillis))
    }

    /**
     * The end date is formatted with BillingReport.dateFormat so doOk can compare it with the
     * original end-date string. If the text does not parse, consumption is null and the dialog
     * stays open with nothing done.
     */
    override fun onApplyClick() {
        val endReadDate = BillingReport.dateFormat.format(endDate.get())
        val consumption = getConsumptionDoubleOrNull()

        if (consumption != null) {
            // Measures the change relative to the previous bill. Previous 100 and new 130 gives
            // 0.30 > 0.25, so the user must confirm with Apply or go back with Revise. With a
            // previous value of 0, any nonzero entry divides to infinity and asks; an entry of 0
            // gives NaN and applies directly.
            if (prevConsumption != null && Math.abs(consumption - prevConsumption) / prevConsumption > 0.25) {
                AlertDialog.Builder(dlg.context!!)
                        .setMessage(R.string.Billing_consumption_differs_25_percent)
                        .setPositiveButton(R.string.Apply) { dlg, _ ->
                            dlg?.dismiss()
                            doOk(endReadDate, consumption)
                        }
                        .setNegativeButton(R.string.Revise) { dlg, _ ->
                            dlg?.dismiss()
                        }.show()
            } else
                doOk(endReadDate, consumption)
        }
    }

    /**
     * NumberFormat.parse reads a leading number and ignores the text after it, so "12kWh" gives
     * 12.0. Null text, or text that does not start with a number, throws and gives null.
     */
    private fun getConsumptionDoubleOrNull(): Double? {
        return try {
            numberFormat.parse(consumptionText.get()).toDouble()
        } catch (e: Exception) {
            null
        }

    }

    private fun doOk(endReadDate: String, consumption: Double) {
        // Posts only when the end-date string or the value differs from the originals. For a new
        // bill consumptionOriginal is null, so any value counts as a change. The dialog closes
        // either way.
        if (endReadDate != endDateOriginal || consumption != consumptionOriginal) {
            bus.post(BillingEditDialog.BillingEditDialogEvent(beginDateOriginal,
                    endReadDate,
                    endDate.get()?.time ?: System.currentTimeMillis(),
                    consumption,
                    beginDateOriginal, endDateOriginal, consumptionOriginal))
        }
        dismiss()
    }

    companion object {
        /**
         * Request id passed to the date picker for the end-date field.
         */
        const val ADD_BILL_END_DATE_REQUEST_ID = "add_bill_end_date"
    }

}
