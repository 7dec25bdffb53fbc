/*
 * Turns loader results into data or error callbacks for subclasses, and waits for connectivity to
 * return when a load fails offline. onLoadFinished passes non-null data to onDataLoaded through
 * the handler. A null result either starts watching connectivity through onNoNetwork, which wires
 * a connectivity wire on the bus, or posts onDataLoadingFailed with the loader's error. A
 * connected ConnectionEvent calls onNetworkRestored and removes the wire, and onDestroy removes it
 * as well. Error dialogs are only shown while isActivityAlive holds, and that is checked again
 * when the deferred work runs.
 */
package com.welnonex.android.ui.fragment

import android.os.Handler
import android.widget.Toast
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.ui.dialog.AlertDialogFragment
import com.welnonex.android.ui.fragment.site.SiteFragment
import com.welnonex.android.utils.NetworkUtils
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.wires.ConnectivityWire

abstract class BaseNetworkingFragment<T> : BaseSiteFragment(), LoaderManager.LoaderCallbacks<T>,
        SiteFragment.ActiveSiteChangeListener {
    private var connectivityWire: CustomConnectivityWire? = null
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * fragment, so every post below runs later on that thread.
     */
    var handler = Handler()
        protected set
    protected abstract fun onDataLoaded(data: T)
    protected abstract fun onDataLoadingFailed(error: Exception)
    override fun onDestroy() {
        super.onDestroy()
        // Removing the wire here stops onConnectivityEvent from being called after the fragment is
        // destroyed.
        unwireConnectivityEvent()
    }

    override fun onLoaderReset(loader: Loader<T>) {}
    protected fun onNoNetwork() {
        wireConnectivityEvent()
        if (activity != null) {
            Toast.makeText(activity, R.string.no_internet_msg, Toast.LENGTH_SHORT).show()
        }
    }

    protected open fun onNetworkRestored() {}
    protected fun verifyNetworkAvailable() {
        // activity!! throws if the fragment is not attached.
        if (!NetworkUtils.networkIsActive(activity!!)) {
            onNoNetwork()
        } else {
            onNetworkRestored()
        }
    }

    // Listens for connectivity changes until the network comes back
    private fun wireConnectivityEvent() {
        val bus = bus
        // The check is by class, so repeated onNoNetwork calls wire at most one
        // CustomConnectivityWire. If one is already wired, connectivityWire stays null and
        // unwireConnectivityEvent leaves it in place.
        if (!bus.hasWireable(CustomConnectivityWire::class.java)) {
            connectivityWire = CustomConnectivityWire()
            bus.wire(connectivityWire!!)
        }
    }

    @Subscribe
    fun onConnectivityEvent(e: ConnectivityWire.ConnectionEvent) {
        // Disconnected events are ignored, so the wire stays in place until the network comes
        // back.
        if (e.isConnected) {
            onNetworkRestored()
            unwireConnectivityEvent()
        }
    }

    private fun unwireConnectivityEvent() {
        if (connectivityWire != null) {
            bus.unwire(connectivityWire!!.javaClass)
            connectivityWire = null
        }
    }

    protected fun reportRtdError(errorMessage: String?) {
        if (!isActivityAlive) {
            return
        }
        activity!!.runOnUiThread {
            // Liveness is checked again because the activity may finish before the queued runnable
            // runs.
            if (isActivityAlive) {
                var message = errorMessage
                // A null or empty message falls back to the generic real-time data failure text.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.getting_rtd_data_failed)
                }
                val fragment = AlertDialogFragment.createInstance(DLG_CANNOT_LOAD_RTD,
                        getString(R.string.error),
                        message,
                        AlertDialogFragment.BUTTON_CLOSE)
                fragment.show(fragmentManager!!, null)
            }
        }
    }

    protected fun checkAndReportLoadError(loader: BaseDtoLoader<*>, messageResId: Int) {
        if (!isActivityAlive || loader.error == null) {
            return
        }
        // The text is built before posting. For example, a resource text of "Cannot load" and an
        // error of "timeout" gives "Cannot load\nError: timeout".
        val message = getString(messageResId) + "\nError: " + loader.error!!.message
        handler.post {
            if (isActivityAlive) {
                val fragment = AlertDialogFragment.createInstance(DLG_LOADER_ERROR,
                        getString(R.string.error),
                        message,
                        AlertDialogFragment.BUTTON_CLOSE)
                fragment.show(activity!!.supportFragmentManager, "error")
            }
        }
    }

    override fun onLoadFinished(loader: Loader<T>, data: T?) {
        // Null data counts as a failure, and having no network takes precedence over any loader
        // error. If the network is up and the loader has no error, or is not a BaseDtoLoader,
        // nothing is reported.
        if (data == null) {
            val context = GridPointApplication.instance
                    .applicationContext
            if (!NetworkUtils.networkIsActive(context)) {
                onNoNetwork()
            } else if (loader is BaseDtoLoader<*>) {
                val dtoLoader = loader as BaseDtoLoader<*>
                val error = dtoLoader.error
                if (error != null) {
                    // Posting defers the subclass callback until after onLoadFinished returns.
                    handler.post { onDataLoadingFailed(error) }
                }
            }
        } else {
            handler.post {
                // Data is delivered only if the fragment is still attached when the posted
                // runnable runs.
                if (activity != null) {
                    onDataLoaded(data)
                }
            }
        }
    }

    override fun onActiveSiteChanged(siteId: Long) {
        // The site is read from the database only when the id changes, so the same id keeps the
        // cached mSite.
        if (siteId != mSiteId) {
            mSite = SiteDbProvider.getSite(DatabaseHelper.getInstance(activity!!), siteId)
        }
        mSiteId = siteId
    }

    class CustomConnectivityWire : ConnectivityWire(ConnectivityWire.ConnectionEvent::class.java)
    companion object {
        private const val DLG_CANNOT_LOAD_RTD = "cannot_load_rtd"
        private const val DLG_LOADER_ERROR = "loader_error"
    }
}
