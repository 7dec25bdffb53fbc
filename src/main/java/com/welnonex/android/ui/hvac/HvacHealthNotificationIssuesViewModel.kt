/*
 * Drives a table of HVAC issues and an HTML email export, both built from one observable issue
 * list. Callers report loading through onDataLoading, onFailure and onDataLoaded, which switch
 * three visibility fields and, on success, store the list. Attaching a DataTableView builds its
 * header and body. Each later list change rebuilds the body through a property callback. A row
 * click marks the row as visited and opens site details for its issue, resolving the site from
 * siteList, so siteList should be set before users click.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.ui.view.DataTableView
import com.welnonex.android.utils.GridPointUtils
import java.text.SimpleDateFormat
import java.util.Date

class HvacHealthNotificationIssuesViewModel(val context: Context) {

    /**
     * Assigning a view builds its header and body at once; assigning null makes no changes to any
     * view, since both setup methods do nothing without a table.
     */
    var tableView: DataTableView? = null
        set(value) {
            field = value
            setupTableHeader()
            setupTableBody()
        }

    /**
     * Kept observable so that the set in onDataLoaded fires the callback registered in init; a
     * null value is read as an empty list everywhere.
     */
    private val issueList = ObservableField<List<HvacIssue>>(emptyList())

    /**
     * Only consulted on row click, to turn an issue's premisesUUID into a Site; replacing it does
     * not rebuild the table.
     */
    var siteList: List<Site> = emptyList()

    val errorText = context.getString(R.string.error)

    /**
     * Each load callback sets all three fields, leaving exactly one of progress, report or error
     * VISIBLE.
     */
    val errorViewVisibility = ObservableInt(View.GONE)
    val reportViewVisibility = ObservableInt(View.GONE)
    val progressViewVisibility = ObservableInt(View.GONE)

    /**
     * Pattern-based format for table cells; the export uses the locale's short date format
     * instead, so the two can differ.
     */
    private val dateFormat = SimpleDateFormat("MMM d, yyyy")

    init {
        issueList.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Skips the rebuild when no table is attached; the tableView setter builds the
                // body from the current list once a view arrives.
                if (tableView != null) setupTableBody()
            }
        })
    }

    fun onDataLoading() {
        progressViewVisibility.set(View.VISIBLE)
        reportViewVisibility.set(View.GONE)
        errorViewVisibility.set(View.GONE)
    }

    fun onFailure() {
        progressViewVisibility.set(View.GONE)
        reportViewVisibility.set(View.GONE)
        errorViewVisibility.set(View.VISIBLE)
    }

    fun onDataLoaded(list: List<HvacIssue>) {
        progressViewVisibility.set(View.GONE)
        reportViewVisibility.set(View.VISIBLE)
        errorViewVisibility.set(View.GONE)
        issueList.set(list)
    }

    /**
     * Builds an HTML document and hands it to GridPointUtils.exportHtmlByEmail together with the
     * Notifications string. The document holds a title block with that string and the current date
     * and time, a five-column table matching the on-screen header, one row per issue, and a
     * footer. An empty list yields a table with only its header row.
     */
    fun onExportClick() {
        val dFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT)
        val header = context.getString(R.string.Notifications)

        var emailText = "<!DOCTYPE html>" +
                "<html><header></header><body>" +
                "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"font-family:Calibri,Arial\">" +
                "<tbody>" +
                "<tr>" +
                "<td align=\"center\">" +
                header +
                "<p>" + SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM).format(Date()) + "</p>" +
                "</td>" +
                "</tr>" +
                "</tbody>" +
                "</table>" +
                "<table cellpadding=\"3\" cellspacing=\"0\" border=\"1\" style=\"border-collapse:collapse;text-align:center;font-family:Calibri,Arial\">" +
                "<thead>" +
                "<tr style=\"background:#e0e0e0\">" +
                "<th style=\"white-space:nowrap\">" + context.getString(R.string.Date) + "</th>" +
                "<th style=\"white-space:nowrap\">" + context.getString(R.string.Site) + "</th>" +
                "<th style=\"white-space:nowrap\">" + context.getString(R.string.HVAC) + "</th>" +
                "<th style=\"white-space:nowrap\">" + context.getString(R.string.Issue_Type) + "</th>" +
                "<th style=\"white-space:nowrap\">" + context.getString(R.string.Severity) + "</th>" +
                "</tr>" +
                "</thead>" +
                "<tbody>"

        // date, siteDisplayName, unitName and zoneTempRound are read from each HvacIssue through
        // with(issue).
        for (issue in issueList.get() ?: emptyList()) with(issue) {
            // A negative zone temperature marks a heating issue
            val bold = (zoneTempRound ?: 0) < 0
            // Null names become empty cells, and a null zoneTempRound counts as 0, giving Cooling
            // with severity 0; for example, -4 gives Heating and 4 gives Cooling.
            emailText += "<tr style=\"background:#e0e0e0\">" +
                    "<td style=\"white-space:nowrap\">" + dFormat.format(date) + "</td>" +
                    "<td style=\"white-space:nowrap\">" + (siteDisplayName ?: "") + "</td>" +
                    "<td style=\"white-space:nowrap\">" + (unitName ?: "") + "</td>" +
                    "<td style=\"white-space:nowrap\">" +
                    (if (bold) context.getString(R.string.Heating)
                    else context.getString(R.string.Cooling)) +
                    "</td>" +
                    "<td style=\"white-space:nowrap\">" + (zoneTempRound ?: 0) + "</td>" +
                    "</tr>"
        }

        emailText += "</tbody></table>" +
                "<p>Sent From</p>" +
                "<p>" + context.getString(R.string.app_full_name) + "</p>" +
                "<p>For more information visit : <a href=\"https://ems.portal.example\" target=\"_blank\" data-saferedirecturl=\"https://www.google.com/url?q=https://ems.portal.example&amp;source=gmail&amp;ust=1506181052434000&amp;usg=AFQjCNGZf7yD07KEoKNkApMLZh6siDxdQw\">https://ems.portal.example/</a></p>" +
                "</div>" +
                "</body></html>"

        GridPointUtils.exportHtmlByEmail(context, emailText, header)
    }

    private fun setupTableHeader() {
        tableView?.let {
            // Date, Site and HVAC are the first three of the five header cells, which matches the
            // fixedColumnCount of 3.
            it.fixedColumnCount = 3
            it.headerViews = DataTableView.TableBuilder(it.context)
                    .setTextStyle(R.style.TableCell_Text_Header)
                    .newRow()
                    .addCell(R.string.Date)
                    .addCell(R.string.Site)
                    .addCell(R.string.HVAC)
                    .addCell(R.string.Issue_Type)
                    .addCell(R.string.Severity)
                    .build()
        }
    }

    /**
     * Rebuilds every body row from the current list and replaces the click listener each time; the
     * listener reads issueList when clicked, not when it was created.
     */
    private fun setupTableBody() {
        tableView?.let {
            it.setBodyRowCreator(DataTableView.TableRowFactory(it.context, R.style.TableRow_Unvisited))
            val builder = DataTableView.TableBuilder(it.context).setTextStyle(R.style.HvacNotificationBodyText)
            for (issue in issueList.get() ?: emptyList()) with(issue) {
                // A negative zone temperature marks a heating issue
                val bold = (zoneTempRound ?: 0) < 0
                // Colour follows the sign: -2 gives a Heating cell in red_dark, while 0 or a null
                // temperature gives Cooling in blue.
                builder.newRow()
                        .addCell(dateFormat.format(date))
                        .addCell(siteDisplayName ?: "")
                        .addCell(unitName ?: "")
                        .addCell(
                                if (bold) it.context.getString(R.string.Heating)
                                else it.context.getString(R.string.Cooling),
                                DataTableView.TextStyleBuilder(it.context)
                                        .style(R.style.HvacNotificationBodyText)
                                        .color(if (bold) R.color.red_dark else R.color.blue)
                        )
                        .addCell((zoneTempRound ?: 0).toString())
            }
            it.bodyViews = builder.build()
            val tableContext = it.context
            it.setOnRowClickListener(object : DataTableView.OnRowClickListener {
                override fun onRowClick(index: Int, fixed: Boolean, fixedRow: TableRow, scrollRow: TableRow) {
                    // Index 0 is ignored and the rest are shifted by one, so index 3 opens the
                    // issue at position 2; index 0 is treated as the header row.
                    if (index > 0) {
                        // Both halves of the row are restyled before the list is checked, so a
                        // click shows as visited even when no issue or site is found.
                        applyStyleVisited(fixedRow)
                        applyStyleVisited(scrollRow)
                        issueList.get()?.let {
                            if (it.size > index - 1) {
                                // If no site's uuid equals the issue's premisesUUID, nothing opens
                                // and no analytics event is sent; a null date falls back to the
                                // current time.
                                it[index - 1].let { issue ->
                                    siteList.find { site -> site.uuid == issue.premisesUUID }?.let { site ->
                                        SiteHvacHealthDetailsActivity.startActivity(
                                                tableContext, site,
                                                issue.unitName ?: "",
                                                issue.date?.time ?: System.currentTimeMillis(),
                                                issue.hvacIssueId
                                        )
                                        Analytics.onSiteHvacHealthNotificationItemView(issue)
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Applies the visited text appearance to each TextView cell, skips other child views, and
     * paints the row white.
     */
    private fun applyStyleVisited(row: TableRow) {
        for (i in 0 until row.childCount) {
            (row.getChildAt(i) as? TextView)?.setTextAppearance(context, R.style.HvacNotificationBodyText_Visited)
        }
        row.setBackgroundResource(R.color.white)
    }
}
