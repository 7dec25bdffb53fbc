/*
 * Labels a chart's x-axis by treating each axis value as an index into the data series of the
 * channel chosen through the shared IntRef. It formats that entry's start time with the given
 * DateFormat.
 */
package com.welnonex.android.ui.refrigerator

import android.util.Log

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import java.text.DateFormat
import java.util.Date

import kotlin.jvm.internal.Ref

class XAxisDateFormatter(
    private var channelIdIndexForXAxis:Ref.IntRef,
    private var fragment: RefrigeratorDetailsFragment,
    private var labelFormat: DateFormat
) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        Log.d("RefrigGraph ", "xValues " + value)

        var retval = ""
        // -1 means no channel is chosen, so every label is blank.
        if (-1 != channelIdIndexForXAxis.element) {
            // The value is truncated to an entry index, so 2.9 reads entry 2.
            retval = labelFormat.format(Date(fragment.data!![fragment.channelList!![channelIdIndexForXAxis.element].id]!![value.toInt()].start))
        }
        return retval

    }
}
