/*
 * Shows the list of sites from the sites content provider, filtered by the search box and sorted
 * either by distance from the current location or by name. onActivityCreated starts loader 0,
 * onCreateLoader builds the query from searchStr, mSortByName and mCurrentLocation, and
 * onLoadFinished hands the cursor to mItemAdapter and, on the first launch load only, picks a site
 * to open. Tab changes and searches call refreshSearch, which restarts the same loader so the
 * query is rebuilt from the updated fields. On tablets the search box is hidden and edit-mode
 * buttons and an activity spinner are wired up instead.
 */
package com.welnonex.android.ui.fragment

import android.app.Activity
import android.database.Cursor
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TabHost
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.fortysevendeg.swipelistview.SwipeListView
import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SitesContentProvider
import com.welnonex.android.ui.activity.MainActivity

import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

class SitesFragment : SiteListFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    companion object {
        private val TAG = SitesFragment::class.java.simpleName
        /**
         * Kilometres, since distanceToSite divides metres by 1000; a site nearer than this is
         * chosen over the default site on first load.
         */
        private const val MAX_DISTANCE_TO_SITE = 200.0
        val TAG_BY_DISTANCE = "tagByDistance"
        val TAG_BY_NAME = "tagByName"

        /**
         * Tab indexes match the order the tabs are added in configureSortOrderTabs: distance
         * first, then name.
         */
        private const val TAB_DISTANCE = 0
        private const val TAB_NAME = 1

        private const val INITIAL_TAB = TAB_DISTANCE
        private const val STATE_CURRENT_TAB = "current_tab"

    }

    /**
     * True when rows are ordered by name; also forced true on the distance tab when there is no
     * location, because the distance query needs mCurrentLocation.
     */
    private var mSortByName = false
    /**
     * Saved and restored through STATE_CURRENT_TAB; only the tab-changed listener and restoreState
     * change it.
     */
    private var mCurrentTab = INITIAL_TAB
    private var mTabs: TabHost? = null

    private var tvByDistance: TextView? = null
    private var tvByName: TextView? = null
    private var mLocationWarning: TextView? = null
    private var editModeCancel: TextView? = null
    private var  editModeDone: TextView? = null
    private var etSearchSites: AppCompatEditText? = null
    private var rlSearchHome: RelativeLayout? = null
    private var etTextClear: ImageButton? = null


    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var order: String? = null
        var selection = ""
        var selectionArgs: Array<String?>? = null

        // Empty search leaves selection empty and selectionArgs null, so every site is returned.
        // The text is bound three times as a parameter, matching it as a substring of the id, the
        // name or the description.
        if (searchStr!!.isNotEmpty()) {
            selection =
                "${SiteDbProvider.COLUMN_ID} like '%' || ? || '%' OR ${SiteDbProvider.COLUMN_NAME} like  '%' || ? || '%' OR ${SiteDbProvider.COLUMN_DESCRIPTION} like '%' || ? || '%'"
            selectionArgs = arrayOf<String?>(searchStr, searchStr, searchStr)
        }

        // The distance query is used only when sorting by distance and a location is known;
        // otherwise the name query below runs.
        if (!mSortByName && mCurrentLocation != null) {
            val latitudeRadians = Math.PI * mCurrentLocation!!.latitude / 180.0
            val longitudeRadians = Math.PI * mCurrentLocation!!.longitude / 180.0
            val sinLat = sin(latitudeRadians)
            val cosLat = cos(latitudeRadians)
            val sinLon = sin(longitudeRadians)
            val cosLon = cos(longitudeRadians)
            val length = 120
            val sb = StringBuilder(length)
            // The computed column has the form of the spherical law of cosines, sinLat·sinφ +
            // cosLat·cosφ·cos(Δλ), with cos(Δλ) expanded into the SIN_/COS_LONGITUDE terms; it
            // rises towards 1 as a site gets closer.
            sb.append("(SIN_LATITUDE * ")
                .append(sinLat)
                .append(" + COS_LATITUDE * ")
                .append(cosLat)
                .append("*(SIN_LONGITUDE * ")
                .append(sinLon)
                .append(" + COS_LONGITUDE * ")
                .append(cosLon)
                .append(")) AS ")
                .append(SiteDbProvider.COLUMN_DISTANCE_ACOS)
            // approximate squared distance, used for sorting
            val obsLat = mCurrentLocation!!.latitude
            val obsLon = mCurrentLocation!!.longitude
            val cosObsLat = cos(Math.toRadians(mCurrentLocation!!.latitude))
            val avgCosLat = cosObsLat
            // Scaling longitude by cos² of the observer's latitude shrinks east-west degrees: at
            // 60° latitude the factor is 0.25, so a 1° longitude gap weighs the same as a 0.5°
            // latitude gap.
            val factor = avgCosLat.pow(2.0)
            val sb1 = StringBuilder(length)
            // Squared degree distance, (obsLat − LATITUDE)² + (obsLon − LONGITUDE)² · factor; it
            // is only ever compared in ORDER BY, so the missing square root does not change the
            // order.
            sb1.append("((")
                .append(obsLat)
                .append(" - LATITUDE) * (")
                .append(obsLat)
                .append(" - LATITUDE) + (")
                .append(obsLon)
                .append(" - LONGITUDE) * (")
                .append(obsLon)
                .append(" - LONGITUDE) * ")
                .append(factor)
                .append(") AS ")
                .append(SiteDbProvider.COLUMN_DISTANCE_ACOS + "_SORT")
            // LATITUDE and LONGITUDE are included here so distanceToSite can measure the real
            // distance in onLoadFinished; the name projection below lacks them.
            val projection = arrayOf(
                SiteDbProvider.COLUMN_ID,
                SiteDbProvider.COLUMN_NAME,
                SiteDbProvider.COLUMN_DESCRIPTION,
                SiteDbProvider.COLUMN_ADDRESS,
                SiteDbProvider.COLUMN_CITY,
                SiteDbProvider.COLUMN_ZIPCODE,
                SiteDbProvider.COLUMN_PROVINCE,
                SiteDbProvider.COLUMN_COUNTRY,
                SiteDbProvider.COLUMN_MARKEDASFAVOURITE,
                SiteDbProvider.COLUMN_MARKEDASDEFAULT,
                SiteDbProvider.COLUMN_RTD_STATUS,
                SiteDbProvider.COLUMN_ACTIVE,
                SiteDbProvider.COLUMN_TIMEZONE,
                SiteDbProvider.COLUMN_HAS_CONTROL,
                SiteDbProvider.COLUMN_HAS_CONTROL,
                SiteDbProvider.COLUMN_LATITUDE,
                SiteDbProvider.COLUMN_LONGITUDE,
                sb.toString(),
                sb1.toString(),
                SiteDbProvider.COLUMN_SITE_ACTIVE
            )
            // The default site always comes first, then the rest by ascending approximate
            // distance; onLoadFinished relies on the nearest non-default site being the next row.
            order =
                SiteDbProvider.COLUMN_MARKEDASDEFAULT + " DESC, " + SiteDbProvider.COLUMN_DISTANCE_ACOS + "_SORT ASC"

            return CursorLoader(activity!!, SitesContentProvider.SITES_CONTENT_URI, projection, selection, selectionArgs, order)

        } else {
            // Without latitude and longitude in this projection, distanceToSite returns infinity
            // for every row.
            val projection = arrayOf(
                SiteDbProvider.COLUMN_ID,
                SiteDbProvider.COLUMN_NAME,
                SiteDbProvider.COLUMN_DESCRIPTION,
                SiteDbProvider.COLUMN_ADDRESS,
                SiteDbProvider.COLUMN_CITY,
                SiteDbProvider.COLUMN_ZIPCODE,
                SiteDbProvider.COLUMN_PROVINCE,
                SiteDbProvider.COLUMN_COUNTRY,
                SiteDbProvider.COLUMN_MARKEDASFAVOURITE,
                SiteDbProvider.COLUMN_MARKEDASDEFAULT,
                SiteDbProvider.COLUMN_DISTANCE_ACOS,
                SiteDbProvider.COLUMN_RTD_STATUS,
                SiteDbProvider.COLUMN_ACTIVE,
                SiteDbProvider.COLUMN_TIMEZONE,
                SiteDbProvider.COLUMN_HAS_CONTROL,
                SiteDbProvider.COLUMN_SITE_ACTIVE
            )

            // Default site first, then by description and name.
            order =
                SiteDbProvider.COLUMN_MARKEDASDEFAULT + " DESC, " + SiteDbProvider.COLUMN_DESCRIPTION + " ASC, " + SiteDbProvider.COLUMN_NAME + " ASC"

            return CursorLoader(activity!!, SitesContentProvider.SITES_CONTENT_URI, projection, selection, selectionArgs, order)
        }

    }

    /**
     * Returns the great-circle distance in kilometres from mCurrentLocation to the site at the
     * cursor's current row, or positive infinity when the cursor has no latitude or longitude
     * column, so such rows never beat MAX_DISTANCE_TO_SITE. Callers must ensure mCurrentLocation
     * is not null.
     */
    private fun distanceToSite(data: Cursor): Double {
        val latIdx = data.getColumnIndex(SiteDbProvider.COLUMN_LATITUDE)
        val lonIdx = data.getColumnIndex(SiteDbProvider.COLUMN_LONGITUDE)
        if (lonIdx != -1 && latIdx != -1) {
            val dataLocation = Location("Site Location")
            dataLocation.latitude = data.getDouble(latIdx)
            dataLocation.longitude = data.getDouble(lonIdx)
            return (dataLocation.distanceTo(mCurrentLocation) / 1000).toDouble()
        }
        return java.lang.Double.POSITIVE_INFINITY
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val favorites = SiteDbProvider.hasFavorites(DatabaseHelper.getInstance(activity!!))
        mItemAdapter!!.setSearchTxt(searchStr!!)
        // The last flag is the same condition given to setmDisplayNaOnLocation in createAdapter:
        // distance tab selected with no known location.
        mItemAdapter!!.swapCursor(data, mSortByName, mCurrentLocation == null && TAB_DISTANCE == mCurrentTab, activity!!)
        mActivitySwitcher!!.isEnabled = favorites
        // Setting the swipe offset to the full list width and scrolling to the top resets the list
        // after each reload.
        mSwipeListView!!.offsetLeft = mSwipeListView!!.width
        mSwipeListView!!.scrollTo(0, 0)

        val args = arguments
        // Auto-selection runs only on the first load, when launching is flagged or there are no
        // arguments, and only if the cursor has at least one row; moveToFirst leaves the cursor on
        // row 0.
        if ((args == null || args.getBoolean(Commons.STATE_LAUNCHING, true)) && firstStart
            && data != null && data.moveToFirst()
        ) {
            // Position cursor on default site if there is one.
            // Determine if a default site exists. If so, grab its position.
            val hasDefaultSite = data.getInt(data.getColumnIndex(SiteDbProvider.COLUMN_MARKEDASDEFAULT)) != 0
            // -1 means no site chosen yet; because of the sort order, a default site can only be
            // on row 0.
            var position = if (hasDefaultSite) data.position else -1
            try {
                // Trace: default site 350 km away and next row 12 km gives position 1; default 5
                // km and next 12 km keeps 0; both beyond 200 km falls back to the default at 0.
                // With no default, the nearest site at 250 km leaves -1. In the name query every
                // distance is infinite, so only the default-site fallback can set the position.
                if (mCurrentLocation != null) {
                    var minDistance = distanceToSite(data)
                    var altPosition = data.position
                    // the default site sorts first, the next row is the nearest other site
                    if (hasDefaultSite && data.moveToNext()) {
                        val nextDistance = distanceToSite(data)
                        if (minDistance.compareTo(nextDistance) > 0) {
                            altPosition = data.position
                            minDistance = nextDistance
                        }
                    }
                    Log.d(
                        TAG,
                        String.format("distance: %.2f, position: %d", minDistance, altPosition)
                    )

                    if (minDistance < MAX_DISTANCE_TO_SITE) {
                        position = altPosition
                    } else if (hasDefaultSite) {
                        data.moveToFirst() // reset to beginning
                        position = data.position
                    }
                }

                // On tablets the first row is selected when nothing else was chosen; on phones
                // nothing is opened.
                if (position == -1 && GridPointApplication.isTablet) {
                    data.moveToFirst()
                    position = data.position
                }
                if (position != -1) {
                    data.moveToPosition(position)
                    var siteId: Long =
                        data.getLong(data.getColumnIndex(SiteDbProvider.COLUMN_ID))
                    val site = SiteDbProvider.getDefaultSite(
                        DatabaseHelper.getInstance(activity!!)
                    )
                    // use site from database if it exists and the selected row is the default site
                    if (site != null && data.getInt(data.getColumnIndex(SiteDbProvider.COLUMN_MARKEDASDEFAULT)) != 0) siteId = site.id

                    val finalPosition = position
                    val finalSiteId = siteId
                    // Posting defers navigation until after this callback returns; the fragment
                    // may be detached by then, so a missing or destroyed activity makes the
                    // runnable do nothing. The cast throws if the host is not a MainActivity.
                    Handler().post {
                        val mainActivity = activity as MainActivity?
                        if (mainActivity == null || mainActivity.isDestroyed) {
                            return@post
                        }
                        mItemAdapter!!.setNavigationPosition(finalPosition)
                        mainActivity.onSelectedSiteChanged(finalSiteId)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cleared whether or not a site was picked, so reloads from tab switches and searches
        // never navigate again.
        firstStart = false

        setHandlers()
    }

    /**
     * The loader is about to close its cursor, so the adapter is given null and must stop reading
     * the old one.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        if (mItemAdapter != null) {
            mItemAdapter!!.swapCursor(null, mSortByName, mCurrentLocation == null && TAB_DISTANCE == mCurrentTab, activity!!)
        }
    }

    override fun setEditMode(editModeOn: Boolean, siteToggled: Boolean) {
        editMode = editModeOn
        if (editModeOn) {
            if (mItemAdapter != null) {
                mItemAdapter!!.startEditMode()
            }
        } else {
            if (mItemAdapter != null)
                // siteToggled is passed through so the adapter can tell Done from Cancel when
                // leaving edit mode.
                mItemAdapter!!.endEditMode(siteToggled, activity!!)
        }
        refreshList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loader id 0 is the one refreshSearch restarts; initLoader reuses an existing loader
        // instead of querying again.
        loaderManager.initLoader(0, null, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_sites, container, false) as LinearLayout
        mTabs = rootView.findViewById<View>(android.R.id.tabhost) as TabHost
        super.onCreateView(inflater, container, savedInstanceState)
        if(activity is Activity){
            Analytics.allSitesView(activity as Activity)
        }
        mSwipeListView = rootView.findViewById<View>(R.id.example_swipe_lv_list) as SwipeListView
        mLocationWarning = rootView.findViewById<View>(R.id.location_warning) as TextView
        mActivitySwitcher = rootView.findViewById<View>(R.id.activity_switcher_spinner) as Spinner
        editModeSwitcher = rootView.findViewById<View>(R.id.action_edit_mode) as CheckBox
        editModeCancel = rootView.findViewById<View>(R.id.action_edit_mode_cancel) as TextView
        editModeDone = rootView.findViewById<View>(R.id.action_edit_mode_done) as TextView
        etSearchSites = rootView.findViewById(R.id.etSearchSites)
        rlSearchHome = rootView.findViewById(R.id.rlSearchHome)
        etTextClear = rootView.findViewById(R.id.etTextClear)
        tvByDistance = rootView.findViewById(R.id.tv_by_distance)
        tvByName = rootView.findViewById(R.id.tv_by_name)

        // The tab-changed listener must be installed before currentTab is set below, so a tab
        // change there updates the sort fields and reloads.
        configureSortOrderTabs(mTabs!!)
        // Without a location the list starts sorted by name whatever INITIAL_TAB says.
        mSortByName = if (mCurrentLocation != null) INITIAL_TAB == TAB_NAME else true
        mSwipeListView!!.adapter = mItemAdapter
        configureEditModeControls()
        mTabs!!.currentTab = mCurrentTab
        changeTabs(mCurrentTab)

        etSearchSites!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Both branches search with the trimmed text, so whitespace-only input searches for
            // the empty string and shows every site; only the clear button's visibility differs.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.trim().isNotEmpty()) {
                        search(it.trim().toString())
                        etTextClear?.visibility = View.VISIBLE
                    } else {
                        search(it.trim().toString())
                        etTextClear?.visibility = View.GONE

                    }
                }
            }
        })
        // Clearing the text fires onTextChanged above, which runs an empty search. The cast
        // assumes the host is a MainActivity.
        etTextClear?.setOnClickListener {
            if (etSearchSites != null) {
                etSearchSites!!.setText("")
            }
            (activity as MainActivity).hideSearchViewKeyboard()
        }
        // changeTabs only restyles the labels; setting currentTab is what triggers the tab-changed
        // listener that updates the sort and reloads.
        tvByDistance!!.setOnClickListener {
            changeTabs(TAB_DISTANCE)
            mTabs!!.currentTab = TAB_DISTANCE
        }
        tvByName!!.setOnClickListener {
            changeTabs(TAB_NAME)
            mTabs!!.currentTab = TAB_NAME
        }
        return rootView
    }


    /**
     * Both labels are first reset to the unselected colours, then the chosen one is inverted; an
     * unknown index leaves both unselected. mCurrentTab is not changed here.
     */
    private fun changeTabs(tabItem: Int) {

        tvByDistance!!.run {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
            setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
        }

        tvByName!!.run {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
            setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
        }

        when (tabItem) {
            TAB_DISTANCE -> {
                tvByDistance!!.run {
                    setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                    setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                }
            }
            TAB_NAME -> {
                tvByName!!.run {
                    setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                    setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in restoreState.
        outState.putInt(STATE_CURRENT_TAB, mCurrentTab)
    }

    override fun onResume() {
        super.onResume()
        // The warning shows only on the distance tab when currentLocationState is false.
        if (!currentLocationState && mTabs != null && mTabs!!.currentTabTag == TAG_BY_DISTANCE) {
            mLocationWarning!!.visibility = View.VISIBLE
        } else {
            mLocationWarning!!.visibility = View.GONE
        }
    }

    private fun configureSortOrderTabs(tabs: TabHost) {

        // TabHost.setup() must run before addTab when the host is not inside a TabActivity.
        tabs.setup()
        tabs.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // TabHost registers itself as a touch-mode listener when attached; removing it
                // here stops the tabs from taking focus when touch mode changes.
                tabs.viewTreeObserver
                    .removeOnTouchModeChangeListener(tabs)
            }

            override fun onViewDetachedFromWindow(v: View) {

            }
        })
        var spec = tabs.newTabSpec(TAG_BY_DISTANCE)
        spec.setContent(R.id.search_by_distance)
        spec.setIndicator(getString(R.string.by_distance_tab))
        tabs.addTab(spec)
        spec = tabs.newTabSpec(TAG_BY_NAME)
        spec.setContent(R.id.search_by_name)
        spec.setIndicator(getString(R.string.by_name_tab))
        tabs.addTab(spec)

        // Every tab gets the themed background and a title in its original case.
        for (nbTab in 0..tabs.tabWidget.tabCount - 1) {
            val tv = tabs.tabWidget
                .getChildTabViewAt(nbTab)
            tv.setBackgroundResource(R.drawable.tab_indicator_ab_gridpointlighttheme)
            val title = tabs.tabWidget.getChildAt(nbTab).findViewById<View>(android.R.id.title) as TextView
            title.isAllCaps = false
        }
        tabs.setOnTabChangedListener { s ->
            tabs.clearFocus()
            // The distance tab without a location falls back to name order and shows the warning;
            // both tabs then restart the loader with the new mSortByName.
            if (tabs.currentTabTag == TAG_BY_DISTANCE) {
                mCurrentTab = TAB_DISTANCE
                if (mCurrentLocation != null) {
                    mLocationWarning!!.visibility = View.GONE
                    mSortByName = false
                } else {
                    mLocationWarning!!.visibility = View.VISIBLE
                    mSortByName = true
                }
                refreshSearch()
            } else if (tabs.currentTabTag == TAG_BY_NAME) {
                mCurrentTab = TAB_NAME
                mSortByName = true
                mLocationWarning!!.visibility = View.GONE
                refreshSearch()
            }
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // A bundle without the key yields 0, which is TAB_DISTANCE.
            mCurrentTab = savedInstanceState.getInt(STATE_CURRENT_TAB)
        }
        mTabs!!.currentTab = mCurrentTab
        super.restoreState(savedInstanceState)
    }

    override fun createAdapter(state: Bundle?) {
        super.createAdapter(state)
        // Runs after the superclass has created mItemAdapter, so the adapter starts with the
        // current tab and sort state.
        mItemAdapter!!.setmDisplayNaOnLocation(mCurrentLocation == null && TAB_DISTANCE == mCurrentTab)
        mItemAdapter!!.setmSortByName(mSortByName)
    }

    override fun refreshSearch() {
        // restartLoader drops the current query and calls onCreateLoader again, so changes to
        // searchStr, mSortByName or mCurrentLocation take effect.
        loaderManager.restartLoader(0, null, this)
    }

    /**
     * Only tablets are affected; on phones the edit switcher stays hidden by
     * configureEditModeControls.
     */
    private fun setEditModeControlsVisibility() {
        if (GridPointApplication.isTablet) {
            if (editMode) {
                editModeCancel!!.visibility = View.VISIBLE
                editModeDone!!.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the switcher's space in the layout while Cancel
                // and Done are shown.
                editModeSwitcher!!.visibility = View.INVISIBLE
            } else {
                editModeCancel!!.visibility = View.GONE
                editModeDone!!.visibility = View.GONE
                editModeSwitcher!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tablets get edit-mode buttons and the activity spinner in place of the search bar; phones
     * get the search bar and neither control.
     */
    private fun configureEditModeControls() {
        if (GridPointApplication.isTablet) {
            mActivitySwitcher!!.isEnabled = SiteDbProvider.hasFavorites(DatabaseHelper.getInstance(activity!!))

            etSearchSites!!.visibility = View.GONE
            rlSearchHome!!.visibility = View.GONE

            // All three buttons toggle editMode; Cancel alone passes siteToggled false, so the
            // adapter can discard changes.
            editModeSwitcher!!.setOnClickListener {
                setEditMode(!editMode, true)
                setEditModeControlsVisibility()
            }

            editModeCancel!!.setOnClickListener {
                setEditMode(!editMode, false)
                setEditModeControlsVisibility()
            }

            editModeDone!!.setOnClickListener {
                setEditMode(!editMode, true)
                setEditModeControlsVisibility()
                // Edits can change favourites, so the spinner's enabled state is checked again
                // after Done.
                mActivitySwitcher!!.isEnabled = SiteDbProvider.hasFavorites(DatabaseHelper.getInstance(activity!!))
            }

            val adapter = ArrayAdapter.createFromResource(activity!!, R.array.activity_titles, android.R.layout.simple_spinner_item)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mActivitySwitcher!!.adapter = adapter
            // Passing false selects the first item without animating.
            mActivitySwitcher!!.setSelection(0, false)

            // Show the controls that match the current edit mode
            setEditModeControlsVisibility()
        } else {
            etSearchSites!!.visibility = View.VISIBLE
            rlSearchHome!!.visibility = View.VISIBLE
            editModeSwitcher!!.visibility = View.GONE
            mActivitySwitcher!!.visibility = View.GONE
        }
    }

    override fun showActionBarTitle() {
        val actionBar = (activity as AppCompatActivity).supportActionBar
        // The title follows editMode, so this must be called again after edit mode changes.
        actionBar?.setTitle(if (editMode) R.string.action_edit_mode else R.string.all_sites)
    }
}
