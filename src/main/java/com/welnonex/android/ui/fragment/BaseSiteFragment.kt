/*
 * Keeps the selected site id and Site object across fragment recreation. onCreate restores them
 * from the saved state or, if there is none, from the arguments. onSaveInstanceState writes them
 * back.
 */
package com.welnonex.android.ui.fragment

import android.os.Bundle
import com.welnonex.android.Commons
import com.welnonex.android.api.dto.Site

open class BaseSiteFragment : BaseFragment() {
    /**
     * -1 stands for no site until it is restored or set.
     */
    protected var mSiteId: Long = -1
    var mSite: Site? = null
        protected set

    protected open fun restoreData(savedState: Bundle?) {
        // Saved state takes precedence over arguments, so a recreated fragment keeps a site chosen
        // after creation. With neither bundle, both fields keep their defaults.
        val data = when {
            savedState != null -> savedState
            arguments != null -> arguments
            else -> return
        }
        if (data!!.containsKey(Commons.STATE_SITE_ID)) {
            mSiteId = data.getLong(Commons.STATE_SITE_ID)
        }
        if (data.containsKey(Commons.STATE_SITE)) {
            mSite = data.getParcelable(Commons.STATE_SITE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreData(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(Commons.STATE_SITE_ID, mSiteId)
        // The id is always saved but the site only when it is non-null, so a restore can produce
        // an id with no Site.
        if (mSite != null) {
            outState.putParcelable(Commons.STATE_SITE, mSite)
        }
    }

    companion object {
        private val TAG = BaseSiteFragment::class.java.simpleName
    }
}
