/*
 * Shows a site's refrigerators as a grid of selectable cards, with a details pane beside them on
 * tablets. On first creation the details fragment is placed in its container under a fixed tag,
 * and later lookups find it by that tag. updateModel builds the adapter and restores the selected
 * index. Tapping a card changes the adapter's selection, which calls back into onItemSelected, and
 * that pushes the chosen refrigerator to the details fragment. When the site changes, the grid is
 * emptied and the details fragment is replaced with arguments for the new site.
 */
package com.welnonex.android.ui.refrigerator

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
import com.welnonex.android.ui.activity.RefrigeratorDetailsActivity

/**
 * This fragment holds the grid of refrigerators at a site.  It's only used on tablets.
 */
class SiteRefrigGridTabletFragment : BaseSiteRefrigGridFragment() {

    private lateinit var refrigeratorGridView: RecyclerView
    private var adapter: RefrigrationAdapter? = null
    /**
     * Fragment-level copy of the selection, restored from saved state and clamped against each new
     * model list; it stays 0 until something else is set.
     */
    private var selected: Int = 0

    private val refrigeratorDetailsFragment: RefrigeratorDetailsFragment?
        get () {
            val fm = fragmentManager
            // Both replace calls below register the details fragment under this same tag, so the
            // lookup returns null if no details fragment is present or if another type holds the
            // tag.
            val f = fm!!.findFragmentByTag(RefrigeratorDetailsActivity.OnItemChangeListener::class.java.name)
            return if (f is RefrigeratorDetailsFragment) f else null
        }

    private class HvacViewHolder(itemView: RefrigeratorCardView) : RecyclerView.ViewHolder(itemView) {

        internal fun getHvacView(): RefrigeratorCardView {
            return itemView as RefrigeratorCardView
        }
    }

    private inner class RefrigrationAdapter(
        private val context: Context,
        private val hvacList: List<RefrigeratorCardViewModel>
    ) : RecyclerView.Adapter<HvacViewHolder>() {
        /**
         * -1 means nothing is selected yet, so the first setSelectedIndex call, even with 0, still
         * counts as a change.
         */
        var selected=-1
            private set

        internal fun setSelectedIndex(selectedIndex: Int) {
            // Tapping the card that is already selected does nothing, and the details pane is not
            // re-sent the same item.
            if (this.selected != selectedIndex) {
                this.selected = selectedIndex
                this@SiteRefrigGridTabletFragment.onItemSelected(this.selected)
                // A full rebind lets the previously selected card lose its highlight and the new
                // one gain it.
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HvacViewHolder {
            return HvacViewHolder(RefrigeratorCardView(context))
        }

        override fun onBindViewHolder(holder: HvacViewHolder, position: Int) {
            val hvacCardView = holder.getHvacView()
            // Holders are reused, so the model and the selection state are set again on every
            // bind.
            hvacCardView.model = hvacList[position]

            val isSelected = this.selected == position
            hvacCardView.setSelected(isSelected)

            hvacCardView.setOnClickListener { setSelectedIndex(position) }
        }

        override fun getItemCount(): Int {
            return hvacList.size
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_site_refrig_grid, container, false)

        refrigeratorGridView = view.findViewById<View>(R.id.site_refrigerator_root) as RecyclerView
        refrigeratorGridView.setHasFixedSize(true)

        // On restore, only the index is read; the details fragment is not created again, because
        // the fragment manager restores the existing one.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt(ARG_SELECTED_INDEX, 0)
        } else {
            // The first creation passes this fragment's own arguments to the details fragment.
            val df =
                Fragment.instantiate(activity!!, RefrigeratorDetailsFragment::class.java!!.getName(), arguments)
            fragmentManager!!
                .beginTransaction()
                .replace(
                    R.id.refrigerator_details_container,
                    df,
                    RefrigeratorDetailsActivity.OnItemChangeListener::class.java.name
                )
                .commit()
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this.adapter != null) {
            // coerceAtLeast turns the unselected -1 into 0, so a restore always starts from a
            // valid first index.
            outState.putInt(ARG_SELECTED_INDEX, this.adapter!!.selected.coerceAtLeast(0))
        }
    }

    override fun updateModel(modelList: List<RefrigeratorCardViewModel>, isFirstTimeRtdDataLoaded: Boolean) {
        // Only a call with the flag false rebuilds the grid; with true, the adapter and the
        // selection are left as they are.
        if (!isFirstTimeRtdDataLoaded) {
            adapter = RefrigrationAdapter(activity!!, modelList)
            refrigeratorGridView.adapter = adapter
            if (!modelList.isEmpty()) {
                // Clamps a stale index: a saved 7 with a list of 5 items falls back to 0.
                selected = if (selected < modelList.size) selected else 0
                // A new adapter starts at -1, so this call always counts as a change and always
                // notifies the details pane, even for index 0.
                adapter!!.setSelectedIndex(selected)
                // Index 0 is already in view at the top, so only other positions need a scroll.
                if (selected != 0) {
                    this.refrigeratorGridView.scrollToPosition(selected)
                }
            }
        }
    }

    private fun onItemSelected(selectedIndex: Int) {
        selected = selectedIndex
        // When refrigeratorList is null, selected is still recorded, but nothing is sent to the
        // details pane.
        val refrigeratorList = refrigeratorList
        if (refrigeratorList != null) {
            // An index past the end of the list falls back to the first refrigerator.
            if (refrigeratorList.size <= selectedIndex) {
                selected = 0
            }
            val rdf = refrigeratorDetailsFragment
            // If no details fragment is attached, the selection is simply not forwarded.
            rdf?.onItemChanged(refrigeratorList[selected]!!)
        }
    }

    override fun onActiveSiteChanged(siteId: Long) {
        Log.d(TAG, "onActiveSiteChanged")

        // Computed before the base call, so it compares against the id held when this method was
        // entered.
        val siteChanged = siteId != mSiteId
        super.onActiveSiteChanged(siteId)
        if (siteChanged) {
            // An empty adapter clears the old site's cards until updateModel supplies models for
            // the new site.
            adapter = RefrigrationAdapter(activity!!, emptyList<RefrigeratorCardViewModel>())
            refrigeratorGridView.adapter = adapter
            // A copy of the arguments, so the original bundle keeps its values. The site parcel is
            // removed when mSite is null, so the previous site's data is not carried over.
            val args = Bundle(arguments)
            args.putLong(Commons.STATE_SITE_ID, mSiteId)
            if (mSite != null) {
                args.putParcelable(Commons.STATE_SITE, mSite)
            } else {
                args.remove(Commons.STATE_SITE)
            }
            val df =
                Fragment.instantiate(activity!!, RefrigeratorDetailsFragment::class.java!!.getName(), args)
            fragmentManager!!
                .beginTransaction()
                .replace(
                    R.id.refrigerator_details_container,
                    df,
                    RefrigeratorDetailsActivity.OnItemChangeListener::class.java.name
                ).commit()
        }
    }

    /**
     * Loading failures are ignored here; the grid keeps whatever it last showed.
     */
    override fun onDataLoadingFailed(error: Exception) {}

    companion object {

        /**
         * Bundle key under which onSaveInstanceState stores the selected index and onCreateView
         * reads it back.
         */
        private val ARG_SELECTED_INDEX = "selected_item_index"

        fun newInstance(args: Bundle): SiteRefrigGridTabletFragment {
            val fragment = SiteRefrigGridTabletFragment()
            // Arguments pass through the base class helper before being attached.
            fragment.arguments = BaseSiteRefrigGridFragment.putArgs(args)
            return fragment
        }

        private val TAG = SiteRefrigGridTabletFragment::class.java!!.getSimpleName()
    }
}
