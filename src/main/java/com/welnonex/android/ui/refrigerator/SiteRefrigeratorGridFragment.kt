/*
 * Shows a site's refrigerator cards in a grid and opens a details screen when a card with valid
 * channels is tapped. The base fragment supplies the argument format, the loaded refrigerator list
 * and the site, and pushes card models in through updateModel. onCreateView must run before any
 * update so that the grid exists. The first update installs an adapter, and later updates swap its
 * list in place.
 */
package com.welnonex.android.ui.refrigerator

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import com.welnonex.android.R
import com.welnonex.android.ui.activity.RefrigeratorDetailsActivity

class SiteRefrigeratorGridFragment : BaseSiteRefrigGridFragment() {
    private lateinit var hvacsGridView: GridView

    companion object {
        private val TAG = SiteRefrigeratorGridFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(args: Bundle): SiteRefrigeratorGridFragment {
            return SiteRefrigeratorGridFragment().apply {
                // The caller's bundle is passed through the base class's putArgs so the base
                // fragment can read it back in its own format.
                arguments = BaseSiteRefrigGridFragment.putArgs(args)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_site_refrig_grid, container, false)
        hvacsGridView = rootView.findViewById<View>(R.id.site_refrigerator_root) as GridView
        return rootView
    }

    override fun onDataLoadingFailed(error: Exception) {
    }

    override fun updateModel(modelList: List<RefrigeratorCardViewModel>, isFirstTimeRtdDataLoaded: Boolean) {
        // The adapter is created once and afterwards only gets a new list, so the grid keeps its
        // adapter across refreshes instead of being reset.
        if (hvacsGridView.adapter !is RefrigeratorAdapter)
            activity!!.let {
                hvacsGridView.adapter = RefrigeratorAdapter(it, modelList)
            }
        else
            (hvacsGridView.adapter as RefrigeratorAdapter).let {
                it.modelList = modelList
                it.notifyDataSetChanged()
            }
    }

    private inner class RefrigeratorAdapter internal constructor(private val context: Context, var modelList: List<RefrigeratorCardViewModel>) : BaseAdapter() {
        private var selected: Int = 0

        override fun getCount(): Int = modelList.size

        override fun getItem(position: Int): Any = modelList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled cell is reused only when it is already a card view; any other view is
            // replaced by a fresh card.
            val view = if (convertView is RefrigeratorCardView) convertView else RefrigeratorCardView(context)
            view.let {
                it.model = modelList[position]
                it.setOnClickListener {
                    // The tap indexes into the base class's refrigeratorList, not modelList, so
                    // both lists must hold the same refrigerators in the same order for position
                    // to match; when refrigeratorList is null the tap does nothing.
                    refrigeratorList?.let {
                        if (it[position].isHaveValidChannels()) {
                            // The details screen receives the whole list together with the tapped
                            // position.
                            val intent = RefrigeratorDetailsActivity.createRefrigeratorIntent(context, mSite!!, it, position)
                            context.startActivity(intent)
                            selected = position
                            notifyDataSetChanged()
                        } else {
                            // A card without valid channels shows a message instead of opening the
                            // details screen.
                            showCustomToast(getString(R.string.refrigeration_channel_not_available), view)
                        }
                    }
                }
            }
            return view
        }
    }

    private fun showCustomToast(message: String, view: View) {
        val inflater = layoutInflater
        // The inflated toast layout is given the tapped card's lookup result as its root, and its
        // text view then receives the message.
        val layout = inflater.inflate(R.layout.custom_toast_layout, view.findViewById(R.id.toast_layout_root))
        val text = layout.findViewById<View>(R.id.tv_custom_text) as TextView
        text.text = message
        // The toast is shown for the long duration at the bottom with zero offsets.
        Toast(view.context).apply {
            setGravity(Gravity.BOTTOM, 0, 0)
            duration = Toast.LENGTH_LONG
            setView(layout)
            show()
        }
    }
}
