/*
 * Renders a table of per-street heating and cooling issue days, one row per entry, each with two
 * circle cells whose size scales against the largest count in the whole table. setDataList stores
 * the month length and the list, and assigning the list rebuilds the body. On first use the
 * rebuild looks up the two header switchers; after that it strips every row but the first.
 * createViews records each cell model in modelList and ends with updateValues, which writes either
 * a raw count or a whole-number share of the month into every model. Tapping any cell flips the
 * whole table between the two modes and relabels both headers.
 */
package com.welnonex.android.ui.hvac

import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.content.Context
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField

import com.welnonex.android.R
import com.welnonex.android.databinding.SiteHvacHealthTableValueCellBinding

import java.text.NumberFormat

import kotlin.math.max

class SiteHealthTableView : TableLayout {
    private lateinit var headerTextSwitcher: TextSwitcher
    private lateinit var coolingTextSwitcher: TextSwitcher

    /**
     * When true, cells show raw day counts and headers use "#"; when false, they show the share of
     * the month and "%". It is read by init, the cell toggle and updateValues.
     */
    private var showIssueCount = false

    var rowClickListener: OnRowClickListener? = null

    private var initilized = false

    /**
     * A rebuild happens only when the new list differs from the current one by element equality
     * (TableIssueValues is a data class), so assigning an equal list leaves the rows as they are.
     */
    private var hvacIssueList: List<TableIssueValues> = emptyList()
        set(value) {
            if (field != value) {
                field = value
                buildBody()
            }
        }

    /**
     * Divisor for percentage mode, read afresh on every updateValues call.
     */
    private var daysInMonth = 31

    /**
     * Holds two models per row, heating then cooling, in row order; it is cleared on every rebuild
     * so updateValues only touches cells that are currently shown.
     */
    private val modelList = mutableListOf<ValueCellModel>()

    private val percentFormat = NumberFormat.getPercentInstance()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The first call runs init to bind the headers; later calls keep only the first child and
     * remove every row after it before the rows are recreated.
     */
    private fun buildBody() {
        if (!initilized) {
            init()
            initilized = true
        } else {
            if (childCount > 1) {
                removeViews(1, childCount - 1)
            }
        }
        modelList.clear()
        createViews()
    }

    fun setDataList(daysInMonth: Int, list: List<TableIssueValues>) {
        this.daysInMonth = daysInMonth
        hvacIssueList = list
    }

    fun setOnRowClick(listener: OnRowClickListener) {
        rowClickListener = listener
    }

    private fun createViews() {
        val inflater = LayoutInflater.from(context)

        val valueCellWidth = context.resources.getDimension(R.dimen.site_hvac_health_table_value_cell_width).toInt()
        val valueCellHeight = context.resources.getDimension(R.dimen.site_hvac_health_table_value_cell_height).toInt()

        val streetCellParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, valueCellHeight, 1f)
        val valueCellParams = TableRow.LayoutParams(valueCellWidth, valueCellHeight, 0f)

        // One maximum taken over both columns, so heating and cooling circles share a single
        // scale; for rows (4,10) and (7,2) it is 10, and for an empty list it is 0.
        val maxValue = max(hvacIssueList.maxByOrNull { it.heatingIssueCount }?.heatingIssueCount ?: 0,
                            hvacIssueList.maxByOrNull { it.coolingIssueCount }?.coolingIssueCount ?: 0)

        hvacIssueList.forEachIndexed { index, item ->
            val row = TableRow(context)
            val styledContext = ContextThemeWrapper(context, R.style.BodySmallText)
            val streetTextView = TextView(styledContext)
            streetTextView.text = item.name
            streetTextView.setBackgroundResource(R.drawable.site_health_cell)
            row.addView(streetTextView, streetCellParams)
            SiteHvacHealthTableValueCellBinding.inflate(inflater,
                                                        null).let {
                val model = ValueCellModel(context,
                                           item.heatingIssueCount,
                                           maxValue,
                                           false,
                                           cellClickListener)
                it.setModel(model)
                // The circle's diameter comes from the model, so the bound view is resized before
                // its row is added.
                it.cellCircleView.layoutParams.width = model.severityViewSize
                it.cellCircleView.layoutParams.height = model.severityViewSize
                row.addView(it.root, valueCellParams)
                modelList.add(model)
            }
            SiteHvacHealthTableValueCellBinding.inflate(inflater,
                                                        null).let {
                val model = ValueCellModel(context,
                                           item.coolingIssueCount,
                                           maxValue,
                                           true,
                                           cellClickListener)
                it.setModel(model)
                it.cellCircleView.layoutParams.width = model.severityViewSize
                it.cellCircleView.layoutParams.height = model.severityViewSize
                row.addView(it.root, valueCellParams)
                modelList.add(model)
            }
            // The listener receives the row's position in hvacIssueList as it was when the table
            // was built.
            row.setOnClickListener { rowClickListener?.onRowClick(index) }
            addView(row)
        }
        // Until this runs, each cell holds the raw count that ValueCellModel set; this call
        // applies the current display mode.
        updateValues()
    }

    /**
     * Must run before the first updateValues: it limits the percent format to whole numbers and
     * binds the switchers that cellClickListener later changes. setCurrentText shows a label
     * without the switcher animation.
     */
    fun init() {
        headerTextSwitcher = findViewById(R.id.site_hvac_health_table_header_heating)
        headerTextSwitcher.setCurrentText(context.getString(R.string.Days_Heating_Issues,
                                                            if (showIssueCount) "#" else "%"))
        coolingTextSwitcher = findViewById(R.id.site_hvac_health_table_header_cooling)
        coolingTextSwitcher.setCurrentText(context.getString(R.string.Days_Cooling_Issues,
                                                             if (showIssueCount) "#" else "%"))
        percentFormat.maximumFractionDigits = 0
    }

    /**
     * Every cell model gets this listener, so a tap on any cell toggles the mode for the whole
     * table. It animates both header labels through setText and then re-renders all values.
     */
    private val cellClickListener = Runnable {
        showIssueCount = !showIssueCount
        headerTextSwitcher.setText(context.getString(R.string.Days_Heating_Issues,
                                                     if (showIssueCount) "#" else "%"))
        coolingTextSwitcher.setText(context.getString(R.string.Days_Cooling_Issues,
                                                      if (showIssueCount) "#" else "%"))
        updateValues()
    }

    /**
     * Percentage mode divides by daysInMonth and rounds to whole percent: 15 days in a 30-day
     * month gives 0.5, which is formatted as 50% in the locale's percent style.
     */
    private fun updateValues() {
        modelList.forEach {
            it.text.set(
                if (showIssueCount) it.issueCount.toString()
                else percentFormat.format(it.issueCount.toFloat() / daysInMonth.toFloat())
            )
        }
    }

    interface OnRowClickListener {
        fun onRowClick(rowIndex: Int)
    }

    data class TableIssueValues(
        val name: String,
        val heatingIssueCount: Int, // number of days with heating issue
        val coolingIssueCount: Int  // number of days with cooling issue
    )

    /**
     * Binding model for one circle cell: the cooling flag picks the blue drawable, otherwise the
     * red one, and onClick forwards taps to the shared listener.
     */
    class ValueCellModel(
        context: Context,
        val issueCount: Int,
        maxIssueCount: Int,
        cooling: Boolean,
        val listener: Runnable,
     ) {
        /**
         * Starts as the raw count; updateValues overwrites it once the table is built and again on
         * every toggle.
         */
        val text: ObservableField<String> = ObservableField<String>()
            .apply {
                set(issueCount.toString())
            }
        val background =
            ObservableField<Drawable?>()
                .apply {
                    set(if (cooling) {
                            ContextCompat.getDrawable(context, R.drawable.blue_circle_bg)
                        }
                        else {
                            ContextCompat.getDrawable(context, R.drawable.red_circle_bg)
                        }
                    )
                }
        /**
         * A zero count uses INVISIBLE, which hides a view while still reserving its layout space,
         * unlike GONE.
         */
        val visibility =
            if (issueCount == 0) {
                View.INVISIBLE
            }
            else {
                View.VISIBLE
            }

        val severityViewSize = with(context.resources) {
            val minSize = getDimension(R.dimen.site_hvac_health_circle_min_size)
            val maxSize = getDimension(R.dimen.site_hvac_health_circle_max_size)
            // Size grows linearly from minSize at 0 to maxSize at maxIssueCount; with a 10 px
            // minimum and 30 px maximum, a count of 3 out of 6 gives 10 + 20*3/6 = 20. The zero
            // check stops an all-zero table from dividing by zero and leaves every circle at
            // minSize.
            val extra = if (maxIssueCount == 0) 0f else (maxSize - minSize) * issueCount / maxIssueCount
            (minSize + extra).toInt()
        }

        fun onClick() {
            listener.run()
        }
    }
}
