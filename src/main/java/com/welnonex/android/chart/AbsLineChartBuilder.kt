/*
 * Gathers line-chart settings and points into protected state for a subclass, which renders it in
 * build(). Points go into entriesList, a list of data sets, and addPoint and setLineStyle always
 * act on the last one. Shared entryCount gives each point its x position, and labels grows in step
 * with labelled points. A NaN value splits the line by opening a new data set that keeps the
 * current style.
 */
package com.welnonex.android.chart

import android.content.Context
import android.content.res.Resources
import android.util.SparseArray

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.Entry

abstract class AbsLineChartBuilder(context: Context) : LineChartBuilder {
    /**
     * Only the application context is kept, so the builder does not hold on to an Activity.
     */
    protected val context: Context = context.applicationContext
    /**
     * Here "context" is the constructor parameter, not the property above, so resources come from
     * the caller's context while colors are resolved with the application context.
     */
    private val resources: Resources = context.resources
    protected var name: String? = null
    protected var description: String? = null
    protected var scaleEnabled: Boolean = false
    protected var legendEnabled: Boolean = false
    protected var labelTextColor: Int = 0
    protected var labelTextSize: Float = 0.toFloat()
    protected var valueTextSize: Float = 0.toFloat()
    protected var entriesList: MutableList<MutableList<Entry>> = ArrayList()
    protected var labels: MutableList<String> = ArrayList()
    protected var labelsInside: Boolean = false
    protected var valueFormatter: ValueFormatter? = null
    /**
     * Both bounds start as NaN and keep that value until setMaxValue or setMinValue is called.
     */
    protected var maxValue = Float.NaN
    protected var minValue = Float.NaN
    /**
     * Keys are data set indexes in entriesList; a data set with no entry has no style set for it.
     */
    protected var styleMap: SparseArray<LineStyle> = SparseArray()
    protected var onGraphValueSelectedListener: OnGraphValueSelectedListener? = null
    /**
     * Stays at -1 until setLabelsToSkipCount is called.
     */
    protected var labelsToSkipCount: Int = -1

    /**
     * Next x position; reset by newDataSet but not by a NaN break, so x keeps counting across a
     * break.
     */
    private var entryCount: Int = 0

    protected fun getResources(): Resources {
        return resources
    }

    /**
     * Runs after the property initializers above, so entriesList already exists; the builder
     * therefore always has at least one data set to add points to.
     */
    init {
        newDataSet()
    }

    override fun setName(name: String): LineChartBuilder {
        this.name = name
        return this
    }

    override fun setDescription(description: String): LineChartBuilder {
        this.description = description
        return this
    }

    override fun setValueTextSizeRes(valueTextSizeRes: Int): LineChartBuilder {
        // getDimension converts the dimension resource to pixels as a Float.
        this.valueTextSize = resources.getDimension(valueTextSizeRes)
        return this
    }

    override fun setLabelTextSizeRes(labelTextSizeRes: Int): LineChartBuilder {
        this.labelTextSize = resources.getDimension(labelTextSizeRes)
        return this
    }

    override fun setLabelTextColorRes(labelTextColorRes: Int): LineChartBuilder {
        this.labelTextColor = ContextCompat.getColor(context, labelTextColorRes)
        return this
    }

    override fun setLabelsInside(labelsInside: Boolean): LineChartBuilder {
        this.labelsInside = labelsInside
        return this
    }

    override fun setValueFormatter(formatter: ValueFormatter): LineChartBuilder {
        this.valueFormatter = formatter
        return this
    }

    override fun setLegendEnabled(enabled: Boolean): LineChartBuilder {
        this.legendEnabled = enabled
        return this
    }

    override fun setMaxValue(maxValue: Float): LineChartBuilder {
        this.maxValue = maxValue
        return this
    }

    override fun setMinValue(minValue: Float): LineChartBuilder {
        this.minValue = minValue
        return this
    }

    /**
     * Resets x to 0 for the new data set; labels is not cleared, so it keeps the labels of earlier
     * data sets.
     */
    override fun newDataSet(): LineChartBuilder {

        // Create new list for entries and add it to chart
        entriesList.add(ArrayList())
        entryCount = 0

        return this
    }

    /**
     * Calling this before any point styles the current data set, and a later NaN break copies that
     * style to the next one.
     */
    override fun setLineStyle(width: Float, color: Int): LineChartBuilder {
        // put style for current dataset
        styleMap.put(entriesList.size - 1, LineStyle(width, color))
        return this
    }

    override fun addPoint(value: Float, label: String): LineChartBuilder {
        return addPoint(value, label, null)
    }

    /**
     * Adds no label, so labels falls behind the x positions whenever this overload is mixed with
     * the labelled ones.
     */
    override fun addPoint(value: Float, data: Any?): LineChartBuilder {

        // add point without label as dataset version
        val dataSet = entriesList[entriesList.size - 1]
        dataSet.add(Entry(entryCount++.toFloat(), value, data))

        return this
    }

    /**
     * Example: points (1,"a"), (NaN,"b"), (3,"c") give data set 0 = [Entry(0,1)], data set 1 =
     * [Entry(2,3)] with the copied style, and labels [a,b,c].
     */
    override fun addPoint(value: Float, label: String, data: Any?): LineChartBuilder {

        if (value.isNaN()) {
            // special case is break point

            // check that last dataSet is not empty
            if (entriesList[entriesList.size - 1].size > 0) {

                // get previous line style
                val lineStyle = styleMap.get(entriesList.size - 1)

                // create new empty dataSet where previous was break,
                // NOTE: new dataSet is necessary for that case, and has also side effect that
                // value in previous dataSet is not connected to value in new dataSet
                entriesList.add(ArrayList())

                // copy previous style if not empty
                if (lineStyle != null) {
                    styleMap.put(entriesList.size - 1, lineStyle)
                }
            }

            // The break still uses up an x slot and a label, so later points line up with their
            // labels.
            entryCount++

            labels.add(label)

        } else {
            // add point to current DataSet

            entriesList[entriesList.size - 1].add(Entry(entryCount++.toFloat(), value, data))

            labels.add(label)
        }

        return this
    }

    override fun addLabel(label: String): LineChartBuilder {
        labels.add(label)
        return this
    }

    override fun setOnChartValueSelectedListener(listener: OnGraphValueSelectedListener): LineChartBuilder {
        onGraphValueSelectedListener = listener
        return this
    }

    override fun setLabelsToSkipCount(labelsToSkipCount: Int): LineChartBuilder {
        this.labelsToSkipCount = labelsToSkipCount
        return this
    }

    override fun setScaleEnabled(enabled: Boolean): LineChartBuilder {
        this.scaleEnabled = enabled
        return this
    }

    /**
     * Stored per data set in styleMap; width and color are fixed once created.
     */
    class LineStyle(private val width: Float, private val color: Int) {
        fun color(): Int {
            return color
        }

        fun width(): Float {
            return width
        }
    }
}
