/*
 * Headless fragment that carries a PreferenceViewModel across activity recreation. It points the
 * model at each new host activity when attached, clears that reference when detached, and
 * unregisters the model from the bus when destroyed.
 */
package com.welnonex.android.ui.preferences

import android.content.Context
import androidx.fragment.app.Fragment
import com.welnonex.android.ui.activity.BaseLoggedInActivity

class PreferencesDataFragment : Fragment() {

    internal var model: PreferenceViewModel? = null

    companion object {
        val TAG = PreferencesDataFragment::class.java.name
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        model?.apply {
            // The cast throws if the host activity is not a BaseLoggedInActivity.
            this.activity = getActivity() as BaseLoggedInActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        model?.apply {
            this.activity = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        model?.onDestroy()
    }
}
