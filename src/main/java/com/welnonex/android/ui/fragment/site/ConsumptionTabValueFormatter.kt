/*
 * Turns each chart value into text with the supplied NumberFormat and appends " kWh"; the data
 * index plays no part.
 */
package com.welnonex.android.ui.fragment.site

import com.welnonex.android.chart.ValueFormatter

import java.text.NumberFormat

internal class ConsumptionTabValueFormatter(private val numberFormat: NumberFormat) : ValueFormatter {
    override fun format(value: Float, dataIndex: Int): String {
        return numberFormat.format(value.toDouble()) + " kWh"
    }
}
