/*
 * Shows one real-time data table for the active site, split into a frozen left part and a
 * scrolling right part, and lets the user pick tables, hide columns, open charts, share and
 * refresh. A loader on the active-site URI sets mSiteId. loadSiteValues then clears the screen.
 * processStatus parses the site's stored JSON into data and calls initTable when the status is OK.
 * initTable rebuilds the header and data rows into four TableLayouts, and alignColumns pads them
 * to shared widths. Chart and column screens report back through onActivityResult, and while
 * resumed, DataRetrieverTask asks the host activity for a refresh on a fixed interval.
 */
package com.welnonex.android.ui.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Html
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.google.gson.Gson
import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.dto.Site
import com.welnonex.android.db.ColumnsDbProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.RtdContentProvider.Companion.FRAGMENT_CONFIG_CONTENT_URI
import com.welnonex.android.db.RtdDbProvider
import com.welnonex.android.db.RtdDbProvider.Companion.COLUMN_CAPTION
import com.welnonex.android.db.RtdDbProvider.Companion.COLUMN_COLUMN_ID
import com.welnonex.android.db.RtdDbProvider.Companion.COLUMN_ENDPOINT_ID
import com.welnonex.android.db.RtdDbProvider.Companion.COLUMN_FRAGMENT_ID
import com.welnonex.android.db.RtdDbProvider.Companion.COLUMN_ROW_ID
import com.welnonex.android.db.RtdDbProvider.Companion.COLUMN_TABLE_ID
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_ID
import com.welnonex.android.db.SitesContentProvider.Companion.SITES_ACTIVE_CONTENT_URI
import com.welnonex.android.rtd.RealTimeData
import com.welnonex.android.rtd.Table
import com.welnonex.android.rtd.Table.Row
import com.welnonex.android.service.RtdChartsService
import com.welnonex.android.service.RtdService.RtdManager.STATUS_EMPTY
import com.welnonex.android.service.RtdService.RtdManager.STATUS_FAIL
import com.welnonex.android.service.RtdService.RtdManager.STATUS_LOADING
import com.welnonex.android.service.RtdService.RtdManager.STATUS_NULL
import com.welnonex.android.service.RtdService.RtdManager.STATUS_OK
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.activity.RtdActivity
import com.welnonex.android.ui.activity.RtdChartsActivity
import com.welnonex.android.ui.activity.TableActivity
import com.welnonex.android.ui.fragment.TableSelectionFragment.EndpointTable
import com.welnonex.android.ui.hvac.SiteHvacHealthDetailsActivity
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.ui.view.ExtHorizontalViewScroller
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.GridPointUtils
import com.welnonex.android.utils.HVAC_HEALTH_ISSUES_COLOR_SHAPE
import java.io.FileOutputStream
import java.io.Serializable
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Keeps the selected endpoint and table as indexes into the parsed data. The endpoint's actual id
 * is stored as well, so the endpoint index can be re-derived after the data is reloaded in a new
 * order.
 */
class TableFragment : BaseSiteFragment(), View.OnClickListener, FragmentConfiguration, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Parsed real-time data for the current site. It is set to null by loadSiteValues and by the
     * update button, and processStatus fills it again.
     */
    private var data: RealTimeData? = null

    private var dataRetrieverTask: DataRetrieverTask? = null

    /**
     * The table selector buttons, rebuilt by prepareBtns on tablets only; each tag holds the
     * EndpointTable it selects.
     */
    private var btns: ArrayList<ToggleButton>? = null
    /**
     * Index into data.result.endpoints; processStatus may overwrite it with the index whose
     * attributes id equals endpointActualId.
     */
    private var endpointId = 0

    private var tableId = 0
    /**
     * Per-column display flags read from ColumnsDbProvider, indexed by the column's position in
     * the header row.
     */
    private var tableColumnsVisibilities: ArrayList<Boolean>? = null
    /**
     * Maximum measured text width per slot. It is indexed by visible-column order starting at each
     * range's start index, not by raw column index, and alignColumns reads it the same way.
     */
    private var tableColumnsWidths: ArrayList<Int>? = null
    private var loadingView: View? = null
    private var shareTask: ShareTask? = null
    /**
     * When the shown data was loaded; it is printed in the emailed export.
     */
    private var time: Date? = null
    private var isFullScreen = false
    /**
     * True while a chart is open. Most tool buttons and closeFullScreen do nothing while it is
     * set.
     */
    private var isChartActive = false
    /**
     * Records whether the fragment was full screen before the first chart cell was opened, so
     * closing the chart can restore the layout.
     */
    private var stateBeforeChart: FRAGMENT_STATE = FRAGMENT_STATE.INIT
    /**
     * Chart slot id returned by the chart screen, written as COLUMN_FRAGMENT_ID when the next
     * chart is requested.
     */
    private var chartId = 0

    /**
     * Width of the frozen range in raw column indexes counted from the first visible column.
     * Hidden columns inside that range still count, so fewer than this many columns may actually
     * be frozen.
     */
    private var frozenColumns = 1
    private var endpointActualId: String = ""
    /**
     * Column indexes of the last-health-issue date column and the recent-health icon column, found
     * by createHeader from the header captions; -1 when absent.
     */
    private var TABLE_CELL_LAST_HEALTH_ISSUE_POSITION = -1
    private var TABLE_CELL_RECENT_HEALTH = -1
    /**
     * Read by DataRetrieverTask through a weak reference to stop its loop; it starts true so no
     * refresh runs before onResume.
     */
    private var isPaused = true

    /**
     * Restores state before inflating, because onActivityCreated relies on endpointId, tableId and
     * isFullScreen already being set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        restoreData(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_table, container, false)
        if (!GridPointApplication.isTablet()) {
            setHasOptionsMenu(true)
            showActionBarTitle()
        }
        loadingView = view.findViewById(R.id.loading)
        loadingView!!.visibility = View.GONE
        val scrollerNames = view.findViewById<ExtHorizontalViewScroller>(R.id.scroller_NameColumns)
        val scrollerValues = view.findViewById<ExtHorizontalViewScroller>(R.id.scroller_ValueColumns)
        // Binds the two horizontal scrollers to each other so the header row and the value rows
        // scroll together.
        scrollerNames.setBindScrollView(scrollerValues)
        scrollerValues.setBindScrollView(scrollerNames)
        return view
    }

    /**
     * Starts the active-site loader, whose results drive loading and drawing, and the chart-config
     * loader, whose results drive the charts status bar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loaderManager.initLoader(Commons.LOADER_ACTIVE_SITE, null, this)
        loaderManager.initLoader(Commons.LOADER_CHARTS, null, this)

        initToolsButtons()
        loadSiteValues()
        // Re-enters full screen when the restored state asked for it; fullScreen itself returns
        // early on phones.
        if (isFullScreen) {
            fullScreen()
        }
    }

    /**
     * Handles results from the column chooser (rebuilds the table) and from the chart screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_COLUMNS && resultCode == Activity.RESULT_OK) {
            initTable()
        }
        if (requestCode == CODE_CHARTS) {
            // Keeps the current flag when the chart screen returns no Intent.
            isChartActive = data?.getBooleanExtra(Commons.STATE_IS_CHART_ACTIVE, false) ?: isChartActive
            chartId = 0
            // An OK result carries the chart slot id and keeps the table full screen. Any other
            // result with data restores the non-full-screen layout if that was the state before
            // charts, then forgets the saved state.
            if (resultCode == Activity.RESULT_OK && data != null) {
                chartId = data.getIntExtra(Commons.STATE_CHART_ID, 0)
                fullScreen()
            } else {
                if (data != null) {
                    if (stateBeforeChart == FRAGMENT_STATE.NON_FULLSCREEN) {
                        closeFullScreen()
                    }
                    stateBeforeChart = FRAGMENT_STATE.INIT
                }
            }
            // Notifies the fragment-config URI so the chart loader re-queries and refreshes the
            // "graphs displayed" bar.
            activity!!.contentResolver.notifyChange(FRAGMENT_CONFIG_CONTENT_URI, null)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Selects the endpoint and table in the clicked button's tag, unchecks every other button and
     * forces the clicked one checked. A ToggleButton clicked a second time would otherwise turn
     * itself off.
     */
    override fun onClick(view: View) {
        val s = view.tag as EndpointTable
        endpointId = s.endpointIndex
        endpointActualId = s.endPointActualId
        tableId = s.tableIndex
        if (btns != null) {
            val l = btns!!.filter {
                val endpointTable: EndpointTable = it.tag as EndpointTable
                (endpointTable.endpointIndex != endpointId || endpointTable.tableIndex != tableId)
            }

            l.forEach {
                it.isChecked = false
            }
        }
        (view as ToggleButton).isChecked = true

        initTable()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // The interval is in minutes; a value of 0 or less turns periodic refresh off.
        val interval = PreferencesUtils.getRefreshInterval(activity as Context)
        if (interval > 0) {
            dataRetrieverTask = DataRetrieverTask(this, mSiteId, TimeUnit.MINUTES.toMillis(interval.toLong()))
            dataRetrieverTask!!.execute()
        }

        // Hides the soft keyboard 50 ms after resume. The fragment's view is required here; the
        // activity may be gone by then, which the let guards.
        Handler().postDelayed({
            // hide soft keyboard
            activity?.let {
                val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm!!.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }, 50)
    }

    /**
     * Cancelling the tasks and setting isPaused both stop the refresh loop, because
     * DataRetrieverTask checks isPaused as well as isCancelled.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        if (dataRetrieverTask != null) {
            dataRetrieverTask!!.cancel(true)
            dataRetrieverTask = null
        }
        if (shareTask != null) {
            shareTask!!.cancel(true)
            shareTask = null
        }
    }

    /**
     * The before-chart state is saved by enum name and must stay parseable by
     * FRAGMENT_STATE.valueOf in restoreData.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(Commons.STATE_CURRENT_ENDPOINT_ID, endpointId)
        outState.putString(Commons.STATE_ENDPOINT_ACTUALID, endpointActualId)
        outState.putInt(Commons.STATE_CURRENT_TABLE_ID, tableId)
        outState.putInt(Commons.STATE_CHART_ID, chartId)
        outState.putBoolean(Commons.STATE_IS_FULLSCREEN, isFullScreen)
        outState.putBoolean(Commons.STATE_IS_CHART_ACTIVE, isChartActive)
        outState.putString(Commons.STATE_FRAGMENT_BEFORE_CHART, stateBeforeChart.toString())
    }

    /**
     * Unknown ids get a bare Loader, which never delivers a cursor.
     */
    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Cursor> {
        return if (i == Commons.LOADER_ACTIVE_SITE) {
            CursorLoader(activity as Context, SITES_ACTIVE_CONTENT_URI, null, null, null, null)
        } else if (i == Commons.LOADER_CHARTS) {
            CursorLoader(activity as Context, FRAGMENT_CONFIG_CONTENT_URI, null, null, null, null)
        } else {
            Loader(context!!)
        }
    }

    override fun onLoadFinished(cursorLoader: Loader<Cursor>, cursor: Cursor?) {
        if (cursor != null && !cursor.isClosed) {
            val id = cursorLoader.id

            // A site row moves mSiteId to the active site. With no row, an already known site is
            // still reloaded and redrawn, so the screen does not stay blank.
            if (id == Commons.LOADER_ACTIVE_SITE) {
                if (cursor.moveToFirst() && cursor.count > 0) {
                    mSiteId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
                    loadSiteValues()
                    processStatus()
                } else {
                    if (mSiteId > 0) {
                        loadSiteValues()
                        processStatus()
                    }
                }
            } else if (id == Commons.LOADER_CHARTS && GridPointApplication.isTablet()) {
                val txtCharts = view!!.findViewById<TextView>(R.id.txt_charts)
                txtCharts.text = ""
                val sb = StringBuilder()
                cursor.moveToFirst()
                sb.append(getString(R.string.txt_graphs_displayed))
                if (cursor.count > 0) {
                    val ss = arrayOfNulls<String>(cursor.count)
                    var i = 0
                    while (!cursor.isAfterLast) {
                        ss[i] = cursor.getString(cursor.getColumnIndex(COLUMN_CAPTION))
                        cursor.moveToNext()
                        i++
                    }
                    sb.append(TextUtils.join(", ", ss))
                } else {
                    // With no charts configured, the chart refresh service is stopped.
                    activity!!.stopService(Intent(activity as Context, RtdChartsService::class.java))
                }

                // The status bar stays visible while a chart is open even if no chart rows exist.
                view!!.findViewById<View>(R.id.StatusBar).visibility = if (cursor.count > 0 || isChartActive) View.VISIBLE else View.GONE

                val txtTable = view!!.findViewById<TextView>(R.id.txt_charts)
                txtTable.text = sb.toString()
            }
        }
    }

    override fun onLoaderReset(cursorLoader: Loader<Cursor>) {}

    /**
     * Resets the screen for the current site: hides all four table parts and drops the cached site
     * and data. It reloads the site row and fills title, address and update time. The caller must
     * run processStatus afterwards to show anything.
     */
    private fun loadSiteValues() {
        if (activity == null) return
        view!!.findViewById<View>(R.id.table_FrozenNameColumns).visibility = View.GONE
        view!!.findViewById<View>(R.id.table_FrozenValueColumns).visibility = View.GONE
        view!!.findViewById<View>(R.id.table_NameColumns).visibility = View.GONE
        view!!.findViewById<View>(R.id.table_ValueColumns).visibility = View.GONE
        mSite = null
        data = null

        if (mSiteId > 0) {
            mSite = SiteDbProvider.getSite(DatabaseHelper.getInstance(activity as Context), mSiteId)
        }

        if (mSite == null) return

        time = Date()

        if (!GridPointApplication.isTablet()) {
            if (mSite != null) {
                view!!.findViewById<TextView>(R.id.table_title).text = mSite!!.formatedName
                view!!.findViewById<TextView>(R.id.table_desc).text = mSite!!.formatedAddress
            }
            // KK is the 0–11 hour, so 14:05 prints as "02:05PM" and 12:30 prints as "00:30PM".
            val zoneDateFormat = SimpleDateFormat("MM.dd.yyyy 'at' KK:mma", Locale.US)
            view!!.findViewById<TextView>(R.id.table_update).text = getString(R.string.last_update, zoneDateFormat.format(Date()))
        } else {
            if (isFullScreen) {
                view!!.findViewById<TextView>(R.id.table_title).text = mSite!!.formatedName.uppercase(Locale.getDefault())
                view!!.findViewById<TextView>(R.id.table_desc).text = mSite!!.formatedAddress
            }
            (activity as MainActivity?)!!.title = mSite!!.formatedName
        }
    }

    /**
     * Saved state wins over the arguments from newInstance. The chart fields come only from saved
     * state, because newInstance never sets them.
     */
    override fun restoreData(savedState: Bundle?) {
        super.restoreData(savedState)
        val bundle = savedState ?: arguments
        endpointId = bundle!!.getInt(Commons.STATE_CURRENT_ENDPOINT_ID)
        endpointActualId = bundle.getString(Commons.STATE_ENDPOINT_ACTUALID, "")
        tableId = bundle.getInt(Commons.STATE_CURRENT_TABLE_ID)
        isFullScreen = bundle.getBoolean(Commons.STATE_IS_FULLSCREEN)
        if (savedState != null) {
            chartId = savedState.getInt(Commons.STATE_CHART_ID)
            isChartActive = savedState.getBoolean(Commons.STATE_IS_CHART_ACTIVE)
            // Throws if the saved name is missing or not a FRAGMENT_STATE constant.
            stateBeforeChart = FRAGMENT_STATE.valueOf(savedState.getString(Commons.STATE_FRAGMENT_BEFORE_CHART)!!)
        }
    }

    /**
     * Wires the tool buttons in the current view. It must run again whenever the tools layout is
     * inflated again, as closeFullScreen does.
     */
    private fun initToolsButtons() {

        // Refresh drops the parsed data and all stored real-time data, then asks the host activity
        // to fetch this site again. On tablets it hides the tools; on phones it rebuilds the menu.
        view!!.findViewById<View>(R.id.table_updateData).setOnClickListener {
            if (!isChartActive) {
                data = null
                RtdDbProvider.deleteRtdData((activity as Context?)!!)
                if (GridPointApplication.isTablet()) {
                    view!!.findViewById<View>(R.id.table_tools_scroll).visibility = View.GONE
                    (activity as MainActivity).addTask(mSiteId)
                } else {
                    activity!!.invalidateOptionsMenu()
                    (activity as TableActivity?)!!.addTask(mSiteId)
                }
            }
        }

        // Opens the column chooser with the header captions and the current visibilities. A
        // missing endpoint or table makes the click do nothing, and an OK result rebuilds the
        // table in onActivityResult.
        view!!.findViewById<View>(R.id.table_columns).setOnClickListener { v: View ->
            if (!isChartActive) {
                RtdChartsActivity.clear(v.context)
                val table: Table
                try {
                    table = data!!.result!!.endpoints!![endpointId].tables!![tableId]
                } catch (e: Exception) {
                    return@setOnClickListener
                }
                val intent = Intent(activity as Context, RtdActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.putExtra(RtdActivity.PARAM_SITE_ID, mSiteId)
                intent.putExtra(RtdActivity.PARAM_ENDPOINT_ID, endpointId)
                intent.putExtra(RtdActivity.PARAM_TABLE_ID, tableId)
                intent.putExtra(RtdActivity.PARAM_COLUMNS_NAMES, table.rows!![0].cells as Serializable)
                intent.putExtra(RtdActivity.PARAM_COLUMNS_VALUES, tableColumnsVisibilities as Serializable?)
                startActivityForResult(intent, CODE_COLUMNS)
            }
        }

        if (GridPointApplication.isTablet()) {
            view!!.findViewById<View>(R.id.table_share).setOnClickListener {
                if (!isChartActive) {
                    share()
                }
            }
            // Forced update: after the warning dialog is confirmed, it deletes stored real-time
            // data and queues a forced fetch. The analytics event is sent as soon as the button is
            // tapped, before the dialog is answered.
            view!!.findViewById<View>(R.id.table_updateImg).setOnClickListener { v: View? ->
                GridPointUtils.showRtdWarningDialog(this.activity as Activity?) {
                    RtdDbProvider.deleteRtdData((activity as Context?)!!)
                    (activity as MainActivity).addTaskForced(mSiteId)
                }
                mSite?.let { Analytics.onRtdRequested(it) }
            }
            view!!.findViewById<View>(R.id.table_close).setOnClickListener { closeFullScreen() }
            view!!.findViewById<View>(R.id.table_fullScreen).setOnClickListener {
                if (!isChartActive) {
                    fullScreen()
                }
            }
            // Opens the chart screen for the site without a preset cell; the result comes back
            // under CODE_CHARTS.
            view!!.findViewById<View>(R.id.toCharts).setOnClickListener {
                val intent = Intent(activity as Context, RtdChartsActivity::class.java)
                intent.putExtra(Commons.STATE_SITE_ID, mSiteId)
                startActivityForResult(intent, CODE_CHARTS)
            }
        }
        view!!.findViewById<View>(R.id.empty).visibility = View.GONE
        loadingView!!.visibility = View.GONE
    }

    /**
     * Builds one toggle button per endpoint table of the parsed data, each 150 dp wide, and checks
     * the one that matches endpointId and tableId. All buttons share one LayoutParams instance.
     */
    private fun prepareBtns() {
        btns = ArrayList()
        val buttonsHolder = view!!.findViewById<LinearLayout>(R.id.table_btnHolder)
        buttonsHolder.removeAllViews()
        if (data != null) {
            val tables = TableSelectionFragment.buildEndpointTableList(data!!)
            // The helper turns a dp value into pixels: TypedValue.applyDimension with
            // COMPLEX_UNIT_DIP scales 150 by the display density.
            val width = convertPixelsToDp(150f).toInt()
            val gridPanelLayoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)

            for (table in tables) {
                val b = ToggleButton(activity as Context)
                b.setBackgroundResource(R.drawable.table_btn)
                b.textOn = table.tableName!!.uppercase(Locale.getDefault())
                b.textOff = table.tableName!!.uppercase(Locale.getDefault())
                b.text = table.tableName!!.uppercase(Locale.getDefault())
                b.setPadding(10, 0, 10, 0)
                b.layoutParams = gridPanelLayoutParams
                b.tag = table
                b.setOnClickListener(this)
                btns!!.add(b)
                buttonsHolder.addView(b)
                if (table.endpointIndex == endpointId && table.tableIndex == tableId) {
                    b.isChecked = true
                }
            }
        }
    }

    /**
     * Rebuilds the visible table for endpointId and tableId. Any null or out-of-range step in the
     * lookup makes it return quietly.
     */
    private fun initTable() {
        val scrollView = view ?: return
        val table: Table
        try {
            table = data!!.result!!.endpoints!![endpointId].tables!![tableId]
        } catch (e: Exception) {
            return
        }
        if (!GridPointApplication.isTablet()) {

            val tableName: String?
            tableName = if (data!!.result!!.endpoints?.size == 1) table.name else table.name + " " + (endpointId + 1)
            activity!!.findViewById<TextView>(R.id.tv_bar_title).text = tableName
            val tvRight = activity!!.findViewById<TextView>(R.id.actionbar_done)
            tvRight.visibility = View.VISIBLE
            tvRight.text = getString(R.string.action_share)
            tvRight.setOnClickListener { share() }
        } else {
            scrollView.findViewById<View>(R.id.table_tools_scroll).visibility = View.VISIBLE
        }
        frozenColumns = table.attributes!!.lastColumnToFreezeLeft
        // A freeze count of 0 is treated as 1, so at least the first visible column is always
        // frozen.
        if (frozenColumns == 0) frozenColumns = 1
        if (GridPointApplication.isTablet()) {
            prepareBtns()
        }

        tableColumnsVisibilities = null
        val databaseHelper = DatabaseHelper.getInstance(
            activity as Context
        )
        val columnsCount = ColumnsDbProvider.getColumnsCount(databaseHelper, mSiteId, endpointId, tableId)
        // When the stored column count differs from the header's cell count, the column rows are
        // written again before the visibilities are read.
        if (columnsCount != table.rows!![0].cells!!.size) {
            ColumnsDbProvider.insertColumns(databaseHelper, mSiteId, endpointId, tableId, table.columns!!, table.rows!![0].cells!!)
        }
        tableColumnsVisibilities = ColumnsDbProvider.getColumnsDisplay(databaseHelper, mSiteId, endpointId, tableId)
        // Widths start at 0 with one slot per column. createHeader and createDataRows raise them
        // to the widest text, and alignColumns applies them.
        tableColumnsWidths = ArrayList()
        val colDsize = tableColumnsVisibilities!!.size
        if (colDsize > 0) {
            for (i in 0 until colDsize) {
                tableColumnsWidths!!.add(0)
            }
        }

        // index of the first visible column, or -1 if none
        val n = tableColumnsVisibilities!!.indexOf(true)
        // Each part gets a [start, end) column range. The frozen parts use [n, n + frozenColumns)
        // and the scrolling parts use everything after it. Headers must be built before data rows,
        // since createHeader sets the health column positions that createDataRows reads.
        createHeader(table, scrollView.findViewById(R.id.table_FrozenNameColumns), n, n + frozenColumns)
        createHeader(table, scrollView.findViewById(R.id.table_NameColumns), n + frozenColumns, Int.MAX_VALUE)
        createDataRows(table, scrollView.findViewById(R.id.table_FrozenValueColumns), n, n + frozenColumns)
        createDataRows(table, scrollView.findViewById(R.id.table_ValueColumns), n + frozenColumns, Int.MAX_VALUE)
        // Alignment runs last, after every header and data cell has contributed to the width list.
        alignColumns(scrollView.findViewById(R.id.table_FrozenNameColumns), n, n + frozenColumns)
        alignColumns(scrollView.findViewById(R.id.table_NameColumns), n + frozenColumns, Int.MAX_VALUE)
        alignColumns(scrollView.findViewById(R.id.table_FrozenValueColumns), n, n + frozenColumns)
        alignColumns(scrollView.findViewById(R.id.table_ValueColumns), n + frozenColumns, Int.MAX_VALUE)
    }

    /**
     * Sets each cell's minimum width to the measured width plus 15 dp of padding. ms[0] and ms[1]
     * are the range's start and end. Child k of a row reads width slot ms[0] + k, matching how the
     * builders stored them, and it stops at the row's child count or at ms[1].
     */
    private fun alignColumns(tl: TableLayout, vararg ms: Int) {
        try {
            val padding = convertPixelsToDp(15f).toInt()
            val cc = tl.childCount
            if (cc > 0) {
                var i = 0
                do {
                    val row = tl.getChildAt(i) as TableRow
                    var j = ms[0]
                    while (j < ms[1] && j - ms[0] < row.childCount) {
                        val view = row.getChildAt(j - ms[0])
                        val width = tableColumnsWidths!![j] + padding
                        view.minimumWidth = width
                        j++
                    }
                    i++
                } while (i < cc)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the single caption row for columns in [ms[0], ms[1]) that are marked visible, using
     * "-" for blank captions. It records each caption's text width and the positions of the two
     * health columns. Both positions are reset at the start of every call, so after initTable's
     * two calls they only hold columns from the scrolling range.
     */
    private fun createHeader(table: Table, tl: TableLayout, vararg ms: Int) {
        tl.removeAllViews()
        try {
            val columnHeight = convertPixelsToDp(55f).toInt()
            val colParams = TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                columnHeight
            )
            val tableRow = TableRow(activity as Context)
            var k = ms[0]
            TABLE_CELL_LAST_HEALTH_ISSUE_POSITION = -1
            TABLE_CELL_RECENT_HEALTH = -1
            for (j in ms[0] until table.rows!![0].cells!!.size) {
                if (j >= ms[1]) break
                if (j < tableColumnsVisibilities!!.size && tableColumnsVisibilities!![j]) {
                    var colName: String? = table.rows!![0].cells!![j]
                    colName = if (!colName.isNullOrEmpty()) colName.trim { it <= ' ' } else "-"
                    // Captions match the health column names case-insensitively, after trimming.
                    if (colName.lowercase(Locale.getDefault()) == getString(R.string.TABLE_CELL_LAST_HEALTH_ISSUE).lowercase(Locale.getDefault())) {
                        TABLE_CELL_LAST_HEALTH_ISSUE_POSITION = j
                    }
                    if (colName.lowercase(Locale.getDefault()) == getString(R.string.TABLE_CELL_RECENT_HEALTH).lowercase(Locale.getDefault())) {
                        TABLE_CELL_RECENT_HEALTH = j
                    }
                    val rowName = TextView(activity as Context)
                    rowName.layoutParams = colParams
                    rowName.isSingleLine = true
                    rowName.text = colName
                    rowName.setBackgroundResource(R.drawable.corner)
                    rowName.gravity = Gravity.CENTER
                    tableRow.addView(rowName)
                    val textPaint = rowName.paint as TextPaint
                    val bounds = Rect()
                    textPaint.getTextBounds(rowName.text.toString(), 0, rowName.text.length, bounds)
                    // k counts visible columns from ms[0], so hidden columns do not take width
                    // slots.
                    if (tableColumnsWidths!![k] < bounds.width()) {
                        tableColumnsWidths!![k] = bounds.width()
                    }
                    k++
                }
            }
            tableRow.setBackgroundColor(
                ContextCompat.getColor(
                    context as Context,
                    R.color.lightGray
                )
            )
            // A range with no visible columns leaves the layout empty, and it is hidden.
            if (tableRow.childCount > 0) tl.addView(tableRow)
            if (tl.childCount > 0) {
                tl.visibility = View.VISIBLE
            } else {
                tl.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one TableRow per sorted data row for columns in [ms[0], ms[1]), with rows alternating
     * white and light gray. Cells in graphable columns are underlined and open a chart. Recognised
     * health codes in the recent-health column become icons. Valid dates in the last-health-issue
     * column are underlined and open the health details.
     */
    private fun createDataRows(table: Table, tl: TableLayout, vararg ms: Int) {
        tl.removeAllViews()
        try {
            val columnHeight = convertPixelsToDp(55f).toInt()
            val colParams = TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                columnHeight
            )
            val rows = table.sortedDataRows
            val dim = rows.size
            for (i in 0 until dim) {
                val tableRow = TableRow(activity as Context)
                // l advances only on visible columns and indexes the same width slots as k in
                // createHeader.
                var l = ms[0]
                for (j in ms[0] until rows[i].cells!!.size) {
                    if (j >= ms[1]) break
                    if (j < tableColumnsVisibilities!!.size && tableColumnsVisibilities!![j]) {
                        var dataRow: String? = rows[i].cells!![j]
                        dataRow = if (!dataRow.isNullOrEmpty()) dataRow.trim { it <= ' ' } else "-"
                        val rowName = TextView(activity as Context)
                        rowName.layoutParams = colParams
                        rowName.isSingleLine = true
                        val column = table.columns!![j]!!
                        // A "-" cell is never made clickable, even in a graphable column.
                        if (column.graphable && dataRow != "-") {
                            val content = SpannableString(dataRow)
                            content.setSpan(UnderlineSpan(), 0, dataRow.length, 0)
                            rowName.text = content
                            rowName.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                            val caption = prepareCaption(table, i, j)
                            // The chart request gets the column index and the data-row position
                            // plus one.
                            rowName.setOnClickListener { onCellCaptionClick(j, i + 1, caption) }
                        } else {
                            val issueIcon = getHvacIssueIcon(dataRow)
                            // The icon is used only in the recent-health column. The same code in
                            // another column falls through to plain text.
                            if (issueIcon != 0 && TABLE_CELL_RECENT_HEALTH == j) {
                                val container = LinearLayout(activity as Context)
                                val imgParams = TableRow.LayoutParams(convertPixelsToDp(25f).toInt(), convertPixelsToDp(25f).toInt())
                                // The icon cell has a fixed 55 dp square size and does not add to
                                // the measured width.
                                val containerParams = TableRow.LayoutParams(convertPixelsToDp(55f).toInt(), convertPixelsToDp(55f).toInt())
                                val icon = ImageView(activity as Context)
                                icon.layoutParams = imgParams
                                container.layoutParams = containerParams
                                container.gravity = Gravity.CENTER
                                icon.setImageResource(issueIcon)
                                container.setBackgroundResource(R.drawable.corner)
                                container.addView(icon)
                                tableRow.addView(container)
                                container.setOnClickListener { onHealthIconClick(rows, i) }
                            } else {
                                rowName.text = dataRow
                                if (TABLE_CELL_LAST_HEALTH_ISSUE_POSITION != -1 && j == TABLE_CELL_LAST_HEALTH_ISSUE_POSITION && isValidDate(dataRow)) {
                                    val content = SpannableString(dataRow)
                                    content.setSpan(UnderlineSpan(), 0, dataRow.length, 0)
                                    rowName.text = content
                                    rowName.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                                    rowName.setOnClickListener { onDateClick(dataRow, rows, i) }
                                }
                            }
                        }
                        // This adds the text view exactly when no icon container was added for
                        // this cell, so every visible column produces one child.
                        if (getHvacIssueIcon(dataRow) == 0 || (getHvacIssueIcon(dataRow) != 0 && TABLE_CELL_RECENT_HEALTH != j)) {
                            rowName.setBackgroundResource(R.drawable.corner)
                            rowName.gravity = Gravity.CENTER
                            tableRow.addView(rowName)
                            val textPaint = rowName.paint as TextPaint
                            val bounds = Rect()
                            textPaint.getTextBounds(rowName.text.toString(), 0, rowName.text.length, bounds)
                            if (tableColumnsWidths!![l] < bounds.width()) {
                                tableColumnsWidths!![l] = bounds.width()
                            }
                        }
                        l++
                    }
                }
                val context: Context? = context
                tableRow.setBackgroundColor(
                    ContextCompat.getColor(
                        context as Context,
                        if (i % 2 == 0) R.color.white else R.color.lightGray
                    )
                )

                if (tableRow.childCount > 0) tl.addView(tableRow)
            }

            if (tl.childCount > 0) {
                tl.visibility = View.VISIBLE
            } else {
                tl.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the chart screen to plot one cell. The first chart opened records whether the table was
     * full screen. The cell is passed as ContentValues holding chart slot, table, endpoint actual
     * id, column, row and a caption prefixed with the site name.
     */
    private fun onCellCaptionClick(columnId: Int, rowId: Int, caption: String) {
        val chartIntent: Intent
        if (stateBeforeChart == FRAGMENT_STATE.INIT) {
            stateBeforeChart = if (isFullScreen) FRAGMENT_STATE.FULLSCREEN else FRAGMENT_STATE.NON_FULLSCREEN
        }
        val values = ContentValues()
        values.put(COLUMN_FRAGMENT_ID, chartId)
        values.put(COLUMN_TABLE_ID, tableId)
        values.put(COLUMN_ENDPOINT_ID, endpointActualId)
        values.put(COLUMN_COLUMN_ID, columnId)
        values.put(COLUMN_ROW_ID, rowId)
        values.put(COLUMN_CAPTION, mSite!!.name + ": " + caption)
        chartIntent = Intent(activity as Context, RtdChartsActivity::class.java)
        chartIntent.putExtra(Commons.STATE_VALUES, values as Parcelable)
        chartIntent.putExtra(Commons.STATE_SITE_ID, mSiteId)
        startActivityForResult(chartIntent, CODE_CHARTS)
    }

    /**
     * Opens health details for the row's second cell at the current time.
     */
    private fun onHealthIconClick(rows: List<Row>, i: Int) {
        val calendar = Calendar.getInstance()
        SiteHvacHealthDetailsActivity.startActivity(
            context!!,
            mSite!!,
            rows[i].cells!![1],
            calendar.timeInMillis,
            null,
            true
        )
    }

    /**
     * Opens health details for the row's second cell at the clicked date, parsed as
     * month/day/year. It is only reachable for cells that isValidDate accepted.
     */
    private fun onDateClick(dateMDY: String, dataRows: List<Row>, position: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = SimpleDateFormat("MM/dd/yyyy").parse(dateMDY)!!
        SiteHvacHealthDetailsActivity.startActivity(
            context!!, mSite!!, dataRows[position].cells!![1], calendar.timeInMillis, null,
            true
        )
    }

    /**
     * Returns true whenever SimpleDateFormat.parse does not throw. Parsing is lenient by default,
     * so out-of-range fields roll over instead of failing, and text after a valid prefix is
     * ignored.
     */
    private fun isValidDate(date: String): Boolean {
        val sdf = SimpleDateFormat("MM/dd/yyyy")
        return try {
            sdf.parse(date)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Maps a health code string to its drawable; 0 means the text is not a known code.
     */
    private fun getHvacIssueIcon(issueName: String?): Int {
        return when (issueName) {
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.RED_DIAMOND.getColor_shape() -> R.drawable.diamondexclaimred
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.BLUE_DIAMOND.getColor_shape() -> R.drawable.diamondexclaimblue
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.RED_TRIANGLE_UP.getColor_shape() -> R.drawable.triangleupexclaimred
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.BLUE_TRIANGLE_UP.getColor_shape() -> R.drawable.triangleupexclaimblue
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.RED_CIRCLE.getColor_shape() -> R.drawable.redcircle
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.BLUE_CIRCLE.getColor_shape() -> R.drawable.bluecircle
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.RED_TRIANGLE_DOWN.getColor_shape() -> R.drawable.redtriangledown
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.BLUE_TRIANGLE_DOWN.getColor_shape() -> R.drawable.bluetriangledown
            else -> 0
        }
    }

    /**
     * Maps the same health codes to readable issue text for the email export; other values give
     * "".
     */
    private fun getHvacIssueReportName(issueName: String?): String {
        return when (issueName) {
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.RED_DIAMOND.getColor_shape() -> getString(R.string.hvac_health_issue_calling_for_cooling)
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.BLUE_DIAMOND.getColor_shape() -> getString(R.string.hvac_health_issue_calling_for_heat)
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.RED_TRIANGLE_UP.getColor_shape() -> getString(R.string.hvac_health_issue_zone_above_csp_not_cooling)
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.BLUE_TRIANGLE_UP.getColor_shape() -> getString(R.string.hvac_health_issue_zone_below_hsp_not_heating)
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.RED_CIRCLE.getColor_shape() -> getString(R.string.hvac_health_issue_zone_above_csp_working_properly)
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.BLUE_CIRCLE.getColor_shape() -> getString(R.string.hvac_health_issue_zone_below_hsp_working_properly)
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.RED_TRIANGLE_DOWN.getColor_shape() -> getString(R.string.hvac_health_issue_zone_above_csp)
            HVAC_HEALTH_ISSUES_COLOR_SHAPE.BLUE_TRIANGLE_DOWN.getColor_shape() -> getString(R.string.hvac_health_issue_zone_below_hsp)
            else -> ""
        }
    }

    /**
     * Builds a caption such as "Temp for Zones Table:ID=3 and Name=Lobby" from the header caption
     * and the first two cells of the sorted data row.
     */
    private fun prepareCaption(table: Table, row: Int, cell: Int): String {
        val columnName = table.rows!![0].cells!![cell]
        val tableName = table.name
        val tableID = table.sortedDataRows[row].cells!![0]
        val tableLabel = table.sortedDataRows[row].cells!![1]
        return "$columnName for $tableName Table:ID=$tableID and Name=$tableLabel"
    }

    /**
     * Tablet only: the host MainActivity switches layout and the header with site name and address
     * is shown in place of the full-screen button.
     */
    private fun fullScreen() {
        if (!GridPointApplication.isTablet()) return
        (activity as MainActivity?)!!.prepareFullScreen()
        isFullScreen = true
        if (mSite != null) {
            view!!.findViewById<TextView>(R.id.table_title).text = mSite!!.formatedName
            view!!.findViewById<TextView>(R.id.table_desc).text = mSite!!.formatedAddress
        }
        view!!.findViewById<View>(R.id.table_fullScreen).visibility = View.GONE
        view!!.findViewById<View>(R.id.table_header).visibility = View.VISIBLE
    }

    private fun convertPixelsToDp(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    /**
     * Parses the site's stored JSON into data. If an endpoint actual id is known, it re-points
     * endpointId at the endpoint with that id; when several match, the last index wins. A parse
     * failure is logged and leaves data unchanged.
     */
    private fun processStatus() {
        try {
            val gson = Gson()
            data = gson.fromJson(mSite!!.rtdData, RealTimeData::class.java)

            // Map the saved endpoint actual id back to its index in the loaded data
            if (endpointActualId != "") {
                AppLogger.d(TAG, "OldEndPointId=$endpointId")
                data?.result?.endpoints?.forEachIndexed { index, e ->
                    e.attributes?.id?.let {
                        if (it == endpointActualId) {
                            endpointId = index
                        }
                    }

                }
                AppLogger.d(TAG, "NewEndPointId=$endpointId")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        view!!.findViewById<View>(R.id.empty).visibility = View.GONE
        view!!.findViewById<View>(R.id.txtStatusText).visibility = View.GONE
        loadingView!!.visibility = View.GONE
        // Status then picks the view. NULL shows the empty view. FAIL and EMPTY show the empty
        // view with a message. LOADING shows the spinner. Only OK draws the table.
        if (mSite == null && data == null) {
            view!!.findViewById<View>(R.id.empty).visibility = View.VISIBLE
        } else {
            val status = mSite!!.rtdStatus
            if (status == STATUS_NULL) {
                view!!.findViewById<View>(R.id.empty).visibility = View.VISIBLE
            } else if (status == STATUS_FAIL) {
                view!!.findViewById<View>(R.id.txtStatusText).visibility = View.VISIBLE
                val txtError = view!!.findViewById<TextView>(R.id.txtStatusText)
                txtError.text = getString(R.string.getting_rtd_data_failed)
                view!!.findViewById<View>(R.id.empty).visibility = View.VISIBLE
            } else if (status == STATUS_EMPTY) {
                val txtError = view!!.findViewById<TextView>(R.id.txtStatusText)
                txtError.text = getString(R.string.getting_rtd_data_no_data)
                view!!.findViewById<View>(R.id.txtStatusText).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.empty).visibility = View.VISIBLE
            } else if (status == STATUS_LOADING) {
                loadingView!!.visibility = View.VISIBLE
            }
            if (status == STATUS_OK) {
                initTable()
            }
        }
    }

    /**
     * Exports the selected table by email. A missing email app shows a toast. A missing table,
     * reported by exportHtmlByEmail as InvalidParameterException, is ignored after the empty view
     * is shown.
     */
    private fun share() {
        try {
            exportHtmlByEmail()
            Analytics.onRtdExport(mSite)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                activity as Context, "There are no email clients installed.",
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: InvalidParameterException) {
            // do nothing
        }
    }

    override fun showActionBarTitle() {
        (activity as AppCompatActivity?)!!.supportActionBar!!.title = ""
    }

    /**
     * Leaves full screen on tablets unless a chart is open. It re-inflates the tools layout,
     * re-binds its buttons and redraws from the stored status.
     */
    fun closeFullScreen() {
        if (GridPointApplication.isTablet() && !isChartActive) {
            (activity as MainActivity?)!!.closeFullScreen()
            isFullScreen = false
            val v = view
            if (v != null) {
                view!!.findViewById<View>(R.id.table_header).visibility = View.GONE
                (view!!.findViewById<View>(R.id.table_tools_container) as ViewGroup).removeAllViews()
                val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                inflater.inflate(
                    R.layout.include_table_tools,
                    view!!.findViewById<View>(R.id.table_tools_container) as ViewGroup
                )
                (view!!.findViewById<View>(R.id.table_tools_container) as ViewGroup).invalidate()
                view!!.findViewById<View>(R.id.table_fullScreen).visibility = View.VISIBLE
            }
            initToolsButtons()
            processStatus()
        }
    }

    /**
     * Builds an HTML email with a header line, the load time and every row and cell of the table.
     * This includes hidden columns. The first row is shaded, null or "null" cells show "-", and
     * health codes become their readable names.
     */
    private fun exportHtmlByEmail() {
        val table: Table
        try {
            table = data!!.result!!.endpoints!![endpointId].tables!![tableId]
        } catch (e: Exception) {
            view!!.findViewById<View>(R.id.empty).visibility = View.VISIBLE
            // The message "endpoint.table" is not shown; share() catches this exception and does
            // nothing.
            throw InvalidParameterException("$endpointId.$tableId")
        }
        val mail = StringBuilder()
        val zoneDateFormat = SimpleDateFormat("MM.dd.yyyy 'at' KK:mma", Locale.US)
        mail.append("Real-Time Data: ")
        mail.append(table.name)
        mail.append(" for site: ")
        mail.append(mSite!!.formatedName)
        mail.append("<br>")
        mail.append(zoneDateFormat.format(time))
        mail.append("<br>")
        mail.append("<br><table border =1 style=\"border:solid;border-width:1px\" cellpadding=0 cellspacing=0>")
        for (i in 0 until table.rows!!.size) {
            if (i == 0) {
                mail.append("<tr style=\"background:lightGray\">")
            } else {
                mail.append("<tr>")
            }
            for (j in 0 until table.rows!![i].cells!!.size) {
                var value: String? = table.rows!![i].cells!![j]
                if (value == null || "null".equals(value, ignoreCase = true)) {
                    value = "-"
                }
                val reportName = getHvacIssueReportName(value)
                if (reportName != "") {
                    value = reportName
                }
                mail.append("<td style=\"text-align:center\">")
                mail.append("&nbsp;$value&nbsp;")
                mail.append("</td>")
            }
            mail.append("</tr>")
        }
        mail.append("</table>").append(context!!.getString(R.string.Sent_from_footer))
        GridPointUtils.exportHtmlByEmail(
            activity!!,
            mail.toString(),
            "Real-Time Data: ${table.name} for site: " + mSite!!.formatedName
        )
    }

    /**
     * Layout state before the first chart: INIT means none is recorded.
     */
    private enum class FRAGMENT_STATE {
        INIT, NON_FULLSCREEN, FULLSCREEN
    }

    /**
     * Renders the four table parts into one ARGB_4444 bitmap, saves it as a JPEG at quality 95 to
     * the screenshot file, then opens a share chooser with that file attached. Sizes are read from
     * the view when the task is created; drawing and saving happen in doInBackground.
     */
    private class ShareTask private constructor(
        var table: Table,
        view: View,
        val site: Site,
        val time: Long
    ) : AsyncTask<Void?, Void?, Void?>() {
        val viewRef: WeakReference<View> = WeakReference(view)
        internal val headerHeight: Int = view.findViewById<View>(R.id.container_NameColumns).height
        internal val headerFrozenWidth: Int = view.findViewById<View>(R.id.table_FrozenNameColumns).width
        internal val tableNameColWidth: Int = view.findViewById<View>(R.id.table_NameColumns).width
        internal val tableColHeight: Int = view.findViewById<View>(R.id.table_NameColumns).height +
                view.findViewById<View>(R.id.table_ValueColumns).height

        /**
         * Draws one child view through its own bitmap at the given offset on the target canvas. It
         * does nothing once the weak reference is cleared.
         */
        private fun drawView(canvas: Canvas, viewId: Int, left: Int, top: Int) {
            val view = viewRef.get()
            if (view != null) {
                val scroller = view.findViewById<View>(viewId)
                val bitmap = Bitmap.createBitmap(scroller.width, scroller.height, Bitmap.Config.ARGB_4444)
                val viewCanvas = Canvas(bitmap)
                scroller.draw(viewCanvas)
                canvas.drawBitmap(bitmap, left.toFloat(), top.toFloat(), null)
                bitmap.recycle()
            }
        }

        override fun doInBackground(vararg voids: Void?): Void? {
            try {
                // The bitmap is as wide as the frozen and scrolling name parts together and as
                // tall as the two scrolling parts. The value parts are placed below the header
                // height, and every part is offset by 1 pixel.
                val bmp = Bitmap.createBitmap(headerFrozenWidth + tableNameColWidth, tableColHeight, Bitmap.Config.ARGB_4444)
                val canvas = Canvas(bmp)
                drawView(canvas, R.id.table_FrozenNameColumns, 1, 1)
                drawView(canvas, R.id.table_NameColumns, headerFrozenWidth + 1, 1)
                drawView(canvas, R.id.table_FrozenValueColumns, 1, headerHeight + 1)
                drawView(canvas, R.id.table_ValueColumns, headerFrozenWidth + 1, headerHeight + 1)
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, FileOutputStream(Commons.SCREENSHOT_FILENAME))
                bmp.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Builds the share Intent only if the view, and so a Context, still exists. It sends HTML
         * text with the table, site, time and footer, and attaches the saved screenshot by file
         * URI.
         */
        override fun onPostExecute(aVoid: Void?) {
            val v = viewRef.get()
            val context = v?.context ?: return

            try {
                val zoneDateFormat = SimpleDateFormat("MM.dd.yyyy 'at' KK:mma", Locale.getDefault())
                val tableName = table.name
                val siteName = site.formatedName
                val time = zoneDateFormat.format(time)
                val footer = "Sent From<br/><br/>\n" + context.getString(R.string.app_full_name) + "<br/><br/>\nFor more information visit : " +
                        "<a href=https://ems.vendor.example/>https://ems.vendor.example/</a>"

                val shareIntent = Intent(Intent.ACTION_SEND)

                // These attributes are for the Email text field
                shareIntent.type = "text/html"
                shareIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Real-Time Data: " + table.name + " for site: " + site.formatedName
                )
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    Html.fromHtml("Real-Time Data: $tableName for site: $siteName<br/>$time<br/>$footer", null, null)
                )

                // this is the attachment.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Commons.SCREENSHOT_FILENAME))

                context.startActivity(
                    Intent.createChooser(
                        shareIntent,
                        "Send mail..."
                    )
                )
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(
                    context, "There are no email clients installed.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Periodic refresh: sleeps the interval in 200 equal steps, checking for pause or cancel after
     * each step, then publishes progress. That makes the host activity queue a fetch for siteId.
     * With a 5-minute interval (300000 ms) each step is 1500 ms.
     */
    class DataRetrieverTask(fragment: TableFragment, val siteId: Long, private val interval: Long) :
        AsyncTask<Void?, Void?, Void?>() {
        private val fragmentRef: WeakReference<TableFragment> = WeakReference(fragment)
        private val ITERATIONS = 200

        override fun doInBackground(vararg voids: Void?): Void? {
            val step = interval / ITERATIONS
            try {
                // The loop ends once the fragment is paused, collected or the task is cancelled.
                // An interrupt from cancel(true) ends it through the catch.
                while (!isPaused && !isCancelled) {
                    if (ITERATIONS > 0) {
                        for (i in 0 until ITERATIONS) {
                            Thread.sleep(step)
                            if (isPaused || isCancelled) {
                                break
                            }
                        }
                    }
                    publishProgress()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Treated as paused when the fragment has been garbage collected.
         */
        private val isPaused: Boolean
            get() {
                val fragment = fragmentRef.get()
                return fragment?.isPaused ?: true
            }

        private val activity: FragmentActivity?
            get() {
                val fragment = fragmentRef.get()
                return fragment?.activity
            }

        /**
         * Runs on the main thread and asks the current host for a refresh of siteId: MainActivity
         * on tablets, TableActivity on phones. It is skipped when there is no activity.
         */
        override fun onProgressUpdate(vararg values: Void?) {
            if (GridPointApplication.isTablet()) {
                val a = activity as MainActivity?
                if (a != null) {
                    a.addTask(siteId)
                }
            } else {
                val a = activity as TableActivity?
                if (a != null) {
                    a.addTask(siteId)
                }
            }
        }
    }

    companion object {
        private val TAG = TableFragment::class.java.name
        /**
         * Request codes that onActivityResult uses to tell column-chooser results from chart
         * results.
         */
        private const val CODE_COLUMNS = 1001
        private const val CODE_CHARTS = 1002

        /**
         * Creates the fragment with its starting site, endpoint, table and full-screen flag as
         * arguments. restoreData reads them when there is no saved state.
         */
        fun newInstance(
            siteId: Long,
            endpointId: Int,
            tableId: Int,
            isFullScreen: Boolean,
            endPointActualId: String
        ): TableFragment {
            val tableFragment = TableFragment()
            val bundle = Bundle()
            bundle.putLong(Commons.STATE_SITE_ID, siteId)
            bundle.putInt(Commons.STATE_CURRENT_ENDPOINT_ID, endpointId)
            bundle.putString(Commons.STATE_ENDPOINT_ACTUALID, endPointActualId)
            bundle.putInt(Commons.STATE_CURRENT_TABLE_ID, tableId)
            bundle.putBoolean(Commons.STATE_IS_FULLSCREEN, isFullScreen)
            tableFragment.arguments = bundle
            return tableFragment
        }

        fun getTAG(): String {
            return TAG
        }
    }
}
