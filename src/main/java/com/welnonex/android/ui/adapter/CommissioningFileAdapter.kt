/*
 * Binds a list of CommissioningFile entries to RecyclerView rows that show each file's name
 * without its extension and pass row taps to the callback given at construction.
 * onCreateViewHolder inflates the rows and onBindViewHolder fills them. The row count comes
 * straight from dataList, which the adapter holds by reference, so the caller must notify the
 * adapter after changing that list.
 */
package com.welnonex.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.android.R
import com.welnonex.android.api.dto.CommissioningFile

/**
 * File adapter for recycler view
 */
class CommissioningFileAdapter(
    val dataList: ArrayList<CommissioningFile>,
    val mClickCallback: OnFileItemClickCallback
) : RecyclerView.Adapter<CommissioningFileAdapter.ReportViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val cell = inflater.inflate(
            R.layout.list_item_commissioning_file,
            parent,
            false
        )
        return ReportViewHolder(
            cell
        )
    }

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val item = dataList[position]
        // The !! throws a NullPointerException for any entry whose fileName is null.
        var fileName = item.fileName!!
        // Strip the extension from the displayed name
        if (item.fileName.indexOf(".") > 0) {
            // For report.v2.pdf the first dot is at index 6, so the name is cut at the last dot,
            // giving report.v2. A name whose only dot is its first character, such as .env, keeps
            // its full text.
            fileName = item.fileName.substring(0, item.fileName.lastIndexOf("."))
        }
        holder.itemName.text = fileName
        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows.
        holder.llCommFile.setOnClickListener { mClickCallback.onFileViewClick(item) }
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    /**
     * View Holder
     */
    inner class ReportViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemName: TextView
        var llCommFile: LinearLayout

        init {
            itemName = view.findViewById(R.id.item_name_file)
            llCommFile = view.findViewById(R.id.ll_comm_file)

        }
    }

    interface OnFileItemClickCallback {
        fun onFileViewClick(item: CommissioningFile)
    }

}
