/*
 * Resizes the bar label holder once to match the chart, on the first layout change only: it
 * unregisters itself from the bar chart, then posts the resize to the fragment's handler.
 */
package com.welnonex.android.ui.fragment.site

import android.view.View
import android.widget.LinearLayout

internal class ConsumptionTabLayoutChangeListener(private val barChartView: View, private val fragment: SiteDashboardFragment, private val barLabelsHolder: LinearLayout) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        barChartView.removeOnLayoutChangeListener(this)
        // Posted rather than run inline, so the height change and requestLayout happen after the
        // layout pass that fired this callback.
        fragment.handler.post {
            val layoutParams = barLabelsHolder.layoutParams
            if (layoutParams != null) {
                // The new height comes from the callback's bounds, e.g. top 0 and bottom 480 give
                // the labels 480 px.
                layoutParams.height = bottom - top
            }
            barLabelsHolder.requestLayout()
        }
    }
}
