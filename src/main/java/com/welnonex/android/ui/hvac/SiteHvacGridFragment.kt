/*
 * Shows a site's HVAC units as a grid of cards and opens either per-unit load details or a
 * site-wide health summary. updateModel installs the adapter on its first call and afterwards
 * swaps the adapter's list and notifies it. It shows the summary button only when isGpecSite is
 * true and there is at least one card. Both navigation paths read hvacList, mSite, siteHours and
 * isGpecSite from the base fragment and do nothing while hvacList is null.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView

import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity

class SiteHvacGridFragment : BaseSiteHvacGridFragment() {

    private lateinit var hvacsGridView: GridView
    private lateinit var siteHvacHealthButton: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_site_hvac_grid, container, false)
        hvacsGridView = view.findViewById(R.id.site_hvac_root)
        siteHvacHealthButton = view.findViewById(R.id.hvac_show_health_summary)

        // The button stays hidden until updateModel has models to show.
        siteHvacHealthButton.visibility = View.GONE
        siteHvacHealthButton.setOnClickListener { showSiteHvacHealth() }
        return view
    }

    override fun updateModel(modelList: List<HvacCardViewModel>) {
        // Only the first call creates the adapter; later calls reuse it and just replace its list
        // before notifying.
        if (hvacsGridView.adapter !is HvacAdapter) {
            hvacsGridView.adapter = HvacAdapter(activity!!, modelList)
        } else {
            (hvacsGridView.adapter as HvacAdapter).modelList = modelList
            (hvacsGridView.adapter as BaseAdapter).notifyDataSetChanged()
        }

        siteHvacHealthButton.visibility = if (isGpecSite && modelList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun showSiteHvacHealth() {
        // Nothing happens when the unit list is not loaded or the site is null.
        val list = hvacList ?: return

        mSite?.let {
            SiteHvacHealthActivity.startActivity(context!!, it, list)
        }
    }

    override fun onDataLoadingFailed(error: Exception) {
    }

    private inner class HvacAdapter(
        private val context: Context,
        var modelList: List<HvacCardViewModel>
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return modelList.size
        }

        override fun getItem(i: Int): Any {
            return modelList[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        private var selected = 0

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            // A recycled view is reused when it is already a card; otherwise a new card is built,
            // and the model is assigned to it either way.
            val cardView: HvacCardView = if (view is HvacCardView) {
                view
            } else {
                HvacCardView(context)
            }
            val model = modelList[i]
            cardView.model = model
            cardView.setOnClickListener {
                // Collects schedules from every card in grid order and skips null ones, so this
                // list can be shorter than modelList and its indices need not match i.
                val schedules = ArrayList<SiteHvacPeriods>()
                for (hvacCardViewModel in modelList) {
                    hvacCardViewModel.schedule?.let { schedules.add(it) }
                }

                val list = hvacList
                if (list != null) {
                    // The flag passed on reflects only whether this card's model has a
                    // previousDayIssue.
                    val hasIssuesFromPast = model.previousDayIssue != null

                    // i is the card's position in modelList, passed together with the full
                    // hvacList and the collected schedules.
                    val intent = HvacLoadDetailsActivity.createHvacIntent(
                        context,
                        mSite!!,
                        list,
                        i,
                        schedules,
                        siteHours,
                        isGpecSite,
                        hasIssuesFromPast
                    )
                    context.startActivity(intent)

                    selected = i
                    notifyDataSetChanged()
                }
            }
            return cardView
        }
    }

    companion object {
        private val TAG = SiteHvacGridFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(
            args: Bundle,
            siteHours: List<SiteHours>?
        ): SiteHvacGridFragment {
            val fragment = SiteHvacGridFragment()
            // Arguments are built by BaseSiteHvacGridFragment.putArgs from the given bundle and
            // the site hours.
            fragment.arguments = BaseSiteHvacGridFragment.putArgs(args, siteHours)
            return fragment
        }
    }
}
