/*
 * Renders a list of BillingReport entries as table rows of begin date, end date and consumption,
 * below a header row that stays the first child. Assigning a different billingList clears every
 * row after the first and rebuilds them, finding the consumption header switcher on the first
 * build. Clicking that header flips showTotalConsumption and rewrites each row's value from the
 * report stored in the row's tag. Row clicks and the remove button go to onRowClickListener, and
 * only when the current user can edit site savings.
 */
package com.welnonex.android.ui.savings

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextSwitcher
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.savings.BillingReport
import java.text.NumberFormat
import java.text.SimpleDateFormat

class BillingTableView : TableLayout {

    /**
     * Compared with != before rebuilding, so assigning an equal list keeps the existing rows. Null
     * clears the data rows without adding new ones.
     */
    var billingList: List<BillingReport>? = null
        set(value) {
            if (field != value) {
                field = value
                buildBody()
            }
        }

    /**
     * Stays null until a rebuild finds the header by id. If the id is not found, the lookup runs
     * again on each rebuild.
     */
    private var consumeHeaderView: TextSwitcher? = null

    var onRowClickListener: OnReportClickListener? = null

    private var dateFormat = SimpleDateFormat("MMMM dd, yyyy")
    /**
     * Allows up to three fraction digits with the locale's default grouping; both constructors set
     * this.
     */
    private var valueFormat: NumberFormat = NumberFormat.getNumberInstance()

    /**
     * True shows total usage per bill and false shows usage per day. Only clicking the header
     * changes it.
     */
    private var showTotalConsumption = true

    interface OnReportClickListener {
        fun onRowClick(report: BillingReport)
        fun onRowRemoveClick(report: BillingReport)
    }

    constructor(context: Context) : super(context) {
        valueFormat.maximumFractionDigits = 3
        valueFormat.minimumFractionDigits = 0
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        valueFormat.maximumFractionDigits = 3
        valueFormat.minimumFractionDigits = 0
    }


    private fun buildBody() {
        if (consumeHeaderView == null) {
            initHeader()
        }
        // Keeps child 0, the header, and drops every earlier data row.
        if (childCount > 1) {
            removeViews(1, childCount - 1)
        }
        createBody()
    }

    private fun createBody() {
        billingList?.let {
            val inflater = LayoutInflater.from(context)
            val height = resources.getDimension(R.dimen.site_billing_table_sell_height).toInt()
            val simpleParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, height)
            val valueParams = TableRow.LayoutParams(resources.getDimension(R.dimen.site_billing_table_consumption_sell_width).toInt(), height)
            // itemIdx counts only non-excluded rows for the white and light-gray striping.
            // contHiddenRow stays true until the remove button has been given to a row.
            var itemIdx = 0
            var contHiddenRow = true
            for (billingReport in it) {
                val tableRow = TableRow(context)
                // Reports whose baselineDataType is "excluded" are drawn italic on gray and don't
                // advance the striping. For example, normal, excluded, normal gives white, gray,
                // light gray.
                val isContribution = billingReport.baselineDataType?.let { "excluded" == it } ?: false
                val cell = TextView(ContextThemeWrapper(context, R.style.BillingCellText))
                billingReport.beginReadDateTime?.let {
                    cell.text = dateFormat.format(it)
                }
                tableRow.addView(cell, simpleParams)
                val cell2 = TextView(ContextThemeWrapper(context, R.style.BillingCellText))
                billingReport.endReadDateTime?.let {
                    cell2.text = dateFormat.format(it)
                }
                tableRow.addView(cell2, simpleParams)
                val cell3 = inflater.inflate(R.layout.view_billing_table_view_value_cell, null)
                val cell3Switcher = cell3.findViewById<TextSwitcher>(R.id.site_billing_table_text_switcher)
                // setCurrentText shows the value without the switcher's animation. Only the header
                // toggle animates.
                cell3Switcher.setCurrentText(getConsumptionText(billingReport))
                // Editors get a click handler on every row, but a working remove button only on
                // the first report in list order. Later rows hide the button with INVISIBLE, which
                // keeps its space so the columns stay aligned. Non-editors see no remove button,
                // and their rows get no click handler.
                if (GridPointProvider.instance.currentUser.canEditSiteSavings) {
                    if (contHiddenRow) {
                        contHiddenRow = false
                        cell3.findViewById<View>(R.id.site_billing_remove).apply {
                            setOnClickListener { onRowClickListener?.onRowRemoveClick(billingReport) }
                        }
                    } else {
                        cell3.findViewById<View>(R.id.site_billing_remove).visibility = View.INVISIBLE
                    }
                    tableRow.setOnClickListener { onRowClickListener?.onRowClick(billingReport) }
                } else {
                    cell3.findViewById<View>(R.id.site_billing_remove).visibility = View.INVISIBLE
                }


                if (isContribution) {
                    cell.setTypeface(cell.typeface, Typeface.ITALIC)
                    cell2.setTypeface(cell.typeface, Typeface.ITALIC)
                    cell.setBackgroundResource(R.drawable.popup_gray_bg)
                    cell2.setBackgroundResource(R.drawable.popup_gray_bg)
                    cell3.setBackgroundResource(R.drawable.popup_gray_bg)
                    (0..cell3Switcher.childCount).forEach {
                        val childAt = cell3Switcher.getChildAt(it)
                        if (childAt is TextView) {
                            childAt.setTypeface(childAt.typeface, Typeface.ITALIC)
                        }
                    }
                } else {
                    if (itemIdx++ % 2 == 0) {
                        cell.setBackgroundResource(R.drawable.popup_white_bg)
                        cell2.setBackgroundResource(R.drawable.popup_white_bg)
                        cell3.setBackgroundResource(R.drawable.popup_white_bg)
                    } else {
                        cell.setBackgroundResource(R.drawable.popup_light_gray_bg)
                        cell2.setBackgroundResource(R.drawable.popup_light_gray_bg)
                        cell3.setBackgroundResource(R.drawable.popup_light_gray_bg)
                    }
                }

                tableRow.addView(cell3, valueParams)

                tableRow.setBackgroundResource(R.drawable.popup_gray_bg)
                // switchValues reads this tag to recompute the row's value.
                tableRow.tag = billingReport
                addView(tableRow)
            }
        }
    }

    /**
     * Per-day mode divides by an inclusive day count. A begin of Jan 1 00:00 and an end of Jan 31
     * 00:00 give 30 + 1 = 31 days, so usage 310 shows as 10. Missing dates, or an end before the
     * begin, clamp to 1 day. A null usage gives an empty cell.
     */
    private fun getConsumptionText(billingReport: BillingReport): String {
        return if (billingReport.usage != null) {
            var days = 1
            val beginReadTime = billingReport.beginReadDateTime?.time
            val endReadTime = billingReport.endReadDateTime?.time
            if (beginReadTime != null && endReadTime != null) {
                days = kotlin.math.max(1L, (endReadTime - beginReadTime + DateUtils.DAY_IN_MILLIS) / DateUtils.DAY_IN_MILLIS).toInt()
            }
            val value = billingReport.usage!!
            valueFormat.format(if (showTotalConsumption) value else value / days)
        } else {
            ""
        }
    }

    private fun initHeader() {
        // findViewById searches this table's own descendants, so the header is found only if it
        // already sits inside this table.
        consumeHeaderView = findViewById<TextSwitcher>(R.id.site_billing_used_header)
        consumeHeaderView?.let { switcher ->
            (switcher.getChildAt(0) as TextView).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
            (switcher.getChildAt(1) as TextView).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
            // The slide in from the left and out to the right play when switchValues calls
            // setText.
            switcher.inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
            switcher.outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)
            switcher.setCurrentText(context.getString(if (showTotalConsumption) R.string.kwh else R.string.kwh_per_day))
            // Tapping the header is the only way showTotalConsumption changes.
            switcher.setOnClickListener {
                switchValues()
            }
        }
    }

    /**
     * Uses setText so each value animates. Rows without a BillingReport tag, such as the header,
     * are skipped.
     */
    private fun switchValues() {
        showTotalConsumption = !showTotalConsumption
        consumeHeaderView?.setText(context.getString(if (showTotalConsumption) R.string.kwh else R.string.kwh_per_day))

        (0..childCount).forEach {
            val childAt = getChildAt(it)
            if (childAt is TableRow) {
                val tag = childAt.tag
                if (tag is BillingReport) {
                    val cell3Switcher = childAt.findViewById<TextSwitcher>(R.id.site_billing_table_text_switcher)
                    cell3Switcher.setText(getConsumptionText(tag))
                }
            }
        }
    }
}
