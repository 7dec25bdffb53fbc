/*
 * Runs the app's main screen. It shows the site lists, a site's detail view and the
 * navigation-drawer screens. On phones it uses a custom action bar and a drawer; on tablets it
 * uses a search field, home and favourite checkboxes and a list pane that slides in and out.
 * Requests for rtd data go to RtdService through a bound connection, and while the service is not
 * bound they wait in taskQueue until onServiceConnected replays them. The active site id comes
 * from a cursor loader over the active-sites URI, and the tablet checkboxes, the mark-as-home
 * dialogs and the table screen all act on that id. Methods marked @Subscribe handle bus events for
 * password changes, logout, scheduled config tasks and site-hours errors, and a local broadcast
 * receiver registered between onResume and onPause refreshes the current list when the service
 * reports task changes.
 */
package com.welnonex.android.ui.activity

import android.accounts.Account
import android.accounts.AccountManager
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.core.app.NotificationManagerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.ConfigTask
import com.welnonex.android.api.dto.sitehours.CustomHoursRemoveEvent
import com.welnonex.android.api.dto.sitehours.CustomHoursUpdateEvent
import com.welnonex.android.api.dto.sitehours.RegularHoursUpdateEvent
import com.welnonex.android.api.events.PasswordChangeEvent
import com.welnonex.android.api.events.UserLogoutEvent
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.RtdDbProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SitesContentProvider
import com.welnonex.android.service.ConfigTaskService
import com.welnonex.android.service.HvacRtdService
import com.welnonex.android.service.LoadRtdService
import com.welnonex.android.service.RtdChartsService
import com.welnonex.android.service.RtdService
import com.welnonex.android.service.SiteRtdService
import com.welnonex.android.ui.configtask.ConfigTaskListFragment
import com.welnonex.android.ui.dialog.DialogManager
import com.welnonex.android.ui.fragment.AppInfoFragment
import com.welnonex.android.ui.fragment.ChangePasswordDialogFragment
import com.welnonex.android.ui.fragment.ConfirmationDialogFragment
import com.welnonex.android.ui.fragment.FavouritesFragment
import com.welnonex.android.ui.fragment.LogOutDialogFragment
import com.welnonex.android.ui.fragment.SiteListFragment
import com.welnonex.android.ui.fragment.SitesFragment
import com.welnonex.android.ui.fragment.TableFragment
import com.welnonex.android.ui.fragment.site.SiteFragment
import com.welnonex.android.ui.hvac.HvacHealthNotificationFragment
import com.welnonex.android.ui.menu.DrawerItemFragment
import com.welnonex.android.ui.menu.NavigationDrawerFragment
import com.welnonex.android.ui.preferences.PreferencesFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.ui.preferences.SettingsActivity
import com.welnonex.android.ui.preferences.SettingsFragment
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.android.ui.view.VectorCompatCheckBox
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.GridPointUtils
import com.welnonex.android.utils.SessionManager

import de.halfbit.tinybus.Subscribe

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

/**
 * Implements the drawer, site-list, search, loader, confirmation-dialog and settings callback
 * interfaces, so those components report navigation and selection changes to the overrides below.
 */
class MainActivity : BaseLoggedInActivity(),
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        SitesFragmentCallbacks,
        SearchView.OnQueryTextListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        DialogQuenue,
        SettingsFragment.SettingsCallback {

    /**
     * Phone action bar views. Only the phone branch of onCreate looks them up, so they stay null
     * on tablets, and handleActionBarView checks actionbarNextSite for null to tell the two
     * layouts apart.
     */
    var actionbarPreviousSite: AppCompatImageView? = null
    var actionbarNextSite: AppCompatImageView? = null
    var actionbarBackText: TextView? = null
    var actionbarBackArrow: ImageButton? = null
    var actionbartvBarTitle: TextView? = null
    var actionbarEditText: TextView? = null
    var actionbarEditCancel: TextView? = null
    var actionbarTutorial: TextView? = null
    var actionbarEditDone: TextView? = null
    var actionbarNumberOverlay: RelativeLayout? = null
    var actionbarNumberCount: TextView? = null

    /**
     * Home and favourite checkboxes of the tablet action bar. They stay null on phones, and
     * onLoadFinished sets them from the stored flags of the active site.
     */
    var menuMarkAsHome: CheckBox? = null
    var menuMarkAsFavourite: CheckBox? = null

    /**
     * Created in onResume and dropped in onPause, so each resumed period registers its own
     * receiver and no two are registered at once.
     */
    private var rtdServiceBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Queue for pending rtd requests, used while [mService] is not bound.
     */
    private val taskQueue = ArrayDeque<RtdTask>()

    /**
     * Value type for one pending rtd request. Its equality on siteId and force lets addTaskOrQueue
     * skip a request that is already waiting in taskQueue.
     */
    internal inner class RtdTask(internal val siteId: Long, internal val force: Boolean) {
        // Two tasks are equal only when both the force flag and the site id match, so a forced
        // request and a plain request for the same site stay as separate queue entries.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            val rtdTask = other as RtdTask?

            return if (force != rtdTask!!.force) false else siteId == rtdTask.siteId
        }

        // Combines the force flag, as 31 or 0, with the two halves of siteId folded by xor. For
        // siteId 5 and force true this gives 31 + 5 = 36, and equal tasks always hash alike, as
        // equals requires.
        override fun hashCode(): Int {
            var result = 31 * if (force) 1 else 0
            result += (siteId xor siteId.ushr(32)).toInt()
            return result
        }
    }

    /**
     * onServiceConnected sets the service handle and the bound flag together, and onStop clears
     * both. Every call on mService in this class checks mBound first; onServiceDisconnected resets
     * only the flag.
     */
    internal var mService: RtdService? = null
    internal var mBound: Boolean = false
    /**
     * Stays false until the first onStart. addAllSitesFragment passes its negation as
     * STATE_LAUNCHING, so only a sites list built before that first start is told it is launching.
     */
    private var initFinished: Boolean = false

    override var dialogManager: DialogManager = DialogManager()
    var actionBarMenu:  VectorCompatCheckBox? = null
    /**
     * Drawer fragment found in onCreate. It supplies the drawer toggle, the current selection and
     * the overlay numbers shown next to items.
     */
    private lateinit var mNavigationDrawerFragment: NavigationDrawerFragment
    lateinit var mDrawerToggle: ActionBarDrawerToggle
    private var mSearchView: SearchView? = null
    private var searchTxt: String? = null
    /**
     * prepareFullScreen sets this flag and closeFullScreen clears it. While it is true, back only
     * asks the table fragment in the content pane to close full screen.
     */
    private var isFullScreen: Boolean = false
    private var isKeyboardShown: Boolean = false
    private var isSearchViewExpanded: Boolean = false
    /**
     * Mirrors whether the drawer is open, through the listener added in onCreate, so the next back
     * press closes the drawer instead of navigating.
     */
    private var closeDrawerOnBackButton: Boolean = false
    /**
     * Phone title read back from saved state in onRestoreInstanceState, where it decides which
     * action bar controls to show.
     */
    private var screenTitle: String = ""
    var screenPreviousTitle: String = ""
    /**
     * A back press at an empty back stack arms this flag, and it is disarmed 2000 ms later. A
     * second press inside that window exits.
     */
    private var doubleBackToExitPressedOnce: Boolean = false

    private var drawerLayout: DrawerLayout? = null

    /**
     * Id of the first row of the active-site cursor, updated in onLoadFinished. It holds -2 until
     * a load returns a row, and the favourite, home and table actions all use its current value.
     */
    private var siteId = -2L

    private var account: Account? = null // for sync

    /**
     * Class for interacting with the main interface of the service.
     */
    private val mConnection = object : ServiceConnection {

        // The cast works only while RtdService returns its LocalBinder. mBound is set before
        // taskQueue is drained, so the replayed calls reach the service instead of being queued
        // again.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // We've bound to RtdService, cast the IBinder and get RtdService instance
            val binder = service as RtdService.LocalBinder
            mService = binder.service
            mBound = true

            // Replays the waiting tasks from oldest to newest with updateUi true, so a queued
            // forced task refreshes the list here even though addTaskForced passes no refresh.
            for (rtdTask in taskQueue) {
                addTaskOrQueue(rtdTask.siteId, rtdTask.force, true)
            }
            // The deque is cleared after the loop rather than polled inside it, so it is not
            // changed while being iterated.
            taskQueue.clear()
        }

        // mService keeps its old value until onStop clears it. mBound being false sends new
        // requests to taskQueue again.
        override fun onServiceDisconnected(arg0: ComponentName) {
            mBound = false
        }
    }

    /**
     * Builds the phone or tablet layout and wires the drawer. On a fresh start it picks the first
     * screen. It then runs the one-shot tutorial and password prompts, sets up sync, cancels
     * notification 1 and shows any password-expiry toast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val databaseHelper = DatabaseHelper.getInstance(this)
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        // Starts the active-site cursor loader early, so siteId and the tablet checkboxes are
        // filled in as soon as the query returns.
        supportLoaderManager.initLoader(Commons.LOADER_ACTIVE_SITE, null, this)
        mNavigationDrawerFragment = supportFragmentManager.findFragmentById(
                R.id.navigation_drawer) as NavigationDrawerFragment

        drawerLayout = findViewById(R.id.drawer_layout)

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                drawerLayout!!)
        // Read after setUp. The assertion throws if the drawer fragment has no toggle at that
        // point.
        mDrawerToggle = mNavigationDrawerFragment.mDrawerToggle!!
        // Only the open and close events are used: they copy the drawer state into
        // closeDrawerOnBackButton for onBackPressed.
        drawerLayout!!.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(view: View, v: Float) {
            }

            override fun onDrawerOpened(view: View) {
                closeDrawerOnBackButton = true
            }

            override fun onDrawerClosed(view: View) {
                closeDrawerOnBackButton = false
            }

            override fun onDrawerStateChanged(i: Int) {

            }
        })
        // Phone layout: a custom action bar view replaces the title and home controls, and its
        // child views are cached in the actionbar fields.
        if (!GridPointApplication.isTablet()) {
            val actionBarLayout = LayoutInflater.from(this).inflate(R.layout.action_bar_home, null)
            supportActionBar?.customView = actionBarLayout
            supportActionBar?.setDisplayShowCustomEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(false)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            actionBarMenu = actionBarLayout.findViewById<View>(R.id.actionbar_menu) as VectorCompatCheckBox
            actionbartvBarTitle = findViewById(R.id.tv_bar_title)
            actionbarEditCancel = findViewById(R.id.actionbar_edit_mode_cancel)
            actionbarEditDone = findViewById(R.id.actionbar_edit_mode_done)
            actionbarTutorial = findViewById(R.id.actionbar_tut_txt)
            actionbarBackArrow = findViewById(R.id.actionbar_back)
            actionbarBackText = findViewById(R.id.actionbar_back_txt)
            actionbarEditText = findViewById(R.id.actionbar_edit_txt)
            actionbarNextSite = findViewById(R.id.actionbar_next_site)
            actionbarPreviousSite = findViewById(R.id.actionbar_prev_site)
            actionbarNumberOverlay = findViewById(R.id.appbar_number_overlay)
            actionbarNumberCount = findViewById(R.id.appbar_number_overlay_text)
        }

        // Runs only on a fresh start; after recreation the fragment manager brings back the
        // previous screens. With a default site the all-sites screen opens. With no default site
        // but some favourites, the favourites screen opens. Otherwise all sites opens.
        if (savedInstanceState == null) {
            val defaultSite = SiteDbProvider.getDefaultSite(databaseHelper)
            var selectedId: Int
            if (defaultSite != null) {
                selectedId = NavigationDrawerFragment.ID_ALL_SITES_ITEM
            } else if (SiteDbProvider.hasFavorites(databaseHelper)) {
                selectedId = NavigationDrawerFragment.ID_FAVOURITES_ITEM
            } else {
                selectedId = NavigationDrawerFragment.ID_ALL_SITES_ITEM
            }
            // On phones, an ARG_SCREEN_ID extra in the launching intent overrides this choice.
            // Tablets ignore the extra here, and addSiteDetailsFragment reads it instead.
            if(!GridPointApplication.isTablet())  {
                selectedId = intent.getIntExtra(ARG_SCREEN_ID, selectedId)
            }
            mNavigationDrawerFragment.selectItem(selectedId)
        }
        // Tablet layout: the action bar holds the search field, a settings button, the home and
        // favourite checkboxes and a toggle for the site list pane, and the drawer is locked
        // closed.
        if (GridPointApplication.isTablet()) {
            val actionBarLayout = LayoutInflater.from(this).inflate(R.layout.action_bar, null)
            mSearchView = actionBarLayout.findViewById(R.id.action_search)
            mSearchView!!.requestFocusFromTouch()
            // Keeps the keyboard from switching to its full-screen extracted editor, so the list
            // stays visible while typing.
            mSearchView!!.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
            mSearchView!!.setOnQueryTextListener(this)
            mSearchView!!.setOnSearchClickListener { view ->
                isSearchViewExpanded = true
                view.requestFocus()
            }
            // While the query has focus, the list's edit-mode switch is hidden and the keyboard is
            // forced up. The focus state is stored in isKeyboardShown, which is saved and later
            // used to restore the search field.
            mSearchView!!.setOnQueryTextFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    val listFragment = currentListFragment
                    listFragment?.showEditModeSwitcher(false)
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(mSearchView, InputMethodManager.SHOW_FORCED)
                }
                this@MainActivity.isKeyboardShown = hasFocus
            }
            // Closing the search brings back the edit-mode switch only when the list is not in
            // edit mode. Returning false lets the SearchView collapse as usual.
            mSearchView!!.setOnCloseListener {
                isSearchViewExpanded = false
                val listFragment = currentListFragment
                listFragment?.showEditModeSwitcher(!listFragment.editMode)
                false
            }
            val settingsBtn = actionBarLayout.findViewById<View>(R.id.action_bar_settings) as ImageView
            settingsBtn.setOnClickListener {
                if (GridPointApplication.isTablet()) {
                    val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    startActivity(intent)
                }
            }
            // Tapping home opens the mark-as-home dialog. Dialogs tagged DIALOG_MARK_DEFAULT or
            // DIALOG_MARK_NOT_DEFAULT are answered in onDialogPositiveClick and
            // onDialogNegativeClick.
            menuMarkAsHome = actionBarLayout.findViewById<View>(R.id.actionBar_home) as CheckBox?
            menuMarkAsHome!!.setOnClickListener { view -> GridPointUtils.showMarkAsHomeDialog(this@MainActivity, view) }
            menuMarkAsFavourite = actionBarLayout.findViewById<View>(R.id.actionBar_favourite) as CheckBox?
            try {
                // Stores the new favourite state for the active siteId, then sends an analytics
                // event with the site's name and description. Any exception, including one from a
                // missing site, is caught and ignored, and the checkbox stays as clicked.
                menuMarkAsFavourite!!.setOnClickListener { view ->
                    try {
                        SiteDbProvider.setSiteFavourite(this@MainActivity, siteId, (view as CheckBox).isChecked)
                        val site = SiteDbProvider.getSite(DatabaseHelper.getInstance(this@MainActivity), siteId)
                        Analytics.onAddSiteToFavorites(site!!.name, site.description, view.isChecked)
                    } catch (ignored: Exception) {
                    }
                }
            } catch (e: Exception) {

            }

            val checkBox = actionBarLayout.findViewById<View>(R.id.action_bar_menu) as CheckBox
            // The checked state is inverted: checking the box hides the site list pane, and
            // unchecking it shows the pane.
            checkBox.setOnCheckedChangeListener { compoundButton, toShow -> showSitesList(!toShow) }
            supportActionBar?.customView = actionBarLayout
            supportActionBar?.setDisplayShowCustomEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(false)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)

            // Locked closed so the drawer cannot be swiped open on tablets.
            drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            // The phone menu button toggles the drawer on the right edge. The back arrow and back
            // text both call onBackPressed, so they share its title handling.
            actionBarMenu!!.setOnClickListener {
                if (drawerLayout!!.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout!!.closeDrawer(Gravity.RIGHT)
                } else {
                    drawerLayout!!.openDrawer(Gravity.RIGHT)
                }
            }

            actionbarBackArrow!!.setOnClickListener { onBackPressed() }
            actionbarBackText!!.setOnClickListener { onBackPressed() }
        }
        // Tutorial
        showTutorialIfNeeded()
        // Password change
        showChangePasswordDialogIfNeeded()

        // Create the dummy account
        account = createSyncAccount(this)
        // Turns on automatic sync for the sites provider and requests a periodic sync every 360
        // seconds, the unit that addPeriodicSync uses, with no extras.
        if (account != null) {
            ContentResolver.setSyncAutomatically(account, SitesContentProvider.AUTHORITY, true)
            ContentResolver.addPeriodicSync(
                    account,
                    SitesContentProvider.AUTHORITY,
                    Bundle.EMPTY,
                    360L)
            AppLogger.d(TAG, "Setup periodic sync")
        }

        // Removes the notification posted with id 1, if one is showing. onNewIntent does the same.
        NotificationManagerCompat.from(this).cancel(1)
        showPasswordPopup()
    }

    /**
     * Shows a long toast when the current user's password expires within 0 to 7 whole days, and
     * nothing otherwise. The user is asserted non-null, so a user must be logged in when onCreate
     * runs.
     */
    private fun showPasswordPopup() {

        val user = GridPointProvider.instance.currentUser
        if (user!!.passwordExpiryDate != null) {
            val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // Counts whole days by integer division of the millisecond gap by 86,400,000. 36 hours
            // left gives 1 and the in-a-day text; 8 days gives 8 and no toast. A date less than a
            // day in the past truncates to 0 and still shows the today text. Older dates, or a
            // missing passwordExpiry, give negative counts and no toast.
            val daysToExpiry = ((user.passwordExpiry?.time ?: 0L) - c.timeInMillis) / (1000 * 60 * 60 * 24)
            if (0L == daysToExpiry) {
                Toast.makeText(applicationContext, getString(R.string.password_expiry_today), Toast.LENGTH_LONG).show()
            } else if (1L == daysToExpiry) {
                Toast.makeText(applicationContext, getString(R.string.password_expiry_in_day), Toast.LENGTH_LONG).show()
            } else if (2L <= daysToExpiry && daysToExpiry <= 7L) {
                val expiryFormat = getString(R.string.password_expiry_in_days)
                Toast.makeText(applicationContext, String.format(expiryFormat, daysToExpiry), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns this activity's launch extras as the login parameters that BaseLoggedInActivity asks
     * for.
     */
    override fun getLoginActivityParams() : Bundle? {
        return intent.extras
    }

    /**
     * Handles a new intent to the running activity. Phones jump to the drawer item named by
     * ARG_SCREEN_ID. Tablets act only on the site issues id, and only when a site view is open, by
     * switching it to its notifications tab. Without the extra, nothing changes except the
     * cancelled notification.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        NotificationManagerCompat.from(this).cancel(1)

        var siteFragment: SiteFragment? = null
        if (intent?.hasExtra(ARG_SCREEN_ID) == true) {
            val newScreenId = intent.getIntExtra(ARG_SCREEN_ID, NavigationDrawerFragment.ID_ALL_SITES_ITEM)
            if (GridPointApplication.isTablet()) {
                val fragment = supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName)
                if (fragment is SiteFragment) {
                    siteFragment = fragment
                }
                if (newScreenId == NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION && siteFragment != null) {
                    val tabbedMenu = siteFragment.getTabbedMenu()
                    tabbedMenu?.setCurrentTab(TabbedMenu.ID_TAB_NOTIFICATIONS, true)
                }
            } else {
                mNavigationDrawerFragment.selectItem(newScreenId)
            }
        }
    }

    /**
     * Binds RtdService on each start, matched by the unbind in onStop, and starts
     * ConfigTaskService. On phones a background query then decides whether the notifications item
     * appears in the drawer.
     */
    override fun onStart() {
        super.onStart()
        bindService(Intent(this, RtdService::class.java), mConnection, Context.BIND_AUTO_CREATE)
        ConfigTaskService.start(this)
        initFinished = true
        if (!GridPointApplication.isTablet()) {
            // This callback runs on the main thread after the query. If the notifications item is
            // being hidden while it is selected, the selection first moves to all sites, so the
            // drawer is not left on a hidden item.
            val task = AsyncDbTask(object : NotificationMenuController {
                override fun show(show: Boolean) {
                    val selection = mNavigationDrawerFragment.getSelection()
                    if (!show && selection == NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION) {
                        mNavigationDrawerFragment.selectItem(NavigationDrawerFragment.ID_ALL_SITES_ITEM)
                    }
                    mNavigationDrawerFragment.showNotificationMenu(show)
                }
            }, DatabaseHelper.getInstance(this))
            task.execute()
        }
    }

    /**
     * Unbinds on every stop because onStart always binds. Clearing mBound and mService makes later
     * addTask calls queue until the next bind.
     */
    override fun onStop() {
        super.onStop()
        unbindService(mConnection)
        if (mBound) {
            mBound = false
            mService = null
        }
    }

    /**
     * Services are stopped only when the activity is really going away. During a configuration
     * change they are left running.
     */
    override fun onDestroy() {
        if (!isChangingConfigurations) {
            Log.d("MainActivity", "Stopping Services")
            stopService(Intent(this, RtdChartsService::class.java))
            stopService(Intent(this, HvacRtdService::class.java))
            stopService(Intent(this, SiteRtdService::class.java))
            stopService(Intent(this, LoadRtdService::class.java))
            stopService(Intent(this, RtdService::class.java))
            ConfigTaskService.stop(this)
        }
        super.onDestroy()
    }

    /**
     * Saves the search text and the full-screen, keyboard, search-expanded and drawer flags.
     * Phones also save the current action bar title and screenPreviousTitle, which
     * onRestoreInstanceState uses to rebuild the bar.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(Commons.STATE_SEARCH_STRING, searchTxt)
        outState.putBoolean(Commons.STATE_IS_FULLSCREEN, isFullScreen)
        outState.putBoolean(Commons.STATE_KEYBOAD_IS_SHOWN, isKeyboardShown)
        outState.putBoolean(Commons.STATE_SEACH_IS_EXPANDED, isSearchViewExpanded)
        outState.putBoolean(Commons.STATE_SIDE_DRAWER, closeDrawerOnBackButton)
        if (!GridPointApplication.isTablet()) {
            outState.putString(Commons.STATE_SCTEEN_TITLE, actionbartvBarTitle!!.text.toString())
            outState.putString(Commons.STATE_SCTEEN_PREVIOUS_TITLE, screenPreviousTitle)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Restores the flags first, then after the base call rebuilds either the tablet search field
     * or the phone action bar controls from them.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        isFullScreen = savedInstanceState.getBoolean(Commons.STATE_IS_FULLSCREEN)
        searchTxt = savedInstanceState.getString(Commons.STATE_SEARCH_STRING, "")
        isKeyboardShown = savedInstanceState.getBoolean(Commons.STATE_KEYBOAD_IS_SHOWN)
        isSearchViewExpanded = savedInstanceState.getBoolean(Commons.STATE_SEACH_IS_EXPANDED)
        closeDrawerOnBackButton = savedInstanceState.getBoolean(Commons.STATE_SIDE_DRAWER)
        if (!GridPointApplication.isTablet()) {
            screenTitle = savedInstanceState.getString(Commons.STATE_SCTEEN_TITLE, "")
            screenPreviousTitle = savedInstanceState.getString(Commons.STATE_SCTEEN_PREVIOUS_TITLE, "")
        }
        super.onRestoreInstanceState(savedInstanceState)

        val searchView = mSearchView
        if (GridPointApplication.isTablet() && searchView != null) {
            // If the keyboard was up, any saved query is put back and the field is expanded and
            // focused. Otherwise a saved query or an expanded state still reopens the field, but
            // focus is cleared so the keyboard stays down.
            if (isKeyboardShown) {
                if (searchTxt?.length ?: 0 > 0) {
                    searchView.setQuery(searchTxt, false)
                }
                searchView.isIconified = false
                searchView.requestFocus()
            } else {
                if (searchTxt?.length ?: 0 > 0) {
                    searchView.setQuery(searchTxt, false)
                    searchView.isIconified = false
                } else if (isSearchViewExpanded) {
                    searchView.isIconified = false
                }
                searchView.clearFocus()
            }
        } else {
            // Phone: the visible controls are chosen by comparing the restored title with string
            // resources. A title that matches none of the four groups leaves the controls as the
            // layout set them.
            if (!GridPointApplication.isTablet()) {
                actionbartvBarTitle!!.text = screenTitle
                // Edit mode shows only cancel and done. App info shows the tutorial link and the
                // menu. Settings, scheduled tasks and notifications show only the menu.
                // Preferences and the app-info subpages show the back arrow and back text, with
                // the menu INVISIBLE so it still takes up its space.
                if (screenTitle == this@MainActivity.getString(R.string.action_edit_mode)) {
                    actionbarTutorial!!.visibility = View.GONE
                    actionbarBackArrow!!.visibility = View.GONE
                    actionbarBackText!!.visibility = View.GONE
                    actionbarNextSite!!.visibility = View.GONE
                    actionbarPreviousSite!!.visibility = View.GONE
                    actionbarEditText!!.visibility = View.GONE
                    actionBarMenu!!.visibility = View.GONE
                    actionbarEditCancel!!.visibility = View.VISIBLE
                    actionbarEditDone!!.visibility = View.VISIBLE
                } else if (screenTitle == this@MainActivity.getString(R.string.menu_app_info)) {
                    actionbarTutorial!!.visibility = View.VISIBLE
                    actionbarBackArrow!!.visibility = View.GONE
                    actionbarBackText!!.visibility = View.GONE
                    actionbarNextSite!!.visibility = View.GONE
                    actionbarPreviousSite!!.visibility = View.GONE
                    actionbarEditText!!.visibility = View.GONE
                    actionBarMenu!!.visibility = View.VISIBLE
                    actionbarEditCancel!!.visibility = View.GONE
                    actionbarEditDone!!.visibility = View.GONE
                } else if (screenTitle == this@MainActivity.getString(R.string.menu_settings)
                        || screenTitle == this@MainActivity.getString(R.string.menu_scheduled_tasks)
                        || screenTitle == this@MainActivity.getString(R.string.menu_notifications)) {
                    actionbarTutorial!!.visibility = View.GONE
                    actionbarBackArrow!!.visibility = View.GONE
                    actionbarBackText!!.visibility = View.GONE
                    actionbarNextSite!!.visibility = View.GONE
                    actionbarPreviousSite!!.visibility = View.GONE
                    actionbarEditText!!.visibility = View.GONE
                    actionBarMenu!!.visibility = View.VISIBLE
                    actionbarEditCancel!!.visibility = View.GONE
                    actionbarEditDone!!.visibility = View.GONE
                } else if (screenTitle == this@MainActivity.getString(R.string.menu_preferences)
                        || screenTitle == this@MainActivity.getString(R.string.app_info_password_policy)
                        || screenTitle == this@MainActivity.getString(R.string.app_info_about)
                        || screenTitle == this@MainActivity.getString(R.string.app_info_terms_of_service)) {
                    actionbarTutorial!!.visibility = View.GONE
                    actionbarBackArrow!!.visibility = View.VISIBLE
                    actionbarBackText!!.visibility = View.VISIBLE
                    actionbarNextSite!!.visibility = View.GONE
                    actionbarPreviousSite!!.visibility = View.GONE
                    actionbarEditText!!.visibility = View.GONE
                    actionBarMenu!!.visibility = View.INVISIBLE
                    actionbarEditCancel!!.visibility = View.GONE
                    actionbarEditDone!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Registers a new receiver for the five RtdService actions through LocalBroadcastManager, so
     * only broadcasts sent inside this app arrive. Each broadcast hides the progress dialog and
     * refreshes the current list.
     */
    override fun onResume() {
        super.onResume()
        // register broadcast receiver
        rtdServiceBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressDialog()
                if (currentListFragment != null) {
                    currentListFragment!!.refreshList()
                }
                Log.d("RunningService", intent.action + " received!")
            }
        }
        // filter broadcast messages only from local service
        val filter = IntentFilter()
        filter.addAction(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_ADDED_ACTION)
        filter.addAction(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASK_STATUS_CHANGED_ACTION)
        filter.addAction(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_ENDED_ACTION)
        filter.addAction(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_CALL_CANCELED_ACTION)
        filter.addAction(RtdService.COM_GRIDPOINT_GRIDPOINT_RTD_TASKS_RECREATED_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(rtdServiceBroadcastReceiver!!, filter)
    }

    /**
     * Unregisters the receiver from onResume. Setting the field to null keeps a repeated onPause
     * from unregistering it twice.
     */
    override fun onPause() {
        super.onPause()
        if (rtdServiceBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(rtdServiceBroadcastReceiver!!)
        }
        rtdServiceBroadcastReceiver = null
    }

    /**
     * Back is handled in this order: close an open drawer, leave full screen, pop the site view's
     * own back stack, then pop the activity's back stack. When there is nothing to pop, exiting
     * takes two presses within two seconds.
     */
    override fun onBackPressed() {
        if (closeDrawerOnBackButton) {
            drawerLayout!!.closeDrawer(Gravity.END)
            return
        }
        // Returns even when the content pane holds no table fragment, so nothing else is popped
        // while the flag is set.
        if (isFullScreen) {
            val f = supportFragmentManager.findFragmentById(R.id.content)
            if (f is TableFragment) {
                f.closeFullScreen()
            }
            return
        }

        // The site view is found by its class simple name, the tag that addSiteDetailsFragment
        // gives it. Its popBackStack returning true means it handled the press.
        val fragment = supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName)
        val siteFragment: SiteFragment? = if (fragment is SiteFragment) fragment else null

        // check if there is back stack in a summary frag
        if (siteFragment != null && siteFragment.popBackStack()) {
            return
        }
        // check back stack for a main activity
        if (supportFragmentManager.backStackEntryCount == 0) {
            // Second press inside the window: the base class finishes the activity.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            supportFragmentManager.popBackStack()
            // A second back within two seconds leaves the app.
            doubleBackToExitPressedOnce = true
            // The reset is posted on the decor view, so it runs on the main thread 2000 ms later.
            // Presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s only re-arm the flag.
            window.decorView.postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        } else {
            // Back stack not empty: remove any map fragment and pop one entry. On phones the
            // action bar is then set again, because popping does not change it.
            cleanUpMapFragment(null)
            super.onBackPressed()
            if (!GridPointApplication.isTablet()) {
                // The title still shows the screen being left, so it tells where back lands. The
                // legal pages return to app info, preferences and reports return to settings, and
                // anything else returns to favourites or all sites, depending on whether a
                // favourites fragment exists.
                val title = actionbartvBarTitle!!.text.toString()
                if (title == this@MainActivity.getString(R.string.app_info_terms_of_service)
                        || title == this@MainActivity.getString(R.string.app_info_password_policy)) {
                    actionbartvBarTitle!!.text = this@MainActivity.getString(R.string.menu_app_info)
                    actionbarTutorial!!.visibility = View.VISIBLE
                    actionbarEditText!!.visibility = View.GONE
                } else if (title == this@MainActivity.getString(R.string.menu_preferences)
                        || title == this@MainActivity.getString(R.string.reports)) {
                    actionbarEditText!!.visibility = View.GONE
                    actionbarTutorial!!.visibility = View.GONE
                    actionbartvBarTitle!!.text = this@MainActivity.getString(R.string.menu_settings)
                } else {
                    actionbarEditText!!.visibility = View.VISIBLE
                    actionbarTutorial!!.visibility = View.GONE
                    val currentFragment = supportFragmentManager.findFragmentByTag(FavouritesFragment::class.java.simpleName)
                    if (currentFragment is FavouritesFragment) {
                        actionbartvBarTitle!!.text = this@MainActivity.getString(R.string.menu_favourites)
                    } else {
                        actionbartvBarTitle!!.text = this@MainActivity.getString(R.string.all_sites)
                    }
                }
                actionBarMenu!!.visibility = View.VISIBLE
                actionbarBackArrow!!.visibility = View.GONE
                actionbarBackText!!.visibility = View.GONE
                actionbarNextSite!!.visibility = View.GONE
                actionbarPreviousSite!!.visibility = View.GONE
                // If a site view remains after the pop, the bar switches to site details with the
                // back and next/previous controls. The exception is when the page left was a
                // settings or app-info subpage; then the titles set above stay.
                val siteF = supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName)
                if (siteF is SiteFragment) {
                    if ((title == this@MainActivity.getString(R.string.app_info_about) ||
                            title == this@MainActivity.getString(R.string.app_info_terms_of_service) ||
                            title == this@MainActivity.getString(R.string.app_info_password_policy) ||
                            title == this@MainActivity.getString(R.string.menu_preferences) ||
                            title == this@MainActivity.getString(R.string.reports))) {
                        return
                    }
                    actionbartvBarTitle!!.text = this@MainActivity.getString(R.string.site_details)
                    actionbarEditText!!.visibility = View.GONE
                    actionbarTutorial!!.visibility = View.GONE
                    actionbarBackArrow!!.visibility = View.VISIBLE
                    actionbarBackText!!.visibility = View.VISIBLE
                    actionbarNextSite!!.visibility = View.VISIBLE
                    actionbarPreviousSite!!.visibility = View.VISIBLE
                }
            } else {
                // Tablet: the base class has already popped one entry. If the exit flag is still
                // armed from an earlier press at an empty stack, the base handler is called a
                // second time.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Only the active-site loader id is accepted; any other id throws. The query asks for all
     * columns of the active-sites URI, with no selection and no sort order.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id != Commons.LOADER_ACTIVE_SITE) {
            throw IllegalArgumentException()
        } else {
            return CursorLoader(this,
                    SitesContentProvider.SITES_ACTIVE_CONTENT_URI,
                    null, null, null, null)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /**
     * Reads the first row of the active-site cursor into siteId; an empty cursor keeps the
     * previous siteId. On tablets the home and favourite checkboxes are then set from the stored
     * site, and the assertions throw if either stored flag is null.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (data !== null && !data.isClosed) {
            // Moves to the first row before reading. The CursorLoader manages this cursor, so it
            // is not closed here.
            data.moveToFirst()
            if (loader.id == Commons.LOADER_ACTIVE_SITE) {
                if (data.count > 0) {
                    siteId = data.getLong(data.getColumnIndex(SiteDbProvider.COLUMN_ID))
                    if (GridPointApplication.isTablet()) {
                        val site = SiteDbProvider.getSite(DatabaseHelper.getInstance(this), siteId)
                        if (site != null) {
                            menuMarkAsHome!!.isChecked = site.markedAsDefault!!
                            menuMarkAsFavourite!!.isChecked = site.markedAsFavourite!!
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog tag tells which question was confirmed. DIALOG_MARK_DEFAULT makes the active site
     * the home site and DIALOG_MARK_NOT_DEFAULT clears it. Each change is followed by an analytics
     * event, using the site as it was read before the change.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {
        val site = SiteDbProvider.getSite(DatabaseHelper.getInstance(this), siteId)
        if (dialog.tag == GridPointUtils.DIALOG_MARK_DEFAULT) {
            SiteDbProvider.setSiteDefault(this, siteId, true)
            Analytics.onEditHomeSite(site, true)
        }
        if (dialog.tag == GridPointUtils.DIALOG_MARK_NOT_DEFAULT) {
            SiteDbProvider.setSiteDefault(this, siteId, false)
            Analytics.onEditHomeSite(site, false)
        }
    }

    /**
     * Declining either home dialog notifies observers of the active-site URI. A loader watching
     * that URI can then reload, and onLoadFinished puts the tablet home checkbox back to the
     * stored value.
     */
    override fun onDialogNegativeClick(dialog: DialogFragment) {
        if (dialog.tag == GridPointUtils.DIALOG_MARK_DEFAULT
                || dialog.tag == GridPointUtils.DIALOG_MARK_NOT_DEFAULT) {
            contentResolver.notifyChange(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null)
        }
    }

    /**
     * -1 means no site and is ignored. Otherwise the site is stored as active, the keyboard is
     * hidden and the detail view is opened.
     */
    override fun onSelectedSiteChanged(newSiteId: Long) {
        if (newSiteId == -1L) {
            return
        }
        SiteDbProvider.setSiteActive(this, newSiteId)
        hideSearchViewKeyboard()
        addSiteDetailsFragment(newSiteId)
    }


    /**
     * Before swapping lists, leaves edit mode and resets the tablet search field. Clearing
     * searchTxt as well means the next typed text always counts as a new query. Selections other
     * than all sites and favourites change nothing more.
     */
    override fun onActivitySelectionChanged(activitySelection: SitesFragmentCallbacks.ACTIVITY_SELECTION) {
        val currentFragment = currentListFragment
        if (currentFragment?.editMode == true) {
            currentFragment.setEditMode(false, false)
        }
        if(mSearchView != null) {
            searchTxt = ""
            mSearchView!!.setQuery("", false)
            mSearchView!!.isIconified = true
            mSearchView!!.clearFocus()
        }
        when (activitySelection) {
            SitesFragmentCallbacks.ACTIVITY_SELECTION.ALL_SITES -> addAllSitesFragment()
            SitesFragmentCallbacks.ACTIVITY_SELECTION.FAVORITE_SITES -> addFavouritesFragment()
            else -> Unit
        }
    }

    /**
     * Maps drawer ids to actions. Change password and logout open dialogs. The other ids change
     * the content and then set the phone action bar through handleActionBarView, and the two list
     * screens also remove any map fragment first. Unknown ids do nothing.
     */
    override fun onNavigationDrawerItemSelected(position: Int) {
        Log.v("", "onNavigationDrawerItemSelected")
        // update the main content by replacing fragments
        val fragment : Fragment?
        when (position) {
            NavigationDrawerFragment.ID_CHANGE_PASSWORD -> onChangePasswordClick()
            NavigationDrawerFragment.ID_USER_ITEM -> logout()
            NavigationDrawerFragment.ID_FAVOURITES_ITEM ->{
                fragment = supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName)
                cleanUpMapFragment(fragment)
                addFavouritesFragment()
                handleActionBarView(NavigationDrawerFragment.ID_FAVOURITES_ITEM)
            }
            NavigationDrawerFragment.ID_ALL_SITES_ITEM ->{
                fragment = supportFragmentManager.findFragmentByTag(SiteFragment::class.java.simpleName)
                cleanUpMapFragment(fragment)
                addAllSitesFragment()
                handleActionBarView(NavigationDrawerFragment.ID_ALL_SITES_ITEM)
            }
            NavigationDrawerFragment.ID_SCHEDULED_TASKS ->{
                addScheduledTasksFragment()
                handleActionBarView(NavigationDrawerFragment.ID_SCHEDULED_TASKS)
            }
            NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION ->{
                addNotificationsFragment()
                handleActionBarView(NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION)
            }
            NavigationDrawerFragment.ID_SETTINGS_ITEM ->{
                addSettingsFragment()
                handleActionBarView(NavigationDrawerFragment.ID_SETTINGS_ITEM)
            }
            NavigationDrawerFragment.ID_APP_DATA_ITEM ->{
                addAppInfoFragment()
                handleActionBarView(NavigationDrawerFragment.ID_APP_DATA_ITEM)
            }
        }
    }

    /**
     * Does nothing on tablets, where actionbarNextSite is null. On phones it hides the site
     * navigation, back and edit-mode controls and shows the menu. It then shows the edit link only
     * for the two list screens and sets the title for the chosen screen; only app info also shows
     * the tutorial link.
     */
    private fun handleActionBarView(navigationID : Int) {
       if (this.actionbarNextSite != null) {
           actionbarNextSite!!.visibility =View.GONE
           actionbarPreviousSite!!.visibility = View.GONE
           actionbarBackArrow!!.visibility = View.GONE
           actionbarBackText!!.visibility = View.GONE
           actionbarEditCancel!!.visibility = View.GONE
           actionbarEditDone!!.visibility = View.GONE
           actionbarTutorial!!.visibility = View.GONE
           actionBarMenu!!.visibility = View.VISIBLE
           if(navigationID == NavigationDrawerFragment.ID_FAVOURITES_ITEM
                   || navigationID == NavigationDrawerFragment.ID_ALL_SITES_ITEM) {
                actionbarEditText!!.visibility = View.VISIBLE
               if(navigationID == NavigationDrawerFragment.ID_FAVOURITES_ITEM) {
                   actionbartvBarTitle!!.text = getString(R.string.menu_favourites)
               }else{
                   actionbartvBarTitle!!.text = getString(R.string.all_sites)
               }
           }else{
               actionbarEditText!!.visibility = View.GONE
               if(navigationID == NavigationDrawerFragment.ID_SETTINGS_ITEM) {
                   actionbartvBarTitle!!.text = getString(R.string.menu_settings)
               }else if(navigationID == NavigationDrawerFragment.ID_APP_DATA_ITEM) {
                   actionbartvBarTitle!!.text = getString(R.string.menu_app_info)
                   actionbarTutorial!!.visibility = View.VISIBLE
               }else if(navigationID == NavigationDrawerFragment.ID_SCHEDULED_TASKS) {
                   actionbartvBarTitle!!.text = getString(R.string.menu_scheduled_tasks)
               }else if(navigationID == NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION) {
                   actionbartvBarTitle!!.text = getString(R.string.menu_notifications)
               }
           }
       }
    }

    /**
     * Only shows the log-out dialog; nothing is cleared here.
     */
    private fun logout() {
        LogOutDialogFragment().show(supportFragmentManager, "log out dialog")
    }

    /**
     * Slides the tablet site list pane by animating its left margin over 500 ms. With a pane width
     * of 300 px, showing goes from -300 to 0 and hiding goes from 0 to -300. The search field is
     * shown or hidden at the start, and SitesListAnimationListener receives the width and
     * direction.
     */
    private fun showSitesList(toShow: Boolean) {
        val listPaneWidth = resources.getDimension(R.dimen.site_list_width).toInt()
        val valueAnimator = ValueAnimator.ofFloat(
                if (toShow) -listPaneWidth.toFloat() else 0f,
                if (!toShow) -listPaneWidth.toFloat() else 0f)
        // Each frame builds new layout params, pane width by full height, with the rounded margin,
        // and sets them on the container, which lays it out again.
        valueAnimator.addUpdateListener { animation ->
            val layoutParams = RelativeLayout.LayoutParams(listPaneWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
            layoutParams.setMargins(Math.round(animation.animatedValue as Float), 0, 0, 0)
            findViewById<View>(R.id.container).layoutParams = layoutParams
        }
        mSearchView!!.visibility = if (toShow) View.VISIBLE else View.GONE
        valueAnimator.addListener(SitesListAnimationListener(listPaneWidth, toShow, this))
        valueAnimator.duration = 500
        valueAnimator.start()
    }

    /**
     * Removes whatever fragment sits in the map container and runs the transaction at once, so the
     * map is gone before the next fragment change. Errors are printed and ignored.
     */
    private fun cleanUpMapFragment(frag: Fragment?) {
        try {
            val fragment = supportFragmentManager.findFragmentById(R.id.map)
            if (fragment != null) {
                val ft = supportFragmentManager.beginTransaction()
                ft.remove(fragment)
                ft.commit()
                // Executes the removal now instead of on the next main-loop pass, so the following
                // transactions see the map already gone.
                supportFragmentManager.executePendingTransactions()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clears the whole back stack at once and removes a favourites fragment if one exists. It then
     * puts a new SitesFragment into the list container under its simple name, the tag that
     * currentListFragment looks for.
     */
    private fun addAllSitesFragment() {
        val fragment: Fragment?
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragment = supportFragmentManager.findFragmentByTag(FavouritesFragment::class.java.simpleName)
        val sitesFrag = SitesFragment()
        val args = Bundle()
        args.putBoolean(Commons.STATE_LAUNCHING, !initFinished)
        sitesFrag.arguments = args
        val ft = supportFragmentManager.beginTransaction()
        if (fragment != null) {
            ft.remove(fragment)
        }
        ft.replace(R.id.container, sitesFrag, SitesFragment::class.java.simpleName)
        ft.commit()
    }

    /**
     * Clears the back stack at once and replaces the list container with a new favourites list,
     * tagged with the simple name that onBackPressed and currentListFragment look up.
     */
    private fun addFavouritesFragment() {
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val favouritesFrag = FavouritesFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, favouritesFrag, FavouritesFragment::class.java.simpleName)
                .commit()
    }

    /**
     * Deletes stored rtd data and the site's rtd status and stops the charts service before
     * opening the site, so the detail view starts without rtd data from before. The energy tab is
     * the default; on tablets launched with the site issues screen id, the notifications tab opens
     * instead.
     */
    private fun addSiteDetailsFragment(siteId: Long) {
        RtdDbProvider.deleteRtdData(this)
        SiteDbProvider.clearSiteRtdStatus(this, siteId)
        stopService(Intent(this, RtdChartsService::class.java))
        val args = Bundle()
        args.putLong(Commons.STATE_SITE_ID, siteId)
        args.putInt(Commons.STATE_TAB_ID, TabbedMenu.ID_TAB_ENERGY)
        if (GridPointApplication.isTablet() && intent.getIntExtra(ARG_SCREEN_ID, -1) == NavigationDrawerFragment.ID_SITE_ISSUES_NOTIFICATION) {
            args.putInt(Commons.STATE_TAB_ID, TabbedMenu.ID_TAB_NOTIFICATIONS);
        }
        val ft = supportFragmentManager.beginTransaction()
        // Phones add the site view over the list and record a back stack entry, so back returns to
        // the list. Tablets fill the content pane only when it is empty; if the pane already holds
        // a fragment, nothing is added.
        if (!GridPointApplication.isTablet()) {
            ft.add(R.id.container,
                    Fragment.instantiate(this, SiteFragment::class.java.name, args),
                    SiteFragment::class.java.simpleName)
            ft.addToBackStack(SiteFragment::class.java.simpleName)
        } else {
            if (supportFragmentManager.findFragmentById(R.id.content) == null) {
                ft.replace(R.id.content,
                        Fragment.instantiate(this, SiteFragment::class.java.name, args),
                        SiteFragment::class.java.simpleName)
            }
        }
        // Allows committing after state has been saved; the change may be lost if the activity is
        // then recreated.
        ft.commitAllowingStateLoss()
    }

    /**
     * Both layouts first show the rtd warning dialog. Confirming it opens TableActivity for siteId
     * on phones. On tablets it asks the fragment in the content pane to switch to its rtd tab, if
     * that fragment handles tabbed menu items.
     */
    fun addTableSelectionFragment() {
        if (!GridPointApplication.isTablet()) {
            GridPointUtils.showRtdWarningDialog(this, View.OnClickListener {
                val intent = Intent(this@MainActivity, TableActivity::class.java)
                intent.putExtra(TableActivity.STATE_SITE_ID, siteId)
                startActivity(intent)
            })
        } else {
            GridPointUtils.showRtdWarningDialog(this, View.OnClickListener {
                val f = supportFragmentManager.findFragmentById(R.id.content)
                if (f is TabbedMenu.TabbedMenuCallbacks) {
                    f.onTabbedMenuItemSelected(TabbedMenu.ID_TAB_RTD)
                }
            })
        }
    }

    /**
     * Tablets open the settings as SettingsActivity; phones add the settings page as a drawer item
     * fragment.
     */
    private fun addSettingsFragment() {
        if (GridPointApplication.isTablet()) {
            startActivity(Intent(this, SettingsActivity::class.java))
        } else {
            addDrawerItemFragment(SettingsFragment::class.java)
        }
    }

    private fun addScheduledTasksFragment() {
        addDrawerItemFragment(ConfigTaskListFragment::class.java)
        Analytics.onScheduledTasks(this)
    }

    private fun addNotificationsFragment() {
        Analytics.onShowNotifications(this)
        addDrawerItemFragment(HvacHealthNotificationFragment::class.java)
    }

    private fun addAppInfoFragment() {
        addDrawerItemFragment(AppInfoFragment::class.java)
    }

    /**
     * Adds a drawer screen over the list container with a back stack entry, unless a fragment of
     * that class is already shown there. A current drawer item that is not permanent is removed
     * first, so it does not stay under the new screen.
     */
    private fun addDrawerItemFragment(fragmentClass: Class<out Fragment>) {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (!fragmentClass.isInstance(currentFragment)) {
            if (currentFragment is DrawerItemFragment && !currentFragment.isPermanent()) {
                supportFragmentManager.beginTransaction().remove(currentFragment).commit()
            }
            // newInstance needs a public no-argument constructor on the fragment class and throws
            // otherwise. The tag is the class simple name.
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragmentClass.newInstance(), fragmentClass.simpleName)
                    .addToBackStack(null).commit()
        }
    }

    override fun onPreferencesClick() {
        addDrawerItemFragment(PreferencesFragment::class.java)
    }

    /**
     * Also called from the drawer and from showChangePasswordDialogIfNeeded.
     */
    override fun onChangePasswordClick() {
        ChangePasswordDialogFragment.newInstance(this).show(supportFragmentManager, "change password dialog")
    }

    /**
     * On success it shows a progress dialog and logs the user out; onUserLogoutEvent hides that
     * dialog. On failure the error text is shown as a custom toast over the drawer's view, but
     * only if both the text and the view exist.
     */
    @Subscribe
    fun onPasswordChangeEvent(event: PasswordChangeEvent) {
        hideProgressDialog()
        if (event.isSuccessful) {
            showProgressDialog()
            GridPointProvider.instance.logoutUser()
        } else {
            val errorString = event.errorString
            if (errorString != null && mNavigationDrawerFragment.view != null) {
                val view = mNavigationDrawerFragment.view
                showCustomToast(errorString, view!!)
            }
        }
    }

    /**
     * Hides the progress dialog, clears the session and opens the login screen through the
     * application object, using the application context.
     */
    @Subscribe
    fun onUserLogoutEvent(event: UserLogoutEvent) {
        hideProgressDialog()
        SessionManager.logout(applicationContext)
        GridPointApplication.getInstance().startLoginActivity(applicationContext, false)
    }

    /**
     * Checks in this order: the fragment in the list container if it is a list, then the
     * favourites list by tag, then the sites list by tag, else null. The favourites step uses a
     * hard cast, so a fragment with that tag that is not a SiteListFragment throws.
     */
    val currentListFragment: SiteListFragment?
        get() = if (supportFragmentManager.findFragmentById(R.id.container) is SiteListFragment) {
            supportFragmentManager.findFragmentById(R.id.container) as SiteListFragment
        } else {
            if (supportFragmentManager.findFragmentByTag(FavouritesFragment::class.java.simpleName) != null) {
                supportFragmentManager.findFragmentByTag(FavouritesFragment::class.java.simpleName) as SiteListFragment
            } else {
                supportFragmentManager.findFragmentByTag(SitesFragment::class.java.simpleName) as? SiteListFragment
            }
        }

    /**
     * Used only on tablets, where it shows the custom action bar view and sets its title text. On
     * phones the call does nothing.
     */
    fun setTitle(title: String) {
        if (GridPointApplication.isTablet()) {
            val ab = supportActionBar
            if (ab != null) {
                ab.customView.visibility = View.VISIBLE
                val siteDetailTitle = ab.customView.findViewById<View>(R.id.actionBar_title) as TextView
                siteDetailTitle.text = title
            }
        }
    }

    /**
     * Filters the current list by the trimmed text, but skips the search when the text equals the
     * last one. For example, a trailing space typed after abc trims back to abc and returns false
     * without searching again. Returns true when a search ran.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (searchTxt == null) {
            searchTxt = ""
        }
        // Trims every character up to and including the space code, so tabs and line breaks also
        // count as blanks.
        val trimmedText = newText.trim { it <= ' ' }
        if (searchTxt == trimmedText) {
            return false
        }
        val listFragment: SiteListFragment? = currentListFragment
        listFragment?.search(trimmedText)
        searchTxt = trimmedText
        return true
    }

    /**
     * The list already filters while typing, so submitting only hides the keyboard and reports the
     * event as handled.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        hideSearchViewKeyboard()
        return true
    }

    /**
     * The flag is cleared before the tutorial starts, so it is shown only once even if the
     * activity is recreated.
     */
    private fun showTutorialIfNeeded() {
        if (PreferencesUtils.getShowTutorialAtStart(this)) {
            PreferencesUtils.setShowTutorialAtStart(this, false)
            startActivity(Intent(this, TutorialActivity::class.java))
        }
    }

    /**
     * One-shot like the tutorial: the stored flag is reset before the dialog opens.
     */
    private fun showChangePasswordDialogIfNeeded() {
        if (PreferencesUtils.getChangePasswordDialog(this)) {
            PreferencesUtils.setChangePasswordDialog(this, false)
            onChangePasswordClick()
        }
    }

    /**
     * Hides the menu, the list container and the action bar so the content pane fills the screen.
     * The flag makes back call closeFullScreen on the table fragment.
     */
    fun prepareFullScreen() {
        isFullScreen = true
        findViewById<View>(R.id.menu).visibility = View.GONE
        findViewById<View>(R.id.container).visibility = View.GONE
        supportActionBar!!.hide()
    }

    /**
     * Undoes prepareFullScreen on the same three views and clears the flag.
     */
    fun closeFullScreen() {
        isFullScreen = false
        findViewById<View>(R.id.menu).visibility = View.VISIBLE
        findViewById<View>(R.id.container).visibility = View.VISIBLE
        supportActionBar!!.show()
    }

    /**
     * Hides the soft keyboard through the focused view's window token. With no focused view there
     * is no token, and nothing is done.
     */
    fun hideSearchViewKeyboard() {
        if (window != null && window.currentFocus != null) {
            try {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window.currentFocus!!.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Starts retrieval of rtd data if [mService] is present or
     * adds new rtd task to [taskQueue] to be started as soon as the service is bound
     */
    fun addTask(siteId: Long) {
        addTaskOrQueue(siteId, force = false, updateUi = true)
    }

    /**
     * Triggers retrieval of fresh rtd data if [mService] is present or
     * adds new rtd task to [taskQueue] to be started as soon as the service is bound
     */
    fun addTaskForced(siteId: Long) {
        // When the service is bound, a forced request does not refresh the list.
        addTaskOrQueue(siteId, true, false)
    }

    /**
     * Sends the request straight to the bound service. When unbound, it stores the request once in
     * taskQueue for onServiceConnected to replay. Calls made while the activity is finishing are
     * dropped.
     */
    private fun addTaskOrQueue(siteId: Long, force: Boolean, updateUi: Boolean) {
        if (isFinishing) {
            return
        }
        if (mBound) {
            mService!!.addLoadTask(siteId, force)
            if (updateUi && currentListFragment != null) {
                currentListFragment!!.refreshList()
            }
        } else {
            val rtdTask = RtdTask(siteId, force)
            // An equal task, with the same site and the same force flag, that is already waiting
            // is not added again.
            if (taskQueue.contains(rtdTask)) {
                return
            }
            // Keep the queue short by dropping the oldest task
            if (taskQueue.size > 3) {
                // The check runs before the offer, so the queue holds at most four tasks: with
                // four waiting, the oldest is removed and the new one added, leaving four.
                taskQueue.poll()
            }
            taskQueue.offer(rtdTask)
        }
    }

    /**
     * Only reaches the bound service; tasks still waiting in taskQueue are not removed.
     */
    fun cancelTask(siteId: Long) {
        if (mBound && !isFinishing) {
            mService!!.cancelLoadTask(siteId)
        }
    }

    /**
     * Number of tasks in the bound service. It is 0 when unbound or finishing, and tasks waiting
     * in taskQueue are not counted.
     */
    val tasksCount: Int get() {
        return if (mBound && !isFinishing) {
            mService!!.tasksCount
        } else 0
    }

    /**
     * Counts config tasks whose pending or retrying value is missing or non-zero. The count is
     * shown on the scheduled tasks drawer item and, on phones, in the action bar badge; a count of
     * zero removes both.
     */
    @Subscribe
    internal fun onConfigTaskListEvent(event: ConfigTaskService.ConfigTaskListEvent) {
        val menuFragment = mNavigationDrawerFragment
        val finishedTasks = ArrayList<ConfigTask>()
        for (configTask in event.list) {
            val pending = configTask.pending
            val retrying = configTask.retrying
            // A task is left out only when pending and retrying are both exactly 0. For example,
            // pending 0 with retrying 1 is counted.
            if (pending == null || pending != 0 || retrying == null || retrying != 0) {
                finishedTasks.add(configTask)
            }
        }
        val configTaskListSize = finishedTasks.size
        if (configTaskListSize > 0) {
            menuFragment.setItemOverlayNumber(NavigationDrawerFragment.ID_SCHEDULED_TASKS, configTaskListSize)
            if (actionbarNumberOverlay != null) {
                val actionbarTitleText = actionbartvBarTitle!!.text
                // The badge is not turned on while the title shows edit mode, an app-info subpage,
                // preferences or reports. An already visible badge is left as it is, and its
                // number is not updated.
                if (!(actionbarTitleText == this@MainActivity.getString(R.string.action_edit_mode) || actionbartvBarTitle!!.text == this@MainActivity.getString(R.string.app_info_password_policy) || actionbartvBarTitle!!.text == this@MainActivity.getString(R.string.app_info_terms_of_service)
                                || actionbartvBarTitle!!.text == this@MainActivity.getString(R.string.app_info_about) || actionbartvBarTitle!!.text == this@MainActivity.getString(R.string.menu_preferences)
                                || actionbartvBarTitle!!.text == this@MainActivity.getString(R.string.reports))) {
                    actionbarNumberOverlay!!.visibility = View.VISIBLE
                    actionbarNumberCount!!.text = configTaskListSize.toString()
                }
            }
        } else {
            // actionbarNumberOverlay is null on tablets, hence the ?. call.
            menuFragment.removeItemOverlay(NavigationDrawerFragment.ID_SCHEDULED_TASKS)
            actionbarNumberOverlay?.visibility = View.GONE
        }
    }

    /**
     * Shows the error message of a failed regular-hours update as a short toast; an event without
     * an error shows nothing.
     */
    @Subscribe
    fun onRegularHoursUpdateEvent(event: RegularHoursUpdateEvent) {
        if (event.error != null) {
            Toast.makeText(this, event.error!!.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same handling for a custom-hours update: only an error produces a toast.
     */
    @Subscribe
    fun onCustomHoursUpdateEvent(event: CustomHoursUpdateEvent) {
        if (event.error != null) {
            Toast.makeText(this, event.error!!.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same handling for a custom-hours removal: only an error produces a toast.
     */
    @Subscribe
    fun onCustomHoursRemoveEvent(event: CustomHoursRemoveEvent) {
        if (event.error != null) {
            Toast.makeText(this, event.error!!.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * On a background thread, checks whether any site has the value "2" in its
     * notify-on-hvac-health-problem column. It then passes the result to the controller on the
     * main thread.
     */
    class AsyncDbTask(private val controller: NotificationMenuController, private val databaseHelper: DatabaseHelper) : AsyncTask<Void, Void, Boolean>() {

        /**
         * Only whether the list is empty matters; the UUIDs themselves are discarded.
         */
        override fun doInBackground(vararg params: Void): Boolean {
            return SiteDbProvider.getSiteUUIDList(databaseHelper,
                    SiteDbProvider.COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM + " == ?", arrayOf("2")).isNotEmpty()
        }

        override fun onPostExecute(show: Boolean) {
            controller.show(show)
        }
    }

    /**
     * Returns the app's sync account. An existing account with the same name and type is reused;
     * otherwise a new one is added with no password and no user data.
     */
    private fun createSyncAccount(context: Context): Account? {
        // Get an instance of the Android account manager
        val accountManager = context.getSystemService(ACCOUNT_SERVICE) as AccountManager
        // Reuse the sync account if it already exists
        var newAccount: Account? = null
        // Scans every account visible to this app and takes the first one that matches both
        // ACCOUNT and ACCOUNT_TYPE.
        if (accountManager.accounts != null) {
            for (currAccount in accountManager.accounts) {
                if (currAccount.name == ACCOUNT && currAccount.type == ACCOUNT_TYPE) {
                    newAccount = currAccount
                    break
                }
            }
        }
        if (newAccount != null) {
            return newAccount
        }
        // The new Account object is returned even when adding it fails, after the error is logged,
        // so onCreate still turns sync on for it.
        newAccount = Account(ACCOUNT, ACCOUNT_TYPE)
        /*
         * Add the account and account type, no password or user data.
         * An error is logged if this fails.
         */
        if (!accountManager.addAccountExplicitly(newAccount, null, null)) {
            Log.e(TAG, "Unable to create  account for sync adapter")
        }
        return newAccount
    }

    /**
     * Receives the result of AsyncDbTask. onStart implements it to show or hide the notifications
     * drawer item.
     */
    interface NotificationMenuController {
        fun show(show: Boolean)
    }

    /**
     * ARG_SCREEN_ID carries a drawer item id in the intents read by onCreate, onNewIntent and
     * addSiteDetailsFragment. ACCOUNT and ACCOUNT_TYPE identify the sync account that
     * createSyncAccount finds or adds.
     */
    companion object {
        val ARG_SCREEN_ID = "arg_screen_id"
        private val TAG = MainActivity::class.java.simpleName

        private var ACCOUNT_TYPE = "com.welnonex.android"
        private val ACCOUNT = "com.welnonex.android.sync_account"
    }

}
