/*
 * Every value and every index format to an empty string, so no label text shows.
 */
package com.welnonex.android.ui.fragment.site

import com.welnonex.android.chart.ValueFormatter

internal class PeakTabValueFormatter : ValueFormatter {
    override fun format(value: Float, dataIndex: Int): String {
        return ""
    }
}
