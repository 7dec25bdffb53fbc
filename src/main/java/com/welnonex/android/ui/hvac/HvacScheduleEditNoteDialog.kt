/*
 * Shows a dialog for editing an HVAC schedule note and reports the result as an event on an
 * app-wide bus rather than through a callback. createInstance stores the site name, HVAC name and
 * starting note in the fragment arguments, and onCreateDialog reads them back to fill the header
 * and the text field. Apply posts the entered text, and cancel posts null notes, so subscribers
 * can tell the two apart.
 */
package com.welnonex.android.ui.hvac

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.welnonex.android.R

import de.halfbit.tinybus.TinyBus

class HvacScheduleEditNoteDialog : DialogFragment() {
    companion object {
        val TAG: String = HvacScheduleEditNoteDialog::class.java.simpleName
        private const val ARG_SITE_NAME = "arg_site_name"
        private const val ARG_HVAC_NAME = "arg_hvac_name"
        private const val ARG_AUTO_POPULATE_NOTES = "arg_auto_populate_notes"

        /**
         * The values go through arguments so they survive the system recreating the fragment with
         * its no-argument constructor.
         */
        fun createInstance(
            siteName: String,
            hvacName: String,
            autoPopulateNotes: String
        ): HvacScheduleEditNoteDialog {
            val args = Bundle().apply {
                putString(ARG_SITE_NAME, siteName)
                putString(ARG_HVAC_NAME, hvacName)
                putString(ARG_AUTO_POPULATE_NOTES, autoPopulateNotes)
            }
            return HvacScheduleEditNoteDialog().apply { this.arguments = args }
        }
    }

    /**
     * notes is null on cancel and holds the entered text on apply.
     */
    data class HvacScheduleEditNoteDialogEvent(val notes: String?)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(
            R.layout.dialog_hvac_schedule_edit_notes,
            null, false
        )
        /**
         * Taking the bus from the application context lets subscribers registered elsewhere in the
         * app receive these events.
         */
        val bus = TinyBus.from(requireContext().applicationContext)
        val name = view.findViewById<TextView>(R.id.hvac_schedule_hvac_name).apply {
            text = String.format(
                "%s | %s",
                requireArguments().getString(ARG_SITE_NAME),
                requireArguments().getString(ARG_HVAC_NAME)
            )
        }
        val note = view.findViewById<EditText>(R.id.hvac_schedule_edit_notes).apply {
            this.hint = getString(R.string.add_notes_here, requireArguments().getString(ARG_HVAC_NAME))
            // A missing note argument leaves the field empty rather than failing.
            this.setText(requireArguments().getString(ARG_AUTO_POPULATE_NOTES).orEmpty())
        }
        view.findViewById<View>(R.id.hvac_schedule_edit_cancel).setOnClickListener {
            bus.post(HvacScheduleEditNoteDialogEvent(null))
        }
        view.findViewById<View>(R.id.hvac_schedule_edit_apply).setOnClickListener {
            // Only a zero-length field is rejected, so "  " passes and is posted as is; after the
            // toast the dialog stays open.
            if (note.text.isEmpty()) {
                Toast.makeText(context, R.string.text_please_enter_notes, Toast.LENGTH_LONG).show()
            } else {
                bus.post(HvacScheduleEditNoteDialogEvent(note.text.toString()))
                dismiss()
            }
        }
        /**
         * A view keeps only its last click listener, so this one, which posts null and then
         * dismisses, is the one the cancel button runs.
         */
        view.findViewById<View>(R.id.hvac_schedule_edit_cancel).setOnClickListener {
            bus.post(HvacScheduleEditNoteDialogEvent(null))
            dismiss()
        }
        return AlertDialog.Builder(context).setView(view).create()
    }
}
