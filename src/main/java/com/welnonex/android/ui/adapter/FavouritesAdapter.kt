/*
 * Supplies AdapterView rows built from the list_item_premise layout and keeps a ViewHolder in each
 * row's tag so the row's views are not looked up again. getCount reports zero rows and getItem
 * returns null. getView only inflates or reuses a row and writes no text into its fields. The
 * inflater is created once, in init, from the context passed to the constructor.
 */
package com.welnonex.android.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welnonex.android.R

class FavouritesAdapter(context: Context) :
    BaseAdapter() {

    /**
     * The [android.content.Context] used to obtain the layout inflater.
     */
    private val mContext: Context

    /**
     * The [android.view.LayoutInflater] used to inflate the layout of this view.
     */
    private val mInflater: LayoutInflater

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var hasView = convertView
        val hasHolder: ViewHolder
        if (convertView == null) {
            hasHolder = ViewHolder()
            // attachToRoot is false because the AdapterView adds the returned row to parent
            // itself.
            hasView = mInflater!!.inflate(R.layout.list_item_premise, parent, false)
            hasHolder.itemText = hasView!!.findViewById<View>(R.id.item_name) as TextView
            hasHolder.itemDescription = hasView.findViewById<View>(R.id.item_description) as TextView
            hasHolder.itemLocation = hasView.findViewById<View>(R.id.item_location) as TextView
            // Storing the holder in the tag lets a recycled convertView skip the three
            // findViewById lookups, because the else branch reads the holder back from the tag.
            hasView.setTag(hasHolder)
        } else {
            hasHolder = convertView!!.tag as ViewHolder
        }
        return hasView
    }

    override fun getCount(): Int {
        return 0
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    private class ViewHolder {
        var itemText: TextView? = null
        var itemDescription: TextView? = null
        var itemLocation: TextView? = null
    }

    /**
     * This block runs after the property declarations above and assigns each val exactly once.
     */
    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }
}
