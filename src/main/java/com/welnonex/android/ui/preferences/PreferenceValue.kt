package com.welnonex.android.ui.preferences

import android.content.Context

data class PreferenceValue (val context: Context,
                       val nameResId: Int,
                       val value: String)
{

    /**
     * The preference value name.
     */
    fun getName(): String {
        return context.getString(nameResId)
    }

    /**
     * The preference value short name. Same as name, unless a space
     * is found in name, then the last word is returned.
     */
    fun getShortName(): String {
        // For example, "Metric Units" gives "Units". A name without spaces is returned whole.
        return getName().split(" ").last()
    }

    override fun toString(): String {
        return getName()
    }
}
