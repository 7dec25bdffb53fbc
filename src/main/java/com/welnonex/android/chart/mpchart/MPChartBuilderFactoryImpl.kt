/*
 * Maps each chart kind to its MPAndroidChart-based builder, creating a new builder on every call
 * so charts never share builder state.
 */
package com.welnonex.android.chart.mpchart

import android.content.Context
import com.welnonex.android.chart.BarChartBuilder
import com.welnonex.android.chart.ChartBuilderFactory
import com.welnonex.android.chart.GroupBarChartBuilder
import com.welnonex.android.chart.LineChartBuilder
import com.welnonex.android.chart.ScatterChartBuilder

class MPChartBuilderFactoryImpl :
    ChartBuilderFactory() {
    override fun getScatterChartBuilder(context: Context): ScatterChartBuilder {
        return MPScatterChartBuilderImpl(context)
    }

    override fun getBarChartBuilder(context: Context): BarChartBuilder {
        return MPBarChartBuilderImpl(context)
    }

    override fun getGroupBarChartBuilder(context: Context): GroupBarChartBuilder {
        return MPGroupBarChartBuilderImpl(context)
    }

    override fun getLineChartBuilder(context: Context): LineChartBuilder {
        return MPLineChartBuilderImpl(context)
    }

    /**
     * The energy variant is returned as a plain `LineChartBuilder`, so callers reach its custom
     * renderer and axis formatting through the same interface as the ordinary line chart.
     */
    override fun getEnergyLineChartBuilder(context: Context): LineChartBuilder {
        return EnergyLineChartBuilderImpl(context)
    }
}
