/*
 * Adapts TextWatcher to TextWatcherListener and passes the watched EditText along, so one listener
 * can serve several fields.
 */
package com.welnonex.android.ui.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class TextWatcherAdapter(
    private val view: EditText,
    private val listener: TextWatcherListener
) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Sends the whole current text, not only the changed range.
        listener.onTextChanged(view, s.toString())
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
}
