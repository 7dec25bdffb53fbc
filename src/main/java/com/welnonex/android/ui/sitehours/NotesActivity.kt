/*
 * Shows a notes editor bound to NotesActivityModel and returns the text to the caller. Non-blank
 * notes from the launching intent prefill the model. Apply puts the notes back on that same intent
 * and finishes with RESULT_OK. Cancel finishes with RESULT_CANCELED and no data.
 */
package com.welnonex.android.ui.sitehours

import android.app.Activity
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.welnonex.android.R
import com.welnonex.android.databinding.ActivityNotesBinding
import com.welnonex.android.ui.activity.BaseActivity

class NotesActivity : BaseActivity(), NotesActivityModel.NotesCallback {

    companion object {
        val ARG_NOTES = "hvac_override_action"
    }

    var autoPopulateNotes: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityNotesBinding>(this, R.layout.activity_notes)
        val intent = intent
        if (intent != null) {
            val notes = intent.getStringExtra(ARG_NOTES)
            // Blank or missing notes leave autoPopulateNotes null, so the model starts with an
            // empty string.
            if (notes != null && !notes.isBlank()) autoPopulateNotes = notes
        }

        binding.model = NotesActivityModel(this, autoPopulateNotes)
    }

    override fun onApplyClicked(notes: String) {
        // The result reuses the launching intent, so any other extras it carried go back to the
        // caller along with ARG_NOTES.
        intent.putExtra(ARG_NOTES, notes)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCancelClicked() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
