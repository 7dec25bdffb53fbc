/*
 * Pairs nullable subtitle text with a TextView, kept as subTitleDataTextView.
 */
package com.welnonex.android.api.events

import android.widget.TextView

class ReloadPreferenceDataEvent(val subtitleData: String?, view: TextView) {
    val subTitleDataTextView: TextView = view
}
