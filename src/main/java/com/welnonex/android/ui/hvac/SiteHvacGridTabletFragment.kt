/*
 * Shows a site's HVAC units as a grid of selectable cards next to a details pane, for tablets.
 * onCreateView adds an HvacDetailsFragment under a fixed tag on first creation, and every later
 * lookup of the pane uses that tag. updateModel builds a new adapter for each model list, passes
 * schedules and the health-tab flag to the pane, and reapplies the remembered selection. A tap on
 * a card goes through setSelected to onItemSelected, which tells the pane which unit to show; the
 * index is kept in the fragment field and in saved state.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.ui.activity.HvacLoadDetailsActivity

class SiteHvacGridTabletFragment : BaseSiteHvacGridFragment() {

    /**
     * The listener registered through setHvacHealthListener; it receives the site and a copy of
     * the HVAC list when the health summary button is tapped.
     */
    interface HvacHealthListener {
        fun onShowSiteHvacHealthClick(site: Site, hvacList: ArrayList<Hvac>)
    }

    companion object {
        private val TAG = SiteHvacGridTabletFragment::class.java.simpleName
        private const val ARG_SELECTED_INDEX = "selected_item_index"

        fun newInstance(args: Bundle, siteHours: List<SiteHours>?): SiteHvacGridTabletFragment {
            val fragment = SiteHvacGridTabletFragment()
            fragment.arguments = putArgs(args, siteHours)
            return fragment
        }
    }

    private lateinit var hvacsGridView: RecyclerView
    private lateinit var siteHvacHealthButton: View
    /**
     * The index the fragment wants selected. It outlives adapter rebuilds in updateModel and is
     * restored from saved state in onCreateView.
     */
    private var selected = 0

    private inner class HvacAdapter(
        private val context: Context,
        private val hvacList: List<HvacCardViewModel>
    ) : RecyclerView.Adapter<HvacViewHolder>() {

        /**
         * Starts at -1, so the first setSelected(0) counts as a change and still reaches
         * onItemSelected.
         */
        var selected = -1
            private set

        /**
         * A repeat of the current index does nothing. Otherwise it records the index, updates the
         * details pane, and rebinds every card so that only the new one shows as selected.
         */
        internal fun setSelected(selectedIndex: Int) {
            if (selected != selectedIndex) {
                selected = selectedIndex
                onItemSelected(selectedIndex)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HvacViewHolder {
            return HvacViewHolder(HvacCardView(context))
        }

        override fun onBindViewHolder(holder: HvacViewHolder, position: Int) {
            val view = holder.hvacView
            view.model = hvacList[position]
            view.isSelected = selected == position
            view.setOnClickListener { setSelected(position) }
        }

        override fun getItemCount() = hvacList.size
    }

    private class HvacViewHolder(itemView: HvacCardView) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder builds every holder around an HvacCardView.
         */
        internal val hvacView: HvacCardView
            get() = itemView as HvacCardView
    }

    private var healthListener: HvacHealthListener? = null
    private var adapter: HvacAdapter? = null

    /**
     * Found on each access by the tag used when the pane is added or replaced. It is null when no
     * fragment has that tag or the tagged fragment is not an HvacDetailsFragment.
     */
    private val hvacDetailFragment: HvacDetailsFragment?
        get() = fragmentManager!!.findFragmentByTag(
            HvacLoadDetailsActivity.OnItemChangeListener::class.java.name
        ) as? HvacDetailsFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_site_hvac_grid, container, false)

        hvacsGridView = root.findViewById<View>(R.id.site_hvac_root) as RecyclerView
        hvacsGridView.setHasFixedSize(true)

        siteHvacHealthButton = root.findViewById<View>(R.id.hvac_show_health_summary)
        // Stays hidden until updateModel receives a non-empty list for a site where isGpecSite is
        // true.
        siteHvacHealthButton.visibility = View.GONE
        siteHvacHealthButton.setOnClickListener { showSiteHvacHealth() }

        // After recreation the fragment manager brings back the details pane by itself, so only
        // the saved index is read. A new pane is built from this fragment's arguments only on
        // first creation.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt(ARG_SELECTED_INDEX, 0)
        } else {
            val f = Fragment.instantiate(activity!!, HvacDetailsFragment::class.java.name, arguments)
            fragmentManager!!
                .beginTransaction()
                .replace(R.id.hvacload_details_container, f,
                    HvacLoadDetailsActivity.OnItemChangeListener::class.java.name)
                .commit()
        }

        return root
    }

    fun setHvacHealthListener(listener: HvacHealthListener) {
        healthListener = listener
    }

    /**
     * Returns without notifying while the activity is gone or while the list or site has not
     * loaded. The listener gets a fresh ArrayList copy.
     */
    protected fun showSiteHvacHealth() {
        if (!isActivityAlive) return
        val hvacList = hvacList ?: return
        val site = mSite ?: return
        healthListener?.onShowSiteHvacHealthClick(site, ArrayList(hvacList))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // coerceAtLeast(0) turns the adapter's initial -1 into 0. With no adapter nothing is
        // saved, and restore falls back to 0.
        adapter?.let { outState.putInt(ARG_SELECTED_INDEX, it.selected.coerceAtLeast(0)) }
    }

    override fun updateModel(modelList: List<HvacCardViewModel>) {
        // Each call replaces the adapter, so the adapter's selection starts again at -1 and is
        // reapplied from the field below.
        adapter = HvacAdapter(activity!!, modelList)
        hvacsGridView.adapter = adapter

        if (modelList.isNotEmpty() && isGpecSite) {
            siteHvacHealthButton.visibility = View.VISIBLE
        }

        hvacDetailFragment?.let {
            it.setScheduleLists(modelList
                    .mapNotNull { m -> m.schedule })
        }

        hvacDetailFragment?.showHealthTab = isGpecSite

        if (modelList.isNotEmpty()) {
            // A stale index falls back to 0. For example, a saved 5 with 3 models becomes 0.
            selected = if (selected < modelList.size) selected else 0
            // The new adapter starts at -1, so this call always counts as a change and updates the
            // pane, even for index 0.
            adapter!!.setSelected(selected)
            if (selected != 0) {
                hvacsGridView.scrollToPosition(selected)
            }
        } else {
            // An empty list clears the details pane.
            hvacDetailFragment?.onItemChanged(null)
        }
    }

    /**
     * Indexes the base class's hvacList, not the card models. An index past its end falls back to
     * 0, and nothing is sent when that list is null or empty.
     */
    private fun onItemSelected(selectedIndex: Int) {
        selected = selectedIndex
        val hvacList = hvacList ?: return

        if (hvacList.size <= selectedIndex) selected = 0

        if (hvacList.isNotEmpty()) {
            hvacDetailFragment?.onItemChanged(hvacList[selected])
        }
    }

    override fun onActiveSiteChanged(siteId: Long) {
        Log.d(TAG, "onActiveSiteChanged")
        // Compared before the base call. Afterwards mSiteId is read back as the id written into
        // the new pane's arguments.
        val siteChanged = siteId != mSiteId
        super.onActiveSiteChanged(siteId)

        if (siteChanged) {
            // Copies the original arguments and overrides the site id and site. A site left over
            // from earlier is removed when none is loaded.
            val args = Bundle(arguments)
            args.putLong(Commons.STATE_SITE_ID, mSiteId)
            if (mSite != null) {
                args.putParcelable(Commons.STATE_SITE, mSite)
            } else {
                args.remove(Commons.STATE_SITE)
            }
            val newDetailsFragment = Fragment.instantiate(
                activity!!,
                HvacDetailsFragment::class.java.name,
                args
            )

            // Replacing under the same tag keeps hvacDetailFragment lookups pointing at the new
            // pane.
            fragmentManager!!
                .beginTransaction()
                .replace(R.id.hvacload_details_container, newDetailsFragment,
                    HvacLoadDetailsActivity.OnItemChangeListener::class.java.name)
                .commit()
        }
    }

    /**
     * A load failure leaves the grid and the pane as they were.
     */
    override fun onDataLoadingFailed(error: Exception) {
    }
}
