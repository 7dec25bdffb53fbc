/*
 * Shows a fullscreen dialog for editing one custom hours entry on a given date. newInstance packs
 * every value into the fragment's arguments Bundle, and onCreateDialog reads them back into a
 * CustomHoursEditDialogModel, which it binds to the inflated layout. The model must exist before
 * onSaveInstanceState or onDismiss run, since both call it. HoursCustomEditEvent groups the same
 * fields as one value.
 */
package com.welnonex.android.ui.sitehours

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.databinding.DialogSiteHoursCustomEditBinding

class CustomHoursEditDialog : DialogFragment() {
    /**
     * Assigned only in onCreateDialog, so reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: CustomHoursEditDialogModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The values come from the arguments Bundle that newInstance fills. Every getString except
        // ARG_NAME and ARG_HOURS_NAME is asserted non-null and throws if the key is absent. A null
        // hours name is taken as an empty one, as the other dialogs of the page take it.
        model = CustomHoursEditDialogModel(this,
                arguments!!.getString(ARG_TAG)!!,
                arguments!!.getString(ARG_NAME),
                arguments!!.getString(ARG_HOURS_NAME) ?: "",
                arguments!!.getInt(ARG_YEAR),
                arguments!!.getInt(ARG_MONTH),
                arguments!!.getInt(ARG_DAY),
                arguments!!.getString(ARG_OPEN_TIME)!!,
                arguments!!.getString(ARG_CLOSE_TIME)!!,
                arguments!!.getBoolean(ARG_STANDARD_HOLIDAY),
                arguments!!.getInt(ARG_END_POINT_ID),
                arguments!!.getInt(ARG_ORDER_OF_HOURS))

        // The Bundle is non-null only when the fragment is being recreated, so a newly shown
        // dialog keeps just the argument values.
        if (savedInstanceState != null) model.restoreState(savedInstanceState)

        // activity!! throws if the fragment is not attached to an activity at this point.
        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)
        // The layout is inflated with no parent, and binding.model hands the model to the layout's
        // data-binding expressions.
        val binding = DialogSiteHoursCustomEditBinding.inflate(activity!!.layoutInflater, null)
        binding.model = model
        dialog.setContentView(binding.root)
        // Back or an outside touch dismisses the dialog, and that dismissal also reaches
        // onDismiss.
        dialog.setCancelable(true)
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        model.saveInstanceState(outState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super on every dismissal, cancelled or not, so the model's cleanup is never
        // skipped.
        model.onDestroy()
    }

    companion object {
        /**
         * The fully qualified class name, kept apart from the per-dialog tag that is passed
         * through ARG_TAG.
         */
        val TAG = CustomHoursEditDialog::class.java.name

        private const val ARG_TAG = "arg_tag"
        private const val ARG_NAME = "arg_name"
        private const val ARG_HOURS_NAME = "arg_hours_name"
        private const val ARG_YEAR = "arg_year"
        private const val ARG_MONTH = "arg_month"
        private const val ARG_DAY = "arg_day"
        private const val ARG_OPEN_TIME = "arg_open_time"
        private const val ARG_CLOSE_TIME = "arg_close_time"
        private const val ARG_STANDARD_HOLIDAY = "arg_standard_holiday"
        private const val ARG_END_POINT_ID = "arg_endpoint_id"
        private const val ARG_ORDER_OF_HOURS = "arg_order_of_hours"

        /**
         * name and hoursName may be null. openTime and closeTime must not be, because
         * onCreateDialog asserts both with !!.
         */
        fun newInstance(tag: String, name: String?, hoursName: String?, year: Int, month: Int, day: Int,
                        openTime: String, closeTime: String, standardHoliday: Boolean, endPointId: Int,
                        orderOfHours: Int): CustomHoursEditDialog {
            val dialog = CustomHoursEditDialog()
            dialog.arguments = Bundle()
            dialog.arguments!!.putString(ARG_TAG, tag)
            dialog.arguments!!.putString(ARG_NAME, name)
            dialog.arguments!!.putString(ARG_HOURS_NAME, hoursName)
            dialog.arguments!!.putInt(ARG_YEAR, year)
            dialog.arguments!!.putInt(ARG_MONTH, month)
            dialog.arguments!!.putInt(ARG_DAY, day)
            dialog.arguments!!.putString(ARG_OPEN_TIME, openTime)
            dialog.arguments!!.putString(ARG_CLOSE_TIME, closeTime)
            dialog.arguments!!.putBoolean(ARG_STANDARD_HOLIDAY, standardHoliday)
            dialog.arguments!!.putInt(ARG_END_POINT_ID, endPointId)
            dialog.arguments!!.putInt(ARG_ORDER_OF_HOURS, orderOfHours)
            return dialog
        }
    }

    /**
     * Unlike the nullable name argument, name here is non-null.
     */
    data class HoursCustomEditEvent(val tag: String, val name: String, val year: Int, val month: Int, val day: Int,
                                    val openTime: String, val closeTime: String, val standardHoliday: Boolean,
                                    val endPointId: Int, val orderOfHours: Int)
}
