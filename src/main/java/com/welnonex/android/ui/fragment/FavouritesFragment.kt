/*
 * Shows the sites marked as favourite in a swipe list, fed by a CursorLoader over the sites
 * content provider and narrowed by the text in the search box. onCreateView finds the views, wires
 * the listeners and attaches the shared mItemAdapter from SiteListFragment. onActivityCreated then
 * starts loader 0, and refreshSearch restarts that same loader so that onCreateLoader rebuilds the
 * query from the current searchStr. onLoadFinished swaps each new cursor into the adapter and, on
 * tablets, selects the top site after the first load. The editMode flag is read and changed by
 * setEditMode, the tablet edit buttons and the action bar title.
 */
package com.welnonex.android.ui.fragment

import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.fortysevendeg.swipelistview.SwipeListView
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_ACTIVE
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_ADDRESS
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_CITY
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_COUNTRY
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_DESCRIPTION
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_ID
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_MARKEDASDEFAULT
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_MARKEDASFAVOURITE
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_NAME
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_PROVINCE
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_RTD_STATUS
import com.welnonex.android.db.SiteDbProvider.Companion.COLUMN_ZIPCODE
import com.welnonex.android.db.SitesContentProvider.Companion.SITES_CONTENT_URI
import com.welnonex.android.ui.activity.MainActivity

class FavouritesFragment : SiteListFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    private var rlSearchHome: RelativeLayout? = null
    private var etSearchSites: AppCompatEditText? = null
    private var editModeCancel: TextView? = null
    private var editModeDone: TextView? = null
    private var etTextClear: ImageButton? = null

    /**
     * The selection always limits rows to favourites. When searchStr is non-empty it also adds a
     * substring match on id, name or description. For example, "ab" binds "ab" three times, and
     * each value is wrapped as '%' || ? || '%'. An empty search leaves the selection args null.
     * The sort puts the default site first, then orders by description and then by name.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var cond = "${SiteDbProvider.COLUMN_MARKEDASFAVOURITE} = 1 "
        var condValues: Array<String>? = null
        // searchStr must be set before the loader is created, because a null value throws
        // NullPointerException here.
        val q = searchStr!!
        if (q.isNotEmpty()) {
            // The text is bound through the three placeholders and not built into the SQL string,
            // so quotes in it can't break the query. The three placeholders need exactly the three
            // values set below.
            cond += " AND ($COLUMN_ID like '%' || ? || '%' OR $COLUMN_NAME like  '%' || ? || '%' OR $COLUMN_DESCRIPTION like '%' || ? || '%')"
            condValues = arrayOf(q, q, q)
        }
        return CursorLoader(activity!!, SITES_CONTENT_URI,
                arrayOf(COLUMN_ID, COLUMN_NAME, COLUMN_DESCRIPTION, COLUMN_ADDRESS, COLUMN_CITY,
                        COLUMN_ZIPCODE, COLUMN_PROVINCE, COLUMN_COUNTRY,
                        COLUMN_MARKEDASFAVOURITE, COLUMN_MARKEDASDEFAULT, COLUMN_RTD_STATUS, COLUMN_ACTIVE),
                cond, condValues,
                "$COLUMN_MARKEDASDEFAULT DESC, $COLUMN_DESCRIPTION ASC, $COLUMN_NAME ASC")
    }

    /**
     * The new cursor always reaches the adapter. The tablet-only selection runs only on the first
     * load and only when the result has a row.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        mItemAdapter!!.swapCursor(data)

        try {
            if (GridPointApplication.isTablet() &&
                this.activity != null) {
                if (this.firstStart) {
                    if (data.moveToFirst() && data.count > 0) {
                        // Because of the sort order, row 0 is the default site when that site is a
                        // favourite.
                        val selectedSiteId = data.getLong(data.getColumnIndex(COLUMN_ID))
                        // Selection is posted one second later; the nullable cast with ?. makes it
                        // a no-op if the fragment has lost its activity by then.
                        Handler().postDelayed(
                            {
                                (activity as MainActivity?)?.onSelectedSiteChanged(selectedSiteId)
                            },
                            1000
                        )
                        mItemAdapter!!.setNavigationPosition(0)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Cleared after every load, so later reloads, such as those from searching, never
        // re-select a site.
        this.firstStart = false
        this.setHandlers()

    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        this.mItemAdapter!!.swapCursor(null, true, false, this.activity!!)
    }

    /**
     * Stores the flag first, then starts or ends edit mode in the adapter and refreshes the list.
     * A saveChanges of false, as sent by Cancel, is passed on to endEditMode.
     */
    override fun setEditMode(editMode: Boolean, saveChanges: Boolean) {
        this.editMode = editMode
        if (editMode) {
            mItemAdapter!!.startEditMode()
        } else {
            mItemAdapter!!.endEditMode(saveChanges, activity!!)
        }
        this.refreshList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Id 0 is the same id that refreshSearch restarts.
        loaderManager.initLoader(0, null, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val mView = inflater.inflate(R.layout.fragment_favourites, container, false) as LinearLayout
        if (activity is Activity) {
            Analytics.favoriteSitesView(activity as Activity)
        }

        mSwipeListView = mView.findViewById(R.id.favourites_list) as SwipeListView
        mActivitySwitcher = mView.findViewById(R.id.activity_switcher_spinner) as Spinner
        editModeSwitcher = mView.findViewById(R.id.action_edit_mode_fav) as CheckBox
        editModeCancel = mView.findViewById(R.id.action_edit_mode_cancel) as TextView
        editModeDone = mView.findViewById(R.id.action_edit_mode_done) as TextView

        etSearchSites = mView.findViewById(R.id.etSearchFavSites)
        rlSearchHome  = mView.findViewById(R.id.rlSearchFavourite)
        etTextClear  = mView.findViewById(R.id.etTextClearFav)

        // On tablets the search box is hidden and the edit buttons and activity spinner are wired.
        // Phones get the search box instead.
        if (GridPointApplication.isTablet()) {
            etSearchSites!!.visibility = View.GONE
            rlSearchHome!!.visibility = View.GONE

            // All three buttons toggle editMode. The switcher and Done pass saveChanges true,
            // while Cancel passes false. The switcher is invisible while editing, so in practice
            // it enters edit mode and Cancel or Done leave it.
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
            }

            val adapter = ArrayAdapter.createFromResource(activity!!,
                    R.array.activity_titles, android.R.layout.simple_spinner_item)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mActivitySwitcher!!.adapter = adapter
            mActivitySwitcher!!.setSelection(1, false /* animate */)
            setEditModeControlsVisibility()
        } else {
            etSearchSites!!.visibility = View.VISIBLE
            rlSearchHome!!.visibility = View.VISIBLE
        }

        // The adapter is attached only after every view has been found, and the handlers are set
        // once here and again after each load.
        mSwipeListView!!.adapter = mItemAdapter
        setHandlers()

        // Both branches search with the trimmed text, so whitespace-only input resets the filter
        // to all favourites; only the clear button's visibility differs. A null text is ignored.
        etSearchSites!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s != null) {
                    if (s.trim().isNotEmpty()) {
                        search(s.trim().toString())
                        etTextClear?.visibility = View.VISIBLE
                    } else {
                        search(s.trim().toString())
                        etTextClear?.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        // Setting empty text fires onTextChanged, which runs an empty search and hides this
        // button. The fragment must be attached to a MainActivity, otherwise the !! throws.
        etTextClear?.setOnClickListener {
            etSearchSites?.setText("")
            (activity as MainActivity?)!!.hideSearchViewKeyboard()
        }
        return mView
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so on phones the edit switcher and spinner stay hidden even though
        // the layout includes them.
        if (!GridPointApplication.isTablet()) {
            editModeSwitcher!!.visibility = View.GONE
            mActivitySwitcher!!.visibility = View.GONE
        }

    }

    /**
     * The title follows editMode. It throws if there is no activity or support action bar.
     */
    override fun showActionBarTitle() {
        val actionBar = (activity as AppCompatActivity?)!!.supportActionBar

        actionBar!!.setTitle(if (editMode) R.string.action_edit_mode else R.string.menu_favourites)
    }

    /**
     * Only acts on tablets. While editing, Cancel and Done show and the switcher becomes
     * INVISIBLE, keeping its layout space. Otherwise Cancel and Done are GONE and the switcher
     * shows.
     */
    private fun setEditModeControlsVisibility() {
        if (GridPointApplication.isTablet()) {
            if (editMode) {
                editModeCancel!!.visibility = View.VISIBLE
                editModeDone!!.visibility = View.VISIBLE
                editModeSwitcher!!.visibility = View.INVISIBLE
            } else {
                editModeCancel!!.visibility = View.GONE
                editModeDone!!.visibility = View.GONE
                editModeSwitcher!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Restarting loader 0 drops the old query and calls onCreateLoader again with the current
     * searchStr.
     */
    override fun refreshSearch() {
        loaderManager.restartLoader(0, null, this)
    }

    companion object {
        private val TAG = FavouritesFragment::class.java.simpleName
    }

}
