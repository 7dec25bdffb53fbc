/*
 * Backs the rate edit dialog. It formats the starting rate into editable text, validates that text
 * on apply, and posts a RateEditDialogEvent on the bus only when the rate or currency changed.
 * Currency is chosen in a separate ValuePickerDialog, whose result arrives on the bus and updates
 * the observable currency field. The model registers on the bus when it is constructed, so it
 * receives picker events while the dialog is open.
 */
package com.welnonex.android.ui.savings

import android.widget.Toast

import androidx.databinding.ObservableField

import com.welnonex.android.R
import com.welnonex.android.ui.BaseDialogModel
import com.welnonex.android.ui.hvac.ValuePickerDialog

import de.halfbit.tinybus.Subscribe

import java.text.NumberFormat

class RateEditDialogModel(dlg: RateEditDialog, private val rateOriginal: Double, private val currencyOriginal: String) : BaseDialogModel(dlg) {

    override var header = ""
    val currency = ObservableField<String>(currencyOriginal)
    val numberFormat: NumberFormat = NumberFormat.getInstance()
    /**
     * Text the user edits, starting as the formatted original rate.
     */
    var rateText = ""

    init {
        header = dialog.context!!.getString(R.string.Edit_Rate)

        // Whole rates show without trailing zeros, such as 1.0 as "1", and every other digit is
        // shown, so an unedited rate parses back to the same value.
        numberFormat.minimumFractionDigits = 0
        numberFormat.maximumFractionDigits = Int.MAX_VALUE
        rateText = numberFormat.format(rateOriginal)

        bus.register(this)
    }

    override fun onApplyClick() {

        // Empty or unparseable text leaves the rate at 0.0, which fails the range check and shows
        // the same toast. parse reads the longest valid prefix, so "0.12abc" is accepted as 0.12.
        var rate = 0.0
        try {
            val number = numberFormat.parse(rateText)
            rate = number.toDouble()
        } catch (e: Exception) {
        }

        // Accepted range is 0.04 to 0.35 inclusive; 0.035 or 0.4 keeps the dialog open and shows
        // the toast.
        if (rate < 0.04 || rate > 0.35) {
            Toast.makeText(context, R.string.Invalid_saving_rate, Toast.LENGTH_LONG).show()
        } else {
            // Post only when the rate or currency has changed
            val selectedCurrency = currency.get()
            // A null currency skips posting but still dismisses the dialog.
            if (selectedCurrency != null && (rate != rateOriginal || selectedCurrency != currencyOriginal)) {
                bus.post(RateEditDialog.RateEditDialogEvent(rate, selectedCurrency))
            }

            dismiss()
        }
    }

    fun onCurrencyClick() {
        // Preselection uses the original currency, not the current choice; a currency outside this
        // list gives an index of -1.
        val choices = listOf("USD", "CAD")
        // With no fragment manager, the picker is simply not shown.
        dialog.fragmentManager?.let {
            ValuePickerDialog.newInstance("currency", context.getString(R.string.Choose_Currency),
                    context.getString(R.string.Currency), choices, choices.indexOf(currencyOriginal)).show(it, ValuePickerDialog.TAG)
        }

    }

    @Subscribe
    fun onCurrencyEvent(event: ValuePickerDialog.ValuePickerDialogEvent) {
        // The handler does not check which picker posted the event, so any ValuePickerDialogEvent
        // replaces the currency.
        currency.set(event.value)
    }
}
