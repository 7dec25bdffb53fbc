/*
 * Lets the user edit one billing period's consumption in a full-screen dialog. newInstance packs
 * the dates and the optional consumption values into arguments. onCreateDialog unpacks them into a
 * BillingEditDialogModel bound to the layout, and onDismiss tells that model the dialog has
 * closed. BillingEditDialogEvent carries the edited values alongside the originals.
 */
package com.welnonex.android.ui.savings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.DigitsKeyListener
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.databinding.DialogSiteBillingEditBinding
import java.text.DecimalFormatSymbols
import java.util.Locale

class BillingEditDialog : DialogFragment() {
    companion object {
        val TAG: String = BillingEditDialog::class.java.name
        private const val ARG_BEGIN_DATE = "arg_begin_date"
        private const val ARG_END_DATE = "arg_end_date"
        private const val ARG_CONSUMPTION = "arg_consumption"
        private const val ARG_PREV_CONSUMPTION = "arg_prev_consumption"

        fun newInstance(beginDate: String, endDate: String, consumption: Double?, prevConsumption: Double?): BillingEditDialog {
            val f = BillingEditDialog()
            f.arguments = Bundle()
            f.arguments!!.putString(ARG_BEGIN_DATE, beginDate)
            f.arguments!!.putString(ARG_END_DATE, endDate)
            // A Bundle cannot store a null Double, so an absent value is recorded by leaving its
            // key out.
            consumption?.let {
                f.arguments!!.putDouble(ARG_CONSUMPTION, it)
            }
            prevConsumption?.let {
                f.arguments!!.putDouble(ARG_PREV_CONSUMPTION, it)
            }
            return f
        }
    }

    lateinit var model: BillingEditDialogModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        val dialogBinding: DialogSiteBillingEditBinding = DialogSiteBillingEditBinding.inflate(inflater, null)
        val beginDate: String = arguments!!.getString(ARG_BEGIN_DATE).orEmpty()
        val endDate: String = arguments!!.getString(ARG_END_DATE).orEmpty()
        // containsKey turns an absent key back into null, because getDouble alone would return 0.0
        // and lose the difference.
        val consumption: Double? = if (arguments!!.containsKey(ARG_CONSUMPTION)) {
            arguments!!.getDouble(ARG_CONSUMPTION)
        } else null
        val prevConsumption: Double? = if (arguments!!.containsKey(ARG_PREV_CONSUMPTION)) {
            arguments!!.getDouble(ARG_PREV_CONSUMPTION)
        } else null
        // The model receives the fragment itself along with the unpacked values.
        model = BillingEditDialogModel(this, beginDate, endDate, consumption, prevConsumption)

        dialogBinding.model = model

        // Only an exact match of the Canadian French locale gets this restriction; other French
        // locales keep the layout's own key listener.
        if (resources.configuration.locale == Locale.CANADA_FRENCH) {
            val otherSymbols = DecimalFormatSymbols.getInstance()
            val decimalSeparator = otherSymbols.getDecimalSeparator()
            // Input is limited to digits plus the decimal separator of the default locale, which
            // can differ from the resources' locale; with a comma separator, for example, the
            // allowed characters become 0123456789 and the comma.
            dialogBinding.billingConsumption.keyListener = DigitsKeyListener.getInstance("0123456789$decimalSeparator")
        }
        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)
        dialog.setContentView(dialogBinding.root)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Because the dialog is cancelable, a cancel also reaches this point, so the model hears
        // about every close.
        model.onDialogDismiss()
    }

    /**
     * Edited values sit beside the originals so a receiver can compare them; the edited
     * consumption is required, while the original may be absent, as it may be in newInstance.
     */
    data class BillingEditDialogEvent(
        val beginDate: String,
        val endDateStr: String,
        val endDateMsec: Long,
        val consumption: Double,
        val beginDateOriginal: String,
        val endDateOriginal: String,
        val consumptionOriginal: Double?
    )
}
