/*
 * Loads a site's refrigerators in a background loader, wraps each one in a card view model, and
 * overlays real-time readings matched by "deviceId-endpointId" keys. Readings arrive by two paths.
 * They are pulled from the bound SiteRtdService right after the list loads, and pushed through
 * SiteRefrigeratorRtdEvent for the current site. Both paths rebuild the refrigeratorRtd map and
 * then apply it to the models, and the subclass receives every result through updateModel. The
 * service is bound in onCreate and unbound in onDestroy, and a site change clears the list,
 * readings and models before restarting the loader.
 */
package com.welnonex.android.ui.refrigerator

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.RefrigeratorRtdReader
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.refrigerator.Refrigerator
import com.welnonex.android.api.dto.refrigerator.RefrigeratorRtd
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.rtd.Table
import com.welnonex.android.service.SiteRtdService
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.utils.NaturalOrderComparator
import com.welnonex.android.utils.NetworkUtils
import de.halfbit.tinybus.Subscribe
import java.io.IOException

abstract class BaseSiteRefrigGridFragment : BaseNetworkingFragment<List<Refrigerator>>(), LoaderManager.LoaderCallbacks<List<Refrigerator>> {

    private var messageView: View? = null

    protected var firmwareTypes: FirmwareTypes? = null
    /**
     * Becomes true only after a pushed real-time event for this site has been handled; it is reset
     * to false when the view or loader is created, and it is passed to every updateModel call.
     */
    private var isFirstTimeRtdDataLoaded: Boolean = false
    private var progressView: View? = null
    private var mSiteRtdService: SiteRtdService? = null
    private var mRtdServiceBound = false
    /**
     * Records whether bindService returned true, so onDestroy unbinds only a connection that was
     * requested; mRtdServiceBound tracks the live connection instead.
     */
    private var mRtdServiceBindRequested = false
    private var TAG: String = javaClass.canonicalName!!

    /**
     * Card models for the current list; while this is empty, incoming readings are not applied.
     */
    private var models: List<RefrigeratorCardViewModel> = emptyList()

    private val rtdServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Cast the IBinder to get the SiteRtdService instance
            val binder = service as SiteRtdService.SiteRtdBinder
            mSiteRtdService = binder.service
            mRtdServiceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mRtdServiceBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(activity, SiteRtdService::class.java)
        // The connection callback arrives asynchronously, so onDataLoaded can run before
        // mRtdServiceBound is true and then skips the initial pull of readings.
        mRtdServiceBindRequested = activity!!.bindService(intent, rtdServiceConnection, Context.BIND_AUTO_CREATE)
        loaderManager.initLoader(LOADER_REFRIGERATOR, null, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isFirstTimeRtdDataLoaded = false

        // When the view is recreated but the fragment still holds a loaded list, models are
        // rebuilt from it immediately.
        if (refrigeratorList != null) {
            refrigeratorList?.let {
                onRefrigeratorLoaded(it)
            }
        }
        progressView = view.findViewById(R.id.refrigerator_loading_progress)
        messageView?.visibility = View.GONE
        messageView = view.findViewById(R.id.refrigerator_message)
        messageView?.visibility = View.GONE
        gridView = view.findViewById(R.id.refrigerator_grid_content)
        messageView?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Re-sends the current models so the subclass redraws after returning to the foreground.
        updateModel(models, isFirstTimeRtdDataLoaded)
    }

    override fun onDestroy() {
        if (mRtdServiceBindRequested) {
            activity!!.unbindService(rtdServiceConnection)
            mRtdServiceBindRequested = false
            mRtdServiceBound = false
        }
        super.onDestroy()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Refrigerator>> {
        when (id) {
            LOADER_REFRIGERATOR -> {
                isFirstTimeRtdDataLoaded = false
                progressView?.visibility = View.VISIBLE
                // Any other loader id gets a bare Loader.
                return RefrigeratorLoader(activity!!.applicationContext, mSiteId)
            }

            else -> return Loader(context!!)
        }
    }

    override fun onDataLoaded(data: List<Refrigerator>) {
        progressView?.visibility = View.GONE
        // An empty list hides the grid and shows the message, and a non-empty list does the
        // reverse.
        gridView?.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        messageView?.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE

        refrigeratorList = data.sortedWith(compareBy(NaturalOrderComparator()) { it.getName() })
        onRefrigeratorLoaded(refrigeratorList!!)

        // Pulls the readings the service already holds for this site, storing each under the
        // reader's key plus "-" plus the table's endPointId; for example, key "12" from a table
        // with endPointId 3 becomes "12-3".
        if (mRtdServiceBound) {
            val refTableList = mSiteRtdService?.getSiteRefrigeratorRtd(mSiteId)

            // Cleared before rebuilding so that, if the service returns null, the map stays null
            // and no old readings are applied.
            refrigeratorRtd = null
            refTableList?.let {
                refrigeratorRtd = HashMap()
                for (refTable in refTableList) {
                    // No companion table is passed here, unlike the event path, which looks one up
                    // for each endpoint.
                    val reader = RefrigeratorRtdReader(context!!, refTable, null, refrigeratorList)
                    reader.readRefrigerators().forEach() {
                        refrigeratorRtd!![it.key + "-" + refTable.endPointId] = it.value
                    }
                }
            }
            refrigeratorRtd?.let { onRefrigeratorLoaded(it) }
        }
    }

    protected abstract fun updateModel(modelList: List<RefrigeratorCardViewModel>, isFirstTimeRtdDataLoaded: Boolean)

    private var gridView: View? = null
    protected var refrigeratorList: List<Refrigerator>? = null
    private var refrigeratorRtd: HashMap<String, RefrigeratorRtd>? = null

    override fun onNetworkRestored() {
        // special-handling to "restart" the loader in case it failed
        // while we had no network connectivity
        if (refrigeratorList == null) {
            // Destroying first makes initLoader create a fresh loader instead of returning the
            // existing one for the same id.
            if (loaderManager.getLoader<Loader<*>>(LOADER_REFRIGERATOR) != null) {
                loaderManager.destroyLoader(LOADER_REFRIGERATOR)
            }
            loaderManager.initLoader(LOADER_REFRIGERATOR, null, this)
        }
    }

    override fun onDataLoadingFailed(error: Exception) {
        // Only a missing network is reported, through onNoNetwork; other failures are dropped by
        // this method.
        if (!NetworkUtils.networkIsActive(
                GridPointApplication.instance.applicationContext)) {
            onNoNetwork()
        }
    }

    @Subscribe
    @Throws(Exception::class)
    fun onSiteRefrigeratorRtdEvent(event: SiteRtdService.SiteRefrigeratorRtdEvent) {
        // Events for other sites are ignored, and each event replaces the whole readings map
        // rather than merging into it.
        if (event.siteId == mSiteId) {
            refrigeratorRtd = null
            event.table?.let {
                refrigeratorRtd = HashMap()

                for (hvacTable in it) {
                    var endpointTable: Table? = null
                    // Pairs each main table with the tableOtherDevices entry that has the same
                    // endPointId; if several match the last one wins, and if none match null is
                    // passed.
                    event.tableOtherDevices?.forEach {
                        if (it.endPointId == hvacTable.endPointId) {
                            endpointTable = it
                        }
                    }
                    val reader = RefrigeratorRtdReader(context!!,
                            hvacTable, endpointTable, refrigeratorList)
                    reader.readRefrigerators().forEach() {
                        refrigeratorRtd!![it.key + "-" + hvacTable.endPointId] = it.value
                    }
                }
            }
            refrigeratorRtd?.let { onRefrigeratorLoaded(it) }
            // Set after the readings are applied, so the updateModel calls made while handling the
            // first event still receive false.
            isFirstTimeRtdDataLoaded = true
        }
    }

    override fun onActiveSiteChanged(siteId: Long) {
        // Computed before super runs, so it compares against mSiteId as it stood before that call.
        val isSiteChanged = !(siteId == mSiteId)
        super.onActiveSiteChanged(siteId)
        if (isSiteChanged) {
            refrigeratorList = null
            refrigeratorRtd = null
            models = emptyList()
            // Pushes an empty list so the subclass clears the old site's cards before the new list
            // arrives.
            updateModel(models, isFirstTimeRtdDataLoaded)
            loaderManager.restartLoader(LOADER_REFRIGERATOR, null, this)
            // Retrieve the site hours asynchronously
            try {
                // Any exception is swallowed, so a failure here does not stop the refrigerator
                // reload already started.
                GridPointProvider.getInstance().getSiteHoursAsync(mSiteId)
            } catch (e: Exception) {
            }
        }
    }

    private fun onRefrigeratorLoaded(hvacList: List<Refrigerator>) {
        if (isActivityAlive) {
            // New models carry no readings, so the current map is reapplied, through the map
            // overload, before the subclass is told.
            models = hvacList.map { RefrigeratorCardViewModel(context!!, it) }

            refrigeratorRtd?.let { onRefrigeratorLoaded(it) }

            updateModel(models, isFirstTimeRtdDataLoaded)
        }
    }

    protected open fun onRefrigeratorLoaded(hvacRtd: Map<String, RefrigeratorRtd>) {
        // Each key is found by a linear search over "<refrigerationDeviceId>-<endpointId>" of
        // every model, and keys with no matching model are skipped. updateModel still runs when
        // the activity is not alive or there are no models.
        if (isActivityAlive && models.isNotEmpty()) {
            hvacRtd.forEach { entry ->
                val hvacKey = entry.key
                val value = entry.value
                // Find the correct model
                val model = models.find {
                    it.refrigerator.refrigerationDeviceId + "-" + it.refrigerator.endpointId == hvacKey
                }
                model?.let {
                    it.refrigeratorRtd = value
                }
            }
        }
        updateModel(models, isFirstTimeRtdDataLoaded)
    }

    /**
     * Fetches the refrigerator list for siteId from GridPointProvider, declaring that an
     * IOException may propagate to BaseDtoLoader.
     */
    private class RefrigeratorLoader(context: Context, siteId: Long) : BaseDtoLoader<List<Refrigerator>>(context, siteId) {
        @Throws(IOException::class)
        override fun call(): List<Refrigerator> {
            return GridPointProvider.getInstance().getRefrigerators(siteId)
        }
    }

    companion object {

        private val LOADER_REFRIGERATOR = 1

        @JvmStatic
        protected fun putArgs(args: Bundle): Bundle {
            return args
        }
    }
}
