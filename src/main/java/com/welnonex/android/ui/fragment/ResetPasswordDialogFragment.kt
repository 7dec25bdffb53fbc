/*
 * Shows a dialog that collects a user name, first name, last name and email, then passes them to
 * GridPointProvider's resetPassword. onCreateDialog inflates the layout and binds the four fields,
 * so it must run before onResume or onClick touch them. onResume sends OK clicks to onClick.
 * onClick checks every field, shows all the problems in one toast and keeps the dialog open, or
 * hides the keyboard, calls onOkClicked and dismisses the dialog. Cancel only hides the keyboard,
 * and the dialog's default button handling closes it.
 */
package com.welnonex.android.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider

class ResetPasswordDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * These fields are lateinit and bound in onCreateDialog, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUserName: EditText
    private lateinit var mFirstName: EditText
    private lateinit var mLastName: EditText
    private lateinit var mEmail: EditText


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val view: View = inflater.inflate(R.layout.dialog_reset_password, null)
        builder.setView(view)

        mUserName = view.findViewById(R.id.usernameText)
        mFirstName = view.findViewById(R.id.firstNameText)
        mLastName = view.findViewById(R.id.lastNameText)
        mEmail = view.findViewById(R.id.emailText)

        // Gives the user name field focus and a visible cursor, so typing starts there when the
        // dialog opens.
        setEditTextFocus(mUserName, true)
        // The real click handling is attached in onResume so the dialog stays open on validation errors
        builder.setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int -> }
        builder.setNegativeButton(android.R.string.cancel
        ) { _: DialogInterface, _: Int ->

            hideKeyboard()

        }

        builder.setCancelable(true)
        return builder.create()
    }

    /**
     * Replacing the positive button's listener makes a click run onClick instead of the default
     * handler, so the dialog is dismissed only after the checks pass.
     */
    override fun onResume() {
        super.onResume()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this)
    }

    private fun hideKeyboard() {
        try {
            mUserName.clearFocus()
            mFirstName.clearFocus()
            mLastName.clearFocus()
            mEmail.clearFocus()

            val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mUserName.windowToken, 0)
            imm.hideSoftInputFromWindow(mFirstName.windowToken, 0)
            imm.hideSoftInputFromWindow(mLastName.windowToken, 0)
            imm.hideSoftInputFromWindow(mEmail.windowToken, 0)

            // If no view has focus, the !! throws here and lands in the catch, after the four
            // field windows have already been told to hide the keyboard.
            val view: View = requireActivity().window.currentFocus!!
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The result of resetPassword is not inspected, and onClick dismisses the dialog as soon as
     * this call returns.
     */
    private fun onOkClicked(userName: String, firstName: String, lastName: String, email: String): Boolean {
        GridPointProvider.getInstance().resetPassword(userName, firstName, lastName, email)

        return true
    }

    /**
     * With false, the field cannot take focus by key or touch and hides its cursor, and only true
     * requests focus.
     */
    private fun setEditTextFocus(edit: EditText, isFocused: Boolean) {
        edit.isCursorVisible = isFocused
        edit.isFocusable = isFocused
        edit.isFocusableInTouchMode = isFocused
        if (isFocused) {
            edit.requestFocus()
        }
    }

    override fun onClick(view: View) {

        // Each failed check appends its message plus a space and a line break, so an empty builder
        // means every check passed.
        val errorMessage = StringBuilder()

        // Trimming with it <= ' ' strips spaces and control characters, so a field holding only
        // whitespace counts as empty.
        if (mUserName.text.toString().trim({ it <= ' ' }).isEmpty()) {
            errorMessage.append(getString(R.string.user_name_must_not_be_empty) + " " + "\n")
        }

        if (mFirstName.text.toString().trim({ it <= ' ' }).isEmpty()) {
            errorMessage.append(getString(R.string.first_name_must_not_be_empty) + " " + "\n")
        }

        if (mLastName.text.toString().trim({ it <= ' ' }).isEmpty()) {
            errorMessage.append(getString(R.string.last_name_must_not_be_empty) + " " + "\n")
        }

        if (mEmail.text.toString().trim({ it <= ' ' }).isEmpty()) {
            errorMessage.append(getString(R.string.email_must_not_be_empty) + " " + "\n")
        }

        if (!mEmail.text.toString().trim({ it <= ' ' }).isEmpty()) {
            if (!Regex(Patterns.EMAIL_ADDRESS.toString()).matches(mEmail.text.toString())) {
                errorMessage.append(getString(R.string.email_is_not_valid) + " " + "\n")
            }
        }

        if (errorMessage.toString().isEmpty()) {
            hideKeyboard()
            onOkClicked(mUserName.text.toString(), mFirstName.text.toString(), mLastName.text.toString(), mEmail.text.toString())
            if (dialog != null) {
                dialog!!.dismiss()
            }
        } else {
            // Drop the trailing line break before showing the collected errors
            Toast.makeText(activity, errorMessage.toString().substring(0, errorMessage.length - 1), Toast.LENGTH_SHORT).show()
        }

    }

}
