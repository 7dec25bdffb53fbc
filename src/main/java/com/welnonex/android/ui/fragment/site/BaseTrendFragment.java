package com.welnonex.android.ui.fragment.site;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;

import com.welnonex.android.R;
import com.welnonex.android.analytics.Analytics;
import com.welnonex.android.api.dto.Channel;
import com.welnonex.android.api.dto.ChannelGraphData;
import com.welnonex.android.chart.ChartBuilderFactory;
import com.welnonex.android.chart.GroupBarChartBuilder;
import com.welnonex.android.chart.LineChartBuilder;
import com.welnonex.android.db.DatabaseHelper;
import com.welnonex.android.db.SiteDbProvider;
import com.welnonex.android.service.ChannelGraphService;
import com.welnonex.android.ui.activity.SelectDateActivity;
import com.welnonex.android.ui.activity.SelectGraphActivity;
import com.welnonex.android.ui.fragment.BaseSiteFragment;
import com.welnonex.android.ui.view.TrendGraphPeriodView;
import com.welnonex.android.utils.GridPointUtils;
import com.welnonex.android.utils.TrendUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import de.halfbit.tinybus.Subscribe;

/**
 * Base of the trend screens: keeps the selected channels (all of one unit of measure) and asks
 * ChannelGraphService for their data in the period shown by the subclass's period view, then
 * draws it as a line or bar chart with a legend. Subclasses supply the containers, the period
 * and the views to export.
 */
public abstract class BaseTrendFragment extends BaseSiteFragment
        implements TrendGraphPeriodView.OnPeriodViewCallback, SiteFragment.ActiveSiteChangeListener,
        View.OnClickListener {

    public static final int CHART_LINE = 0;
    public static final int CHART_BAR = 1;

    public static final int REQUEST_FULL_SCREEN = 1001;
    private static final int REQUEST_SELECT_GRAPH = 1002;
    private static final int REQUEST_SELECT_DATE = 1003;

    /**
     * Paired with the channels by position; the graph picker allows at most four channels.
     */
    private static final int[] GRAPH_COLORS = {R.color.primaryGraphColor, R.color.graphColor1,
            R.color.graphColor2, R.color.graphColor3, R.color.graphColor4};

    private int currentChart = CHART_LINE;
    private ArrayList<Channel> channelList;
    /**
     * Never null, so it can be passed on as is; empty until channels are picked.
     */
    private String unitOfMeasure = "";

    /**
     * Channel id to the points of the period shown. Null while loading, or when loading failed
     * (graphDataFailed).
     */
    private LongSparseArray<List<ChannelGraphData>> data;
    private boolean graphDataFailed;
    private ChannelGraphService graphService;
    private boolean serviceBound;

    private final ServiceConnection graphServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            if (service instanceof ChannelGraphService.ChannelServiceBinder) {
                graphService = ((ChannelGraphService.ChannelServiceBinder) service).getService();
                // The first request waits for the service.
                if (getView() != null) {
                    updateGraphData(false);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            graphService = null;
        }
    };

    public abstract FrameLayout getNotificationContainer();

    public abstract FrameLayout getLegendContainer();

    public abstract FrameLayout getGraphContainer();

    public abstract int getYear();

    public abstract void setYear(int year);

    public abstract int getMonth();

    public abstract void setMonth(int month);

    public abstract int getDay();

    public abstract void setDay(int day);

    public abstract void setWeekStartDay(int day);

    public abstract int getPeriodType();

    public abstract void setPeriodType(int periodType);

    public abstract TextView getUnitTextView();

    public abstract int getLegendColumnCount();

    /**
     * @return the view drawn into the exported image, or null when there is nothing to export
     */
    public abstract View onBeginViewExport();

    /**
     * Called after the export with the view onBeginViewExport returned.
     */
    public abstract void onEndViewExport(View view);

    public int getCurrentChart() {
        return currentChart;
    }

    /**
     * Only stores the chart type; the caller redraws.
     */
    public void setCurrentChart(int chart) {
        currentChart = chart;
    }

    public ArrayList<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(ArrayList<Channel> channelList) {
        this.channelList = channelList;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure != null ? unitOfMeasure : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = requireActivity();
        // Bound for the fragment's whole life and unbound in onDestroy.
        serviceBound = activity.bindService(new Intent(activity, ChannelGraphService.class),
                graphServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The period is kept by the subclass's view, which exists only from here on.
        if (savedInstanceState != null) {
            TrendUtils.INSTANCE.applyArgs(savedInstanceState, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back may need data again; the service answers from its cache when it can.
        if (graphService != null && getView() != null) {
            updateGraphData(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The period accessors need the subclass's view.
        if (getView() != null) {
            TrendUtils.INSTANCE.putArgs(outState, this);
        }
    }

    @Override
    public void onDestroy() {
        if (serviceBound) {
            requireActivity().unbindService(graphServiceConnection);
            serviceBound = false;
            graphService = null;
        }
        super.onDestroy();
    }

    /**
     * Channels belong to a site, so another site starts with none selected.
     */
    @Override
    public void onActiveSiteChanged(long siteId) {
        if (siteId != getMSiteId()) {
            setMSite(SiteDbProvider.Companion.getSite(DatabaseHelper.Companion.getInstance(requireActivity()), siteId));
            setMSiteId(siteId);
            channelList = null;
            unitOfMeasure = "";
            if (getView() != null) {
                updateGraphData(false);
            }
        }
    }

    /**
     * Asks the service for the selected channels' data in the current period; the answer comes
     * as a GraphDataEvent. Until then, and without channels, the notification says why there is
     * no chart.
     *
     * @param refresh true to fetch again instead of using the data the service already has
     */
    public void updateGraphData(boolean refresh) {
        data = null;
        graphDataFailed = false;
        if (channelList != null && !channelList.isEmpty() && graphService != null) {
            long[] channelIds = getChannelIds();
            TimeZone timeZone = getMSite() != null && getMSite().getTimezone() != null
                    ? TimeZone.getTimeZone(getMSite().getTimezone()) : TimeZone.getDefault();
            int periodType = getPeriodType();
            if (periodType == TrendGraphPeriodView.Companion.getDAY()) {
                graphService.getDayGraph(channelIds, timeZone, getYear(), getMonth(), getDay(), refresh);
            } else if (periodType == TrendGraphPeriodView.Companion.getWEEK()) {
                graphService.getWeekGraph(channelIds, timeZone, getYear(), getMonth(), getDay(), refresh);
            } else {
                graphService.getMonthGraph(channelIds, timeZone, getYear(), getMonth(), refresh);
            }
        }
        updateGraphView();
    }

    /**
     * Only answers that hold every selected channel are taken, so data asked for by another
     * screen is not shown here; a failed answer is taken while this screen waits for data.
     */
    @Subscribe
    public void onGraphDataEvent(ChannelGraphService.GraphDataEvent event) {
        if (channelList == null || channelList.isEmpty()) {
            return;
        }
        LongSparseArray<List<ChannelGraphData>> eventData = event.getData();
        if (eventData == null) {
            if (data == null) {
                graphDataFailed = true;
                updateGraphView();
            }
            return;
        }
        for (long id : getChannelIds()) {
            if (eventData.indexOfKey(id) < 0) {
                return;
            }
        }
        data = eventData;
        graphDataFailed = false;
        updateGraphView();
    }

    /**
     * Redraws the chart of the current type, its legend and the unit from the data held.
     */
    public void updateGraphView() {
        FrameLayout graphContainer = getGraphContainer();
        if (getView() == null || graphContainer == null) {
            return;
        }
        graphContainer.removeAllViews();
        FrameLayout legendContainer = getLegendContainer();
        if (legendContainer != null) {
            legendContainer.removeAllViews();
        }
        FrameLayout notificationContainer = getNotificationContainer();
        if (notificationContainer != null) {
            notificationContainer.removeAllViews();
        }
        TextView unitTextView = getUnitTextView();
        if (unitTextView != null) {
            unitTextView.setText(unitOfMeasure);
        }

        if (channelList == null || channelList.isEmpty()) {
            showNotification(R.string.no_selected_channels_msg);
        } else if (graphDataFailed) {
            showNotification(R.string.Data_not_available);
        } else if (data == null) {
            showNotification(R.string.loading);
        } else {
            graphContainer.addView(currentChart == CHART_BAR ? buildBarChart() : buildLineChart(),
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (legendContainer != null) {
                legendContainer.addView(buildLegend());
            }
        }
    }

    /**
     * One line per channel. The x labels come from the channel with the most points.
     */
    private View buildLineChart() {
        LineChartBuilder builder = ChartBuilderFactory.Companion.getInstance().getLineChartBuilder(requireContext());
        for (int i = 0; i < channelList.size(); i++) {
            // The builder starts with one data set.
            if (i > 0) {
                builder.newDataSet();
            }
            builder.setLineStyle(2f, getChannelColor(i));
            for (ChannelGraphData point : getPoints(channelList.get(i))) {
                builder.addPoint((float) point.getVal(), (Object) point);
            }
        }
        SimpleDateFormat labelFormat = getLabelFormat();
        for (ChannelGraphData point : getLongestPoints()) {
            builder.addLabel(labelFormat.format(point.getStartDate()));
        }
        return builder.setLegendEnabled(false).build();
    }

    /**
     * Bars of the channels side by side at each point of the period.
     */
    private View buildBarChart() {
        GroupBarChartBuilder builder = ChartBuilderFactory.Companion.getInstance().getGroupBarChartBuilder(requireContext());
        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            builder.newDataSet(channel.getName() != null ? channel.getName() : "", getChannelColor(i));
            List<ChannelGraphData> points = getPoints(channel);
            for (int x = 0; x < points.size(); x++) {
                builder.addValue((float) points.get(x).getVal(), x, points.get(x));
            }
        }
        SimpleDateFormat labelFormat = getLabelFormat();
        for (ChannelGraphData point : getLongestPoints()) {
            builder.addXAxisValue(labelFormat.format(point.getStartDate()));
        }
        return builder.setOrientation(GroupBarChartBuilder.VERTICAL).setLegendEnabled(false).build();
    }

    /**
     * The channel names in the chart's colours, getLegendColumnCount to a row.
     */
    private View buildLegend() {
        Context context = requireContext();
        GridLayout legend = new GridLayout(context);
        legend.setColumnCount(getLegendColumnCount());
        int padding = (int) getResources().getDimension(R.dimen.content_horizontal_margin);
        int markerSize = padding / 2;
        for (int i = 0; i < channelList.size(); i++) {
            GradientDrawable marker = new GradientDrawable();
            marker.setShape(GradientDrawable.OVAL);
            marker.setColor(getChannelColor(i));
            marker.setBounds(0, 0, markerSize, markerSize);
            TextView item = new TextView(context);
            item.setText(channelList.get(i).getName());
            item.setCompoundDrawables(marker, null, null, null);
            item.setCompoundDrawablePadding(markerSize);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(0, 0, padding, 0);
            legend.addView(item);
        }
        return legend;
    }

    private void showNotification(int messageResId) {
        FrameLayout notificationContainer = getNotificationContainer();
        if (notificationContainer == null) {
            return;
        }
        TextView message = new TextView(requireContext());
        message.setText(messageResId);
        message.setGravity(Gravity.CENTER);
        notificationContainer.addView(message, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Day data comes in 15 minute steps, week data hourly and month data daily.
     */
    private SimpleDateFormat getLabelFormat() {
        int periodType = getPeriodType();
        if (periodType == TrendGraphPeriodView.Companion.getDAY()) {
            return new SimpleDateFormat("h:mm a");
        } else if (periodType == TrendGraphPeriodView.Companion.getWEEK()) {
            return new SimpleDateFormat("EEE h a");
        }
        return new SimpleDateFormat("MMM d");
    }

    private List<ChannelGraphData> getPoints(Channel channel) {
        List<ChannelGraphData> points = data.get(channel.getId());
        return points != null ? points : new ArrayList<ChannelGraphData>();
    }

    private List<ChannelGraphData> getLongestPoints() {
        List<ChannelGraphData> longest = new ArrayList<>();
        for (Channel channel : channelList) {
            List<ChannelGraphData> points = getPoints(channel);
            if (points.size() > longest.size()) {
                longest = points;
            }
        }
        return longest;
    }

    private int getChannelColor(int index) {
        return ContextCompat.getColor(requireContext(), GRAPH_COLORS[index % GRAPH_COLORS.length]);
    }

    private long[] getChannelIds() {
        long[] ids = new long[channelList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = channelList.get(i).getId();
        }
        return ids;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.trend_graph_select_graph) {
            onSelectGraphClick();
        } else if (id == R.id.trend_graph_export) {
            onExportClick();
        } else if (id == R.id.trend_graph_calendar) {
            onSelectDateClick();
        }
    }

    @Override
    public void onPeriodChanged() {
        updateGraphData(false);
    }

    @Override
    public void onSelectGraphClick() {
        Analytics.INSTANCE.onTrendsEditChannels();
        startActivityForResult(SelectGraphActivity.Companion.createIntent(requireActivity(), getMSiteId(), channelList),
                REQUEST_SELECT_GRAPH);
    }

    @Override
    public void onSelectDateClick() {
        Analytics.INSTANCE.onTrendsEditTime();
        int periodType = getPeriodType();
        Intent intent;
        if (periodType == TrendGraphPeriodView.Companion.getDAY()) {
            intent = SelectDateActivity.Companion.createSelectDayIntent(requireActivity(), getYear(), getMonth(), getDay());
        } else if (periodType == TrendGraphPeriodView.Companion.getWEEK()) {
            intent = SelectDateActivity.Companion.createSelectWeekIntent(requireActivity(), getYear(), getMonth(), getDay());
        } else {
            intent = SelectDateActivity.Companion.createSelectMonthIntent(requireActivity(), getYear(), getMonth(), false);
        }
        startActivityForResult(intent, REQUEST_SELECT_DATE);
    }

    /**
     * Sends the view from onBeginViewExport as an image by e-mail.
     */
    @Override
    public void onExportClick() {
        View view = onBeginViewExport();
        if (view == null || data == null) {
            Toast.makeText(getActivity(), R.string.No_data_to_export, Toast.LENGTH_SHORT).show();
        } else {
            try {
                String siteName = getMSite() != null ? getMSite().getFormatedName() : "";
                GridPointUtils.INSTANCE.exportViewByEmail(view, "Trends " + siteName, "Trends Site " + siteName, null);
                Analytics.INSTANCE.onTrendsExport(getMSite(),
                        String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDay()));
            } catch (Throwable e) {
                Toast.makeText(getActivity(), getString(R.string.Cannot_export_the_data, e.getMessage()),
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (view != null) {
            onEndViewExport(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode != Activity.RESULT_OK || result == null) {
            super.onActivityResult(requestCode, resultCode, result);
        } else if (requestCode == REQUEST_SELECT_GRAPH) {
            channelList = result.getParcelableArrayListExtra(SelectGraphActivity.Companion.getARG_SELECTED_CHANNEL_LIST());
            setUnitOfMeasure(result.getStringExtra(SelectGraphActivity.Companion.getARG_SELECTED_UNIT_OF_MEASURE_NAME()));
            updateGraphData(false);
        } else if (requestCode == REQUEST_SELECT_DATE) {
            // The day goes to 1 first, so no month is passed through a day it does not have.
            setDay(1);
            setYear(result.getIntExtra(TrendUtils.INSTANCE.getARG_YEAR(), getYear()));
            setMonth(result.getIntExtra(TrendUtils.INSTANCE.getARG_MONTH(), getMonth()));
            int day = result.getIntExtra(TrendUtils.INSTANCE.getARG_DAY(), 1);
            if (getPeriodType() == TrendGraphPeriodView.Companion.getWEEK()) {
                setWeekStartDay(day);
            } else {
                setDay(day);
            }
            updateGraphData(false);
        } else {
            super.onActivityResult(requestCode, resultCode, result);
        }
    }
}
