/*
 * Shows one item from a list of HVAC units or loads in a fragment, with custom action-bar arrows
 * to step to the previous or next item. The two intent builders store the list, the start index
 * and the class name of the fragment to show. onCreate reads these, prefers a saved index after
 * recreation, and on first creation instantiates that fragment with all extras as arguments under
 * the OnItemChangeListener tag. Each arrow click moves mItemIndex, pushes the new item to the
 * fragment through onItemChanged, then refreshes which arrows are enabled. The hosted fragment
 * must implement OnItemChangeListener, or the cast in updateFragmentUI fails.
 */
package com.welnonex.android.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NavUtils
import androidx.fragment.app.Fragment
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.SiteDayTimes
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.ui.dialog.DialogManager
import com.welnonex.android.ui.fragment.site.LoadDetailsFragment
import com.welnonex.android.ui.hvac.HvacDetailsFragment
import java.util.ArrayList

class HvacLoadDetailsActivity : BaseLoggedInActivity(), DialogQuenue {
    private var actiobarBack: ImageButton? = null
    private var actiobarBackText: TextView? = null
    private var actiobarNext: AppCompatImageView? = null
    private var actiobarPrevious: AppCompatImageView? = null
    private var mPrevItem: MenuItem? = null
    private var mNextItem: MenuItem? = null
    private var mItems: List<Parcelable>? = null
    private var mItemIndex = 0
    private var hvac: Hvac? = null
    /**
     * Owned by this activity and exposed through DialogQuenue.dialogManager.
     */
    private val mDialogManager = DialogManager()
    override val dialogManager: DialogManager
        get() = mDialogManager
    protected var mSite: Site? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hvacload_details)
        val actionBar = supportActionBar

        @SuppressLint("InflateParams") val customView = LayoutInflater.from(this)
            .inflate(R.layout.action_bar_details, null)
        actionBar?.setCustomView(customView)
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(false)
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(false)
        // Without ARG_ITEM_LIST, mItems stays null and the !! in updateMenuItems throws.
        val args = intent.extras
        if (args != null) {
            mItems = args.getParcelableArrayList(ARG_ITEM_LIST)
            mItemIndex = args.getInt(ARG_ITEM_INDEX)
        }
        // The saved index overrides the intent's one, so after rotation the user stays on the item
        // they navigated to.
        if (savedInstanceState != null) {
            mItemIndex = savedInstanceState.getInt(ARG_ITEM_INDEX, mItemIndex)
        }


        actiobarBack = findViewById(R.id.actionbar_back)
        actiobarBackText = findViewById(R.id.actionbar_back_txt)
        actiobarPrevious = findViewById(R.id.actionbar_prev_site)
        actiobarNext = findViewById(R.id.actionbar_next_site)

        actiobarBack!!.visibility = View.VISIBLE
        actiobarBackText!!.visibility = View.VISIBLE
        actiobarPrevious!!.visibility = View.VISIBLE
        actiobarNext!!.visibility = View.VISIBLE

        actiobarBack?.setOnClickListener {
            NavUtils.navigateUpFromSameTask(this)
        }

        actiobarBackText?.setOnClickListener {
            NavUtils.navigateUpFromSameTask(this)
        }

        // There is no bounds check here; updateMenuItems disables an arrow at each end of the
        // list, which keeps the index within 0..size-1 if it starts there.
        actiobarNext?.setOnClickListener {
            ++mItemIndex
            updateFragmentUI()
            updateMenuItems()
        }
        actiobarPrevious?.setOnClickListener {
            --mItemIndex
            updateFragmentUI()
            updateMenuItems()
        }
        // Sets the starting arrow state; for example, index 0 of 3 items disables previous and
        // enables next.
        updateMenuItems()
        println(
            "Commons.STATE_SITE----------------" + mItems.toString() + "-----" + mItemIndex + "-------" + ARG_FRAGMENT_CLASS
        )
        if (savedInstanceState == null) {
            // The fragment gets every extra, including the current item stored by the intent
            // builder, for its first display.
            val arguments = Bundle(args)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(
                R.id.hvacload_details_container,
                Fragment.instantiate(this, arguments.getString(ARG_FRAGMENT_CLASS)!!, arguments),
                OnItemChangeListener::class.java.name
            ).commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_ITEM_INDEX, mItemIndex)
    }

    /**
     * Next is enabled only when another item follows, and previous only when one precedes, each
     * switching between the red and plain icon; with a single item both are disabled.
     */
    private fun updateMenuItems() {
        if (mItemIndex < mItems!!.size - 1) {
            actiobarNext!!.isEnabled = true
            actiobarNext!!.setBackgroundResource(R.drawable.ic_down_red)
        } else {
            actiobarNext!!.isEnabled = false
            actiobarNext!!.setBackgroundResource(R.drawable.ic_down)
        }
        if (mItemIndex > 0) {
            actiobarPrevious!!.isEnabled = true
            actiobarPrevious!!.setBackgroundResource(R.drawable.ic_up_red)
        } else {
            actiobarPrevious!!.isEnabled = false
            actiobarPrevious!!.setBackgroundResource(R.drawable.ic_up)
        }
    }

    private fun updateFragmentUI() {
        // If no fragment is attached under the tag, a click changes only the index and the arrows.
        if (supportFragmentManager.findFragmentByTag(OnItemChangeListener::class.java.name) != null) {
            val fragment = supportFragmentManager.findFragmentByTag(
                OnItemChangeListener::class.java.name
            )
            // A recreated HvacDetailsFragment reads its unit from ARG_HVAC, so it follows the shown item.
            (mItems!![mItemIndex] as? Hvac)?.let { fragment?.arguments?.putParcelable(HvacDetailsFragment.ARG_HVAC, it) }
            (fragment as OnItemChangeListener).onItemChanged(mItems!![mItemIndex])
        }
    }

    /**
     * Contract for the hosted fragment: it receives the newly selected list element, an Hvac or a
     * Load depending on which intent builder was used.
     */
    interface OnItemChangeListener {
        fun onItemChanged(item: Parcelable?)
    }

    companion object {
        private const val ARG_ITEM_LIST = "item_list"
        private const val ARG_ITEM_INDEX = "item_index"
        private const val ARG_FRAGMENT_CLASS = "fragment_class"

        /**
         * Also stores the item at itemIndex under ARG_HVAC for the fragment's first display, so
         * itemIndex must lie inside itemList or the lookup throws; a null siteHours is stored as
         * null.
         */
        fun createHvacIntent(
            context: Context,
            site: Site,
            itemList: List<Hvac>,
            itemIndex: Int,
            schedules: List<SiteHvacPeriods>,
            siteHours: List<SiteHours>?,
            isGpecSite: Boolean,
            isAnyHvacIssue: Boolean
        ): Intent {
            val intent = Intent(context, HvacLoadDetailsActivity::class.java)
            intent.putExtra(Commons.STATE_SITE, site)
            intent.putExtra(Commons.STATE_SITE_ID, site.id)
            intent.putExtra(ARG_ITEM_LIST, ArrayList(itemList))
            intent.putExtra(ARG_ITEM_INDEX, itemIndex)
            intent.putExtra(HvacDetailsFragment.ARG_HVAC, itemList[itemIndex])
            intent.putExtra(HvacDetailsFragment.ARG_SCHEDULES, ArrayList(schedules))
            intent.putExtra(
                HvacDetailsFragment.ARG_SITE_HOURS,
                if (siteHours != null) ArrayList(siteHours) else null
            )
            intent.putExtra(HvacDetailsFragment.ARG_SHOW_HEALTH_TAB, isGpecSite)
            intent.putExtra(HvacDetailsFragment.ARG_IS_HVAC_ISSUES_AVAILABLE, isAnyHvacIssue)
            intent.putExtra(ARG_FRAGMENT_CLASS, HvacDetailsFragment::class.java.name)
            return intent
        }

        /**
         * Stores the current load under the Load class's simple name as its key; dayTimes may be
         * null.
         */
        fun createLoadIntent(
            context: Context,
            siteId: Long,
            dayTimes: SiteDayTimes?,
            itemList: List<Load>,
            itemIndex: Int
        ): Intent {
            val intent = Intent(context, HvacLoadDetailsActivity::class.java)
            intent.putExtra(Commons.STATE_SITE_ID, siteId)
            intent.putExtra(ARG_ITEM_LIST, ArrayList(itemList))
            intent.putExtra(ARG_ITEM_INDEX, itemIndex)
            intent.putExtra(LoadDetailsFragment.ARG_ITEM_SITE_DAY_TIMES, dayTimes)
            intent.putExtra(Load::class.java.simpleName, itemList[itemIndex])
            intent.putExtra(ARG_FRAGMENT_CLASS, LoadDetailsFragment::class.java.name)
            return intent
        }
    }
}
