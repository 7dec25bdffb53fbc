/*
 * Shows each report as a row holding its name and a switch set from isSubscribed, and turns a
 * switch toggle into a subscribe or unsubscribe call on the shared ReportsViewModel. The adapter
 * reads the dataList it was given; the owning fragment refills that list in place and must notify
 * the adapter before rows reflect the change.
 */
package com.welnonex.android.ui.preferences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnonex.android.R
import com.welnonex.android.api.dto.Reports

/**
 * Reports Adapter class to show Subscribed and UnSubscribed Report details in the UI.
 */
class ReportsAdapter(val dataList: ArrayList<Reports>, val reportsViewModel: ReportsViewModel) : RecyclerView.Adapter<ReportsAdapter.ReportViewHolder>() {

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_report, parent,false)
            return ReportViewHolder(view)
      }

      override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
            val reports = dataList[position]
            // The `!!` throws when a report has no requestedReportName, so every entry needs a
            // name.
            holder.itemName.text = reports.requestedReportName!!
            // A recycled holder still carries the listener of the row it showed before; clearing
            // it first stops the isChecked assignment below from sending a subscribe or
            // unsubscribe call for that old report.
            holder.reportStatus.setOnCheckedChangeListener(null)
            holder.reportStatus.isChecked = reports.isSubscribed
            holder.reportStatus.setOnCheckedChangeListener { _, isChecked ->
                  if (!isChecked) {
                        // Unsubscribing passes both enduserId and systemReportId, while
                        // subscribing passes only systemReportId.
                        reportsViewModel.unsubscribeMultipleSystemReport(reports.enduserId, reports.systemReportId)

                  } else {
                        reportsViewModel.subscribeMultipleSystemReport(reports.systemReportId)

                  }
            }
      }

      override fun getItemCount() = dataList.size

      inner class ReportViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var itemName: TextView = view.findViewById(R.id.item_name_report)
            var reportStatus: Switch = view.findViewById(R.id.switch_report)

      }
}
