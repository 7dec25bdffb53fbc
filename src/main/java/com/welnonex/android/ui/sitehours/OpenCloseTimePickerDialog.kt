/*
 * A full-screen, dimmed, cancelable dialog for editing open and close times. newInstance packs the
 * tag, header, hour name and both times into the fragment's arguments. onCreateDialog reads them
 * back and builds OpenCloseTimePickerDialogModel. On re-creation it also restores the model from
 * saved state. It then inflates the binding and links the binding and the model in both
 * directions. onSaveInstanceState hands the outgoing Bundle to the model.
 */
package com.welnonex.android.ui.sitehours

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.databinding.DialogSiteHoursTimePickerBinding

class OpenCloseTimePickerDialog : DialogFragment() {

    companion object {
        val TAG = OpenCloseTimePickerDialog::class.java.name

        private const val ARG_TAG = "arg_tag"
        private const val ARG_HEADER = "arg_header"
        private const val ARG_HOUR_NAME = "arg_hour_name"
        private const val ARG_OPEN_TIME = "arg_open_time"
        private const val ARG_CLOSE_TIME = "arg_close_time"

        fun newInstance(tag: String?,
                header: String?,
                hourName: String?,
                openTimeOfDay: String,
                closeTimeOfDay: String): OpenCloseTimePickerDialog {
            val args = Bundle()
            args.putString(ARG_TAG, tag)
            args.putString(ARG_HEADER, header)
            args.putString(ARG_OPEN_TIME, openTimeOfDay)
            args.putString(ARG_CLOSE_TIME, closeTimeOfDay)
            args.putString(ARG_HOUR_NAME, hourName)
            val fragment = OpenCloseTimePickerDialog()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Assigned in onCreateDialog. onSaveInstanceState relies on that having happened.
     */
    private lateinit var model: OpenCloseTimePickerDialogModel

    /**
     * @inheritDoc
     */
    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        // Tag and header may be null. hourName, openTime and closeTime use !!, so a missing or
        // null entry throws.
        val tag = args!!.getString(ARG_TAG)
        val header = args.getString(ARG_HEADER)
        val hourName = args.getString(ARG_HOUR_NAME)!!
        val openTime = args.getString(ARG_OPEN_TIME)!!
        val closeTime = args.getString(ARG_CLOSE_TIME)!!

        model = OpenCloseTimePickerDialogModel(this, tag, header, hourName, openTime,
                closeTime)

        // This runs only when the dialog is re-created, after the model is built from the
        // arguments.
        if (savedInstanceState != null) {
            model.restoreState(savedInstanceState)
        }

        val binding = DialogSiteHoursTimePickerBinding.inflate(activity!!.layoutInflater, null)
        binding.model = model
        // The model keeps a reference to its own binding as well as being set on it.
        model.binding = binding

        // activity!! throws if the fragment is not attached.
        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)
        dialog.setContentView(binding.root)
        dialog.setCancelable(true)
        return dialog
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Called after super so the model adds its own entries to the same Bundle.
        model.saveState(outState)
    }

}
