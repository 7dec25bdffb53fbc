/*
 * Receives an edited field and its full current text on each change.
 */
package com.welnonex.android.ui.view

import android.widget.EditText

interface TextWatcherListener {
    fun onTextChanged(view: EditText, text: String)
}
