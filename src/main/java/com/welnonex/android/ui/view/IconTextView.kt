package com.welnonex.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.welnonex.android.GridPointApplication

/**
 * A TextView whose text is icon glyphs (the R.string.icon_* strings) drawn with the app's font.
 * Until the application has loaded the font, the default typeface stays.
 */
class IconTextView : TextView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        if (!isInEditMode) {
            GridPointApplication.FONT_REGULAR?.let { typeface = it }
        }
    }
}
