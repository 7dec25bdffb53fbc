/*
 * When a peak bar is selected, this builds a tooltip with the value in kW and the start time of
 * the matching PeakGraphData entry, then shows it in a PopupWindow centred above the tapped point.
 * Only the list under the first graph category is read. The selected index must fall inside that
 * list, or nothing happens. Any popup the fragment already holds is dismissed first, and the new
 * one is stored back on the fragment so the next selection replaces it.
 */
package com.welnonex.android.ui.fragment.site

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.github.mikephil.charting.utils.MPPointF
import com.welnonex.android.R
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.chart.OnGraphValueSelectedListener

import java.util.HashMap
import java.util.TimeZone

internal class PeakTabValueSelectedListener(private val peakGraphData: HashMap<String, List<PeakGraphData>>, private val fragment: SiteDashboardFragment, private val mainChartHolder: FrameLayout) : OnGraphValueSelectedListener {
    override fun onValueSelected(categorySelected: Int, value: Float, category: Any?, dataSetIndex: Int, position: MPPointF?) {
        val list =  peakGraphData[BaseSiteEnergyDashboardFragment.GRAPH_CATEGORIES[0]]
        if (list != null && categorySelected >= 0 && categorySelected <= list.size -1) {
            val tooltipLayout = LayoutInflater.from(fragment.activity).inflate(R.layout.view_dashboard_graph_tooltip, mainChartHolder, false)
            tooltipLayout.id = R.id.trend_graph_tooltip

            // The fragment's shared date format is switched to the site's timezone before each
            // use, so start times read in site-local time; mSite must be set or this throws.
            fragment.TOOLTIP_DATE_FORMAT.timeZone  = TimeZone.getTimeZone(fragment.mSite!!.timezone)

            val textValue = tooltipLayout.findViewById<TextView>(R.id.dashboard_tooltip_value)
            // %.0f rounds to whole kilowatts, e.g. 12.6 shows as "13 kW".
            textValue.text = String.format("%.0f kW", value)

            val textTime = tooltipLayout.findViewById<TextView>(R.id.dashboard_tooltip_start_time)
            textTime.text = fragment.TOOLTIP_DATE_FORMAT.format(list[categorySelected].start)

            // Measuring with UNSPECIFIED gives the tooltip's natural size, which the centring
            // below needs before the tooltip is ever shown.
            tooltipLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            val coords = intArrayOf(0, 0)
            fragment.mTabHost.currentView.findViewById<View>(R.id.main_chart_holder).getLocationOnScreen(coords)

            // The x offset moves left by half the tooltip width from the tapped point, e.g. a
            // point at x 200 with width 80 lands at the holder's screen x plus 160; y sits the
            // tooltip's height plus padding above the point. position must be non-null.
            coords[0] += (position!!.x - tooltipLayout.measuredWidth / 2).toInt()
            coords[1] += (position.y - tooltipLayout.measuredHeight - fragment.resources.getDimensionPixelSize(R.dimen.bar_button_padding)).toInt()

            if (fragment.mPopupWindow != null) {
                fragment.mPopupWindow!!.dismiss()
                fragment.mPopupWindow = null
            }

            mainChartHolder.post {
                // Gravity 0 makes coords absolute screen offsets, and the transparent background
                // together with outside touch lets a tap elsewhere close the popup.
                val popupWindow = PopupWindow(tooltipLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popupWindow.isOutsideTouchable = true
                popupWindow.showAtLocation(fragment.mTabHost.currentView.findViewById<View>(R.id.main_chart_holder), 0, coords[0], coords[1])
                fragment.mPopupWindow = popupWindow
            }
        }
    }

    override fun onNothingSelected() {

    }
}
