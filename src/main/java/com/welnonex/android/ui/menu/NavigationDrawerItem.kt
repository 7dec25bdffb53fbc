package com.welnonex.android.ui.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import com.welnonex.android.branding.BrandResources

/**
 * Menu item for [NavigationDrawerFragment].
 */
class NavigationDrawerItem(context: Context, id: Int, title: String, imageId: Int) : MutableMenuItem() {
    /**
     * Only the overlay setters notify listeners; selection changes never do. Callers of
     * setSelected must refresh the list themselves.
     */
    private val id: Int
    private val title: String
    private val drawable: Drawable
    private var view: View? = null
    private var layoutParams: FrameLayout.LayoutParams? = null
    private var selected = false

    /**
     * Whether the menu item is currently selected.
     */
    override fun isSelected(): Boolean {
        return selected
    }

    /**
     * Set the item to be selected or not.
     * @param selected true to select, false to deselect
     */
    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * The title of the menu item.
     */
    override fun getTitle(): String {
        return title
    }

    /**
     * Selectable state list for the item's icon.
     */
    override fun getImage(): Drawable {
        return drawable
    }

    /**
     * Get the view to display over the icon, or null if no view is to be displayed.
     */
    override fun getIconOverlayView(): View? {
        return view
    }

    /**
     * Set the view to display over the icon, and notify listeners. Set to null to indicate no view
     * should be displayed.
     */
    override fun setIconOverlayView(view: View?) {
        // Notifies only on a real change, so setting the same view again does not trigger a list
        // rebuild.
        if (view != this.view) {
            this.view = view
            notifyItemChanged()
        }
    }

    /**
     * Get the LayoutParams for the icon overlay view.
     */
    override fun getIconOverlayLayoutParams(): FrameLayout.LayoutParams? {
        return layoutParams
    }

    /**
     * Set the LayoutParams for the icon overlay view, and notify listeners.
     */
    override fun setIconOverlayLayoutParams(layoutParams: FrameLayout.LayoutParams?) {
        // Same rule as the overlay view: unchanged params cause no notification.
        if (layoutParams != this.layoutParams) {
            this.layoutParams = layoutParams
            notifyItemChanged()
        }
    }

    override fun getId(): Int {
        return id
    }

    override fun toString(): String {
        return "NavigationDrawerItem{" +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", selected='" + selected +
                '}'
    }

    init {
        // The icon is a selectable state list, so the adapter's enabled and selected flags on the
        // ImageView pick how it looks.
        this.drawable = BrandResources.getInstance().createSelectableStateList(imageId)
        this.id = id
        this.title = title
    }

    /**
     * A title resource id of 0 gives an empty title rather than a resource lookup.
     */
    constructor(context: Context, id: Int, titleStringId: Int, imageId: Int) : this(
        context,
        id,
        if (titleStringId == 0) "" else context.getString(titleStringId),
        imageId
    ) {

    }

}
