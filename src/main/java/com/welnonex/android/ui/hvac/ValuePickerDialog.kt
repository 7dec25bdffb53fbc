/*
 * Shows a full-screen dialog that lets the user pick one string from a list. newInstance packs
 * every parameter into the arguments Bundle, and onCreateDialog reads them back to build a
 * ValuePickerDialogModel bound to the inflated layout. Because onDismiss forwards to that model,
 * the dialog must be created before it is dismissed. When the user applies a choice, the model
 * posts a ValuePickerDialogEvent carrying the chosen index.
 */
package com.welnonex.android.ui.hvac

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.databinding.DialogValuePickerBinding

class ValuePickerDialog : DialogFragment() {

    /**
     * value indexes values with index, so an out-of-range index throws only when value is read;
     * for example, values ["Low","High"] with index 1 gives "High".
     */
    data class ValuePickerDialogEvent(val tag: String, val values: Array<String>, val index: Int, val endPointId: Int, val orderOfHours: Int) {
        val value: String
            get() = values[index]
    }

    companion object {
        val TAG = ValuePickerDialog::class.java.name

        val ARG_TAG = "arg_tag"
        val ARG_HEADER = "arg_header"
        val ARG_PROPERTY_NAME = "arg_property_name"
        val ARG_CURRENT_INDEX = "arg_current_index"
        val ARG_VALUES = "arg_values"
        val ARG_VALUE_PROPERTY_LIST = "arg_value_property_list"
        val ARG_ENDPOINT_ID = "arg_endpoint_id"
        val ARG_ORDER_OF_HOURS = "arg_order_of_hours"

        /**
         * A null endPointId or orderOfHours is stored as 0, so a reader cannot tell null from 0.
         * valuePropertyList is stored only when given, so it reads back as null otherwise.
         */
        fun newInstance(
            tag: String,
            header: String,
            propertyName: String,
            values: List<String>,
            currentValueIndex: Int,
            valuePropertyList: List<String>? = null,
            endPointId: Int? = null,
            orderOfHours: Int? = 0
        ): ValuePickerDialog {
            val fragment = ValuePickerDialog()
            fragment.arguments = Bundle()
            fragment.arguments!!.putString(ARG_TAG, tag)
            fragment.arguments!!.putString(ARG_HEADER, header)
            fragment.arguments!!.putString(ARG_PROPERTY_NAME, propertyName)
            fragment.arguments!!.putInt(ARG_CURRENT_INDEX, currentValueIndex)
            fragment.arguments!!.putStringArray(ARG_VALUES, values.toTypedArray())
            fragment.arguments!!.putInt(ARG_ENDPOINT_ID, endPointId ?: 0)
            fragment.arguments!!.putInt(ARG_ORDER_OF_HOURS, orderOfHours ?: 0)
            if (valuePropertyList != null) {
                fragment.arguments!!.putStringArray(ARG_VALUE_PROPERTY_LIST, valuePropertyList.toTypedArray())
            }
            return fragment
        }
    }

    /**
     * This is assigned only in onCreateDialog, and onDismiss reads it, so an earlier dismiss
     * throws UninitializedPropertyAccessException.
     */
    lateinit var model: ValuePickerDialogModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogValuePickerBinding.inflate(activity!!.layoutInflater, null)
        val tag = arguments!!.getString(ARG_TAG)!!
        val header = arguments!!.getString(ARG_HEADER)!!
        val propertyName = arguments!!.getString(ARG_PROPERTY_NAME)!!
        val values = arguments!!.getStringArray(ARG_VALUES)!!
        val currentValueIndex = arguments!!.getInt(ARG_CURRENT_INDEX)
        val valuePropertyList = arguments!!.getStringArray(ARG_VALUE_PROPERTY_LIST)
        val endPointId = arguments!!.getInt(ARG_ENDPOINT_ID)
        val orderOfHours = arguments!!.getInt(ARG_ORDER_OF_HOURS)
        model = ValuePickerDialogModel(this, tag, header, propertyName, values, currentValueIndex, valuePropertyList, endPointId, orderOfHours)
        binding.model = model
        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)
        dialog.setContentView(binding.root)
        dialog.setCancelable(true)
        // hasBackgroud is read only here, so it must be set before the dialog is created.
        if (!hasBackgroud)
            binding.dialogRoot.setBackgroundResource(android.R.color.transparent)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        model.onDialogDismiss()
    }

    var hasBackgroud = true
}
