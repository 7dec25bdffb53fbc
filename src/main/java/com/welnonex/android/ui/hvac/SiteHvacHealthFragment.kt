/*
 * Shows a site's HVAC health and lets the user turn health-problem notifications for that site on
 * or off. Screen state lives in SiteHvacHealthViewModel, which calls back here when the user asks
 * for a period's issues or toggles the subscription. Four loaders feed the model: issue counts and
 * issue lists come from GridPointProvider, while the number of stored sites and the site's
 * notification flag come from SitesContentProvider. Firmware types arrive later through a bus
 * event. A subscription change writes the flag back on a background task, reloads it, shows a
 * toast and posts a SubscribedSiteHvacHealth event.
 */
package com.welnonex.android.ui.hvac

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.welnonex.android.Commons.STATE_SITE
import com.welnonex.android.Commons.STATE_SITE_UUID
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.api.dto.hvac.HvacIssueCount
import com.welnonex.android.api.events.FirmwareTypesEvent
import com.welnonex.android.databinding.FragmentSiteHvacHealthBinding
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SitesContentProvider
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.SystemUtils

import de.halfbit.tinybus.Subscribe

import java.lang.ref.WeakReference
import java.util.Calendar

class SiteHvacHealthFragment : BaseNetworkingFragment<List<HvacIssueCount>>(),
    SiteHvacHealthViewModel.SiteHvacHealthCallback {
    private lateinit var site: Site
    private var firmware: FirmwareTypes? = null
    private lateinit var model: SiteHvacHealthViewModel

    /**
     * Delivers the issue list for the chosen period to the model. A null result is stored as an
     * empty list, so the model never receives null. This callback serves LOADER_HVAC_ISSUES, while
     * the issue counts go through the fragment's own onCreateLoader.
     */
    private val hvacIssuesLoaderCallback = object : LoaderManager.LoaderCallbacks<List<HvacIssue>> {
        // The date falls back to the current time only when no bundle is passed. A bundle without
        // a "date" key yields 0 from getLong.
        override fun onCreateLoader(id: Int, args: Bundle?) =
            HvacIssueListLoader(
                context!!,
                args?.getString(STATE_SITE_UUID) ?: "",
                args?.getLong("date") ?: System.currentTimeMillis()
            )

        override fun onLoadFinished(
            loader: Loader<List<HvacIssue>>,
            data: List<HvacIssue>?
        ) {
            model.siteIssueList.set(data ?: emptyList())
        }

        override fun onLoaderReset(loader: Loader<List<HvacIssue>>) {}
    }

    /**
     * Counts every row of the sites table and selects only the id column. The selection is left
     * null, so the site UUID that querySiteCount puts in the bundle is not used here.
     */
    private val siteCountLoaderCallback = object : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            return CursorLoader(
                context!!, SitesContentProvider.SITES_CONTENT_URI,
                arrayOf(SiteDbProvider.COLUMN_ID), null, null, null
            )
        }

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
            model.userSiteCount = data.count
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {

        }
    }

    /**
     * Reads this site's notification flag by appending site.id to the sites URI.
     */
    private val subscriptionLoaderCallback = object : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            val context = context!!
            val uri = Uri.withAppendedPath(
                SitesContentProvider.SITES_CONTENT_URI,
                site.id.toString()
            )
            return CursorLoader(
                context, uri,
                arrayOf(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM), null, null, null
            )
        }

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
            // An empty cursor leaves model.subscribed unchanged. Any nonzero value, whether 1 or
            // 2, counts as subscribed.
            if (data.moveToFirst()) {
                val index =
                    data.getColumnIndex(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM)
                val value = data.getInt(index)
                model.subscribed.set(value != 0)
            }
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be built through newInstance or putInBundle. A missing site or HVAC
        // list makes these !! calls throw.
        site = arguments!!.getParcelable(STATE_SITE)!!
        model = SiteHvacHealthViewModel(
            context!!, site, arguments!!.getParcelableArrayList(ARG_HVAC_LIST)!!,
            this
        ).also {
            it.onAttach(activity as BaseActivity)
            savedInstanceState?.also { savedState -> it.restoreInstanceState(savedState) }
        }
        // Both queries run here in onCreate, before any view exists, so the model receives its
        // counts and flag independently of view creation.
        querySiteCount()
        querySubscription()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentSiteHvacHealthBinding.inflate(inflater, container, false)
        binding.model = model
        model.setTableView(binding.siteHvacHealthTable)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The result is not returned here. It arrives later through onSiteFirmwareEvent, and until
        // then firmware stays null.
        GridPointProvider.getInstance().getFirmwareTypesAsync(site.id)
    }

    override fun onDetach() {
        super.onDetach()
        model.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onDestroy()
    }

    /**
     * Creates the loader that BaseNetworkingFragment drives for issue counts. Its result goes to
     * onDataLoaded, and failures go to onDataLoadingFailed.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<HvacIssueCount>> =
        HvacIssueCountListLoader(
            context!!,
            args?.getString(STATE_SITE_UUID) ?: "",
            args?.getLong("date") ?: System.currentTimeMillis()
        )

    override fun onDataLoaded(data: List<HvacIssueCount>) {
        model.issueCountList = data
    }

    override fun onDataLoadingFailed(error: Exception) {
        model.onServerFailure(error)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        model.saveInstanceState(outState)
    }

    /**
     * The dialog is only shown when the user subscribes on a device that has an autostart manager
     * and the preference says to ask. subscribe() runs right after the dialog is shown, so the
     * subscription is written whatever the user answers.
     */
    override fun onSubscribeClick(subscribe: Boolean) {
        if (subscribe && SystemUtils.isDeviceWithAutostartManager() &&
            PreferencesUtils.askAutoStartPermission(context!!)
        ) {
            showAutoStartPermissionDialog()
        }
        subscribe(subscribe)
    }

    private fun showAutoStartPermissionDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.auto_start_permission_title)
            .setMessage(R.string.auto_start_permission_message)
            .setPositiveButton(R.string.ok) { dialog, which ->
                SystemUtils.createAutoStartManagerIntent()?.let {
                    try {
                        context!!.startActivity(it)
                    } catch (e: Exception) {
                        Log.e(TAG, "cannot start auto-start manager", e)
                    }
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.Cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .show()
    }

    override fun requestHealthIssues(period: Calendar) {
        requestData(period)
    }

    /**
     * If the firmware event has not arrived yet, firmware is null, so subscribing writes 1 even on
     * GPEC firmware.
     */
    fun subscribe(subscribe: Boolean) {
        // 0 = unsubscribe, 2 = subscribe on GPEC firmware, 1 = subscribe otherwise
        SubscribeAsyncTask(this).execute(
            if (!subscribe) 0 else {
                if (firmware?.isGpec == true) 2 else 1
            }
        )
    }

    /**
     * Both loaders get the same UUID and period timestamp, so the counts and the issue list always
     * describe the same period. A missing UUID becomes an empty string.
     */
    private fun requestData(period: Calendar) {
        requestHvacIssueCountsForPeriod(site.uuid ?: "", period)
        requestHvacIssuesForPeriod(site.uuid ?: "", period)
    }

    @Subscribe
    fun onSiteFirmwareEvent(event: FirmwareTypesEvent) {
        firmware = event.firmwareTypes
    }

    private fun requestHvacIssueCountsForPeriod(uuid: String, period: Calendar) {
        loaderManager.let {
            // An existing loader is destroyed first because initLoader would otherwise reuse it
            // and ignore the new bundle. Without this step, switching periods would keep returning
            // the first period's data.
            if (it.getLoader<Any>(LOADER_HVAC_ISSUE_COUNT_LIST)
                != null
            ) it.destroyLoader(
                LOADER_HVAC_ISSUE_COUNT_LIST
            )
            it.initLoader<List<HvacIssueCount>>(
                LOADER_HVAC_ISSUE_COUNT_LIST,
                Bundle().apply {
                    putLong("date", period.timeInMillis)
                    putString(STATE_SITE_UUID, uuid)
                },
                this
            )
        }
    }

    private fun requestHvacIssuesForPeriod(uuid: String, period: Calendar) {
        loaderManager.let {
            // The same destroy-then-init step as above, so a new period replaces the previous
            // issue list.
            if (it.getLoader<Any>(LOADER_HVAC_ISSUES) != null) it.destroyLoader(
                LOADER_HVAC_ISSUES
            )
            it.initLoader<List<HvacIssue>>(
                LOADER_HVAC_ISSUES,
                Bundle().apply {
                    putLong("date", period.timeInMillis)
                    putString(STATE_SITE_UUID, uuid)
                },
                hvacIssuesLoaderCallback
            )
        }
    }

    private fun querySiteCount() {
        // Unlike the other requests, this uses plain initLoader, so after the first call an
        // existing loader and its data are reused.
        loaderManager.initLoader(
            LOADER_SITE_COUNT,
            Bundle().apply {
                putString(STATE_SITE_UUID, site.uuid)
            },
            siteCountLoaderCallback
        )
    }

    private fun querySubscription() {
        loaderManager.run {
            // The loader is destroyed every time so the flag is read again after
            // SubscribeAsyncTask writes it. Destroying an id that has no loader does nothing.
            destroyLoader(LOADER_SITE_SUBSCRIPTION)
            initLoader(
                LOADER_SITE_SUBSCRIPTION,
                Bundle().apply {
                    putString(STATE_SITE_UUID, site.uuid)
                },
                subscriptionLoaderCallback
            )
        }
    }

    /**
     * Fetches issue counts for siteUuid and date through GridPointProvider and turns a null
     * response into an empty list.
     */
    private class HvacIssueCountListLoader(
        context: Context,
        val siteUuid: String,
        val date: Long
    ) :
        BaseDtoLoader<List<HvacIssueCount>>(context, -1L) {
        override fun call() = GridPointProvider.getInstance()
            .getHvacIssueCountForMonth(siteUuid, date) ?: emptyList()
    }

    /**
     * Fetches individual issues the same way, also returning an empty list instead of null.
     */
    private class HvacIssueListLoader(
        context: Context,
        val siteUuid: String,
        val date: Long
    ) :
        BaseDtoLoader<List<HvacIssue>>(context, -1L) {
        override fun call() = GridPointProvider.getInstance()
            .getHvacIssuesForMonth(siteUuid, date) ?: emptyList()
    }

    /**
     * Writes the notification flag through the ContentResolver off the main thread. The site and
     * resolver are captured in the constructor on the calling thread, so doInBackground never
     * touches the fragment.
     */
    private class SubscribeAsyncTask(fragment: SiteHvacHealthFragment) :
        AsyncTask<Int, String, Int>() {
        private val site: Site = fragment.site
        private val contentResolver: ContentResolver
        /**
         * Held weakly so the task does not keep a finished fragment alive. onPostExecute skips all
         * UI work once the fragment has been collected.
         */
        private val fragmentRef: WeakReference<SiteHvacHealthFragment> =
            WeakReference(fragment)

        init {
            contentResolver = fragment.context!!.contentResolver
        }

        /**
         * params[0] is the value chosen in subscribe(): 0, 1 or 2. It is stored as-is and returned
         * as the result.
         */
        override fun doInBackground(vararg params: Int?): Int? {
            val values = ContentValues().apply {
                put(SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM, params[0])
            }
            val uri = Uri.withAppendedPath(
                SitesContentProvider.SITES_CONTENT_URI, site.id.toString()
            )
            contentResolver.update(uri, values, null, null)
            return params[0]
        }

        override fun onPostExecute(result: Int?) {
            fragmentRef.get()?.let { fragment ->
                fragment.querySubscription()
                fragment.context?.also { context ->
                    Toast.makeText(
                        context,
                        when {
                            // For example, a result of 2 from GPEC firmware shows the subscribed
                            // message, and 0 shows the unsubscribed one.
                            result == 1 || result == 2 ->
                                R.string.you_have_subscribed_to_HVAC_issues_notification
                            else ->
                                R.string.you_have_unsubscribed_form_HVAC_issues_notification
                        },
                        Toast.LENGTH_LONG
                    ).also {
                        // Places the toast at the top of the screen, offset 200 pixels down.
                        it.setGravity(Gravity.TOP, 0, 200)
                        it.show()
                    }
                    // The posted flag is true exactly when the result is 1 or 2, the same
                    // condition that picks the toast text. It is only posted while the fragment
                    // still has a context.
                    fragment.bus.post(SubscribedSiteHvacHealth(result != null && result == 1 || result != null && result == 2))
                }
            }
        }
    }

    companion object {
        val TAG = SiteHvacHealthFragment::class.java.simpleName
        /**
         * Loader ids must stay distinct within this fragment's LoaderManager. Reusing an id would
         * make one request replace or reuse another's loader.
         */
        private const val LOADER_HVAC_ISSUE_COUNT_LIST = 1
        private const val LOADER_HVAC_ISSUES = 2
        private const val LOADER_SITE_SUBSCRIPTION = 3
        private const val LOADER_SITE_COUNT = 4

        val ARG_HVAC_LIST = "arg_hvac_list"

        /**
         * Writes the two arguments that onCreate requires, and returns the same bundle so callers
         * can chain it.
         */
        fun putInBundle(bundle: Bundle, site: Site, hvacList: ArrayList<Hvac>) = bundle.apply {
            putParcelable(STATE_SITE, site)
            putParcelableArrayList(ARG_HVAC_LIST, hvacList)
        }

        fun newInstance(
            site: Site,
            hvacList: ArrayList<Hvac>
        ): Fragment = SiteHvacHealthFragment().also {
            it.arguments = putInBundle(Bundle(), site, hvacList)
        }
    }
}
