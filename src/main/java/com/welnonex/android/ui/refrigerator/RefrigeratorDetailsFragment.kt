package com.welnonex.android.ui.refrigerator

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.welnonex.android.R
import com.welnonex.android.api.dto.ChannelGraphData
import com.welnonex.android.api.dto.refrigerator.RefrigChannel
import com.welnonex.android.api.dto.refrigerator.Refrigerator
import com.welnonex.android.service.ChannelGraphService
import com.welnonex.android.ui.activity.RefrigeratorDetailsActivity
import com.welnonex.android.ui.activity.SelectDateActivity
import com.welnonex.android.ui.fragment.BaseSiteFragment
import com.welnonex.android.ui.view.RefrigeratorGraphPeriodView
import com.welnonex.android.utils.GridPointUtils
import com.welnonex.android.utils.TrendUtils
import de.halfbit.tinybus.Subscribe

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlin.jvm.internal.Ref

/**
 * One refrigerator's temperature, door-open and kW graphs for a day or a week, from the channel
 * graph data of its channels. The host changes the refrigerator through onItemChanged (previous
 * and next). Year, month, day and period type live in the period view, created in onCreateView.
 */
class RefrigeratorDetailsFragment : BaseSiteFragment(), RefrigeratorDetailsActivity.OnItemChangeListener,
    RefrigeratorGraphPeriodView.OnPeriodViewCallback {

    private var refrigerator: Refrigerator? = null
    private lateinit var periodView: RefrigeratorGraphPeriodView
    private lateinit var nameTextView: TextView
    private lateinit var messageTextView: TextView
    private lateinit var graphsLayout: LinearLayout

    /**
     * The refrigerator's channels that map to one of the three graphs.
     */
    var channelList: List<RefrigChannel>? = null
        private set

    /**
     * Channel id to the points of the period shown; null until they arrive.
     */
    var data: LongSparseArray<List<ChannelGraphData>>? = null
        private set

    private var graphService: ChannelGraphService? = null
    private var serviceBound = false

    private val graphServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            serviceBound = true
            graphService = (service as? ChannelGraphService.ChannelServiceBinder)?.service
            if (view != null) requestGraphData()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            graphService = null
        }
    }

    var year: Int
        get() = periodView.year
        set(year) {
            periodView.year = year
        }

    var month: Int
        get() = periodView.month
        set(month) {
            periodView.month = month
        }

    var day: Int
        get() = periodView.day
        set(day) = periodView.setDay(day)

    var periodType: Int
        get() = periodView.periodType
        set(periodType) {
            periodView.periodType = periodType
        }

    fun setWeekStartDay(day: Int) {
        periodView.setWeekStartDay(day)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val state = savedInstanceState ?: arguments
        setRefrigerator(state?.getParcelable(ARG_REFRIGERATOR))
        val activity = requireActivity()
        // Bound for the fragment's whole life and unbound in onDestroy.
        serviceBound = activity.bindService(Intent(activity, ChannelGraphService::class.java), graphServiceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = resources.getDimension(R.dimen.content_horizontal_margin).toInt()
        periodView = RefrigeratorGraphPeriodView(context)
        // Selectable range: the last two years up to now
        val calendar = Calendar.getInstance()
        val maxDate = calendar.time
        calendar.add(Calendar.DAY_OF_YEAR, -730)
        periodView.setMinMaxDate(calendar.time, maxDate)
        // A day is shown first, until restored state says otherwise. The layout's Day radio is
        // already checked, so the setter changes nothing: the period is drawn here.
        periodView.periodType = RefrigeratorGraphPeriodView.DAY
        periodView.updateUI()
        periodView.setOnPeriodViewCallback(this)

        nameTextView = TextView(context).apply {
            setPadding(padding, padding, padding, 0)
            setTextColor(ContextCompat.getColor(context, R.color.black))
        }
        messageTextView = TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            gravity = Gravity.CENTER
        }
        graphsLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(periodView)
            addView(nameTextView)
            addView(messageTextView)
            addView(graphsLayout)
        }
        return ScrollView(context).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            TrendUtils.applyArgs(savedInstanceState, this)
        }
        updateGraphView()
    }

    override fun onStart() {
        super.onStart()
        // Coming back may need data again; the service answers from its cache when it can.
        if (graphService != null && view != null) requestGraphData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_REFRIGERATOR, refrigerator)
        if (view != null) TrendUtils.putArgs(outState, this)
    }

    override fun onDestroy() {
        if (serviceBound) {
            requireActivity().unbindService(graphServiceConnection)
            serviceBound = false
            graphService = null
        }
        super.onDestroy()
    }

    /**
     * Shows another refrigerator in the same period.
     */
    override fun onItemChanged(item: Parcelable?) {
        setRefrigerator(item as? Refrigerator)
        if (view != null) requestGraphData()
    }

    private fun setRefrigerator(refrigerator: Refrigerator?) {
        this.refrigerator = refrigerator
        channelList = refrigerator?.channels?.filter { it.fetchChannelType().isNotEmpty() }
        data = null
    }

    /**
     * The answer comes as a GraphDataEvent.
     */
    private fun requestGraphData() {
        data = null
        val ids = channelList?.map { it.id }?.toLongArray()
        val service = graphService
        if (ids != null && ids.isNotEmpty() && service != null) {
            val timeZone = mSite?.timezone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
            if (periodType == RefrigeratorGraphPeriodView.WEEK) {
                service.getWeekGraph(ids, timeZone, year, month, day, false)
            } else {
                service.getDayGraph(ids, timeZone, year, month, day, false)
            }
        }
        updateGraphView()
    }

    /**
     * Only answers holding every channel of this refrigerator are taken, so data asked for by
     * another screen is not shown here.
     */
    @Subscribe
    fun onGraphDataEvent(event: ChannelGraphService.GraphDataEvent) {
        val eventData = event.data ?: return
        val channels = channelList ?: return
        if (channels.isEmpty() || channels.any { eventData.indexOfKey(it.id) < 0 }) return
        data = eventData
        updateGraphView()
    }

    private fun updateGraphView() {
        if (view == null) return
        nameTextView.text = refrigerator?.getName() ?: ""
        graphsLayout.removeAllViews()
        val channels = channelList
        val graphData = data
        messageTextView.visibility = View.VISIBLE
        when {
            channels.isNullOrEmpty() -> messageTextView.setText(R.string.refrigeration_channel_not_available)
            graphData == null -> messageTextView.setText(R.string.loading)
            else -> {
                messageTextView.visibility = View.GONE
                for (graphType in arrayOf(GRAPH_DEGREES_FAHRENHEIT, GRAPH_OPEN_DOOR, GRAPH_KW)) {
                    addGraph(channels, graphData, graphType)
                }
            }
        }
    }

    /**
     * One line per channel of the type under a title naming them; a type without channels adds
     * nothing. The x labels are the start times of the type's channel with the most points, so
     * every x has one.
     */
    private fun addGraph(channels: List<RefrigChannel>, graphData: LongSparseArray<List<ChannelGraphData>>, graphType: String) {
        val indexes = channels.indices.filter { channels[it].fetchChannelType() == graphType }
        if (indexes.isEmpty()) return
        val context = requireContext()
        val dataSets = indexes.mapIndexed { i, index ->
            val points = graphData[channels[index].id] ?: emptyList()
            // Intervals without samples (zero measuredMs) are left out; x stays the point's index,
            // which XAxisDateFormatter reads.
            val entries = points.mapIndexedNotNull { x, point -> if (point.measuredMs == 0L) null else Entry(x.toFloat(), point.`val`.toFloat(), point) }
            LineDataSet(entries, channels[index].name ?: "").apply {
                color = ContextCompat.getColor(context, GRAPH_COLORS[i % GRAPH_COLORS.size])
                lineWidth = 2f
                setDrawCircles(false)
                setDrawValues(false)
            }
        }
        val labelFormat = SimpleDateFormat(if (periodType == RefrigeratorGraphPeriodView.WEEK) "EEE h a" else "h:mm a")
        val chart = LineChart(context).apply {
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            val axisIndex = indexes.maxByOrNull { graphData[channels[it].id]?.size ?: 0 }!!
            // -1 leaves the labels empty when the type has no points at all.
            val axisChannel = Ref.IntRef().apply { element = if (graphData[channels[axisIndex].id].isNullOrEmpty()) -1 else axisIndex }
            xAxis.valueFormatter = XAxisDateFormatter(axisChannel, this@RefrigeratorDetailsFragment, labelFormat)
            axisRight.isEnabled = false
            description = Description().apply { text = "" }
            setData(LineData(dataSets))
        }
        val padding = resources.getDimension(R.dimen.content_horizontal_margin).toInt()
        graphsLayout.addView(TextView(context).apply {
            text = indexes.joinToString { channels[it].name ?: "" }
            setPadding(padding, padding, padding, 0)
        })
        graphsLayout.addView(FrameLayout(context).apply { addView(chart) },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels / 3))
    }

    override fun onPeriodChanged() {
        requestGraphData()
    }

    override fun onSelectDateClick() {
        val activity = requireActivity()
        val intent = if (periodType == RefrigeratorGraphPeriodView.WEEK) {
            SelectDateActivity.createSelectWeekIntent(activity, year, month, day)
        } else {
            SelectDateActivity.createSelectDayIntent(activity, year, month, day)
        }
        startActivityForResult(intent, REQUEST_SELECT_DATE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        val extras = result?.extras
        if (requestCode == REQUEST_SELECT_DATE && resultCode == Activity.RESULT_OK && extras != null) {
            TrendUtils.applyArgs(extras, this)
            requestGraphData()
        } else {
            super.onActivityResult(requestCode, resultCode, result)
        }
    }

    /**
     * Sends the graphs as an image by e-mail.
     */
    override fun onExportClick() {
        if (data == null || graphsLayout.childCount == 0) {
            Toast.makeText(activity, R.string.No_data_to_export, Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val name = refrigerator?.getName() ?: ""
            GridPointUtils.exportViewByEmail(graphsLayout, name, "Refrigeration $name")
        } catch (e: Throwable) {
            Toast.makeText(activity, getString(R.string.Cannot_export_the_data, e.message), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val ARG_REFRIGERATOR = "arg_refrigerator"

        /**
         * Graph types, as RefrigChannel.fetchChannelType returns them. GRAPH_KW is also the unit
         * of measure of the kW channels.
         */
        const val GRAPH_DEGREES_FAHRENHEIT = "DEGREES_FAHRENHEIT"
        const val GRAPH_OPEN_DOOR = "OPEN_DOOR"
        const val GRAPH_KW = "kW"

        private const val REQUEST_SELECT_DATE = 1001
        private val GRAPH_COLORS = intArrayOf(R.color.primaryGraphColor, R.color.graphColor1, R.color.graphColor2, R.color.graphColor3, R.color.graphColor4)
    }
}
