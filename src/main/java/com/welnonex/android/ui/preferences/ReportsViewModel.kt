/*
 * Keeps the email-report list for the reports screen and drives loading, subscription status and
 * subscribe/unsubscribe requests through a shared bus. Requests go to GridPointProvider, and their
 * results come back as bus events handled by the @Subscribe methods. A load runs in a fixed order:
 * getSystemReport, then EmailReportsSucceeded stores the list and asks for statuses, then
 * EmailReportStatusSucceeded sets each report's isSubscribed flag and republishes the list. Any
 * subscribe or unsubscribe outcome ends in a status refresh, so the flags follow the server.
 * Instances come from obtainInstance, which reuses the model held by a retained
 * ReportsDataFragment, and onDestroy must be called to leave the bus.
 */
package com.welnonex.android.ui.preferences

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Reports
import com.welnonex.android.api.events.EmailReportStatusFailed
import com.welnonex.android.api.events.EmailReportStatusSucceeded
import com.welnonex.android.api.events.EmailReportsFailed
import com.welnonex.android.api.events.EmailReportsSucceeded
import com.welnonex.android.api.events.ReportSubscribeUnsubscribeFailed
import com.welnonex.android.api.events.ReportSubscribeUnsubscribeSucceeded
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.utils.AppLogger
import de.halfbit.tinybus.Bus
import de.halfbit.tinybus.Subscribe
import java.net.UnknownHostException

/**
 * The constructor is private, so instances come only from obtainInstance; every UI call goes
 * through activity?., so a null activity just skips dialogs and toasts.
 */
class ReportsViewModel private constructor(var activity: BaseLoggedInActivity?,
                                           val bus: Bus) {

    /**
     * Observers see two updates per load: first the raw reports, then the same list once its
     * subscription flags are set.
     */
    val reportsList = MutableLiveData<List<Reports>>()

    init {
        // From here until onDestroy, every matching bus event reaches the handlers below.
        bus.register(this)
        // A retained headless fragment keeps this model across configuration changes
        val dataFragment = ReportsDataFragment()
        dataFragment.model = this
        // The activity must be non-null at construction, or the !! throws before the fragment is
        // added.
        activity!!
                .supportFragmentManager
                .beginTransaction()
                .add(dataFragment, ReportsDataFragment.TAG)
                .commit()
        dataFragment.retainInstance = true
    }

    /**
     * Without this call the bus keeps a reference to the model and its handlers keep firing.
     */
    internal fun onDestroy() {
        bus.unregister(this)
    }

    fun callSystmReportStatusApi(){
        activity?.hideProgressDialog()
        activity?.showProgressDialog()
        try {
            // The EmailReportStatus handlers below deal with the result; the catch only covers
            // exceptions thrown by this call itself.
            GridPointProvider.getInstance().getAllSystemReportStatus()
        } catch (e: Exception) {
            AppLogger.e("ReportsViewModel", "Failed to update user preferences", e)
            activity?.let {
                it.hideProgressDialog()
                Toast.makeText(it, e.message ?: e.toString(), Toast.LENGTH_LONG).show()
            }

        }
    }

    @Subscribe
    fun onEmailReportEvent(event: EmailReportsSucceeded) {

          // The list is stored before the status request because the status handler reads
          // reportsList.value to set the flags.
          reportsList.value  = event.reports
          callSystmReportStatusApi()
    }

    @Subscribe
    fun onEmailReportEvent(event: EmailReportsFailed) {
        activity?.let {
            it.hideProgressDialog()
            var msg = event.error?.message
            // A DNS failure is shown as the localized no-internet text; any other error shows its
            // own message, which may be null.
            if (event.error is UnknownHostException) {
                msg = it.getString(R.string.no_internet_msg)
            }
            Toast.makeText(it, msg, Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onEmailReportStatusEvent(event: EmailReportStatusSucceeded) {
        activity?.hideProgressDialog()

        val reportStatusList = event.reports
        val reportList = reportsList.value

        // Every flag is cleared first so reports missing from the status list end up unsubscribed;
        // for reports A, B, C with statuses [B], only B ends up true.
        reportList?.let {
            for (i in it.indices){
                it[i].isSubscribed = false
            }
        }

        reportStatusList?.let {
            if (reportList != null) {
                // Each report is compared with each status by systemReportId, so the work grows as
                // reports times statuses.
                for (x in reportList.indices) {
                    for (y in it.indices) {
                        if (reportList[x].systemReportId == it[y].systemReportId)
                            reportList[x].isSubscribed = true
                    }
                }
            }
        }
        // The same list object is assigned again; this notifies observers of the flags changed in
        // place.
        reportsList.value = reportList

    }

    @Subscribe
    fun onEmailReportStatusEvent(event: EmailReportStatusFailed) {
        activity?.let {
            it.hideProgressDialog()
            var msg = event.error?.message
            if (event.error is UnknownHostException) {
                msg = it.getString(R.string.no_internet_msg)
            }
            Toast.makeText(it, msg, Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onSubscribeUnsubscribeEvent(event: ReportSubscribeUnsubscribeSucceeded){
        callSystmReportStatusApi()
    }

    @Subscribe
    fun onSubscribeUnsubscribeEvent(event: ReportSubscribeUnsubscribeFailed) {
        activity?.let {
            it.hideProgressDialog()
            var msg = event.error?.message
            if (event.error is UnknownHostException) {
                msg = it.getString(R.string.no_internet_msg)
            }
            Toast.makeText(it, msg, Toast.LENGTH_LONG).show()
        }
        // Statuses are fetched again even after a failure, so the switches go back to the server's
        // state.
        callSystmReportStatusApi()

    }

    fun getSystemReport(){
       // The progress dialog appears only when no reports are shown yet (null or empty); a refresh
       // over existing data runs without it.
       if(reportsList.value == null) {
           activity?.showProgressDialog()
       } else {
           if (reportsList.value!!.isEmpty()) {
               activity?.showProgressDialog()
           }
       }
        try {
            GridPointProvider.getInstance().getSystemReport()
        } catch (e: Exception) {
            AppLogger.e("ReportsViewModel", "Failed to update user preferences", e)
            activity?.let {
                it.hideProgressDialog()
                Toast.makeText(it, e.message ?: e.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }

    fun unsubscribeMultipleSystemReport(endUserId :Long, reportId:Long){
        activity?.showProgressDialog()
        try {
            val list = ArrayList<Long>()
            list.add(reportId)
            // Only the report id goes to the server, as a string; the ReportSubscribeUnsubscribe
            // handlers deal with the outcome.
            GridPointProvider.getInstance().unsubscribeMultipleSystemReport(reportId.toString())
        } catch (e: Exception) {
            AppLogger.e("ReportsViewModel", "Failed to update user preferences", e)
            activity?.let { Toast.makeText(it, e.message ?: e.toString(), Toast.LENGTH_LONG).show() }
            // The dialog shown above stays up until this status refresh, which hides it first.
            callSystmReportStatusApi()
        }
    }

    fun subscribeMultipleSystemReport( reportId:Long){
        activity?.showProgressDialog()
        try {
            val list = ArrayList<Long>()
            list.add(reportId)
            GridPointProvider.getInstance().subscribeMultipleSystemReport(reportId.toString())
        } catch (e: Exception) {
            AppLogger.e("ReportsViewModel", "Failed to update user preferences", e)
            activity?.let { Toast.makeText(it, e.message ?: e.toString(), Toast.LENGTH_LONG).show() }
            callSystmReportStatusApi()
        }
    }

    companion object {
        fun obtainInstance(activity: BaseLoggedInActivity): ReportsViewModel {
            // A retained fragment with a model is reused; a fragment whose model is null is
            // removed, and the new model's init adds a fresh one.
            val fragment = activity.supportFragmentManager.findFragmentByTag(ReportsDataFragment.TAG)
            if (fragment is ReportsDataFragment) {
                if (fragment.model != null) {
                    return fragment.model!!
                } else {
                    activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
                }
            }
            val model = ReportsViewModel(activity, activity.bus)
            model.activity = activity
            return model
        }
    }
}
