/*
 * Reads one Site from the local database on a background thread and keeps it, so a restarted
 * loader redelivers the kept Site instead of reading again.
 */
package com.welnonex.android.loaders

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.welnonex.android.api.dto.Site
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider

class SiteAsyncLoader(context: Context, internal val siteId: Long) : AsyncTaskLoader<Site>(context) {
    internal var data: Site? = null
    internal var context: Context = context.applicationContext

    override fun onStartLoading() {
        if (data != null) {
            deliverResult(data)
        } else {
            forceLoad()
        }
    }

    /**
     * A change is reported only while nothing is kept.
     */
    override fun takeContentChanged(): Boolean {
        return data == null
    }

    override fun deliverResult(data: Site?) {
        this.data = data
        super.deliverResult(data)

    }

    override fun loadInBackground(): Site? {
        return SiteDbProvider.getSite(DatabaseHelper.getInstance(context), siteId)
    }
}
