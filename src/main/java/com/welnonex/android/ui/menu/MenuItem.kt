package com.welnonex.android.ui.menu

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout

/**
 * Entry shown by DrawerAdapter. A null overlay view means nothing is drawn over the icon, and any
 * overlay left on a reused row is removed.
 */
interface MenuItem {

    /**
     * The menu item's id.
     */
    fun getId(): Int

    /**
     * The menu item's title.
     *
     * @return the title string
     */
    fun getTitle(): String

    /**
     * The menu item's image.
     */
    fun getImage(): Drawable

    /**
     * Whether the menu is currently selected.
     */
    fun isSelected(): Boolean

    /**
     * Set or clear whether the menu is currently selected.
     * @param selected true to mark as selected, false to unmark
     */
    fun setSelected(selected: Boolean)

    /**
     * The View to display over the menu item's image.
     */
    fun getIconOverlayView(): View?

    /**
     * Set the View to display over the menu item's image.
     * @param view  the view to display over the icon
     */
    fun setIconOverlayView(view: View?)

    /**
     * The LayoutParams for the icon overlay view.
     */
    fun getIconOverlayLayoutParams(): FrameLayout.LayoutParams?

    /**
     * Set the LayoutParams for the icon overlay view.
     * @param layoutParams  the FrameLayout.LayoutParams for the icon overlay view
     */
    fun setIconOverlayLayoutParams(layoutParams: FrameLayout.LayoutParams?)
}
