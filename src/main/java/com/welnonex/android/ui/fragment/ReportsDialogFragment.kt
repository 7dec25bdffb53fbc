/*
 * Shows a full-screen dimmed dialog that lists system reports held by a ReportsViewModel, which is
 * obtained from the BaseLoggedInActivity host. Opening the dialog either refreshes the status of
 * reports already loaded or loads them. A LiveData observer copies each new list into dataList and
 * refreshes the RecyclerView adapter built over it. The fragment is also registered on the host's
 * bus while it exists and is unregistered in onDestroy.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.android.R
import com.welnonex.android.api.dto.Reports
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.dialog.DialogFragment
import com.welnonex.android.ui.preferences.ReportsAdapter
import com.welnonex.android.ui.preferences.ReportsViewModel

class ReportsDialogFragment : DialogFragment() {
    /**
     * The observer refills this list in place, so the adapter built over it sees each update after
     * notifyDataSetChanged.
     */
    val dataList: ArrayList<Reports> = ArrayList<Reports>()
    var model: ReportsViewModel? = null
    private var reportsAdapter: ReportsAdapter? = null
    private var reportList: RecyclerView? = null
    private var mCloseButton: TextView? = null
    private var hostActivity: BaseActivity? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)
        val emailReportsDialog = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_email_reports, null)
        dialog.setContentView(emailReportsDialog)
        reportList = emailReportsDialog.findViewById(R.id.report_list) as RecyclerView
        mCloseButton = emailReportsDialog.findViewById(R.id.close_button) as TextView
        dialog.setCancelable(true)

        model = ReportsViewModel.obtainInstance(activity as BaseLoggedInActivity)
        // refresh the status of already loaded reports, otherwise load them
        if (model?.reportsList?.value != null && model?.reportsList?.value!!.isNotEmpty()) {
            model!!.callSystmReportStatusApi()
        } else
            model!!.getSystemReport()

        val mLayoutManager = LinearLayoutManager(activity)
        reportList!!.layoutManager = mLayoutManager
        reportList!!.setHasFixedSize(true)
        reportList!!.itemAnimator = DefaultItemAnimator()

        // LiveData delivers only to started observers, and this dialog is not started until after
        // this method returns, so reportsAdapter is assigned before the first callback
        // dereferences it.
        model!!.reportsList.observe(this, Observer { list->
            Log.d("reportList", "ListAvailable=" + list.size)
            dataList.clear()
            dataList.addAll(list)
            reportsAdapter!!.notifyDataSetChanged()
        })
        reportsAdapter = ReportsAdapter(dataList, model!!)
        reportList!!.adapter = reportsAdapter
        mCloseButton?.setOnClickListener {
            dismiss()
        }
        // Registers on the bus of the activity currently hosting this fragment. It must stay
        // paired with the unregister in onDestroy.
        hostActivity = activity as BaseActivity
        hostActivity!!.bus.register(this)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // The saved reference is used here rather than activity, and clearing it drops the
        // fragment's hold on the host. The safe calls make this do nothing if onCreateDialog never
        // ran.
        hostActivity?.bus?.unregister(this)
        hostActivity = null
    }

    companion object {
        fun newInstance(activity: BaseActivity): ReportsDialogFragment {
            return ReportsDialogFragment()
        }
    }
}
