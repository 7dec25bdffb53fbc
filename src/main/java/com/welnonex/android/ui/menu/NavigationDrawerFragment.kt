/*
 * Builds and runs the app's side navigation drawer: a ListView of menu entries chosen from the
 * current user's settings, an ActionBarDrawerToggle tied to the action bar, and a number badge
 * drawn both on a menu item's icon and, on non-tablets, over the hamburger icon. The hosting
 * activity must implement NavigationDrawerCallbacks, which onAttach checks, and must call setUp
 * before onConfigurationChanged or onOptionsItemSelected, because both use mDrawerToggle with !!.
 * List clicks go through selectItem, which closes the drawer, records the position and reports the
 * menu id to the activity. mCurrentSelectedPosition is an index into menuItems, shared by state
 * saving, selection and showNotificationMenu. overlayText is one badge string shared by every item
 * and the hamburger drawable.
 */
package com.welnonex.android.ui.menu

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider

class NavigationDrawerFragment : Fragment() {

    /**
     * Stable menu ids, separate from list positions. The list order comes from onCreateView, so an
     * id's value does not match its row index.
     */
    companion object {
        val ID_USER_ITEM = 0
        val ID_CHANGE_PASSWORD = 7
        val ID_FAVOURITES_ITEM = 1
        val ID_ALL_SITES_ITEM = 2
        val ID_SCHEDULED_TASKS = 3
        val ID_SITE_ISSUES_NOTIFICATION = 4
        val ID_SETTINGS_ITEM = 5
        val ID_APP_DATA_ITEM = 6
        /**
         * Bundle keys: the selected position, an unused top-fragment key, and the selected menu id
         * used to restore the position after the list is rebuilt.
         */
        private const val STATE_SELECTED_POSITION = "selected_navigation_drawer_position"
        private const val STATE_TOP_FRAG = "lastFrag"
        private const val STATE_SELECTED_ID = "selected_navigation_drawer_id"

        private const val PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned"
    }

    /**
     * Created in onCreateView; null before that, which is why later callers use ?. or check for
     * null.
     */
    private var menuAdapter: DrawerAdapter? = null
    /**
     * Read once at construction; empty if the provider throws for any reason.
     */
    private val userName: String
    /**
     * Built in onCreateView but not added to the list; showNotificationMenu inserts it at index 4
     * or removes it.
     */
    private var notificationMenuItem: NavigationDrawerItem? = null
    var mDrawerToggle: ActionBarDrawerToggle? = null

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private var mCallbacks: NavigationDrawerCallbacks? = null
    /**
     * -1 means nothing is selected. Any other value must be a valid index into menuItems, because
     * getSelection indexes the list directly.
     */
    private var mCurrentSelectedPosition = -1


    /**
     * listview for the drawer
     */
    var mDrawerListView: ListView? = null

    /**
     * the drawer layout hosting this fragment
     */
    private var mDrawerLayout: DrawerLayout? = null
    /**
     * False until the user first opens the drawer; the value is then saved in default shared
     * preferences so it survives restarts.
     */
    var mUserLearnedDrawer: Boolean = false
    private var mFromSavedInstanceState: Boolean = false
    /**
     * the view that contains this fragment inside the drawer
     */
    private var mFragmentContainerView: View? = null

    /**
     * Ordered entries backing the drawer list. showNotificationMenu changes it, then calls
     * notifyDataSetChanged.
     */
    private val menuItems: ArrayList<MenuItem>

    /**
     * Null means no badge. The hamburger drawable reads this value on each draw.
     */
    private var overlayText: String? = null

    init {
        this.menuItems = ArrayList()
        this.userName = try {
            GridPointProvider.getInstance().currentUserName
        } catch (e: Exception) {
            ""
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the list position and the selected item id.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition)
        // The id is saved as well as the position because the list can be built with different
        // entries after recreation. getOrNull maps position -1 to null, so -1 is stored.
        outState.putInt(STATE_SELECTED_ID, menuItems.getOrNull(mCurrentSelectedPosition)?.getId() ?: -1)
    }

    /**
     * Needs setUp to have created mDrawerToggle first; otherwise the !! throws.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREF_USER_LEARNED_DRAWER, false)

        // This position is only provisional. onCreateView replaces it with a lookup by the saved
        // id when that key is present.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION)
            mFromSavedInstanceState = true
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDrawerListView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false) as ListView
        // The row id from the ListView is treated as a menu id. A tap on favourites is ignored
        // while the database holds no favourites, so no selection or callback happens.
        mDrawerListView!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, id ->
            if (id != ID_FAVOURITES_ITEM.toLong() || SiteDbProvider.hasFavorites(DatabaseHelper.getInstance(activity!!))) {
                selectItem(id.toInt())
            }
        }

        // All items are built with the action bar's themed context.
        val themedToolbarContext = actionBar.themedContext
        // Any value other than false gives one entry: the user name with the logout icon and
        // ID_USER_ITEM. Only false gives a change-password entry labelled with the name plus a
        // separate log-out entry. So with SSO, index 4 is scheduled tasks or settings; without
        // SSO, index 4 is all sites.
        if (GridPointProvider.getInstance().currentUser.ssoEnabled != false){
            menuItems.add(NavigationDrawerItem(themedToolbarContext, ID_USER_ITEM, userName, R.drawable.ic_menu_logout))
        } else {
            menuItems.add(NavigationDrawerItem(themedToolbarContext, ID_CHANGE_PASSWORD, userName, R.drawable.ic_change_password))
            menuItems.add(NavigationDrawerItem(themedToolbarContext, ID_USER_ITEM, R.string.log_out, R.drawable.ic_menu_logout))
        }
        menuItems.add(NavigationDrawerItem(themedToolbarContext, ID_APP_DATA_ITEM, R.string.menu_app_info, R.drawable.ic_menu_info))
        menuItems.add(NavigationDrawerItem(themedToolbarContext, ID_FAVOURITES_ITEM, R.string.menu_favourites, R.drawable.ic_menu_favorite))
        menuItems.add(NavigationDrawerItem(themedToolbarContext, ID_ALL_SITES_ITEM, R.string.menu_all_sites, R.drawable.ic_menu_sites))
        // Any throwable while reading the flag is swallowed, and the scheduled-tasks entry is left
        // out.
        try {
            if (GridPointProvider.getInstance().currentUser.needToShowScheduledTasks)
                menuItems.add(NavigationDrawerItem(themedToolbarContext, ID_SCHEDULED_TASKS, R.string.menu_scheduled_tasks, R.drawable.ic_scheduled_tasks))
        } catch (e: Throwable) {
        }

        menuItems.add(NavigationDrawerItem(themedToolbarContext, ID_SETTINGS_ITEM, R.string.menu_settings, R.drawable.ic_menu_settings))
        notificationMenuItem = NavigationDrawerItem(themedToolbarContext, ID_SITE_ISSUES_NOTIFICATION, R.string.menu_notifications, R.drawable.ic_menu_notification)
        menuAdapter = DrawerAdapter(themedToolbarContext, menuItems)
        mDrawerListView!!.adapter = menuAdapter
        // Restores the position of the item id saved in onSaveInstanceState. On first start it is -1.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SELECTED_ID)) {
            // indexOfFirst returns -1 when the saved id is not in the rebuilt list, for example
            // the notification entry before showNotificationMenu adds it again. The selection is
            // then cleared.
            mCurrentSelectedPosition = menuItems.indexOfFirst { it.getId() == savedInstanceState.getInt(STATE_SELECTED_ID) }
        }
        // These three calls keep the ListView check state, the adapter's highlight and the scroll
        // position on the same index.
        mDrawerListView!!.setItemChecked(mCurrentSelectedPosition, true)
        menuAdapter!!.selectItem(mCurrentSelectedPosition)
        mDrawerListView!!.setSelection(mCurrentSelectedPosition)
        return mDrawerListView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Example: the badge shows "3" and 3 is passed again, so textChanged is false and the toolbar
     * is not redrawn. overlayText is updated before the item lookup, so the hamburger badge
     * changes even when itemId is not in the list.
     */
    fun setItemOverlayNumber(itemId: Int, number: Int, gravity: Int = Gravity.TOP or Gravity.RIGHT) {
        val overlayTextStr = number.toString()
        // overlayText is one value shared by every item and the hamburger badge. An unchanged
        // number skips the toolbar redraw.
        val textChanged = overlayTextStr != overlayText

        overlayText = overlayTextStr

        // Invalidating the toolbar's children makes the custom DrawerArrowDrawable from setUp
        // redraw with the new text. Tablets have no such drawable.
        if (textChanged && !GridPointApplication.isTablet()) {
            val toolbar = activity!!.findViewById<Toolbar>(R.id.action_bar)
            if (toolbar != null) {
                var c = toolbar.childCount
                if (c > 0) {
                    for (i in 0..c - 1) {
                        toolbar.getChildAt(i).invalidate()
                    }
                }
            }
        }

        // find the menu item by its id
        val item = menuItems.find { it.getId() == itemId } ?: return

        // inflate and setup the overlay, if needed
        var overlay: View? = item.getIconOverlayView()
        // An existing overlay is reused and only its text is changed.
        if (overlay == null) {
            overlay = LayoutInflater.from(context).inflate(R.layout.number_overlay_view, null, false)
        }
        overlay!!.visibility = View.VISIBLE
        (overlay.findViewById<View>(R.id.number_overlay_text) as TextView).text = overlayText
        // position the overlay
        if (item.getIconOverlayView() == null) {
            // Only on the first attach are the size and the gravity argument applied. Later calls
            // leave the existing layout params as they are and only notify the item so its row
            // refreshes.
            val size = resources.getDimension(R.dimen.navigation_menu_overlay_size).toInt()
            item.setIconOverlayLayoutParams(FrameLayout.LayoutParams(size, size, gravity))
            item.setIconOverlayView(overlay)
        } else {
            (item as MutableMenuItem).notifyItemChanged()
        }
    }


    /**
     * @param itemId remove the overlay number from the item by id
     */
    fun removeItemOverlay(itemId: Int) {
        // Clearing the shared text also removes the hamburger badge, whichever item is passed.
        overlayText = null

        if (!GridPointApplication.isTablet() && mDrawerLayout != null) {
            mDrawerLayout!!.invalidate()
        }

        // find the menu item by its id
        val item = menuItems.find { it.getId() == itemId } ?: return

        // hide the overlay view by setting null
        if (item.getIconOverlayView() != null) {
            // Both params and view are cleared, so a later setItemOverlayNumber inflates a new
            // overlay and applies gravity again.
            item.setIconOverlayLayoutParams(null)
            item.setIconOverlayView(null)
        }
    }

    /**
     * Users of this fragment must call this method to set up the
     * navigation drawer interactions.
     */
    fun setUp(fragmentId: Int, drawerLayout: DrawerLayout) {
        // This container is the view that closeDrawer and isDrawerOpen act on, so it must exist
        // before those are used.
        mFragmentContainerView = activity!!.findViewById(fragmentId)
        mDrawerLayout = drawerLayout

        // set a custom shadow that overlays the main content when the drawer
        // opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START)

        val actionBar = actionBar
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        var drawerSlideOffset = 0f
        // Each drawer callback checks isAdded first, because the toggle can report events after
        // the fragment is detached, when activity is null.
        mDrawerToggle = object : ActionBarDrawerToggle(
                activity,                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close) {

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                if (!isAdded) {
                    return
                }

                activity!!.invalidateOptionsMenu() // calls onPrepareOptionsMenu()
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                if (!isAdded) {
                    return
                }

                // Only the first manual open writes the preference; apply() saves it
                // asynchronously.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag.
                    mUserLearnedDrawer = true
                    val sp = PreferenceManager.getDefaultSharedPreferences(activity)
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply()
                }

                // Rows are redrawn on open so any badge changes made while the drawer was closed
                // become visible.
                mDrawerListView!!.invalidateViews()
                activity!!.invalidateOptionsMenu() // calls onPrepareOptionsMenu()
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // 0 means closed and 1 fully open. This local is shared with the badge drawable
                // below, which reads it on each draw.
                drawerSlideOffset = slideOffset
            }
        }

        if (!GridPointApplication.isTablet()) {
            //draw over the hamburger if we need to
            val selectedColor: Int
            val normalColor: Int
            selectedColor = ContextCompat.getColor(context!!, R.color.white)
            normalColor = ContextCompat.getColor(context!!, R.color.orange)
            val textBounds = Rect()
            val number = Paint()
            val fm = Paint.FontMetrics()
            // The font metrics are read before textSize is set, so fm.top comes from the Paint's
            // default size.
            number.getFontMetrics(fm)
            number.textAlign = Paint.Align.CENTER
            val textSize = resources.getDimension(R.dimen.home_up_notification_text_size)
            number.textSize = textSize

            mDrawerToggle!!.drawerArrowDrawable = object : DrawerArrowDrawable(context!!) {
                override fun draw(canvas: Canvas) {
                    super.draw(canvas)
                    val text = overlayText
                    if (text != null) {
                        // Example: text bounds 10×14 and offset 0 give radius 1×14×2.5 = 35; at
                        // offset 0.4 the radius is 21. Once the drawer is half open, no badge is
                        // drawn. On a 100×100 canvas the centre is (40, 40), and the circle is
                        // shifted up by fm.top, which is negative.
                        if (drawerSlideOffset < 0.5f && text.length > 0) {
                            paint.getTextBounds(text, 0, text.length, textBounds)
                            val radius = (1 - drawerSlideOffset) * Math.max(textBounds.height(), textBounds.width()) * 2.5f
                            val cx = canvas.width / 2.5f
                            val cy = (canvas.height / 2.5f)
                            number.color = normalColor
                            canvas.drawCircle(cx, fm.top + cy, radius, number)
                            if (drawerSlideOffset < 0.75f) {
                                number.color = selectedColor
                                canvas.drawText(overlayText!!, 0, text.length, cx, cy, number)
                            }
                        }

                    }

                }

            }
        }
        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout!!.post { mDrawerToggle!!.syncState() }

        // Registering the toggle as a listener is what delivers the open, close and slide events
        // above.
        mDrawerLayout!!.addDrawerListener(mDrawerToggle!!)
    }

    /**
     * Takes a menu id, not a position. Unknown ids return before anything changes, so no callback
     * is sent.
     */
    fun selectItem(id: Int) {
        // if we don't have the item => abort
        val position = menuItems.indexOfFirst { it.getId() == id }
        if (position == -1) {
            return
        }

        if (mDrawerLayout != null) {
            // Drawer closing is skipped when setUp has not run yet.
            mDrawerLayout!!.closeDrawer(mFragmentContainerView!!)
        }

        mCurrentSelectedPosition = position
        if (menuAdapter != null) {
            menuAdapter!!.selectItem(position)
        }
        menuAdapter?.notifyDataSetChanged()
        mDrawerListView?.setItemChecked(position, true)
        // send the event
        mCallbacks?.onNavigationDrawerItemSelected(id)
    }

    /**
     * Fails early with a clearer message when the activity does not implement the callback
     * interface.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            mCallbacks = activity as NavigationDrawerCallbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must implement NavigationDrawerCallbacks.")
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so selectItem does not call back into a detached activity.
        mCallbacks = null
    }

    /**
     * Setup global menu options xml - available from anywhere in the app
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.global, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Ensure the options are only shown if the drawer is not open
        if (mDrawerLayout != null && isDrawerOpen) {
            // While the drawer is open, the global menu items are removed. Closing or opening the
            // drawer calls invalidateOptionsMenu, which runs this again.
            menu.clear()
        }
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        // The toggle handles the home/hamburger press; other items fall through to the default
        // handling.
        if (mDrawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the title in the action bar with standard navigation.
     */
    private fun showGlobalContextActionBar() {
        val actionBar = actionBar
        actionBar.setDisplayShowTitleEnabled(true)
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
    }

    /**
     * Throws if the activity is not an AppCompatActivity or has no support action bar.
     */
    private val actionBar: ActionBar
        get() = (activity as AppCompatActivity).supportActionBar!!

    /**
     * False before setUp. After setUp, mFragmentContainerView must be non-null.
     */
    val isDrawerOpen: Boolean
        get() = mDrawerLayout != null && mDrawerLayout!!.isDrawerOpen(mFragmentContainerView!!)


    /**
     * selectItem passes the menu id to this callback, despite the parameter name.
     */
    interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        fun onNavigationDrawerItemSelected(position: Int)
    }

    /**
     * Example: settings is selected at index 5; inserting at 4 moves it to 6, and the position
     * follows it. The contains checks stop a double insert or removal. When the removed
     * notification entry was itself selected at index 4, the position stays 4 and now points at
     * the next entry.
     */
    fun showNotificationMenu(result: Boolean) {
        if (result) {
            if (notificationMenuItem != null && !menuItems.contains(notificationMenuItem!!)) {
                menuItems.add(4, notificationMenuItem!!)
                if (mCurrentSelectedPosition >= 4) {
                    mCurrentSelectedPosition++
                    menuAdapter?.selectItem(mCurrentSelectedPosition)
                    mDrawerListView?.setItemChecked(mCurrentSelectedPosition, true)
                }
            }
        } else {
            if (notificationMenuItem != null && menuItems.contains(notificationMenuItem!!)) {
                menuItems.remove(notificationMenuItem!!)
                if (mCurrentSelectedPosition > 4) {
                    mCurrentSelectedPosition--
                    menuAdapter?.selectItem(mCurrentSelectedPosition)
                    mDrawerListView?.setItemChecked(mCurrentSelectedPosition, true)
                }
            }
        }
        if (menuAdapter != null) {
            menuAdapter!!.notifyDataSetChanged()
        }
    }

    // returns the id of the selected item
    fun getSelection() = if (mCurrentSelectedPosition != -1) menuItems[mCurrentSelectedPosition].getId() else -1
}
