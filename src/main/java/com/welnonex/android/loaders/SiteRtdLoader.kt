/*
 * Loads one real-time data table for a site endpoint. call() first parses the RTD JSON stored on
 * the site row with Gson. If that JSON is absent or unparsable, it polls the API until data
 * arrives, the loader is reset, or the retry window runs out. It returns the matching table, or
 * null.
 */
package com.welnonex.android.loaders

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.rtd.RealTimeData
import com.welnonex.android.rtd.Table
import com.welnonex.android.ui.preferences.PreferencesUtils
import java.util.concurrent.TimeUnit

class SiteRtdLoader(context: Context, siteId: Long, table: String, val endPointId: String?) : BaseDtoLoader<Table>(context, siteId) {
    private val waitObject = java.lang.Object()
    private var mTable = rtdHvacTableName(context)

    init {
        mTable = table
    }

    @Throws(Exception::class)
    override fun call(): Table? {
        try {
            // Failures here are only logged and do not stop the load.
            GridPointProvider.getInstance().getSiteDayTimes(siteId)
        } catch (e: Exception) {
            Log.e(TAG, "getSiteDayTimes", e)
        }

        val site = SiteDbProvider.getSite(DatabaseHelper.getInstance(context), siteId)
        val ts = site?.rtdData
        var rtdData: RealTimeData? = null
        if (ts != null && ts.isNotEmpty()) {
            try {
                rtdData = Gson().fromJson(ts, RealTimeData::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "Message: " + e.message)
                e.printStackTrace()
            }

        }
        if (rtdData == null) {
            // The retry window is getRetryTime minutes, so a value of 2 gives now + 120,000 ms.
            val end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(PreferencesUtils.getRetryTime(context))
            while (rtdData == null && !isReset && end > System.currentTimeMillis()) {
                rtdData = GridPointProvider.getInstance().getSiteRtd(siteId, true)
                if (rtdData == null) {
                    synchronized(waitObject) {
                        // Waits up to 5,000 ms between attempts; notify from onCancelLoad ends the
                        // wait early.
                        waitObject.wait(5 * 1000L)
                    }
                }
            }
        }
        var result: Table? = null

        rtdData?.result?.endpoints?.forEach { endpoint ->
            endpoint?.attributes?.id?.let { id ->
                if (id == endPointId) {  // Same endpointId
                    endpoint.tables?.let { tables ->
                        for (table in tables) {
                            if (mTable == table.name) {
                                // break leaves only the table loop; forEach continues, so a later
                                // endpoint with the same id overwrites the result.
                                result = table
                                break
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    override fun onCancelLoad(): Boolean {
        synchronized(waitObject) {
            waitObject.notify()
        }
        return super.onCancelLoad()
    }

    companion object {
        private val TAG = SiteRtdLoader::class.java.simpleName

        fun rtdHvacTableName(context: Context): String {
            return context.getString(R.string.rtd_table_hvacs);
        }

        fun rtdLoadsTableName(context: Context): String {
            return context.getString(R.string.rtd_table_loads);
        }
    }
}
