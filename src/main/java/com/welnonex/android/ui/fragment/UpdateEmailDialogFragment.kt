/*
 * Shows a fullscreen dialog where the signed-in user can change their email address. The field is
 * prefilled with the current email, which also serves as the baseline for deciding whether the
 * entry has changed. Tapping update checks the trimmed input and sends it through
 * GridPointProvider. The dialog then waits for a success or failure event on the activity's bus;
 * it registers for these in onCreateDialog and unregisters in onDestroy.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.events.UpdateUserPreferencesFailed
import com.welnonex.android.api.events.UpdateUserPreferencesSucceeded
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.dialog.DialogFragment

import de.halfbit.tinybus.Subscribe

class UpdateEmailDialogFragment : DialogFragment() {
    private var mNewEmailAddress: EditText? = null
    private var mCloseButton: TextView? = null
    private var mUpdateButton: TextView? = null
    /**
     * Baseline for the "unchanged" checks; stays empty when the user has no email, so any
     * non-empty entry counts as a change.
     */
    private var userCurrentEmail: String = ""
    /** Each dialog uses the activity it is attached to. */
    private val baseActivity get() = activity as BaseActivity

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)
        val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_update_email, null)
        dialog.setContentView(dialogLayout)

        mNewEmailAddress = dialogLayout.findViewById(R.id.new_email_address)
        mCloseButton = dialogLayout.findViewById(R.id.close_button)
        mUpdateButton = dialogLayout.findViewById(R.id.update_button)

        dialog.setCancelable(true)

        val userEmail = GridPointProvider.instance.currentUser.email
        if (userEmail != null) {
            userCurrentEmail = userEmail
            mNewEmailAddress!!.setText(userCurrentEmail)
        }

        // With the prefilled email the text equals userCurrentEmail, so the button starts in the
        // disabled colour.
        setUpdateButtonBackground(mNewEmailAddress!!.text.toString())

        mUpdateButton?.setOnClickListener(View.OnClickListener {
            val email = mNewEmailAddress?.getText().toString()
            val newEmail = email.trim()
            if (newEmail.isEmpty()) {
                Toast.makeText(baseActivity, R.string.empty_email, Toast.LENGTH_LONG).show()
            } else if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
                Toast.makeText(baseActivity, R.string.enter_valid_email, Toast.LENGTH_LONG).show()
            } else if (userCurrentEmail == newEmail) {
                return@OnClickListener    // Nothing to update if the email is unchanged.
            } else {
                // The progress dialog shown here is hidden only by one of the two bus handlers
                // below.
                baseActivity.showProgressDialog()
                GridPointProvider.instance.updateUserPreferences(newEmail, null, null, null, null, null)
            }
        })

        mCloseButton?.setOnClickListener(View.OnClickListener { dismiss() })

        // Must be registered before the update call so the result event reaches this dialog.
        baseActivity.bus.register(this)

        mNewEmailAddress!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text goes through setUpdateButtonBackground, so unchanged text also
                // turns the button disabled; empty text sets that colour directly.
                if (charSequence != null && charSequence.length > 0) {
                    setUpdateButtonBackground(charSequence.toString())
                } else {
                    mUpdateButton!!.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorDisabled))
                }
            }

            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        return dialog
    }

    private fun setUpdateButtonBackground(newEmail: String) {
        // Compares the untrimmed text, so the colour can differ from the trimmed check done on
        // click.
        if (newEmail.length == 0 || newEmail == userCurrentEmail) {
            mUpdateButton!!.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorDisabled))
        } else {
            mUpdateButton!!.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        baseActivity.bus.unregister(this)
    }

    @Subscribe
    fun onUserPreferenceUpdateEvent(event: UpdateUserPreferencesSucceeded) {
        // On success the dialog closes after the progress indicator is hidden.
        Toast.makeText(baseActivity, getString(R.string.you_have_successfully_requested), Toast.LENGTH_LONG).show()
        baseActivity.hideProgressDialog()
        dismiss()
    }

    @Subscribe
    fun onUserPreferenceUpdateEvent(event: UpdateUserPreferencesFailed) {
        // On failure the dialog stays open with the user's input, so they can retry.
        baseActivity.hideProgressDialog()
        Toast.makeText(baseActivity, event.error.message, Toast.LENGTH_LONG).show()
    }

    companion object {
        fun newInstance(activity: BaseActivity): UpdateEmailDialogFragment {
            // The activity argument is not used; a plain new fragment is returned.
            return UpdateEmailDialogFragment()
        }
    }
}
