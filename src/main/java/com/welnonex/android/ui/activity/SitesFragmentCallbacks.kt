/*
 * Callbacks for a change in all/favorite sites selection or the selected site.
 */
package com.welnonex.android.ui.activity

interface SitesFragmentCallbacks {
    enum class ACTIVITY_SELECTION {
        ALL_SITES, FAVORITE_SITES
    }

    fun onActivitySelectionChanged(activityIndex: ACTIVITY_SELECTION)

    fun onSelectedSiteChanged(newSiteId: Long)
}
