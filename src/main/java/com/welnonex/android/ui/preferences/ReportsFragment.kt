/*
 * Builds the reports screen. It sets the action bar title, gets the activity's ReportsViewModel,
 * and starts a load. It then copies each reportsList value into dataList, which the ReportsAdapter
 * reads to draw one switch row per report. onCreateView saves the previous action bar title and
 * turns off the drawer indicator; onDestroyView restores both. onResume separately adjusts
 * MainActivity's custom action bar views.
 */
package com.welnonex.android.ui.preferences

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.dto.Reports
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.BaseFragment
import com.welnonex.android.ui.menu.DrawerItemFragment

/**
 * Fragment class with duties to show Reports Fragment UI
 */
class ReportsFragment : BaseFragment(),DrawerItemFragment {

      /**
       * Stays null until onCreateView obtains the model from the host activity.
       */
      var model: ReportsViewModel? = null
      /**
       * Holds the action bar title shown before this screen replaced it, so onDestroyView can put
       * it back; it stays null if there was no action bar.
       */
      var title: CharSequence? = null
      private var reportsAdapter: ReportsAdapter? = null
      /**
       * The same list instance is handed to the adapter, so updates must clear and refill it
       * rather than assign a new list.
       */
      val dataList:ArrayList<Reports> = ArrayList()

      private var permanent = false

      override fun isPermanent(): Boolean {
            return permanent
      }

      override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

            val view = inflater.inflate(R.layout.fragment_reports,container,false)
            if (activity is Activity) {
                  Analytics.reportsView(activity as Activity)
            }
            // The options menu is enabled only on phones; on tablets it stays off.
            setHasOptionsMenu(!GridPointApplication.isTablet)
            val actionbar: ActionBar? = (activity as BaseLoggedInActivity).supportActionBar

            if (actionbar != null) {
                  title = actionbar.title
                  actionbar.setTitle(R.string.reports)
            }
            (activity as MainActivity).mDrawerToggle.setDrawerIndicatorEnabled(false)
            model = ReportsViewModel.obtainInstance((activity as BaseLoggedInActivity))

            // If the model already holds a non-empty list, for example a cached list of three
            // reports, only the subscription status is refreshed. If the list is null or empty,
            // the full report list is fetched with getSystemReport.
            if (model?.reportsList?.value != null && model?.reportsList?.value!!.isNotEmpty()) {
                  model!!.callSystmReportStatusApi()
            }
             else {
                  model!!.getSystemReport()
            }

            val layoutManager =  LinearLayoutManager(activity)

            val mRecyclerView = view.findViewById<View>(R.id.report_list) as RecyclerView
            mRecyclerView.apply {
                  this.layoutManager = layoutManager


                  // Lets the RecyclerView skip re-measuring itself when the adapter's contents
                  // change.
                  setHasFixedSize(true)
                  itemAnimator = DefaultItemAnimator()

            }

            // With the view lifecycle as owner, values arrive only once it is started, after the adapter
            // is set below. `reportsAdapter!!` would throw on any earlier delivery.
            model!!.reportsList.observe(viewLifecycleOwner) { list ->

                  Log.d("reportList","ListAvailable="+list.size)

                  // Clearing before addAll makes each emission replace the rows. An empty list
                  // leaves the screen with no rows.
                  dataList.clear()
                  dataList.addAll(list)


                  // notifyDataSetChanged rebinds every visible row, and each rebind resets its
                  // switch from isSubscribed.
                  reportsAdapter!!.notifyDataSetChanged()
            }

            reportsAdapter = ReportsAdapter(dataList,model!!)

            mRecyclerView.adapter = reportsAdapter

            return view
      }


      /**
       * Updated MainActivity's actionbar UI when reports screen is active
       */
      override fun onResume() {
            // This runs on every return to the screen, so the custom action bar views are set
            // again each time the fragment resumes.
            super.onResume()
            (activity as MainActivity).actionbartvBarTitle!!.text = (getString(R.string.reports))
            (activity as MainActivity).actionbarEditText!!.visibility = View.INVISIBLE
            (activity as MainActivity).actionBarMenu!!.visibility = View.INVISIBLE
            (activity as MainActivity).actionbarNextSite!!.visibility = View.INVISIBLE
            (activity as MainActivity).actionbarPreviousSite!!.visibility = View.INVISIBLE
            (activity as MainActivity).actionbarBackArrow!!.visibility = View.VISIBLE
            (activity as MainActivity).actionbarBackText!!.visibility = View.VISIBLE
      }

      /**
       * Updates Toolbar back to original state when the reports view is destroyed.
       */
      override fun onDestroyView() {
            super.onDestroyView()
            val actionbar: ActionBar? = (activity as BaseLoggedInActivity).supportActionBar
            if (actionbar != null) {
                  // Restores the title saved in onCreateView, which may be null if the action bar
                  // was absent then.
                  actionbar.setTitle(title)
            }
            (activity as MainActivity).mDrawerToggle.setDrawerIndicatorEnabled(true)
      }


}
