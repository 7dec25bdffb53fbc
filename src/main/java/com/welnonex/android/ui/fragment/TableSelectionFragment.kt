/*
 * Shows the active site's real-time data tables as a tappable list, with a status panel for
 * loading, empty or failed states. A CursorLoader on the active-sites URI supplies the site id to
 * onLoadFinished. updateList then reads that site from the database, parses its stored rtdData
 * JSON into RealTimeData, picks which status view to show, and fills the list from
 * buildEndpointTableList. siteId is the shared state: it is saved across recreation and read at
 * click time by the refresh, favourite and row handlers. The host must be a TableActivity, since
 * those handlers cast to it.
 */
package com.welnonex.android.ui.fragment

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.google.gson.Gson
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.RtdDbProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SitesContentProvider
import com.welnonex.android.rtd.Endpoints
import com.welnonex.android.rtd.RealTimeData
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.TableActivity
import com.welnonex.android.utils.GridPointUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TableSelectionFragment : Fragment(), LoaderCallbacks<Cursor>, FragmentConfiguration {

    /**
     * Inflates a new rtd_row for every position without reusing convertView, and shows only the
     * table name string.
     */
    inner class MAdapter(context: Context, resource: Int, objects: MutableList<String>) : ArrayAdapter<String>(context, resource, objects) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflater.inflate(R.layout.rtd_row, parent, false)
            val text = v.findViewById<TextView>(R.id.rtd_rowText)
            text.text = getItem(position)
            return v
        }
    }

    /**
     * -2 means no site is known yet. updateList queries the database only when siteId is above
     * zero, so until the loader delivers an id, the site stays null and the empty view is shown.
     */
    private var siteId = -2L
    private var data: RealTimeData? = null
    private var listView: ListView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The single loader's cursor arrives in onLoadFinished, which sets siteId and builds the
        // list.
        loaderManager.initLoader(CURSOR_ACTIVE_SITE, null, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Restores siteId before the view's handlers are wired, so a recreated fragment acts on
        // the same site before the loader reports again.
        restoreData(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_table_select, container, false)
        if (!GridPointApplication.isTablet) {
            setHasOptionsMenu(true)
        }
        // Refresh clears the stored RTD rows and asks the host to queue a fetch for the current
        // siteId.
        view.findViewById<View>(R.id.rtd_refresh).setOnClickListener {
            RtdDbProvider.deleteRtdData(requireActivity())
            (requireActivity() as TableActivity).addTask(siteId)
        }

        val fav = view.findViewById<CheckBox>(R.id.rtd_fav)
        // Writes the favourite flag straight to the database. Setting isChecked in updateList also
        // fires this listener when the state changes, which writes back the value just read.
        fav?.setOnCheckedChangeListener { buttonView, isChecked ->
            SiteDbProvider.setSiteFavourite(requireActivity(), siteId, isChecked)
        }
        view.findViewById<CheckBox>(R.id.rtd_home)?.setOnClickListener { v ->
            GridPointUtils.showMarkAsHomeDialog(requireActivity() as AppCompatActivity, v)
        }
        return view
    }

    override fun showActionBarTitle() {}

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(STATE_SITE_ID, siteId)
        super.onSaveInstanceState(outState)
    }

    /**
     * The id and args are ignored because only one loader exists; it queries all columns of the
     * active-sites URI.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(requireActivity(),
                SitesContentProvider.SITES_ACTIVE_CONTENT_URI,
                null, null, null, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        cursor?.let {
            // Only the first row is read; an empty or closed cursor leaves siteId and the views
            // unchanged.
            if (!cursor.isClosed && cursor.moveToFirst() && cursor.count > 0) {
                siteId = cursor.getLong(cursor.getColumnIndex(SiteDbProvider.COLUMN_ID))
                updateList()
            }
        }
    }

    private fun restoreData(savedState: Bundle?) {
        savedState?.let {
            siteId = savedState.getLong(STATE_SITE_ID)
        }
    }

    private fun updateList() {
        // The loader can deliver after the fragment is detached or its view is gone, so both cases
        // return early.
        if (activity == null) {
            return
        }
        val v = view ?: return
        var site: Site? = null
        if (siteId > 0) site = SiteDbProvider.getSite(DatabaseHelper.getInstance(requireActivity()), siteId)
        try {
            val gson = Gson()
            data = gson.fromJson(site!!.rtdData, RealTimeData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // set visibility
        v.findViewById<View>(R.id.rtd_list).visibility = View.GONE
        v.findViewById<View>(R.id.empty).visibility = View.GONE
        v.findViewById<View>(R.id.txtStatusText).visibility = View.GONE
        v.findViewById<View>(R.id.loading).visibility = View.GONE

        // Stays true unless at least one endpoint has a non-empty tables list.
        var isEmpty = true
        if (data?.result?.endpoints?.isNotEmpty() == true) {
            for (subset in data?.result?.endpoints!!) {
                if (!subset.tables.isNullOrEmpty()) isEmpty = false
            }
        }
        // The branches are checked in order. A FAIL status never reaches the "no data" branch,
        // because that condition excludes FAIL, so a failed fetch with no tables still shows the
        // failure text.
        if (site == null) {
            v.findViewById<View>(R.id.empty).visibility = View.VISIBLE
        } else if (site!!.rtdStatus == RtdService.RtdManager.STATUS_LOADING) {
            v.findViewById<View>(R.id.loading).visibility = View.VISIBLE
        } else if (site.rtdStatus != RtdService.RtdManager.STATUS_FAIL && (site.rtdStatus == RtdService.RtdManager.STATUS_EMPTY || data == null || isEmpty)) {
            v.findViewById<View>(R.id.empty).visibility = View.VISIBLE
            (v.findViewById<View>(R.id.txtStatusText) as TextView).text = getString(R.string.getting_rtd_data_no_data)
            v.findViewById<View>(R.id.txtStatusText).visibility = View.VISIBLE
        } else if (site.rtdStatus == RtdService.RtdManager.STATUS_FAIL) {
            v.findViewById<View>(R.id.empty).visibility = View.VISIBLE
            (v.findViewById<View>(R.id.txtStatusText) as TextView).text = getString(R.string.getting_rtd_data_failed)
            v.findViewById<View>(R.id.txtStatusText).visibility = View.VISIBLE
        }
        if (site == null) return  // no site found - return
        // set rtd info to view
        // title and description
        (v.findViewById<View>(R.id.rtd_title) as TextView).text = site.formatedName
        (v.findViewById<View>(R.id.rtd_desc) as TextView).text = site.formatedAddress
        val fav = v.findViewById<View>(R.id.rtd_fav) as CheckBox
        fav.isChecked = site.markedAsFavourite!!
        val home = v.findViewById<View>(R.id.rtd_home) as CheckBox
        home.isChecked = site.markedAsDefault!!

        data?.let {
            // The list and the last-update text are set only when at least one table exists. The
            // timestamp is the time of display, formatted with a 0–11 hour (KK) plus AM/PM.
            val list = buildEndpointTableList(data!!)
            if (list.isNotEmpty()) {
                val adapter = MAdapter(requireActivity(), R.layout.rtd_row, list.map { it.tableName }.toMutableList())
                listView = v.findViewById<View>(R.id.rtd_list) as ListView?
                listView?.let {
                    it.adapter = adapter
                    it.visibility = View.VISIBLE
                    // The position indexes straight into list, because the adapter was built from
                    // list in the same order.
                    it.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                        val item = list[position]
                        (requireActivity() as TableActivity).addTableFragment(
                                item.endpointIndex,
                                item.tableIndex,
                                false,
                                item.endPointActualId
                        )
                    }
                }
                (v.findViewById<View>(R.id.rtd_lastUpdate) as TextView).text = getString(R.string.last_update, SimpleDateFormat("MM.dd.yyyy 'at' KK:mma", Locale.US).format(Date()))
            }
        }
    }

    /**
     * Nothing to release, since the cursor is not kept after onLoadFinished.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {}

    /**
     * endpointIndex points into the filtered, sorted endpoint list built in
     * buildEndpointTableList, not into result.endpoints. tableIndex is the position within that
     * endpoint's tables. endPointActualId is "" when the endpoint has no attributes id.
     */
    data class EndpointTable(val endpointIndex: Int, val tableIndex: Int, val tableName: String, val endPointActualId: String)

    companion object {

        fun newInstance() = TableSelectionFragment()

        private const val CURSOR_ACTIVE_SITE = 0
        private const val STATE_SITE_ID = "site_id"

        /**
         * Flattens endpoints that have tables into one name-sorted list of table entries. Any
         * exception is printed and an empty list is returned.
         */
        fun buildEndpointTableList(data: RealTimeData): List<EndpointTable> {
            try {
                val result = data.result
                val endPoints = result?.endpoints
                // endpoints without a name keep their place; others compare by name ignoring case
                val list = endPoints?.filter { it.tables.isNullOrEmpty() == false }
                        ?.sortedWith(Comparator<Endpoints> { first, second ->
                            first.name?.compareTo(second?.name ?: "", true) ?: 0
                        })
                        ?: return emptyList()
                // Collects the distinct table names across all kept endpoints, with a null name
                // counted as "".
                val keyMap = list.flatMap { it.tables?.map { it.name ?: "" } ?: emptyList() }.toSet()
                val endpointTables = mutableListOf<EndpointTable>()

                // For each name, every endpoint holding it gets one entry for the first matching
                // table. Example: endpoints A[x, y] and B[y] give (0,0,x), (0,1,y) and (1,0,y), so
                // a shared name appears once per endpoint.
                keyMap.forEach {
                    for (i in list.indices) {
                        val index = list[i].tables?.indexOfFirst { subset -> (subset.name ?: "") == it } ?: -1
                        if (index != -1) {
                            endpointTables.add(EndpointTable(i, index, it, list[i].attributes?.id ?: ""))
                        }

                    }
                }

                // Sorts by table name. The sort is stable, so entries with equal names keep the
                // endpoint order from the loop above.
                endpointTables.sortWith(compareBy({ it.tableName }))

                return endpointTables
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return emptyList()
        }

    }

}
