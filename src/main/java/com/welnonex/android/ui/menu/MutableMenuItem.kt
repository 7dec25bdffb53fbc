package com.welnonex.android.ui.menu

/**
 * Menu item that reports its own changes. It holds at most one listener, and setting another
 * replaces it.
 */
abstract class MutableMenuItem : MenuItem {
    private var onMenuItemChangeListener: OnMenuItemChangeListener? = null

    /**
     * Notify anyone interested that this menu item has changed.
     */
    fun notifyItemChanged() {
        // With no listener set, the notification is silently dropped.
        onMenuItemChangeListener?.onMenuItemChange( this )
    }

    /**
     * The OnMenuItemChangeListener monitoring this item, or null if none is set.
     */
    fun getOnMenuItemChangeListener(): OnMenuItemChangeListener? {
        return onMenuItemChangeListener
    }

    /**
            * Set an OnMenuItemChangeListener to monitor for MenuItem state changes.
            * @param l the OnMenuItemChangeListener to monitor items
     */
    fun setOnMenuItemChangeListener(l: OnMenuItemChangeListener?) {
        this.onMenuItemChangeListener = l
    }

    /**
     * Interface implemented by MenuItem listener that wishes to monitor changes
     * to the MenuItem.
     */
    interface OnMenuItemChangeListener {
        /**
         * Called when the MenuItem state has changed.
         * @param menuItem  the MenuItem that changed
         */
        fun onMenuItemChange(menuItem: MutableMenuItem)
    }
}
