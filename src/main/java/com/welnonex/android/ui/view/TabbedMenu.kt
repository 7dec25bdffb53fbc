/*
 * Builds a horizontally scrolling row of tab items, with one item per entry of the tab titles
 * array, and tracks which tab is current. Each item shows an icon, a title and an optional number
 * badge. Each item's view id is its tab id, so clicks, badges, visibility and selection all find
 * items by that id. A click or a setCurrentTab call updates currentTab, notifies the listener only
 * for user changes, and refreshes every item's selected state. The current tab is kept across
 * state saving through a Bundle.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.branding.BrandResources
import com.welnonex.android.utils.GridPointUtils

class TabbedMenu : HorizontalScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Receives the tab id, not the item's position, of the tab that became current.
     */
    interface TabbedMenuCallbacks {
        fun onTabbedMenuItemSelected(tabNumber: Int)
    }

    private var mListener: TabbedMenuCallbacks? = null
    private val inflater: LayoutInflater = LayoutInflater.from(getContext())
    private val mItemsContainer: LinearLayout = LinearLayout(getContext())
    private val mMenuItemClickListener = View.OnClickListener { view -> menuItemClicked(view) }

    /**
     * Holds a tab id; it starts as the energy tab until a click, a setCurrentTab call or a restore
     * changes it.
     */
    var currentTab: Int = ID_TAB_ENERGY
        private set

    private val bRes: BrandResources = BrandResources.getInstance()
    /**
     * Kotlin runs property initializers in declaration order, so this is read before the init
     * block uses it. Init indexes TABS and icons by each title's position, so this array must have
     * no more entries than TABS, and position i in all three arrays must describe the same tab.
     */
    private val titles: Array<String> = resources.getStringArray(R.array.menu_tabs_titles)
    private val isTablet: Boolean = GridPointUtils.isTablet(context)

    init {
        mItemsContainer.orientation = LinearLayout.HORIZONTAL

        // On phones the tasks and notifications tabs are left out; for example, with ten titles a
        // phone gets eight items and a tablet gets ten.
        for (i in titles.indices) {
            // skip tasks if using smartphone
            if (TABS[i] != ID_TAB_TASKS || isTablet) {
                // skip notifications if using smartphone
                if (TABS[i] != ID_TAB_NOTIFICATIONS || isTablet) {
                    mItemsContainer.addView(createMenuItem(i))
                }
            }
        }

        addView(mItemsContainer)
        // Marks the item whose id equals currentTab as selected before the first draw.
        invalidateUI()
    }

    /**
     * Inflating with a null parent means the layout params on the item layout's root are not
     * applied. Setting the id to the tab id is what lets findViewById and menuItemClicked map the
     * view back to its tab.
     */
    private fun createMenuItem(tabDataIndex: Int): View {
        val ll = inflater.inflate(R.layout.item_tabbedmenu, null)
        ll.id = TABS[tabDataIndex]
        ll.setOnClickListener(mMenuItemClickListener)

        val iv = ll.findViewById<ImageView>(R.id.icon)
        iv.setImageDrawable(bRes.createSelectableStateList(icons[tabDataIndex], null, R.color.menuBarButtonColor))

        val tv = ll.findViewById<TextView>(R.id.title)
        tv.text = titles[tabDataIndex]
        
        return ll
    }

    /**
     * Does nothing if no item has this tab id or the item lacks the badge views. For example, on a
     * phone the notifications tab has no item. The number is shown as plain digits, so 12 becomes
     * "12".
     */
    fun setItemOverlayNumber(itemId: Int, number: Int) {
        val view = findViewById<View?>(itemId)
        view?.findViewById<View?>(R.id.number_overlay_container)?.apply {
            visibility = View.VISIBLE
            findViewById<TextView?>(R.id.number_overlay_text)?.apply {
                text = number.toString()
            }
        }
    }

    fun removeItemOverlay(itemId: Int) {
        val view = findViewById<View?>(itemId)
        view?.findViewById<View?>(R.id.number_overlay_container)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Restores the tab with byUser set to false, so the listener is not notified. The extra
     * invalidateUI covers the case where the tab did not change. The "instanceState" key must
     * match the one written in onSaveInstanceState.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            setCurrentTab(state.getInt(Commons.STATE_TAB_ID, currentTab), false)
            val superState: Parcelable? = state.getParcelable("instanceState")
            super.onRestoreInstanceState(superState)
            invalidateUI()
        } else {
            super.onRestoreInstanceState(state)
            invalidateUI()
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putInt(Commons.STATE_TAB_ID, currentTab)
        bundle.putParcelable("instanceState", super.onSaveInstanceState())
        return bundle
    }

    /**
     * If currentTab matches no item's id, every item ends up unselected.
     */
    private fun invalidateUI() {
        for (i in 0 until  mItemsContainer.childCount) {
            val current = mItemsContainer.getChildAt(i)
            current.isSelected = (current.id == currentTab)
        }
    }

    private fun menuItemClicked(v: View) {
        setCurrentTab(v.id, true)
    }

    /**
     * Handler() posts to this thread's message loop, so the listener is told the current tab on a
     * later pass without a user click. The posted code reads mListener when it runs, not when it
     * is posted.
     */
    fun setListener(listener: TabbedMenuCallbacks?) {
        mListener = listener
        if (listener != null) {
            val handler = Handler()
            handler.post {
                mListener!!.onTabbedMenuItemSelected(currentTab)
            }
        }
    }

    fun setItemVisible(tabId: Int, visible: Boolean) {
        val item = findViewById<View>(tabId)
        item.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when the tab is unchanged, so repeated clicks on the same item do not notify
     * again. Calls with byUser set to false only update the selection.
     */
    fun setCurrentTab(currentTab: Int, byUser: Boolean) {
        if (this.currentTab != currentTab) {
            this.currentTab = currentTab
            if (mListener != null && byUser) {
                mListener!!.onTabbedMenuItemSelected(this.currentTab)
            }
            invalidateUI()
        }
    }

    /**
     * A re-added notifications item goes to the end of the row, whatever its position in TABS. Its
     * title and icon are looked up through TABS.indexOf.
     */
    fun showNotificationMenu(show: Boolean) {
        // add or remove menu item
        if (show) {
            val menuId = ID_TAB_NOTIFICATIONS
            // add menu if not already showing
            if (mItemsContainer.findViewById<View?>(menuId) == null) {
                mItemsContainer.addView(createMenuItem(TABS.indexOf(menuId)))
            }
        } else {
            val notificationMenuItem = mItemsContainer.findViewById<View?>(ID_TAB_NOTIFICATIONS)
            if (notificationMenuItem != null) {
                mItemsContainer.removeView(notificationMenuItem)
            }
        }
    }

    companion object {
        val ID_TAB_ENERGY: Int = R.id.tab_energy
        val ID_TAB_LOCATION: Int = R.id.tab_location
        val ID_TAB_RTD: Int = R.id.tab_rtd
        val ID_TAB_HVAC: Int = R.id.tab_hvac
        val ID_TAB_REFRIG: Int = R.id.tab_refrig
        val ID_TAB_LIGHTING: Int = R.id.tab_lighting
        val ID_TAB_TRENDS: Int = R.id.tab_trends
        val ID_TAB_SAVINGS: Int = R.id.tab_savings
        val ID_TAB_TASKS: Int = R.id.tab_tasks
        val ID_TAB_NOTIFICATIONS: Int = R.id.tab_notifications

        /**
         * Parallel to TABS: icons[i] is the icon for the tab TABS[i].
         */
        private val icons = intArrayOf(
            R.drawable.ic_energy, R.drawable.ic_location, R.drawable.ic_rtd, R.drawable.ic_hvac, R.drawable.ic_refrigration,
            R.drawable.ic_lighting, R.drawable.ic_trends, R.drawable.ic_saving, R.drawable.ic_scheduled_tasks, R.drawable.ic_menu_notification)

        // All the tabs to make it easy on filtering their visibility
        private val TABS = intArrayOf(
            ID_TAB_ENERGY, ID_TAB_LOCATION, ID_TAB_RTD,
            ID_TAB_HVAC, ID_TAB_REFRIG, ID_TAB_LIGHTING,
            ID_TAB_TRENDS, ID_TAB_SAVINGS, ID_TAB_TASKS, ID_TAB_NOTIFICATIONS)
    }

}
