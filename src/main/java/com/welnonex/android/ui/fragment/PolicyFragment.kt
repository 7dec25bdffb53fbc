/*
 * Displays the password policy as HTML text with clickable links, filled in with the minimum
 * password length from preferences. Creating the view also logs an analytics view event. It
 * replaces the action bar title with the password policy title and keeps the previous title in
 * mActionBarTitle.
 */
package com.welnonex.android.ui.fragment

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.ui.preferences.PreferencesUtils

class PolicyFragment : Fragment() {
    private var mActionBarTitle: CharSequence? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(R.layout.fragment_policy, container, false) as LinearLayout
        val passwordPolicyTextView = layout.findViewById<View>(R.id.password_policy_text) as TextView
        passwordPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
        // The minimum length is formatted into the password_policy_text string, so a stored
        // minimum of 8 is passed as the argument "8".
        val passwordPolicyLink =
            getString(R.string.password_policy_text, PreferencesUtils.getMinPasswordLength(requireActivity().applicationContext).toString())
        passwordPolicyTextView.text =
            if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(
                    passwordPolicyLink,
                    Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                )
            } else {
                Html.fromHtml(passwordPolicyLink)
            }
        if (activity is Activity) {
            Analytics.passwordPolicyView(activity as Activity)
        }
        // change toolbar title to the password policy title
        val ab = (activity as AppCompatActivity?)!!.supportActionBar
        // Reaching this point requires an AppCompatActivity host, because the cast above throws
        // otherwise. If there is no support action bar, the title stays as it is.
        if (ab != null) {
            mActionBarTitle = ab.title
            ab.setTitle(R.string.app_info_password_policy)
        }
        return layout
    }
}
