package com.welnonex.android.chart

/**
 * The formatter is shared by the bar, group bar and line builders, so one implementation can serve
 * all three.
 */
interface ValueFormatter {
    /**
     * Called when a value (from labels inside the chart) is formatted before being drawn.
     *
     * For performance reasons, avoid excessive calculations and memory allocations inside this method
     *
     * @param value       the value to be formatted
     * @param index       the index of the value in its dataSet
     * @return the formatted label ready for being drawn
     */
    fun format(value: Float, index: Int): String
}
