/*
 * Abstract base for a swipeable site list screen, built on an ItemAdapter. onCreateView restores
 * saved state and builds the adapter, and on phones it wires action-bar views that toggle edit
 * mode. It also reads the last known device location: first from preferences, then on a background
 * thread, posting the result back. onResume registers GPS and network updates and may queue a
 * location-service dialog; onPause removes the updates. Subclasses must assign mSwipeListView,
 * mActivitySwitcher and editModeSwitcher and call setHandlers, whose swipe listener turns swipes
 * into RtdManager status changes and task calls on MainActivity.
 */
package com.welnonex.android.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.database.MergeCursor
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener
import com.fortysevendeg.swipelistview.SwipeListView
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.events.UpdateUserPreferencesSucceeded
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.service.RtdService.RtdManager
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.activity.DialogQuenue
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.activity.SitesFragmentCallbacks
import com.welnonex.android.ui.adapter.ItemAdapter
import com.welnonex.android.ui.preferences.PreferenceViewModel
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.ui.view.VectorCompatCheckBox
import com.welnonex.android.utils.GridPointUtils
import com.welnonex.android.utils.ThreadExecutor

import de.halfbit.tinybus.Subscribe

/**
 * A list fragment representing a list of Sites.
 *
 * Activities containing this fragment MUST implement the [SitesFragmentCallbacks]
 * interface.
 */
abstract class SiteListFragment :
        Fragment(),
        LocationListener,
        FragmentConfiguration,
        SearchView.OnQueryTextListener {

    /** Is edit mode turned on.  */
    var editMode: Boolean = false
        /**
         * Written by restoreState, which resets it to false or the saved value before
         * createAdapter passes it to ItemAdapter, and by subclasses through setEditMode.
         */
        protected set

    /** Main list site adapter.  */
    protected var mItemAdapter: ItemAdapter? = null

    /** A callback interface that all activities containing this fragment must implement.
     * onSelectedSiteChanged(siteId) will be called with the ID of the site selected in the
     * list
     * onActivitySelectionChanged(activity) will be called with the 'view'
     * the user selected.   */
    protected var mCallbacks: SitesFragmentCallbacks? = null

    /**
     * Never assigned here but dereferenced with !! from onActivityCreated on, so a subclass must
     * set it before then.
     */
    protected var mSwipeListView: SwipeListView? = null
    /**
     * Obtained in onCreateView; onPause and onResume dereference it with !!, so they rely on that
     * having run.
     */
    protected var mLocationManager: LocationManager? = null
    /**
     * Starts from the value cached in preferences and is replaced by the background lookup and by
     * onLocationChanged.
     */
    protected var mCurrentLocation: Location? = null
    /**
     * Chosen by getBestProvider with an empty Criteria and enabledOnly false, so it can name a
     * provider that is currently disabled.
     */
    protected var mLocationProvider: String? = null

    /**
     * Its selected position indexes SitesFragmentCallbacks.ACTIVITY_SELECTION.values(), so its
     * entries must follow that enum's order.
     */
    protected var mActivitySwitcher: Spinner? = null

    /**
     * Shown or hidden only through showEditModeSwitcher; it must be assigned by a subclass before
     * that call.
     */
    protected var editModeSwitcher: CheckBox? = null
    private var menuDrawer: VectorCompatCheckBox? = null

    /** Hold the number overlay view of the action bar.   */
    private var actionbarNumberOverlay
            : RelativeLayout? = null
    /** Hold the 'edit' text view.  */
    private var actionbarEditText
            : TextView? = null

    /** The edit mode done view.  */
    private var editModeDoneBar
            : TextView? = null
    /** The edit mode cancel view.  */
    private var editModeCancelBar
            : TextView? = null

    /**
     * Created in onResume when the location service is off, then handed to the activity's dialog
     * manager rather than shown directly.
     */
    private var locationDialog: Dialog? = null

    private var tvBarTitle: TextView? = null

    /**
     * Holds the trimmed query; onResume reruns refreshSearch whenever it is non-empty, and
     * onQueryTextChange turns null into an empty string.
     */
    protected var searchStr: String? = ""
    /** Shows that current start is first, i.e. there is no saved state.   */
    protected var firstStart = true

    /**
     * True while the fragment is paused.
     */
    protected var isPaused = true

    /**
     * Position of the row that began opening leftward in onStartOpen, or -1 when there is none;
     * onMove only reacts to this row.
     */
    private var openedPos = -1

    /** We need to store info about previous location status for displaying dialog properly.   */
    private var oldLocationStatusOn = true

    /**
     * Tracks on/off state of the device location service
     */
    protected var currentLocationState: Boolean = false

    /** Flag that holds value of is current dialog shown first time or not.   */
    private var shownDialogBefore: Boolean = false

    /** Flag that holds value of is current dialog opened.   */
    private var dialogIsVisible = false

    /** Flag that holds value of is current keyboard displayed.    */
    private var isKeyboardShown = false

    /** Flag that holds value of is searchViewTextBox expanded or not.  */
    private var isSearchViewExpanded = false

    /** Flag that holds value of search is initialising or not.  */
    private var isSearchIniting = false


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so mSwipeListView must already be non-null here or the !!
        // throws.
        mSwipeListView!!.setSwipeMode(1)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Runs first because it builds mItemAdapter, which the rest of the fragment dereferences
        // with !!.
        restoreState(savedInstanceState)

        // On tablets no options menu is set up and none of the action-bar views are looked up.
        if (!GridPointApplication.isTablet) {
            setHasOptionsMenu(true)
            showActionBarTitle()
        }

        mLocationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val criteria = Criteria()
        mLocationProvider = mLocationManager!!.getBestProvider(criteria, false)
        // Gives rows a location straight away while the fresher lookup below runs in the
        // background.
        mCurrentLocation = PreferencesUtils.getCurrentLocation(activity!!)
        // The background task reads permissions and writes preferences through the application
        // context, not the activity.
        val applicationContext = inflater.context.applicationContext
        ThreadExecutor.runTask {
            // Both coarse and fine permission must be granted; otherwise no lookup runs and the
            // cached location stays.
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                // GPS is preferred and network is the fallback; if both return null, null is
                // stored in preferences and in the field.
                var currentLocation: Location? = mLocationManager!!
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (currentLocation == null) {
                    currentLocation = mLocationManager!!
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }
                PreferencesUtils.setCurrentLocation(applicationContext, currentLocation)
                // The field is written on the main looper so the UI thread sees the update.
                Handler(Looper.getMainLooper()).post { mCurrentLocation = currentLocation }
            }
        }

        if (!GridPointApplication.isTablet) {
            actionbarEditText = activity!!.findViewById(R.id.actionbar_edit_txt)
            editModeDoneBar = activity!!.findViewById(R.id.actionbar_edit_mode_done)
            actionbarNumberOverlay = activity!!.findViewById(R.id.appbar_number_overlay)
            editModeCancelBar = activity!!.findViewById(R.id.actionbar_edit_mode_cancel)
            menuDrawer = activity!!.findViewById(R.id.actionbar_menu)
            tvBarTitle = activity!!.findViewById(R.id.tv_bar_title)
            // Saves the current title before entering edit mode, so leaving edit mode can put it
            // back.
            actionbarEditText!!.setOnClickListener {
                (activity as MainActivity).screenPreviousTitle = tvBarTitle!!.text.toString()
                handleToActionBar(true, true)
            }

            // Done passes editAction true so changes are kept; cancel passes false so they are
            // dropped.
            editModeDoneBar!!.setOnClickListener { handleToActionBar(false, true) }
            editModeCancelBar!!.setOnClickListener { handleToActionBar(false, false) }
        }
        return null
    }

    /**
     * Allows switching back and forth from Edit and Non-Edit modes.
     *
     * @param isEditEnable switch to edit mode if true.
     * @param editAction   save actions if true, else - cancel them.
     */
    private fun handleToActionBar(isEditEnable: Boolean, editAction: Boolean) {
        // Both branches flip editMode through setEditMode(!editMode, editAction) and then differ
        // only in which action-bar views are shown.
        if (isEditEnable) {
            setEditMode(!editMode, editAction)
            editModeDoneBar!!.visibility = View.VISIBLE
            editModeCancelBar!!.visibility = View.VISIBLE
            menuDrawer!!.visibility = View.GONE
            actionbarNumberOverlay!!.visibility = View.GONE
            actionbarEditText!!.visibility = View.GONE
            // Overwrites the title saved by the edit click listener; the else branch restores that
            // saved text.
            tvBarTitle!!.text = getString(R.string.action_edit_mode)
        } else {
            setEditMode(!editMode, editAction)
            editModeDoneBar!!.visibility = View.GONE
            editModeCancelBar!!.visibility = View.GONE
            menuDrawer!!.visibility = View.VISIBLE
            actionbarEditText!!.visibility = View.VISIBLE
            tvBarTitle!!.text = (activity as MainActivity).screenPreviousTitle
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // Rethrows the failed cast with a message naming the interface the activity must
            // implement.
            mCallbacks = activity as SitesFragmentCallbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must implement SitesFragmentCallbacks.")
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the click handlers, which check mCallbacks for null, stop calling a detached
        // activity.
        mCallbacks = null
    }

    override fun onLocationChanged(location: Location) {
        // Updates that arrive after detaching are dropped, since preferences need the activity as
        // context.
        if (activity == null) return
        mCurrentLocation = location
        PreferencesUtils.setCurrentLocation(activity!!, location)
        // Redraws visible rows so they reflect the new location.
        mSwipeListView!!.invalidateViews()
    }

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {
        Log.d("", "Disabled provider $provider")
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

    override fun onPause() {
        super.onPause()
        isPaused = true
        // Updates are stopped while paused; onResume registers them again.
        mLocationManager!!.removeUpdates(this)
        // A dialog showing at pause is dismissed but recorded as visible, with shownDialogBefore
        // reset, so onResume may queue it again.
        if (locationDialog != null) {
            if (locationDialog!!.isShowing) {
                locationDialog!!.dismiss()
                dialogIsVisible = true
                shownDialogBefore = false
                return
            }
        }
        dialogIsVisible = false
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        val mContext = activity!!.applicationContext
        // Without both location permissions, no updates are registered and no location dialog is
        // queued; only the search refresh runs.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            if (mLocationManager!!.allProviders.contains(LocationManager.GPS_PROVIDER)) {
                // Requests updates at most every 30000 ms, and only after a move of at least 500
                // m; the same applies to the network provider below.
                mLocationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        30000L,
                        500f, this)
            }
            if (mLocationManager!!.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        30000L,
                        500f, this)
            }
            // With location on, rows show location and shownDialogBefore is reset, so the dialog
            // can appear again the next time location is off.
            currentLocationState = GridPointUtils.isLocationTurnedOn(activity!!)
            if (currentLocationState) {
                mItemAdapter!!.setShowLocation(true)
                mSwipeListView!!.invalidateViews()
                shownDialogBefore = false
            } else {
                // Runs when the restored previous state was on, or on a fresh start where the
                // default is true, and no dialog has been queued yet.
                if (oldLocationStatusOn && !shownDialogBefore) {
                    locationDialog = GridPointUtils.createLocationServiceDialog(activity!!)
                    // The adapter is the dialog's cancel listener, and the dialog cannot be
                    // dismissed by back or by an outside touch.
                    locationDialog!!.setOnCancelListener(this.mItemAdapter)
                    locationDialog!!.setCancelable(false)
                    // The activity must implement DialogQuenue; the dialog is queued with its
                    // dialogManager rather than shown here.
                    val dialogManager = (activity as DialogQuenue).dialogManager
                    dialogManager.addDialog(locationDialog!!)
                    shownDialogBefore = true
                }
                // Covers a recreated fragment whose dialog was visible when state was saved. The
                // first branch assigns locationDialog, so this branch runs only when that one did
                // not.
                if (locationDialog == null && dialogIsVisible) {
                    locationDialog = GridPointUtils.createLocationServiceDialog(activity!!)
                    locationDialog!!.setOnCancelListener(this.mItemAdapter)
                    locationDialog!!.setCancelable(false)
                    val dialogManager = (activity as DialogQuenue).dialogManager
                    dialogManager.addDialog(locationDialog!!)
                    shownDialogBefore = true
                }
            }
        }
        // Reapplies a query restored from saved state or typed before the pause.
        if (!searchStr.isNullOrEmpty())
            refreshSearch()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_EDIT_MODE, editMode)
        // Saved under STATE_LOCATION_ON but read back into oldLocationStatusOn, so the next
        // instance compares against this value.
        outState.putBoolean(STATE_LOCATION_ON, currentLocationState)
        outState.putBoolean(STATE_DIALOG_IS_VISIBLE, dialogIsVisible)
        outState.putBoolean(STATE_DIALOG_SHOWN_BEFORE, shownDialogBefore)
        outState.putString(STATE_SEARCH_TEST, searchStr)
        outState.putBoolean(STATE_KEYBOAD_IS_SHOWN, isKeyboardShown)
        outState.putBoolean(STATE_SEACH_IS_EXPANDED, isSearchViewExpanded)
        // Stores null when no adapter exists yet.
        outState.putBundle(STATE_ADAPTER_STATE, mItemAdapter?.getAdapterState())
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (searchStr == null) searchStr = ""
        // Trims characters at or below ' ' from both ends, like String.trim. Example: "  ab "
        // gives startPos 2 and endPos 3, so res is "ab"; "   " pushes startPos to 3, past endPos
        // 2, so res is "".
        var startPos = 0
        var endPos = newText.length - 1
        var startedText = false
        while (endPos >= startPos) {
            val skip = if (startedText)
                newText[endPos] <= ' '
            else
                newText[startPos] <= ' '
            if (!startedText)
                if (skip)
                    startPos++
                else
                    startedText = true
            else
                if (skip)
                    endPos--
                else
                    break
        }
        // endPos inclusive
        val res = newText.subSequence(startPos, endPos + 1).toString()
        // An unchanged trimmed query returns false. While isSearchIniting is set it returns true
        // without searching. Otherwise it searches only when a SiteListFragment is on top of the
        // container.
        return when {
            searchStr == res -> false
            isSearchIniting -> true
            isCurrentFragmentOnTheTop -> {
                search(res)
                true
            }
            else -> true
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        (activity as MainActivity).hideSearchViewKeyboard()
        return true
    }

    /**
     * True for any SiteListFragment in R.id.container, not necessarily this instance.
     */
    private val isCurrentFragmentOnTheTop: Boolean
        get() = fragmentManager!!.findFragmentById(R.id.container) is SiteListFragment

    protected open fun restoreState(savedInstanceState: Bundle?) {
        // True only when there is no saved state.
        firstStart = savedInstanceState == null
        editMode = false

        var adapterState: Bundle? = null
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean(STATE_EDIT_MODE, false)
            // Falls back to "" only when the key is missing.
            searchStr = savedInstanceState.getString(STATE_SEARCH_TEST, "")
            shownDialogBefore = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN_BEFORE)
            dialogIsVisible = savedInstanceState.getBoolean(STATE_DIALOG_IS_VISIBLE)
            this.oldLocationStatusOn = savedInstanceState.getBoolean(STATE_LOCATION_ON)
            isKeyboardShown = savedInstanceState.getBoolean(STATE_KEYBOAD_IS_SHOWN)
            isSearchViewExpanded = savedInstanceState.getBoolean(STATE_SEACH_IS_EXPANDED)
            adapterState = savedInstanceState.getBundle(STATE_ADAPTER_STATE)
        }
        // Built after editMode is restored, because createAdapter passes editMode to the new
        // adapter.
        createAdapter(adapterState)

        // A MarkAsDefaultDialogFragment that survived recreation still points at the old adapter,
        // so the new one is attached as its listener.
        val markAsDefaultDialogFragment = fragmentManager!!.findFragmentByTag(ItemAdapter.DIALOG_MARK_AS_DEFAULT)
        if (markAsDefaultDialogFragment != null) {
            (markAsDefaultDialogFragment as MarkAsDefaultDialogFragment).setListener(mItemAdapter!!)
        }
    }

    /**
     * Simply create custom adapter object.
     */
    protected open fun createAdapter(adapterState: Bundle?) {
        // The length unit comes from PreferenceViewModel; onUserPreferenceUpdateEvent updates it
        // later.
        mItemAdapter = ItemAdapter(
                activity as BaseLoggedInActivity,
                R.layout.custom_row,
                PreferenceViewModel.obtainInstance(activity as BaseLoggedInActivity).measurementLength,
                editMode
        )
        mItemAdapter!!.setAdapterState(adapterState)
    }

    /**
     * Needs mSwipeListView and mActivitySwitcher assigned; subclasses call it after creating their
     * views.
     */
    protected fun setHandlers() {
        mSwipeListView!!.setOnItemClickListener { _, _, _, _ -> Log.i("xx", "") }
        mSwipeListView!!.setSwipeListViewListener(object : BaseSwipeListViewListener() {
            override fun onOpened(position: Int, toRight: Boolean) {
                // Opening ends the tracked open gesture, even while paused.
                openedPos = -1
                Log.v("", "-------- --------   opened  -----------------")
                if (isPaused) return
                mItemAdapter!!.setClearId(-1)
                mItemAdapter!!.setOpeningId(ItemAdapter.RESET_VALUE_OPENING_ID)
                var siteId = mSwipeListView!!.getItemIdAtPosition(position)
                // Ids 0..10 at positions before allSitesStartsAt in a MergeCursor go through
                // getOldNewItemIdMap. Example: row id 3 mapped to 57 becomes 57; with no entry it
                // stays 3. The other swipe handlers repeat this lookup.
                if (siteId in 0..10 && mItemAdapter!!.cursor is MergeCursor && position < mItemAdapter!!.allSitesStartsAt) {
                    if (mItemAdapter!!.getOldNewItemIdMap()[siteId.toInt()] != null) siteId = mItemAdapter!!.getOldNewItemIdMap()[siteId.toInt()]!!.toLong()
                }
                val model = RtdManager.getStatus(siteId)
                // Rows close at once, so a full swipe acts like a button press rather than leaving
                // the row open.
                mSwipeListView!!.closeOpenedItems()
                // A swipe to the right cancels the task unless its status is STATUS_LOADING.
                if (toRight) {
                    // close rtd
                    if (model != RtdManager.STATUS_LOADING) {
                        (activity as MainActivity).cancelTask(siteId)
                    }
                } else {
                    GridPointUtils.showRtdWarningDialog(activity as Activity?, null)
                    val mainActivity = activity as MainActivity
                    // Acts only below RtdManager.MAX tasks or when the status is already OK. OK
                    // marks the site active and opens table selection, LOADING does nothing, and
                    // any other status adds a task.
                    if (mainActivity.tasksCount < RtdManager.MAX || model == RtdManager.STATUS_OK) {
                        when (model) {
                            RtdManager.STATUS_OK -> {
                                SiteDbProvider.setSiteActive(activity!!, siteId)
                                (activity as MainActivity).addTableSelectionFragment()
                            }
                            RtdManager.STATUS_LOADING -> {
                            }
                            else -> {
                                (activity as MainActivity).addTask(siteId)
                            }
                        }
                    }
                }
            }

            override fun onClosed(position: Int, fromRight: Boolean) {
                // While paused, closing neither resets the adapter ids nor redraws.
                if (isPaused) return
                var siteId = mSwipeListView!!.getItemIdAtPosition(position)
                if (siteId in 0..10 && mItemAdapter!!.cursor is MergeCursor && position < mItemAdapter!!.allSitesStartsAt) {
                    val actualSiteId = mItemAdapter!!.getOldNewItemIdMap()[siteId.toInt()]
                    if (actualSiteId != null) siteId = actualSiteId.toLong()
                }
                openedPos = -1
                Log.v("f", "onClosed")
                mItemAdapter!!.setClearId(-1)
                mItemAdapter!!.setOpeningId(ItemAdapter.RESET_VALUE_OPENING_ID)
                val model = RtdManager.getStatus(siteId)
                if (!fromRight && activity != null) {
                    val mainActivity = activity as MainActivity
                    // A leftward close at the task limit, with status NULL or EMPTY, records the
                    // site in the adapter's limit map.
                    if (mainActivity.tasksCount >= RtdManager.MAX && (model == RtdManager.STATUS_NULL || model == RtdManager.STATUS_EMPTY)) {
                        mItemAdapter!!.getLimitId().put(siteId, true)
                    }
                }
                mSwipeListView!!.invalidateViews()
            }

            override fun onListChanged() {

            }

            override fun onMove(position: Int, x: Float) {
                // Only the row opened leftward in onStartOpen is tracked. Once x exceeds -10 the
                // opening is dropped: x = -4 resets it, while x = -40 keeps it.
                if (openedPos == position) {
                    if (x + 10 > 0) {
                        openedPos = -1
                        mItemAdapter!!.setOpeningId(ItemAdapter.RESET_VALUE_OPENING_ID)
                        mSwipeListView!!.invalidateViews()
                    }
                }
            }

            // Unlike the other handlers, this one is not skipped while paused.
            override fun onStartOpen(position: Int, action: Int, right: Boolean) {
                Log.d("swipe", String.format("onStartOpen %d - action %d", position, action))
                var siteId = mSwipeListView!!.getItemIdAtPosition(position)
                if (siteId in 0..10 && mItemAdapter!!.cursor is MergeCursor && position < mItemAdapter!!.allSitesStartsAt) {
                    if (mItemAdapter!!.getOldNewItemIdMap()[siteId.toInt()] != null) siteId = mItemAdapter!!.getOldNewItemIdMap()[siteId.toInt()]!!.toLong()
                }
                val model = RtdManager.getStatus(siteId)
                // Opening to the right marks the row as the clear id unless its status is loading.
                if (right) {
                    if (model != RtdManager.STATUS_LOADING) {
                        mItemAdapter!!.setClearId(siteId)
                    }
                } else {
                    openedPos = position
                    mItemAdapter!!.setClearId(-1)
                    mItemAdapter!!.setOpeningId(siteId)
                    // A site with no status is set to STATUS_PRE_LOADING, but only while fewer
                    // than RtdManager.MAX tasks exist.
                    if (model == RtdManager.STATUS_NULL) {
                        val mainActivity = activity as MainActivity
                        if (mainActivity.tasksCount < RtdManager.MAX) {
                            RtdManager.setStatus(siteId, RtdManager.STATUS_PRE_LOADING)
                        }
                    }
                }
                mSwipeListView!!.invalidateViews()
            }

            override fun onStartClose(position: Int, right: Boolean) {
                if (isPaused) return
                Log.d("swipe", String.format("onStartClose %d", position))
            }

            override fun onClickFrontView(position: Int) {
                Log.d("swipe", String.format("onClickFrontView %d", position))
                val siteId = mSwipeListView!!.getItemIdAtPosition(position)
                // Mapped ids go to the callback, but the navigation index is always found for the
                // unmapped siteId; indexOf gives -1 when it is absent.
                if (0 <= siteId && siteId <= 10 && mItemAdapter!!.cursor is MergeCursor && position < mItemAdapter!!.allSitesStartsAt) {
                    // site ids 0-10 may be mapped to actual site ids
                    val actualSiteId = mItemAdapter!!.getOldNewItemIdMap()[siteId.toInt()]

                    if (mCallbacks != null) {
                        if (actualSiteId != null) {
                            mCallbacks!!.onSelectedSiteChanged(actualSiteId.toLong())
                        } else {
                            // Newly created fake site case
                            mCallbacks!!.onSelectedSiteChanged(siteId)
                        }
                    }
                    mItemAdapter!!.setNavigationPosition(mItemAdapter!!.getNavigationList().indexOf(siteId))
                    Log.d("onClickFrontView 22=", "siteId " + siteId + " actualSiteId " + actualSiteId.toString() +
                            " navPosi=" + mItemAdapter!!.getNavigationPosition())
                } else {
                    // normal flow
                    if (mCallbacks != null) {
                        mCallbacks!!.onSelectedSiteChanged(siteId)
                    }
                    mItemAdapter!!.setNavigationPosition(mItemAdapter!!.getNavigationList().indexOf(siteId))
                    Log.d("onClickFrontView 11=", siteId.toString() + " navPosi=" + mItemAdapter!!.getNavigationPosition())
                }
            }

            override fun onClickBackView(position: Int) {
                Log.d("swipe", String.format("onClickBackView %d", position))
            }

            override fun onDismiss(reverseSortedPositions: IntArray) {

            }

        })

        mActivitySwitcher!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The spinner position is used directly as the enum ordinal.
                mCallbacks?.onActivitySelectionChanged(SitesFragmentCallbacks.ACTIVITY_SELECTION.values()[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    /**
     * Does nothing here; subclasses override it to rerun the list query with searchStr.
     */
    protected open fun refreshSearch() {}

    fun search(query: String) {
        // The query is stored before the refresh, so refreshSearch reads the new value.
        searchStr = query
        refreshSearch()
    }

    /**
     * Turn on or off editing mode.
     *
     * @param b
     * true if editing mode enabled.
     * @param makeChanges
     * if true - changes are saved, otherwise if false - editing cancelled.
     */
    abstract fun setEditMode(b: Boolean, makeChanges: Boolean)

    fun showEditModeSwitcher(b: Boolean) {
        // GONE rather than INVISIBLE, so the hidden switcher takes no layout space.
        editModeSwitcher!!.visibility = if (b) View.VISIBLE else View.GONE
    }

    /**
     * True while the position is before the last entry. Example: with a list of size 5, positions
     * 0 to 3 give true and 4 gives false.
     */
    operator fun hasNext(): Boolean {
        val p = mItemAdapter!!.getNavigationPosition()
        return p < mItemAdapter!!.getNavigationList().size - 1
    }

    fun hasPrev(): Boolean {
        // False at position 0 and also for a -1 position.
        return mItemAdapter!!.getNavigationPosition() > 0
    }

    /**
     * direction true steps forward and false steps back, by at most one. At either end the
     * position stays, so the same id is returned again.
     */
    fun getNext(direction: Boolean): Long {
        if (direction) {
            if (hasNext()) {
                mItemAdapter!!.setNavigationPosition(mItemAdapter!!.getNavigationPosition() + 1)
            }
        } else if (hasPrev()) {
            mItemAdapter!!.setNavigationPosition(mItemAdapter!!.getNavigationPosition() - 1)
        }
        return mItemAdapter!!.getNavigationList()[mItemAdapter!!.getNavigationPosition()]
    }

    fun refreshList() {
        // Redraws visible rows without changing the adapter's data.
        mSwipeListView!!.invalidateViews()
    }

    /**
     * Bus handler: refreshes the adapter's length unit from the updated preferences and redraws;
     * if no adapter exists, nothing happens.
     */
    @Subscribe
    fun onUserPreferenceUpdateEvent(event: UpdateUserPreferencesSucceeded) {
        mItemAdapter?.setPreferenceLength(PreferenceViewModel.obtainInstance(activity as BaseLoggedInActivity)
                .measurementLength)
        mItemAdapter?.notifyDataSetChanged()
    }

    /**
     * Bundle keys written in onSaveInstanceState and read in restoreState; each key must match in
     * both places.
     */
    companion object {

        /** This flag indicates if user has turned edit mode or disables it.
         * Can tolerate user rotation device.  */
        protected val STATE_EDIT_MODE = "edit_mode"
        /** Adapter state properties.  */
        protected val STATE_ADAPTER_STATE = "adapter_state"
        /** Current query.   */
        protected val STATE_SEARCH_TEST = "search_text"
        /** Location status state.   */
        private val STATE_LOCATION_ON = "state_location_on"
        /** Dialog state storage on rotation.   */
        private val STATE_DIALOG_SHOWN_BEFORE = "state_dialog_shown_before"
        /** Dialog visibility state storage on rotation.   */
        private val STATE_DIALOG_IS_VISIBLE = "state_dialog_is_visible"
        /** Keyboard state storage on rotation.   */
        private val STATE_KEYBOAD_IS_SHOWN = "keyboard_is_shown"
        /** Expanded search state is used on rotation.  */
        private val STATE_SEACH_IS_EXPANDED = "search_is_expanded"
    }
}
