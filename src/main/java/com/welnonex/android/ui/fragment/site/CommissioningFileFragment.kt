/*
 * Ties a SiteLocationViewModel to the host activity's lifecycle. The model gets the activity when
 * the fragment attaches and loses it on detach, and the model's onDestroy is called when the
 * fragment is destroyed. While model is null, these calls do nothing.
 */
package com.welnonex.android.ui.fragment.site

import android.content.Context

import androidx.fragment.app.Fragment

import com.welnonex.android.ui.activity.BaseLoggedInActivity

class CommissioningFileFragment : Fragment() {
    internal var model: SiteLocationViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assumes the host is a BaseLoggedInActivity; any other host fails this cast.
        model?.activity = activity as BaseLoggedInActivity
    }

    override fun onDetach() {
        super.onDetach()
        model?.activity = null

    }

    override fun onDestroy() {
        super.onDestroy()
        model?.onDestroy()

    }

    companion object {
        val TAG: String = CommissioningFileFragment::class.java.name
    }
}
