package com.welnonex.android.ui.preferences

import android.content.Context

data class PreferenceValue (val context: Context,
                       val nameResId: Int,
                       val value: String)
{

    /**
     * The preference value name.
     */
    val name: String get() {
        return context.getString(nameResId)
    }

    /**
     * The preference value short name. Same as name, unless a space
     * is found in name, then the last word is returned.
     */
    val shortName: String get() {
        // For example, "Metric Units" gives "Units". A name without spaces is returned whole.
        return name.split(" ").last()
    }

    override fun toString(): String {
        return name
    }
}
