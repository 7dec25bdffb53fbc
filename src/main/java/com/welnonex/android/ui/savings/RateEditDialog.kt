/*
 * Shows a fullscreen dimmed dialog for editing a savings rate and its currency. newInstance stores
 * the starting values in the fragment arguments, and onCreateDialog reads them back. It then
 * builds a RateEditDialogModel bound to the inflated layout and limits typing for Canadian French.
 * onDismiss forwards to the model, so the model must exist by the time the dialog closes.
 */
package com.welnonex.android.ui.savings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.DigitsKeyListener

import androidx.fragment.app.DialogFragment

import com.welnonex.android.R
import com.welnonex.android.databinding.DialogSiteBillingRateEditBinding

import java.text.DecimalFormatSymbols
import java.util.Locale

class RateEditDialog : DialogFragment() {

    /**
     * Result posted on the bus, carrying the parsed rate and the chosen currency.
     */
    data class RateEditDialogEvent(val rate: Double, val currency: String)

    /**
     * Set in onCreateDialog; reading it before then throws, and onDismiss depends on it being set.
     */
    lateinit var model: RateEditDialogModel

    companion object {

        val TAG: String = RateEditDialog::class.java.name

        val ARG_RATE = "arg_rate"
        val ARG_CURRENCY = "arg_currency"

        /**
         * Values travel in the arguments Bundle rather than in fields, so they survive the
         * fragment being recreated.
         */
        fun newInstance(rate: Double, currency: String): RateEditDialog {
            return RateEditDialog().apply {
                arguments = Bundle().apply {
                    putDouble(ARG_RATE, rate)
                    putString(ARG_CURRENCY, currency)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val activity = this.activity!!
        val binding = DialogSiteBillingRateEditBinding.inflate(activity.layoutInflater, null)
        // getDouble returns 0.0 when the key is absent, but the currency is forced non-null, so a
        // missing currency throws.
        val rate = arguments!!.getDouble(ARG_RATE)
        val currency = arguments!!.getString(ARG_CURRENCY)!!
        model = RateEditDialogModel(this, rate, currency)
        binding.model = model

        val dialog: Dialog = Dialog(this.activity!!, R.style.FullscreenDimmedDialog).apply {
            setContentView(binding.root)
            setCancelable(true)
        }

        // For Canadian French, accept digits and the locale's decimal separator
        if (this.resources.configuration.locale == Locale.CANADA_FRENCH) {
            val separator = DecimalFormatSymbols.getInstance().decimalSeparator
            binding.billingRate.keyListener = DigitsKeyListener.getInstance("0123456789" + separator)
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every way the dialog closes, including back press and outside taps, since the
        // dialog is cancelable.
        model.onDialogDismiss()
    }
}
