/*
 * Base screen that shows a scrolling block of text; subclasses supply a type and fill the view
 * through setText.
 */
package com.welnonex.android.ui.activity

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.welnonex.android.R

abstract class DocumentActivity : BaseLoggedInActivity() {
    private var documentTextView: TextView? = null

    protected abstract val type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document)
        documentTextView = findViewById(R.id.document_text)
        documentTextView!!.movementMethod = ScrollingMovementMethod()
    }

    override fun onResume() {
        super.onResume()
        // Clears the text on every resume, so text set before onResume is wiped and must be set
        // again afterwards.
        documentTextView!!.text = ""
    }

    fun setText(text: String) {
        documentTextView!!.text = text
    }
}
