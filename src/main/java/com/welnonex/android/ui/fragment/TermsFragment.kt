package com.welnonex.android.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics

/**
 * Shows the terms of service text, scrolling. It is added on top of the app info screen, so its
 * background is opaque.
 */
class TermsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val padding = resources.getDimension(R.dimen.content_horizontal_margin).toInt()
        val termsTextView = TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            setText(R.string.terms_of_service_text)
        }
        val layout = ScrollView(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            // Taps must not reach the app info screen underneath.
            isClickable = true
            addView(termsTextView)
        }
        if (activity is Activity) {
            Analytics.termsOfServiceView(activity as Activity)
        }
        return layout
    }
}
