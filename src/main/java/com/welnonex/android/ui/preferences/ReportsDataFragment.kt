package com.welnonex.android.ui.preferences

import android.content.Context

import androidx.fragment.app.Fragment

import com.welnonex.android.ui.activity.BaseLoggedInActivity

/**
 * Fragment that holds the ReportsViewModel and keeps the model's activity reference up to date.
 */
class ReportsDataFragment: Fragment() {
    companion object {
        val TAG: String = ReportsDataFragment::class.java.name
    }

    internal var model: ReportsViewModel? = null

    /**
     * Sets the activity for the model
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The model may still be null here. The cast throws if the host activity is not a
        // BaseLoggedInActivity.
        if (model != null) {
            model!!.activity = activity as BaseLoggedInActivity
        }
    }

    /**
     * Resets the activity for the model
     */
    override fun onDetach() {
        super.onDetach()
        // The activity is cleared so the model keeps no reference to an activity this fragment has
        // left.
        if (model != null) {
            model!!.activity = null
        }
    }

    /**
     * Notifies the model that the fragment is destroyed
     */
    override fun onDestroy() {
        super.onDestroy()
        if (model != null) {
            model!!.onDestroy()
        }
    }
}
