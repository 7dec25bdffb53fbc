/*
 * Lifecycle callbacks a view model gets: attach to an activity, detach, destroy.
 */
package com.welnonex.android.ui

import com.welnonex.android.ui.activity.BaseLoggedInActivity

interface GridpointViewModel {
    fun onAttach(activity: BaseLoggedInActivity)

    fun onDetach()

    fun onDestroy()
}
