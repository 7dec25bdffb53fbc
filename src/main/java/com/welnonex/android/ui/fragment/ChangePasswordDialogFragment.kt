/*
 * Shows a full-screen dimmed dialog where the user enters a current, new and confirmed password,
 * checks the new one locally, and then passes all three to GridPointProvider.changePassword. A
 * TextWatcher on the three fields sets an ObservableBoolean, and a callback on that flag enables
 * and recolours the update button. The update click checks the input in a fixed order, which is
 * match, minimum length from preferences, maximum of 50, character classes, and difference from
 * the old password. The first failed check is reported through a custom toast. A tappable label
 * shows or hides an animated panel with the password policy.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean

import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.dialog.DialogFragment
import com.welnonex.android.ui.preferences.PreferencesUtils

class ChangePasswordDialogFragment : DialogFragment() {
    private var mHeader : TextView?=null
    private var mOldPassword: EditText? = null
    private var mNewPassword: EditText? = null
    private var mConfirmPassword: EditText? = null
    private var mCloseButton: TextView?=null
    private var mUpdateButton: TextView? = null
    /**
     * Written by the text watcher and read by the update click and the property callback. It
     * starts false, so the button starts with the disabled colour.
     */
    private val canActivateSubmitButton = ObservableBoolean(false)
    private var policyInfoLayout: LinearLayout? = null
    private var ll_password_policy_root: LinearLayout? = null
    private var passwordPolicyTv: TextView? = null
    private var passwordPolicyScrollTv: TextView? = null

    companion object {
        /**
         * Returns a new fragment with no arguments bundle set.
         */
        fun newInstance(
            activity: BaseActivity
        ): ChangePasswordDialogFragment {
            val changePasswordDialogFragment = ChangePasswordDialogFragment()
            return changePasswordDialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(),R.style.FullscreenDimmedDialog)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_update_password, null)
        dialog.setContentView(view)

        mHeader = view.findViewById(R.id.update_password_header)
        mOldPassword = view.findViewById(R.id.oldPasswordText)
        mNewPassword = view.findViewById(R.id.newPasswordText)
        mConfirmPassword = view.findViewById(R.id.confirmNewPasswordText)
        policyInfoLayout = view.findViewById(R.id.hidden_view)
        ll_password_policy_root = view.findViewById(R.id.ll_password_policy_root)
        passwordPolicyTv = view.findViewById(R.id.password_policy_tv)
        passwordPolicyScrollTv = view.findViewById<View>(R.id.password_policy_text) as TextView
        // The policy string is formatted with the minimum length from preferences and rendered as
        // HTML. API 24 and above use FROM_HTML_MODE_COMPACT, and older versions fall back to the
        // deprecated single-argument overload.
        val passwordPolicyText = getString(R.string.password_policy_text_without_header, PreferencesUtils.getMinPasswordLength(requireActivity()).toString())
        passwordPolicyScrollTv?.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(passwordPolicyText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION") Html.fromHtml(passwordPolicyText)
        }

        mCloseButton = view.findViewById(R.id.close_button)
        mUpdateButton = view.findViewById(R.id.update_button)


        dialog.setCancelable(true)

        // beginDelayedTransition is called before the visibility change so that the root layout
        // animates the panel appearing or collapsing.
        passwordPolicyTv?.setOnClickListener {
            if(policyInfoLayout?.visibility?.equals(View.VISIBLE) == true){
                TransitionManager.beginDelayedTransition(ll_password_policy_root, AutoTransition())
                policyInfoLayout?.visibility = View.GONE
            }else{
                TransitionManager.beginDelayedTransition(ll_password_policy_root, AutoTransition())
                policyInfoLayout?.visibility = View.VISIBLE
            }
        }

        mUpdateButton?.setOnClickListener {
            // The values are trimmed here, but the text watcher tests untrimmed text. A field
            // holding only spaces can therefore enable the button, and the isBlank check below
            // then rejects it.
            val oldPwd = mOldPassword?.text.toString().trim()
            val newPwd = mNewPassword?.text.toString().trim()
            val confirmPwd = mConfirmPassword?.text.toString().trim()

            // Until the first text change, the button is never set disabled, because the callback
            // has not yet run and only its colour was changed. This guard makes such clicks do
            // nothing.
            if(!canActivateSubmitButton.get()){}
            else if(oldPwd.isBlank() || newPwd.isBlank() || confirmPwd.isBlank()) showCustomToast(getString(R.string.current__new_confirm_password_can_not_be_blank),view)
            else {

                // matches() must cover the whole string, so each pattern means the string contains
                // at least one such character. For example, "Abcdefg1" meets the uppercase,
                // lowercase and digit patterns, which gives 3. The special set is ! @ $ # % & and
                // a literal hyphen.
                val oneUppercaseLetterCondition = newPwd.matches("(.)*([A-Z])(.)*".toRegex())
                val oneLowerCaseLetterCondition = newPwd.matches("(.)*([a-z])(.)*".toRegex())
                val oneDigitCondition = newPwd.matches("(.)*(\\d)(.)*".toRegex())
                val oneSpecialCharacterCondition = newPwd.matches("(.)*([!@\$#%&-])(.)*".toRegex())

                val passwordRegexArrayList: List<Boolean> = listOf(
                    oneUppercaseLetterCondition,
                    oneLowerCaseLetterCondition,
                    oneDigitCondition,
                    oneSpecialCharacterCondition
                )

                // Only the first failing check shows a toast, so the order here decides which
                // message the user sees.
                if (confirmPwd != newPwd) {
                    showCustomToast(
                        getString(R.string.new_and_confirm_password_not_match),
                        view
                    )
                } else if (PreferencesUtils.getMinPasswordLength(view.context).toInt() > newPwd.length) {
                    showCustomToast(
                        getString(
                            R.string.password_length_must_be_at_least_min_length,
                            PreferencesUtils.getMinPasswordLength(
                                view.context
                            ).toString()
                        ), view
                    )
                } else if (newPwd.length > 50) {
                    showCustomToast(
                        getString(R.string.password_length_must_not_be__more_than_50),
                        view
                    )
                } else if (passwordRegexArrayList.filter { it }.size < 3) {
                    showCustomToast(
                        getString(R.string.password_must_fulfil_at_least_3_conditions),
                        view
                    )
                } else if (!isOldNewPwdDifferByThreeCharacters(oldPwd, newPwd)) {
                    showCustomToast(
                        getString(R.string.password_should_differ_by_at_least_3_chars),
                        view
                    )
                } else {
                    // The progress dialog is shown only when the host is a BaseActivity. Nothing
                    // in this file hides it or dismisses this dialog after the request.
                    if (activity is BaseActivity) {
                        (activity as BaseActivity).showProgressDialog()
                    }
                    GridPointProvider.getInstance().changePassword(oldPwd, newPwd, confirmPwd)
                }
            }
        }
        // This sets the starting disabled colour by hand, because the property callback runs only
        // when the flag changes.
        mUpdateButton!!.setBackgroundColor(
            ContextCompat.getColor(
                mUpdateButton!!.context,
                R.color.colorDisabled
            )
        )
        // ObservableBoolean notifies only when the stored value actually changes, so this callback
        // keeps the button's enabled state, clickability and colour in step with the flag.
        canActivateSubmitButton.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                mUpdateButton!!.isEnabled = canActivateSubmitButton.get()
                mUpdateButton!!.isClickable = canActivateSubmitButton.get()
                if (canActivateSubmitButton.get()) {
                    mUpdateButton!!.setBackgroundColor(
                        ContextCompat.getColor(
                            mUpdateButton!!.context,
                            R.color.white
                        )
                    )
                } else {
                    mUpdateButton!!.setBackgroundColor(
                        ContextCompat.getColor(
                            mUpdateButton!!.context,
                            R.color.colorDisabled
                        )
                    )
                }
            }
        })

        // The same watcher is attached to all three fields, so an edit in any one of them
        // recomputes the flag from all three.
        mOldPassword!!.addTextChangedListener(onEditTextChangeListener)
        mNewPassword!!.addTextChangedListener(onEditTextChangeListener)
        mConfirmPassword!!.addTextChangedListener(onEditTextChangeListener)

        mCloseButton?.setOnClickListener {
            dismiss()
        }
        return dialog
    }

    /**
     * This property initialiser runs when the fragment is constructed, before onCreateDialog. The
     * watcher therefore already exists when it is attached, even though it is declared later in
     * the class.
     */
    private val onEditTextChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The !! calls hold because the three fields are assigned in onCreateDialog before
            // this watcher is attached to them.
            if (mConfirmPassword!!.text.toString().isNotEmpty() && mNewPassword!!.text.toString().isNotEmpty() && mOldPassword!!.text.toString().isNotEmpty()) {
                canActivateSubmitButton.set(true)
            } else {
                canActivateSubmitButton.set(false)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    // Counts the characters of the new password that do not occur in the old one
    private fun isOldNewPwdDifferByThreeCharacters(
        oldPassword: String,
        newPassword: String
    ): Boolean {
        // A repeated character is counted each time it appears. For example, new "aaa" against old
        // "bcd" counts 3 and passes, and an empty new password counts 0.
        var noOfDiffChar = 0
        for (i in 0..newPassword.length - 1) {
            val currentChar = newPassword[i]
            if (!oldPassword.contains(currentChar)) noOfDiffChar++
        }
        // Returns true when at least 3 of the new password's characters are missing from the old
        // one.
        return noOfDiffChar >= 3
    }

    /**
     * Builds a toast from custom_toast_layout with the message in tv_custom_text and shows it at
     * the bottom for the long duration. The toast uses the dialog view's context.
     */
    private fun showCustomToast(message: String, view: View) {
        val inflater = layoutInflater
        val customToastLayout = inflater.inflate(
            R.layout.custom_toast_layout,
            view.findViewById<ViewGroup>(R.id.toast_layout_root)
        )
        (customToastLayout.findViewById<View>(R.id.tv_custom_text) as TextView).setText(message)
        val toast = Toast(view.context)
        toast.setGravity(Gravity.BOTTOM, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = customToastLayout
        toast.show()
    }
}
