/*
 * Shows the given sites in a two-column table and passes the Site behind a clicked row to
 * onSiteClick. Setting tableView builds the header and body, and setting siteList rebuilds the
 * body, so either may be assigned first.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.widget.TableRow
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.ui.view.DataTableView

class HvacHealthNotificationSubscriptionsViewModel(
        val context: Context,
        val onSiteClick: (Site) -> Unit
) {
    var tableView: DataTableView? = null
        set(value) {
            field = value
            setupTableHeader()
            setupTableBody()
        }

    /**
     * Each assignment rebuilds the body rows and the click listener whenever a table is attached.
     */
    var siteList: List<Site> = emptyList()
        set(value) {
            field = value
            setupTableBody()
        }

    private fun setupTableHeader() {
        tableView?.let {
            it.fixedColumnCount = 1
            it.headerViews = DataTableView.TableBuilder(it.context)
                    .setTextStyle(R.style.TableCell_Text_Header)
                    .newRow()
                    .addCell(R.string.site_id)
                    .addCell(R.string.Site_Name)
                    .build()
        }
    }

    private fun setupTableBody() {
        tableView?.let {
            it.setBodyRowCreator(DataTableView.TableRowFactory(it.context, R.style.TableRow_Unvisited))
            val builder = DataTableView.TableBuilder(it.context).setTextStyle(R.style.HvacNotificationBodyText)
            // Rows follow siteList order, which lets the click handler map a row back to its site
            // by position.
            siteList.forEach {
                builder.newRow()
                        .addCell(it.name ?: "")
                        .addCell(it.description ?: "")
            }
            it.bodyViews = builder.build()
        }

        tableView?.let { tableView ->
            tableView.setOnRowClickListener(object : DataTableView.OnRowClickListener {
                override fun onRowClick(index: Int, fixed: Boolean, fixedRow: TableRow, scrollRow: TableRow) {
                    // Index 1 maps to siteList[0]; index 0 and any index past the end of the list
                    // are ignored.
                    val ind = index - 1
                    if (ind >= 0 && siteList.size > ind) {
                        onSiteClick.invoke(siteList[ind])
                    }
                }
            })
        }
    }
}
