/*
 * Shows one real-time value as a line chart. The value is picked out of stored JSON snapshots for
 * a site, and the chart is configured by a chart id. Three cursor loaders run in a chain: the
 * config loader reads which endpoint, table, row and cell to plot and starts the history loader.
 * The history loader rebuilds the series from every stored snapshot and then starts the
 * latest-data loader, which appends newer points. fragmentConfig and isDataRefreshed gate each
 * step, and every data load ends with initChart recomputing axes and labels from dataSeries and
 * time.
 */
package com.welnonex.android.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.google.gson.Gson
import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.db.RtdContentProvider
import com.welnonex.android.db.RtdDbProvider
import com.welnonex.android.rtd.RealTimeData

import java.text.SimpleDateFormat

import org.achartengine.ChartFactory
import org.achartengine.GraphicalView
import org.achartengine.chart.PointStyle
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer

/**
 * Needs arguments from newInstance or a saved state, because restoreData dereferences arguments
 * when no saved state exists.
 */
class RtdChartFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor>  {



    /**
     * Null means no config row exists for chartId; in that case data loads are ignored and the
     * rtdCharts_replace view is shown.
     */
    private var fragmentConfig: FragmentConfig? = null
    /**
     * Becomes true once the full history has been loaded. It keeps later history deliveries from
     * clearing the series, and it lets latest-data deliveries append.
     */
    private var isDataRefreshed : Boolean = false
    private var mChart: GraphicalView? = null
    private var TAG = javaClass.canonicalName as String
    /**
     * Formats times to the second, so two rows within the same second produce equal labels and
     * fillData skips the later one.
     */
    internal var dataFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")


    private var lineRenderer: XYSeriesRenderer? = null
    private val mDataset = XYMultipleSeriesDataset()
    private val chartRenderer = XYMultipleSeriesRenderer()
    /**
     * The single plotted series, whose x values are kept as consecutive indices 0..n-1 by
     * fillData.
     */
    private val dataSeries = XYSeries("data")
    private var chartId = 0
    /**
     * Holds the x-axis label text for each point, parallel to dataSeries, so time[i] labels the
     * point at x = i.
     */
    private val time = ArrayList<String>()
    /**
     * Stays at -2 until restoreData copies the real id from the saved state or the arguments.
     */
    private var siteId : Long = -2



    companion object {




        /**
         * Limits the series: once it holds more than MAX_X points, each new value drops the
         * oldest, so the series stays at MAX_X + 1 = 81 points.
         */
        private const val MAX_X = 80
        private const val CURSOR_FRAGMENT_CONFIG = 0
        private const val CURSOR_REFRESH_DATA = 1
        private const val CURSOR_LATEST_DATA = 2

        /**
         * Packs the site and chart ids into the arguments, so they survive recreation and
         * restoreData can read them back.
         */
        fun newInstance(siteId: Long, chartId: Int): RtdChartFragment {
            val fragment = RtdChartFragment()
            val args = Bundle()
            args.putLong(Commons.STATE_SITE_ID, siteId)
            args.putInt(Commons.STATE_CHART_ID, chartId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        restoreData(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_rtd_charts, container, false)
        val mlayout = view.findViewById<View>(R.id.layout) as LinearLayout

        initChart()
        mChart = ChartFactory.getLineChartView(activity, mDataset, chartRenderer)

        mlayout.addView(mChart)
        // Clicks on any chart other than chart 0 call RtdDbProvider.swapCharts with this chart's
        // id and 0; chart 0 ignores clicks.
        mChart!!.setOnClickListener {
            if (chartId != 0) {
                RtdDbProvider.swapCharts(activity!!, chartId, 0)
            }
        }
        // Deletes this chart's config row and then reloads. The config query now returns no rows,
        // so the series is cleared and the replace view appears.
        view.findViewById<View>(R.id.chart_close).setOnClickListener {
            activity!!.contentResolver.delete(RtdContentProvider.FRAGMENT_CONFIG_CONTENT_URI.buildUpon().appendPath(chartId.toString()).build(), null, null)
            refresh()
        }
        // Hands the chart id back to the calling activity as an OK result, with
        // STATE_IS_CHART_ACTIVE set to true, and closes the activity.
        view.findViewById<View>(R.id.rtdCharts_add_chart).setOnClickListener {
            val data = Intent()
            data.putExtra(Commons.STATE_IS_CHART_ACTIVE, true)
            data.putExtra(Commons.STATE_CHART_ID, chartId)

            activity!!.setResult(Activity.RESULT_OK, data)
            activity!!.finish()
        }

        if (!GridPointApplication.isTablet()) {
            view.findViewById<View>(R.id.chart_close).setVisibility(View.GONE)
        }
        return view
    }


    /**
     * Starts the loader chain with the config query; the data loaders are only started from
     * onLoadFinished.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loaderManager.initLoader(CURSOR_FRAGMENT_CONFIG, null, this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(Commons.STATE_CHART_ID, chartId)
        outState.putLong(Commons.STATE_SITE_ID, siteId)
    }



    /**
     * Prefers the saved state over the arguments, so the ids restored after recreation win over
     * those from newInstance.
     */
    private fun restoreData(savedState: Bundle?) {
        if (savedState != null) {
            chartId = savedState.getInt(Commons.STATE_CHART_ID)
            siteId = savedState.getLong(Commons.STATE_SITE_ID)
        } else {
            val args = arguments
            siteId = args!!.getLong(Commons.STATE_SITE_ID)
            chartId = args.getInt(Commons.STATE_CHART_ID)
        }
    }

    /**
     * Requires a created view, a non-null fragmentConfig and, on phones, an AppCompatActivity with
     * an action bar. On phones the caption replaces the action bar title as a custom view.
     */
    private fun updateUi() {
        if (GridPointApplication.isTablet()) {
            val captionView = view!!.findViewById<View>(R.id.chartCaption) as TextView
            captionView.text = fragmentConfig!!.caption
        } else {
            val actionBar = (activity as AppCompatActivity).supportActionBar
            actionBar!!.title = ""

            val customNav = LinearLayout(activity)
            val txtSearch = TextView(activity)
            txtSearch.text = fragmentConfig!!.caption
            txtSearch.gravity = Gravity.CENTER
            txtSearch.setPadding(0, 0, 20, 0)
            txtSearch.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            actionBar.customView = txtSearch
            actionBar.setDisplayShowCustomEnabled(true)
        }
    }

    /**
     * Rebuilds the renderer from the current dataSeries and time. It runs from onCreateView and
     * after every data load, so axes, margins and labels always follow the latest points.
     */
    private fun initChart() {
        val res = resources

        mDataset.clear()
        mDataset.addSeries(dataSeries)
        lineRenderer = XYSeriesRenderer()
        lineRenderer!!.color = ContextCompat.getColor(context!!, R.color.colorAccent)
        lineRenderer!!.isShowLegendItem = false
        lineRenderer!!.pointStyle = PointStyle.DIAMOND
        lineRenderer!!.lineWidth = 5f
        lineRenderer!!.isShowLegendItem = false

        // The x axis always spans at least 5 slots; for example, 3 points give an axis ending at 5
        // and 20 points one ending at 20.
        var setXRange = if (dataSeries!!.itemCount < 5) 5 else dataSeries!!.itemCount


        chartRenderer.setYLabelsAlign(Paint.Align.RIGHT)
        chartRenderer.setYLabelsPadding(res.getDimension(R.dimen.rtd_chart_y_label_padding))
        chartRenderer.setYLabelsVerticalPadding(res.getDimension(R.dimen.rtd_chart_y_label_vertical_padding))

        // Chart 0 is drawn larger, with 14sp labels instead of 12sp and 11 y labels instead of 5.
        val size = if (chartId == 0) 14f else 12f
        chartRenderer.labelsTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, res.displayMetrics)
        chartRenderer.setYLabelsColor(0, Color.GRAY)
        chartRenderer.xLabelsColor = Color.GRAY
        chartRenderer.setZoomEnabled(false, false)
        chartRenderer.isPanEnabled = false
        chartRenderer.isShowGridY = true


        //axis color
        chartRenderer.yAxisColor = Color.GRAY
        chartRenderer.xAxisColor = Color.GRAY

        // axis - min, max
        var axisMin = dataSeries!!.minY
        // Pads the lower bound away from the data: a minimum of 10 becomes 8 and a minimum of -5
        // becomes -6. A zero minimum becomes -1 so the range is not flat.
        axisMin = if (axisMin < 0) axisMin * 1.2 else axisMin * 0.8
        if (axisMin == 0.0) {
            axisMin = -1.0
        }
        chartRenderer.yAxisMin = axisMin


        // Same padding for the upper bound: a maximum of 50 becomes 60 and a maximum of -10
        // becomes -8. A zero maximum becomes 1.
        var axisMax = dataSeries!!.maxY
        axisMax = if (axisMax > 0) axisMax * 1.2 else axisMax * 0.8
        if (axisMax == 0.0) {
            axisMax = 1.0
        }
        Log.v("", "max =" + dataSeries!!.maxY)
        chartRenderer.yAxisMax = axisMax
        // Starting one slot before the first x keeps the first point off the y axis; points at x
        // 0..19 give an axis from -1 to 20.
        chartRenderer.xAxisMin = dataSeries.minX - 1

        chartRenderer.isShowLegend = false


        chartRenderer.xAxisMax = setXRange.toDouble()


        chartRenderer.marginsColor = Color.WHITE
        chartRenderer.xLabels = 0
        chartRenderer.setYLabels(if (chartId == 0) 11 else 5)
        chartRenderer.removeAllRenderers()
        chartRenderer.addSeriesRenderer(lineRenderer)
        chartRenderer.isShowCustomTextGridX = true
        // Default margins. They are replaced below by the dimension resources on phones and on
        // tablets in portrait, where the x labels are also turned 90 degrees.
        chartRenderer.setMargins(intArrayOf(10, 80, 10, 60))
        chartRenderer.clearXTextLabels()
        chartRenderer.setClickEnabled(true)
        chartRenderer.setXLabelsAlign(Paint.Align.CENTER)



        if (GridPointApplication.isTablet()) {
            val isPort = activity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            if (isPort) {
                chartRenderer.setXLabelsAngle(90f)
                chartRenderer.setXLabelsPadding(30f)
                val margins = intArrayOf(res.getDimension(R.dimen.rtd_chart_margin_top).toInt(), res.getDimension(R.dimen.rtd_chart_margin_left).toInt(), res.getDimension(R.dimen.rtd_chart_margin_bottom).toInt(), res.getDimension(R.dimen.rtd_chart_margin_right).toInt())
                chartRenderer.setMargins(margins)
            }
        } else {
            chartRenderer.setXLabelsAngle(90f)
            chartRenderer.setXLabelsPadding(30f)
            val margins = intArrayOf(res.getDimension(R.dimen.rtd_chart_margin_top).toInt(), res.getDimension(R.dimen.rtd_chart_margin_left).toInt(), res.getDimension(R.dimen.rtd_chart_margin_bottom).toInt(), res.getDimension(R.dimen.rtd_chart_margin_right).toInt())
            chartRenderer.setMargins(margins)
        }


        // Above 5 entries the newest time is left out, so with 21 times the labels are placed
        // among indices 0..19.
        val timeSize = if (time!!.size > 5) time!!.size - 1 else time!!.size


        var labelsPerAxis: Int
        var rotate = false
        // Chart 0 keeps horizontal labels with 5 (tablet) or 6 (phone) per axis. Other charts
        // rotate them and use 2 when exactly 5 times exist, or 3 otherwise.
        if (chartId == 0) {
            labelsPerAxis = if (GridPointApplication.isTablet()) 5 else 6
        } else {
            if (timeSize == 5) {
                rotate = true
                labelsPerAxis = 2
            } else {
                rotate = true
                labelsPerAxis = 3
            }
        }


        // Integer division can give 0 for short lists, such as 4 times over 6 labels, so the step
        // is raised to 1.
        var step = timeSize / labelsPerAxis
        if (step == 0) step = 1

        // Widens the step for rotated labels when it would still fit 3 or more. With 20 times and
        // 3 labels the step is 6 and 20/6 = 3, so it becomes 7, and labels go at 19, 12 and 5.
        if (rotate && timeSize / step >= 3) {
            step++
        }


        // label every step-th time point, starting from the newest
        var j = timeSize - 1
        while (j >= 0) {
            chartRenderer.addXTextLabel(j.toDouble(), time!![j])
            j -= step
        }
    }


    /**
     * Drops the current config and restarts the whole chain from the config query; isDataRefreshed
     * is reset so the next history load rebuilds the series.
     */
    fun refresh() {
        this.fragmentConfig = null
        isDataRefreshed = false
        loaderManager.restartLoader(CURSOR_FRAGMENT_CONFIG, null, this)

    }

    /**
     * Each id maps to one query. The config query is keyed by chartId, the history query by siteId
     * in ascending time order, and the latest query by siteId.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id == CURSOR_FRAGMENT_CONFIG) {
            val cl = activity
            var uri = RtdContentProvider.FRAGMENT_CONFIG_CONTENT_URI
            uri = uri.buildUpon().appendPath(chartId.toString()).build()
            return CursorLoader(cl!!, uri, null, null, null, null)
        } else if (id == CURSOR_REFRESH_DATA) {
            val cl = activity
            var uri = RtdContentProvider.RTD_CONTENT_URI
            uri = uri.buildUpon().appendPath(siteId.toString()).build()
            val projection = arrayOf(RtdDbProvider.COLUMN_RTD_DATA,
                    RtdDbProvider.COLUMN_SITE_ID,
                    RtdDbProvider.COLUMN_TIME)
            val orderBy = RtdDbProvider.COLUMN_TIME + " ASC"
            return CursorLoader(cl!!, uri, projection, null, null, orderBy)
        } else if (id == CURSOR_LATEST_DATA) {
            val cl = activity
            var uri = RtdContentProvider.RTD_LAST_CONTENT_URI
            uri = uri.buildUpon().appendPath(siteId.toString()).build()
            return CursorLoader(cl!!, uri, null, null, null, null)
        }
        Log.i("8888","onCreateLoader empty: " + TAG)
        // Unknown ids get a bare Loader, which delivers nothing.
        return Loader(context!!)
    }

    /**
     * Routes each result by loader id. Every delivery ends by showing or hiding the replace view
     * according to whether a config is present.
     */
    override fun onLoadFinished(cursorLoader: Loader<Cursor>, cursor: Cursor?) {

        Log.i("8888","onLoadFinished cursorLoader: " + TAG + " / " + cursorLoader)

        if (cursor != null && !cursor.isClosed) {
            cursor!!.moveToFirst()
            val id = cursorLoader.id
            // Only the first config row is read. On success the history loader is restarted if it
            // already exists, so it queries again with the current ids.
            if (id == CURSOR_FRAGMENT_CONFIG) {
                if (cursor!!.count > 0) {
                    isDataRefreshed = false
                    val endpointId = cursor!!.getInt(cursor!!.getColumnIndex(RtdDbProvider.COLUMN_ENDPOINT_ID))
                    val table = cursor!!.getInt(cursor!!.getColumnIndex(RtdDbProvider.COLUMN_TABLE_ID))
                    val row = cursor!!.getInt(cursor!!.getColumnIndex(RtdDbProvider.COLUMN_ROW_ID))
                    val cell = cursor!!.getInt(cursor!!.getColumnIndex(RtdDbProvider.COLUMN_COLUMN_ID))
                    val caption = cursor!!.getString(cursor!!.getColumnIndex(RtdDbProvider.COLUMN_CAPTION))
                    fragmentConfig = FragmentConfig(endpointId, table, row, cell, caption)
                    updateUi()
                    val loader = CURSOR_REFRESH_DATA
                    if (loaderManager.getLoader<Cursor>(loader) != null) {
                        loaderManager.restartLoader(loader, null, this)
                    } else {
                        loaderManager.initLoader(loader, null, this)
                    }
                } else {
                    // An empty config result clears the plotted data but leaves the chart view as
                    // it is until the next initChart.
                    fragmentConfig = null
                    isDataRefreshed = false
                    dataSeries.clear()
                    time.clear()
                }
            } else if (id == CURSOR_REFRESH_DATA) {
                // Only the first history delivery after a config load is used. It clears the
                // series, refills it from every row and then starts the latest-data loader.
                if (fragmentConfig != null  && !isDataRefreshed)  {
                    dataSeries.clear()
                    time.clear()
                    isDataRefreshed = true
                    fillData(cursor!!)
                    initChart()
                    mChart!!.refreshDrawableState()
                    mChart!!.repaint()
                    val loader = CURSOR_LATEST_DATA
                    if (loaderManager.getLoader<Cursor>(loader) != null) {
                        loaderManager.restartLoader(loader, null, this)
                    } else {
                        loaderManager.initLoader(loader, null, this)
                    }
                }
            } else if (id == CURSOR_LATEST_DATA) {
                // Latest rows are appended on top of the history without clearing. Repeats of the
                // last drawn second are dropped by fillData's time check.
                if (fragmentConfig != null &&  isDataRefreshed) {
                    fillData(cursor!!)
                    initChart()
                    mChart!!.refreshDrawableState()
                    mChart!!.repaint()
                }
            }
        }
        // Runs even for null or closed cursors, so the replace view always matches the current
        // config state.
        if (fragmentConfig == null) {
            view!!.findViewById<View>(R.id.rtdCharts_replace).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.rtdCharts_replace).visibility = View.GONE
        }
    }

    /**
     * Turns each cursor row into at most one point. A row is skipped when its JSON fails to parse,
     * when it falls in the same second as the last label, or when the configured cell cannot be
     * read.
     */
    private fun fillData(cursor: Cursor) {
        cursor.moveToFirst()
        val gson = Gson()
        val fragmentConfig = fragmentConfig ?: return
        var data: RealTimeData? = null



        while (!cursor!!.isAfterLast) {
            data = null
            try {
                data = gson.fromJson(cursor!!.getString(cursor!!.getColumnIndex(RtdDbProvider.COLUMN_RTD_DATA)), RealTimeData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Rows whose JSON could not be parsed are skipped without adding a point or a label.
            if (data == null) {
                cursor!!.moveToNext()
                continue
            }

            val _time = cursor!!.getLong(cursor!!.getColumnIndex(RtdDbProvider.COLUMN_TIME))


            // Compares the formatted times, so any two rows within the same second count as
            // duplicates and only the first is kept.
            if (time!!.size > 0) {
                if (time!![time!!.size - 1] == dataFormat.format(_time)) {
                    cursor!!.moveToNext()
                    continue
                }
            }

            // Stays null unless an endpoint with a matching id is found; if several match, the
            // last one's cell wins. A bad table, row or cell index throws, which is logged, and
            // the row adds nothing.
            var localData: Double? = null
            try {
                if (data.result != null && data.result!!.endpoints != null) {
                    for (endpoint in data.result!!.endpoints!!) {
                        if (endpoint?.attributes?.id?.toInt() == fragmentConfig.endpointId) {
                            val rows = endpoint!!.tables!![fragmentConfig.table].rows
                            val columns = rows!![fragmentConfig.row].cells
                            localData = java.lang.Double.valueOf(columns!![fragmentConfig.cell].toDouble())
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("RtdChartFragment", "Failure while processing the data", e)
            }


            if (localData != null) {

                // once full, shift values left and put the new one last
                if (dataSeries.itemCount > MAX_X) {
                    // With 81 points, index is 80. The 80 y values at x 1..80 are re-added at x
                    // 0..79 and the new value goes at x 80, so the count stays at 81.
                    val index = dataSeries.itemCount - 1
                    val ys = (1..index).map { dataSeries.getY(it) }
                    dataSeries.clear()
                    for (i in 0..index - 1) {
                        dataSeries.add(i.toDouble(), ys[i])
                    }
                    dataSeries.add(index.toDouble(), localData)
                } else {
                    dataSeries.add(dataSeries.itemCount.toDouble(), localData)
                }


                // The time list grows with the series and shifts once the series shifts, so each
                // label stays with its point.
                var setXRange = if (dataSeries!!.itemCount < 5) 5 else dataSeries!!.itemCount + 1
                if (setXRange > MAX_X) {
                    setXRange = MAX_X + 1
                }


                // While the series grows, time gains one entry per point. Once the series is full,
                // the labels shift left in the same way and the newest time goes last.
                if (time.size >= dataSeries.itemCount) {
                    for (i in 0..time.size - 1 - 1) {
                        time[i] = time[i + 1]
                    }
                    time[time.size - 1] =  dataFormat.format(_time)
                } else {
                    time.add(dataFormat.format(_time))
                }

            }

            cursor!!.moveToNext()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // do nothing
    }

    /**
     * Holds the endpoint id, the zero-based table, row and cell indices used by fillData, and the
     * caption shown by updateUi.
     */
    data class FragmentConfig(internal val endpointId: Int, internal var table: Int, internal var row: Int, internal var cell: Int, internal var caption: String)

}
