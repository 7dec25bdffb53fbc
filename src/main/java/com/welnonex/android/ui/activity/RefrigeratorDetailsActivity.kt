/*
 * Shows one refrigerator from a list in a hosted fragment and lets the user step through the list
 * with arrows in a custom action bar. createRefrigeratorIntent packs the site, the list, the start
 * index, the selected item and the fragment class name into the intent. onCreate reads the list
 * and index back, wires the arrows and, on first creation only, creates the fragment by class name
 * under the OnItemChangeListener tag. Each arrow click changes mItemIndex, hands the new item to
 * that fragment through updateFragmentUI, then refreshes the arrow states in updateMenuItems.
 */
package com.welnonex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NavUtils
import androidx.fragment.app.Fragment
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.refrigerator.Refrigerator
import com.welnonex.android.ui.dialog.DialogManager
import com.welnonex.android.ui.refrigerator.RefrigeratorDetailsFragment

class RefrigeratorDetailsActivity : BaseLoggedInActivity(), DialogQuenue {

    /**
     * These are found in onCreate once the custom action bar view is set, and they stay null until
     * then.
     */
    private var actiobarBack: ImageButton? = null
    private var actiobarBackText: TextView? = null
    private var actiobarPrevious: AppCompatImageView? = null
    private var actiobarNext: AppCompatImageView? = null
    private val mDialogManager = DialogManager()
    /**
     * Read from the intent in onCreate; updateMenuItems and updateFragmentUI dereference it with
     * !!, so it must be non-null by the time they run.
     */
    private var mItems: List<Parcelable>? = null
    /**
     * Position in mItems of the item shown; it stays within 0..size-1 because updateMenuItems
     * disables the arrow at each end.
     */
    private var mItemIndex = 0
    protected var mSite: Site? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refrigerator_details)

        val actionBar = supportActionBar
        val inflater = LayoutInflater.from(this)
        val customTitleView = inflater.inflate(R.layout.action_bar_details, null)
        actionBar?.setCustomView(customTitleView)
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(false)
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(false)

        val args = intent.extras
        if (args != null) {
            mItems = args.getParcelableArrayList(ARG_ITEM_LIST)
            mItemIndex = args.getInt(ARG_ITEM_INDEX)
        }
        // The saved index overrides the intent's index, so after recreation the last item viewed
        // is kept rather than the one the activity was launched with.
        if (savedInstanceState != null) {
            mItemIndex = savedInstanceState.getInt(ARG_ITEM_INDEX)
        }
        // These ids come from action_bar_details, which findViewById can reach only because it was
        // set as the custom view above.
        actiobarBack = findViewById(R.id.actionbar_back)
        actiobarBackText = findViewById(R.id.actionbar_back_txt)
        actiobarPrevious = findViewById(R.id.actionbar_prev_site)
        actiobarNext = findViewById(R.id.actionbar_next_site)
        actiobarBack!!.visibility = View.VISIBLE
        actiobarBackText!!.visibility = View.VISIBLE
        actiobarPrevious!!.visibility = View.VISIBLE
        actiobarNext!!.visibility = View.VISIBLE
        actiobarBack?.setOnClickListener { view ->
            NavUtils.navigateUpFromSameTask(
                this@RefrigeratorDetailsActivity
            )
        }
        actiobarBackText?.setOnClickListener { view ->
            NavUtils.navigateUpFromSameTask(
                this@RefrigeratorDetailsActivity
            )
        }
        // The fragment gets the new item first, and the arrows are refreshed afterwards. For
        // example, with 3 items at index 1, Next moves to 2, hasNext becomes 2 < 2 = false, and
        // Next is disabled.
        actiobarNext?.setOnClickListener { view ->
            mItemIndex++
            updateFragmentUI()
            updateMenuItems()
        }
        actiobarPrevious?.setOnClickListener { view ->
            mItemIndex--
            updateFragmentUI()
            updateMenuItems()
        }
        // Sets the initial arrow state from the starting index.
        updateMenuItems()
        System.out.println(("Commons.STATE_SITE----------------" + mItems.toString() + "-----"
                + mItemIndex + "-------" + ARG_FRAGMENT_CLASS))
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would give two fragments with the same tag.
        if (savedInstanceState == null) {
            // A copy of the intent extras, which include the site and the selected refrigerator
            // under ARG_REFRIGERATOR, becomes the fragment's arguments.
            val arguments = Bundle(args)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // updateFragmentUI looks the fragment up by this tag and casts it to
            // OnItemChangeListener, so the named class has to implement that interface.
            fragmentTransaction.add(
                R.id.refrigerator_details_container,
                Fragment.instantiate(
                    this,
                    arguments.getString(ARG_FRAGMENT_CLASS)!!,
                    arguments
                ),
                OnItemChangeListener::class.java.name
            ).commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the index is saved, because the list is read from the intent again on recreation.
        outState.putInt(ARG_ITEM_INDEX, mItemIndex)
    }

    override val dialogManager: DialogManager get() {
        return mDialogManager
    }

    /**
     * Updates the enabled state and icons of the "Next" and "Previous"
     * action bar buttons for the current item.
     */
    private fun updateMenuItems() {
        // Enabled, red icons mean a move is possible. With 1 item, both hasNext (0 < 0) and
        // hasPrevious (0 > 0) are false, so both arrows are disabled.
        val hasNext = mItemIndex < mItems!!.size - 1
        if (hasNext) {
            actiobarNext!!.setEnabled(true)
            actiobarNext!!.setBackgroundResource(R.drawable.ic_down_red)
        } else {
            actiobarNext!!.setEnabled(false)
            actiobarNext!!.setBackgroundResource(R.drawable.ic_down)
        }
        val hasPrevious = mItemIndex > 0
        if (hasPrevious) {
            actiobarPrevious!!.setEnabled(true)
            actiobarPrevious!!.setBackgroundResource(R.drawable.ic_up_red)
        } else {
            actiobarPrevious!!.setEnabled(false)
            actiobarPrevious!!.setBackgroundResource(R.drawable.ic_up)
        }
    }

    /**
     * Updates the [OnItemChangeListener] with the newly selected item.
     */
    private fun updateFragmentUI() {
        // If no fragment carries the tag, the index still changes but nothing is notified.
        if (supportFragmentManager.findFragmentByTag(
                OnItemChangeListener::class.java.name
            ) != null
        ) {
            val listener = supportFragmentManager.findFragmentByTag(
                OnItemChangeListener::class.java.name
            ) as OnItemChangeListener
            listener.onItemChanged(mItems!![mItemIndex])
        }
    }

    /**
     * Listener that should be called to notify the fragment that data in
     * activity changed when "Next" or "Previous" buttons are pressed.
     */
    interface OnItemChangeListener {
        /**
         * The item comes from mItems, which holds Parcelable, so an implementer casts it to its
         * own type.
         */
        fun onItemChanged(item: Parcelable?)
    }

    companion object {
        /**
         * Keys for the intent extras; ARG_ITEM_INDEX is also used as the saved-state key.
         */
        private val ARG_ITEM_LIST = "item_list"
        private val ARG_ITEM_INDEX = "item_index"
        private val ARG_FRAGMENT_CLASS = "fragment_class"

        /**
         * Creates intent that will display a RefrigeratorDetailsActivity.
         */
        fun createRefrigeratorIntent(
            context: Context,
            site: Site,
            itemList: List<Refrigerator>,
            itemIndex: Int
        ): Intent {
            val intent = Intent(context, RefrigeratorDetailsActivity::class.java)
            intent.putExtra(Commons.STATE_SITE, site)
            intent.putExtra(Commons.STATE_SITE_ID, site.id)
            // Copied into an ArrayList for the extra; onCreate reads it back with
            // getParcelableArrayList.
            intent.putExtra(ARG_ITEM_LIST, ArrayList(itemList))
            intent.putExtra(ARG_ITEM_INDEX, itemIndex)
            // itemIndex must be a valid index into itemList, or this lookup throws.
            intent.putExtra(
                RefrigeratorDetailsFragment.ARG_REFRIGERATOR,
                itemList[itemIndex]
            )
            intent.putExtra(ARG_FRAGMENT_CLASS, RefrigeratorDetailsFragment::class.java.name)
            return intent
        }
    }
}
