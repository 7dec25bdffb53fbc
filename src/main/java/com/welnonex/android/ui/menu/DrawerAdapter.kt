/*
 * Supplies the rows of a navigation drawer list from a list of MenuItem objects. Each row's layout
 * depends on its position and on whether the current user has SSO enabled. getItemViewType maps
 * each position to a type, and getView turns that type into a layout, inflates it only when no
 * recycled view is given, then binds the icon, the text and an optional overlay view. selectItem
 * moves the selection flag to one item. Any MutableMenuItem bound in getView gets this adapter as
 * its listener, so later changes to that item refresh the list.
 */
package com.welnonex.android.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider

/**
 * List adapter for the Navigation Drawer
 */
class DrawerAdapter(context: Context, textValue: List<MenuItem>) : BaseAdapter(), MutableMenuItem.OnMenuItemChangeListener {
    private val inflater: LayoutInflater =
        LayoutInflater.from(context)

    private var menuItemList: List<MenuItem> =
        textValue

    override fun getCount(): Int {
        return menuItemList.size
    }

    override fun getItem(position: Int): Any { return menuItemList[position] }

    override fun getItemId(position: Int): Long {
        return menuItemList[position].getId().toLong()
    }

    /**
     * When ssoEnabled is exactly true there are two types (0 and 1); in every other case there are
     * three (0, 1 and 2). getItemViewType must return a value below this count.
     */
    override fun getViewTypeCount(): Int {
        return if(GridPointProvider.getInstance().currentUser.ssoEnabled==true)
            2
        else 3
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // Example: for a user without SSO, position 0 gets the change-password layout, position 1
        // gets the log-out layout and position 5 gets adapter_drawer. For an SSO user, position 0
        // gets the older log-out layout.
        val layoutId =
            if (GridPointProvider.getInstance().currentUser.ssoEnabled == true) {
                if (getItemViewType(position) == TYPE_LOGOUT_SSO)
                    R.layout.adapter_drawer_log_out_item_old
                else
                    R.layout.adapter_drawer
            } else {
                if (getItemViewType(position) == TYPE_CHANGE_PASSWORD)
                    R.layout.adapter_drawer_change_password_item
                else if (getItemViewType(position) == TYPE_LOGOUT)
                    R.layout.adapter_drawer_log_out_item
                else
                    R.layout.adapter_drawer
            }

        // A recycled convertView is reused as it is. Binding below overwrites all of its per-item
        // state.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false)
        }

        val item = getItem(position) as MenuItem

        // An unselected favourites item is shown disabled when the database has no favourites. A
        // selected favourites item, and every other item, skips the database query.
        var hasFavorites = true
        if (!item.isSelected() && item.getId() == NavigationDrawerFragment.ID_FAVOURITES_ITEM) {
            hasFavorites = SiteDbProvider.hasFavorites(DatabaseHelper.getInstance(parent.context))
        }

        val icon = convertView!!.findViewById<View>(R.id.icon) as ImageView
        icon.setImageDrawable(menuItemList[position].getImage())
        icon.isEnabled = hasFavorites
        icon.isSelected = hasFavorites && item.isSelected()

        val text = convertView.findViewById<View>(R.id.text) as TextView
        text.text = menuItemList[position].getTitle()
        text.isEnabled = hasFavorites
        text.isSelected = hasFavorites && item.isSelected()

        // The listener is set again on each bind, so a change to the item calls
        // notifyDataSetChanged on this adapter.
        if (item is MutableMenuItem) {
            item.setOnMenuItemChangeListener( this )
        }

        val layout = convertView.findViewById<View>(R.id.icon_container) as FrameLayout

        // Only child index 1 of icon_container is managed as the overlay slot. A recycled row may
        // still hold another item's overlay, so it is removed before this item's overlay is added.
        // The slot is also cleared when this item has no overlay.
        if (item.getIconOverlayView() != null) {
            if (layout.childCount > 1 && layout.getChildAt(1) != item.getIconOverlayView()) {
                layout.removeViewAt(1)
            }

            if (layout.childCount == 1) {
                layout.addView(item.getIconOverlayView(), item.getIconOverlayLayoutParams())
            }
        } else if (layout.childCount > 1) {
            layout.removeViewAt(1)
        }

        return convertView
    }

    override fun getItemViewType(position: Int): Int {
        if(GridPointProvider.getInstance().currentUser.ssoEnabled==false){
        if (position == 0)
            return TYPE_CHANGE_PASSWORD
        else if (position == 1)
            return TYPE_LOGOUT
        }else{
            if (position==0)
                return TYPE_LOGOUT_SSO
            else
                return TYPE_ITEM_SSO
        }
        // Reached only when ssoEnabled is false and the position is 2 or more.
        return TYPE_ITEM

    }

    override fun onMenuItemChange(menuItem: MutableMenuItem) {
        notifyDataSetChanged()
    }

    /**
     * Example: with 4 items, positions -1 and 4 return without changing anything. This method does
     * not redraw the list, so the caller must refresh the views.
     */
    fun selectItem(position: Int) {
        if (position < 0 || position > menuItemList.size - 1) {
            return
        }

        for (menuItem: MenuItem in menuItemList) {
            menuItem.setSelected(false)
        }

        menuItemList[position].setSelected(true)
    }

    companion object {
        //Menu types

        private const val TYPE_ITEM = 2
        /**
         * The numbers overlap between the SSO and non-SSO types because only one set is in use for
         * a given user.
         */
        private const val TYPE_CHANGE_PASSWORD = 0
        private const val TYPE_LOGOUT = 1
        private const val TYPE_ITEM_SSO= 1
        private const val TYPE_LOGOUT_SSO= 0
    }
}
