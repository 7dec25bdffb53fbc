package com.welnonex.android.chart

import android.content.Context

import com.welnonex.android.chart.mpchart.MPChartBuilderFactoryImpl

/**
 * Abstract factory for creating concrete chart builders.
 */
abstract class ChartBuilderFactory {

    /**
     * @return A concrete builder for bar chart
     */
    abstract fun getBarChartBuilder(context: Context): BarChartBuilder

    /**
     * @return A concrete builder for scatter chart
     */
    abstract fun getScatterChartBuilder(context: Context): ScatterChartBuilder

    /**
     * @return A concrete builder for group bar chart
     */
    abstract fun getGroupBarChartBuilder(context: Context): GroupBarChartBuilder

    /**
     * @return A concrete builder for line charts
     */
    abstract fun getLineChartBuilder(context: Context): LineChartBuilder

    /**
     * @return A concrete builder for line charts for Energy Usage Feature
     */
    abstract fun getEnergyLineChartBuilder(context: Context): LineChartBuilder

    /**
     * Every caller shares one MPChartBuilderFactoryImpl, created on first access to the companion.
     * Only this line ties callers to that implementation.
     */
    companion object {

        /**
         * Shared factory instance, backed by the MPAndroidChart implementation
         */
        private val instance: ChartBuilderFactory = MPChartBuilderFactoryImpl()

        fun getInstance(): ChartBuilderFactory = instance
    }
}
