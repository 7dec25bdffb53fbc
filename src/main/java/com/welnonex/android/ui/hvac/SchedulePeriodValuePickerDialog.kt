/*
 * Shows a full-screen dimmed dialog for picking one value for a schedule period. newInstance packs
 * the tag, header, property name, values, starting index and optional display labels into the
 * fragment arguments. onCreateDialog reads them back, builds a
 * SchedulePeriodValuePickerDialogModel and binds it to the inflated layout. The model reports the
 * pick as a SchedulePeriodValuePickerDialogEvent, and onDismiss passes dismissal on to the model.
 */
package com.welnonex.android.ui.hvac

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.databinding.HvacPeriodDialogValuePickerBinding

class SchedulePeriodValuePickerDialog : DialogFragment() {

    /**
     * Only onCreateDialog reads this, so it must be set before the dialog is shown. False makes
     * the layout root transparent.
     */
    var hasBackgroud = true

    lateinit var model: SchedulePeriodValuePickerDialogModel

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBinding = HvacPeriodDialogValuePickerBinding
            .inflate(requireActivity().layoutInflater, null)

        // newInstance always writes these arguments, so the not-null assertions hold for dialogs
        // created through it.
        val tag = requireArguments().getString(ARG_TAG)!!
        val header = requireArguments().getString(ARG_HEADER)!!
        val propertyName = requireArguments().getString(ARG_PROPERTY_NAME)!!
        val values = requireArguments().getStringArray(ARG_VALUES)!!
        val currentValueIndex = requireArguments().getInt(ARG_CURRENT_INDEX)
        // Stays null when newInstance got no label list, and the model then uses values for
        // display.
        val valuePropertyList = requireArguments().getStringArray(ARG_VALUE_PROPERTY_LIST)
        model = SchedulePeriodValuePickerDialogModel(this, tag, header, propertyName, values, currentValueIndex, valuePropertyList)
        dialogBinding.setModel(model)

        val dialog = Dialog(requireActivity(), R.style.FullscreenDimmedDialog)
        dialog.setContentView(dialogBinding.root)
        dialog.setCancelable(true)
        if (!hasBackgroud) {
            dialogBinding.dialogRoot.setBackgroundResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Relies on onCreateDialog having already assigned the lateinit model.
        model.onDialogDismiss()
    }

    data class SchedulePeriodValuePickerDialogEvent(val tag: String, val values: Array<String>, val index: Int) {

        /**
         * Indexes the raw values, not the display labels. An index outside values throws.
         */
        val value: String
            get() = values[index]

    }

    companion object {
        val TAG: String = SchedulePeriodValuePickerDialog::class.java.name

        const val ARG_TAG = "arg_tag"
        const val ARG_HEADER = "arg_header"
        const val ARG_PROPERTY_NAME = "arg_property_name"
        const val ARG_VALUES = "arg_values"
        const val ARG_CURRENT_INDEX = "arg_current_index"
        const val ARG_VALUE_PROPERTY_LIST = "arg_value_property_list"

        fun newInstance(tag: String, header: String, propertyName: String, values: List<String>, currentValueIndex: Int, valuePropertyList: List<String>?=null): SchedulePeriodValuePickerDialog {
            val dialog = SchedulePeriodValuePickerDialog()
            dialog.arguments = Bundle()
            dialog.requireArguments().putString(ARG_TAG, tag)
            dialog.requireArguments().putString(ARG_HEADER, header)
            dialog.requireArguments().putString(ARG_PROPERTY_NAME, propertyName)
            dialog.requireArguments().putInt(ARG_CURRENT_INDEX, currentValueIndex)
            dialog.requireArguments().putStringArray(ARG_VALUES, values.toTypedArray())
            // The label list is stored only when given, so otherwise the key is absent rather than
            // holding an empty array.
            valuePropertyList?.let {
                dialog.requireArguments().putStringArray(ARG_VALUE_PROPERTY_LIST, valuePropertyList.toTypedArray())
            }
            return dialog
        }
    }

}
