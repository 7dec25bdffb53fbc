/*
 * Shows a full-screen dimmed dialog that lets the user pick one year from a list passed in through
 * the fragment arguments. newInstance packs the years and the starting index into a Bundle.
 * onCreateDialog reads them back, builds a YearPickerDialogModel and binds it to the inflated
 * layout, and onDismiss hands the dismissal to that model. The model is only assigned in
 * onCreateDialog, so that must run before onDismiss.
 */
package com.welnonex.android.ui.dialog.pickers

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.databinding.DialogYearPickerBinding

class YearPickerDialog : DialogFragment() {

    lateinit var model: YearPickerDialogModel
    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created; false makes the
     * root background transparent.
     */
    var hasBackgroud = true


    data class YearPickerDialogEvent(val years: Array<Int>, val index: Int)

    companion object {
        val TAG: String = YearPickerDialog::class.java.name
        val ARG_CURRENT_INDEX = "arg_current_index"
        val ARG_VALUES = "arg_values"

        fun newInstance(years: List<Int>, currentValueIndex: Int): YearPickerDialog {
            return YearPickerDialog().apply {
                arguments = Bundle()
                arguments!!.putInt(ARG_CURRENT_INDEX, currentValueIndex)
                arguments!!.putIntegerArrayList(ARG_VALUES, ArrayList(years))
            }
        }
    }



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val binding = DialogYearPickerBinding.inflate(activity!!.layoutInflater, null)
        val years = arguments!!.getIntegerArrayList(ARG_VALUES)!!.toTypedArray()
        val currentIndex = arguments!!.getInt(ARG_CURRENT_INDEX)

        model = YearPickerDialogModel(this, years, currentIndex)
        binding.model = model

        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)
        dialog.setContentView(binding.root)
        dialog.setCancelable(true)
        if (!hasBackgroud)
            binding.dialogRoot.setBackgroundResource(android.R.color.transparent)

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        model.onDialogDismiss()
    }
}
