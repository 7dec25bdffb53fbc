/*
 * Fullscreen dialog fragment for picking a full date, a month and day, or a year. It hands its
 * state and layout binding to CustomDatePickerDialogModel. Factory methods pack the choices into
 * arguments. onCreate builds the model from saved state when there is any, else from those
 * arguments, and onSaveInstanceState writes the model back so a recreated dialog resumes.
 * DateChangeEvent pairs a tag with year, month and day values.
 */
package com.welnonex.android.ui.sitehours

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.databinding.DatePickerDialogBinding
import java.util.Calendar

class CustomDatePickerDialog : DialogFragment() {
    data class DateChangeEvent(val tag: String, val year: Int, val month: Int, val day: Int)

    private lateinit var model: CustomDatePickerDialogModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must exist, so the dialog has to be created through one of the factories; a
        // bare constructor call would crash here on first creation.
        model = CustomDatePickerDialogModel(this, savedInstanceState ?: arguments!!)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!
        // Uses a fullscreen dimmed style, and the whole content comes from the data-bound layout
        // backed by the model.
        val dialog = Dialog(activity, R.style.FullscreenDimmedDialog)

        val binding = DatePickerDialogBinding.inflate(activity.layoutInflater, null)
        binding.model = model
        dialog.setContentView(binding.root)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        model.saveState(outState)
    }

    companion object {
        val TAG = CustomDatePickerDialog::class.java.name

        fun newInstance(tag: String, header: String, year: Int, month: Int, day: Int, minDate: Long, maxDate: Long): CustomDatePickerDialog {
            val dialog = CustomDatePickerDialog()
            // This factory and newMonthDayInstance differ only in the final flag passed to
            // getArguments.
            val args = CustomDatePickerDialogModel.getArguments(tag, header, year, month, day, minDate, maxDate, true)
            dialog.arguments = args
            return dialog
        }

        fun newMonthDayInstance(tag: String, header: String, currentYear: Int, month: Int, day: Int, minDate: Long, maxDate: Long): CustomDatePickerDialog {
            val dialog = CustomDatePickerDialog()
            val args = CustomDatePickerDialogModel.getArguments(tag, header, currentYear, month, day, minDate, maxDate, false)
            dialog.arguments = args
            return dialog
        }

        /***
         * Create instance of year picker dialog.
         * @param tag Identifies the dialog
         * @param year Currently selected year
         * @param minYear Minimum allowed year
         * @param maxYear Maximum allowed year
         * @return an instance of the year picker dialog fragment
         */
        fun newSelectYearInstance(tag: String, header: String,  year: Int, minYear: Int, maxYear: Int): CustomDatePickerDialog {
            val dialog = CustomDatePickerDialog()
            // The calendar starts at the current moment and only its year is replaced, so both
            // bounds keep today's month, day and time of day; the same instance is reused, which
            // is why minDate is read before the year changes again.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, minYear)
            val minDate = calendar.timeInMillis
            calendar.set(Calendar.YEAR, maxYear)
            val maxDate = calendar.timeInMillis
            // Uses the getArguments overload that takes no month or day.
            val args = CustomDatePickerDialogModel.getArguments(tag, header, year, minDate, maxDate)
            dialog.arguments = args
            return dialog
        }
    }
}
