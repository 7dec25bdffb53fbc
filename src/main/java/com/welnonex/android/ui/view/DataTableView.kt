/*
 * Shows caller-built views as a table whose first columns stay in place while the rest scroll
 * sideways, with the header and body each held in a fixed table and a scrolling table. Assigning
 * headerViews or bodyViews rebuilds that section. Each logical row is split into a fixed TableRow
 * and a scrolling TableRow, both made by a row factory and both given the tallest cell's height.
 * The constructors give each scroller the other through setBindScrollView. In onMeasure every
 * column is widened to its widest header or body cell so all four tables line up, and TableBuilder
 * and TextStyleBuilder produce the List<List<View>> grids this view takes.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.welnonex.android.R
import com.welnonex.android.databinding.DataTableViewBinding
import kotlin.math.max

/**
 * This table is optimized for simply displaying data in tabular format.
 * This implementation does not support virtualization.
 */
open class DataTableView : FrameLayout {

    private val binding: DataTableViewBinding

    /**
     * Only stores the value and rebuilds nothing, so set it before headerViews and bodyViews; it
     * must not exceed any row's cell count, or buildRow indexes past the end of the row.
     */
    var fixedColumnCount: Int = 0
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * The != check compares the lists, so assigning an equal list skips the rebuild.
     */
    var headerViews: List<List<View>> = listOf()
        set(value) {
            if (field != value) {
                field = value
                buildHeader()
            }
        }
    /**
     * Replacing this factory rebuilds nothing; it is used the next time headerViews is assigned.
     */
    var headerRowCreator: TableRowFactory

    var bodyViews: List<List<View>> = listOf()
        set(value) {
            if (field != value) {
                field = value
                buildBody()
            }
        }
    private var bodyRowCreator: TableRowFactory
    /**
     * Takes effect only on the next bodyViews assignment.
     */
    fun setBodyRowCreator(bodyRowCreator: TableRowFactory) { this.bodyRowCreator = bodyRowCreator }

    private var onRowClickListener: OnRowClickListener? = null
    /**
     * The click lambdas read this field when a click happens, so it can be set after the rows are
     * built.
     */
    fun setOnRowClickListener(onRowClickListener: OnRowClickListener?) { this.onRowClickListener = onRowClickListener }

    private fun buildHeader() {
        createRows(binding.headerFixed, binding.header, headerViews, headerRowCreator)
    }

    private fun buildBody() {
        createRows(binding.bodyFixed, binding.body, bodyViews, bodyRowCreator)
    }

    /**
     * Rebuilds one section from scratch: both tables are emptied, then each logical row becomes a
     * fixed half and a scrolling half that share one height and one reported click index.
     */
    private fun createRows(fixedTable: TableLayout, scrollingTable: TableLayout, views: List<List<View>>, rowCreator: ITableRowFactory) {
        fixedTable.removeAllViews()
        scrollingTable.removeAllViews()

        // An UNSPECIFIED spec lets every cell report its natural size, whatever its current
        // parent.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val rowCount = views.size
        if (rowCount > 0) {
            for (rowIdx in 0 until rowCount) {
                val columns = views[rowIdx]

                // measure the view and save the highest value for height
                var maxHeight = -1
                for (view in columns) {
                    view.measure(spec, spec)
                    // Starting from -1 means a row with no cells leaves minimumHeight at -1.
                    maxHeight = max(maxHeight, view.measuredHeight)
                }

                // reset the layout params so the views fill the row height
                for (view in columns) {
                    // These fresh params drop any widths set by an earlier onMeasure; onMeasure
                    // sets the widths again, and resizeCell depends on these params not being
                    // null.
                    view.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT)
                }

                // build the fixed row
                val fixedRow = rowCreator.createRow(rowIdx)
                // Both halves get the same minimum height so they stay aligned; for cell heights
                // 40, 56 and 48, both rows get 56.
                fixedRow.minimumHeight = maxHeight
                // Each cell goes to exactly one half; with 5 cells and fixedColumnCount 2, cells 0
                // and 1 are fixed and cells 2 to 4 scroll.
                buildRow(fixedRow, 0 until fixedColumnCount, columns)
                fixedTable.addView(fixedRow)

                // build the scrolling row
                val scrollRow = rowCreator.createRow(rowIdx)
                scrollRow.minimumHeight = maxHeight
                buildRow(scrollRow, fixedColumnCount until columns.size, columns)
                scrollingTable.addView(scrollRow)

                // Body rows are offset by the header row count, so indices follow the header rows. Example:
                // with 2 header rows, body row 0 is reported as index 2. Set headerViews before
                // bodyViews so the offset is current.
                val absoluteRowIndex = if (scrollingTable === binding.header) rowIdx else rowIdx + headerViews.size
                // Both halves report the same index, and the Boolean tells which half was tapped;
                // both rows are passed so the listener can treat them as one pair.
                fixedRow.setOnClickListener {
                    onRowClickListener?.onRowClick(absoluteRowIndex, true, fixedRow, scrollRow)
                }
                scrollRow.setOnClickListener {
                    onRowClickListener?.onRowClick(absoluteRowIndex, false, fixedRow, scrollRow)
                }
            }
        }
        // layout the tables again
        requestLayout()
    }

    /**
     * A view can have only one parent, so each cell is first detached from its previous row;
     * without this, rebuilding with the same views would throw when addView is called.
     */
    private fun buildRow(row: TableRow, range: IntRange, columns: List<View>) : TableRow {
        for (colIdx in range) {
            (columns[colIdx].parent as? ViewGroup)?.removeView(columns[colIdx])
            row.addView(columns[colIdx])
        }
        return row
    }

    /**
     * Measures twice: the first pass gives each cell its natural width, the second applies the
     * equalized widths.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // initial measure to obtain cell widths
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // abort if there is no data to measure
        if (headerViews.isEmpty() || bodyViews.isEmpty()) {
            // If either section is empty, columns are not equalized and the first pass stands.
            return
        }

        // make every cell in a column as wide as the widest header or body cell of that column
        val columnCount = headerViews[0].size
        // The column count comes from the first header row, so every header and body row needs at
        // least that many cells.
        val range = 0 until columnCount
        for (colIdx in range) {
            val headerMax = headerViews.map { it[colIdx].measuredWidth }.maxOrNull() ?: 0
            val bodyMax = bodyViews.map { it[colIdx].measuredWidth }.maxOrNull() ?: 0
            // For example, a header width of 80 and body widths of 60 and 120 give 120 to every
            // cell in that column.
            val colMax = max(headerMax, bodyMax)

            for (headerCol in headerViews) {
                val cell = headerCol[colIdx]
                resizeCell(cell, colMax)
            }
            for (bodyCol in bodyViews) {
                val cell = bodyCol[colIdx]
                resizeCell(cell, colMax)
            }
        }

        // run a second time to combine the fixed and scrollable rows together
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Expects the view to already have layoutParams, which createRows assigns to every cell.
     */
    fun resizeCell(view: View, width: Int) {
        view.layoutParams.width = width
        view.requestLayout()
    }

    /**
     * Each constructor repeats the same setup: inflate the layout, give each scroller the other,
     * then create the default row factories.
     */
    constructor(context: Context) : super(context) {
        binding = DataTableViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.headerScroller.setBindScrollView(binding.bodyScroller)
        binding.bodyScroller.setBindScrollView(binding.headerScroller)

        // Body rows alternate between the two styles by row index; header rows all use one style.
        bodyRowCreator = TableRowFactory(context, arrayOf(R.style.TableRow_BodyOdd, R.style.TableRow_BodyEven))
        headerRowCreator = TableRowFactory(context, R.style.TableRow_Header)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = DataTableViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.headerScroller.setBindScrollView(binding.bodyScroller)
        binding.bodyScroller.setBindScrollView(binding.headerScroller)

        bodyRowCreator = TableRowFactory(context, arrayOf(R.style.TableRow_BodyOdd, R.style.TableRow_BodyEven))
        headerRowCreator = TableRowFactory(context, R.style.TableRow_Header)
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        binding = DataTableViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.headerScroller.setBindScrollView(binding.bodyScroller)
        binding.bodyScroller.setBindScrollView(binding.headerScroller)

        bodyRowCreator = TableRowFactory(context, arrayOf(R.style.TableRow_BodyOdd, R.style.TableRow_BodyEven))
        headerRowCreator = TableRowFactory(context, R.style.TableRow_Header)
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet) {
    }

    interface OnRowClickListener {
        /**
         * The index counts header rows first, fixed is true when the fixed half was tapped, and
         * both halves of the row are passed.
         */
        fun onRowClick(index: Int, fixed: Boolean, fixedRow: TableRow, scrollRow: TableRow)
    }

    // there are two types of table rows;
    // the TableRow for both the fixed columns and the regular columns.
    // by providing a way to create them we can guarantee they will look
    // the same but track them separately for scrolling.

    interface ITableRowFactory {

        fun createRow(index: Int) : TableRow

    }

    /**
     * Builds one themed context per style at construction and reuses them; an empty style array
     * makes createRow divide by zero.
     */
    class TableRowFactory : ITableRowFactory {

        val contextList : List<ContextThemeWrapper>
        private val rowStyles : Array<Int>

        constructor(context: Context, rowStyleRes: Int) : this(context, arrayOf(rowStyleRes))

        constructor(context: Context, rowStyles: Array<Int>) {
            this.rowStyles = rowStyles
            this.contextList = rowStyles.map {
                ContextThemeWrapper(context, it)
            }
        }

        override fun createRow(index: Int) : TableRow {
            // Picks the style by index modulo the style count; with two styles, indices 0, 1 and 2
            // get BodyOdd, BodyEven and BodyOdd.
            val localContext = contextList[index % contextList.size]
            return TableRow(localContext)
        }

    }

    // table builder

    class TableBuilder(val context: Context) {
        /**
         * Rows of cells in insertion order; build returns this same mutable list.
         */
        private val table: MutableList<MutableList<View>> = mutableListOf()
        private var textStyle: Int = R.style.BodyText

        fun setTextStyle(@StyleRes textStyle: Int) : TableBuilder {
            this.textStyle = textStyle
            return this
        }

        /**
         * Later cells go into the newest row.
         */
        fun newRow(): TableBuilder {
            val row = mutableListOf<View>()
            table.add(row)
            return this
        }

        fun addCell(text: CharSequence): TableBuilder {
            // The cell is created in a context themed with the current textStyle, so changing the
            // style affects only cells added afterward.
            val cell = TextView(ContextThemeWrapper(context, textStyle))
            cell.text = text
            cell.id = R.id.cell
            // Adding a cell before any newRow call starts the first row implicitly.
            if (table.isEmpty()) {
                newRow()
            }
            table.last().add(cell)
            return this
        }

        fun addCell(text: CharSequence, textStyleBuilder: TextStyleBuilder): TableBuilder {
            // The style comes from the builder's themed context, and the color is applied after
            // the view is created.
            val cell = TextView(textStyleBuilder.getStyledContext())
            textStyleBuilder.apply(cell)
            cell.text = text
            cell.id = R.id.cell
            if (table.isEmpty()) {
                newRow()
            }
            table.last().add(cell)
            return this
        }

        fun addCell(text: CharSequence, statText: CharSequence, @DrawableRes statBgRes: Int): TableBuilder {
            val inflater = LayoutInflater.from(context)
            // With no parent given, the inflated container has no layoutParams until createRows
            // assigns them.
            val container = inflater.inflate(R.layout.table_status_cell, null, false)
            container.findViewById<TextView>(R.id.cell).text = text
            container.findViewById<TextView>(R.id.cell_status).text = statText
            container.findViewById<View>(R.id.cell_status_container).setBackgroundResource(statBgRes)

            if (table.isEmpty()) {
                newRow()
            }
            table.last().add(container)
            return this
        }

        fun addCell(@StringRes textId: Int): TableBuilder {
            // Resolves the string and uses the plain-text overload, so the current textStyle
            // applies.
            addCell(context.getString(textId))
            return this
        }

        fun build(): List<List<View>> {
            return table
        }
    }

    class TextStyleBuilder(val context: Context) {

        /**
         * Both settings are optional; null means leave the default in place.
         */
        private var colorRes: Int? = null
        private var styleRes: Int? = null

        fun color(@ColorRes colorRes: Int): TextStyleBuilder {
            this.colorRes = colorRes
            return this
        }

        fun style(@StyleRes styleRes: Int): TextStyleBuilder {
            this.styleRes = styleRes
            return this
        }

        fun getStyledContext(): Context {
            // With no style set, the base context is returned unchanged.
            val localContext = if (styleRes != null) {
                ContextThemeWrapper(context, styleRes!!)
            } else {
                context
            }
            return localContext
        }

        fun apply(textView: TextView) {
            // With no color set, the text keeps whatever color its style gives it.
            if (colorRes != null) {
                textView.setTextColor(ContextCompat.getColor(context, colorRes!!))
            }
        }
    }
}
