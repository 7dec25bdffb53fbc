/*
 * Shows a swipeable tutorial whose pages and titles are picked from the current user's canEditHVAC
 * and canCreateOverride flags, with a row of checkbox indicators under the pager. onCreate wires
 * up the views and restores which pages were visited, then finishSetup loads the layout resource
 * array. The pager adapter reads that array both for its page count and for each page's layout id.
 * A page-change listener moves the checked indicator, marks pages visited and swaps the header
 * title, and the visited flags are carried across recreation in the saved state bundle.
 */
package com.welnonex.android.ui.activity

import android.content.res.TypedArray
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.SiteDbProvider

class TutorialActivity : BaseActivity() {

    // member variables
    private lateinit var mViewPager: ViewPager
    private var mTutorialCollectionPagerAdapter: TutorialCollectionPagerAdapter? = null
    /**
     * Layout resource ids, one per page; the adapter reads its count and pages from this array, so
     * it must be loaded before the adapter is attached.
     */
    private var mLayoutIds: TypedArray? = null
    private var mPageTitles: Array<String>? = null
    private lateinit var mPageHeader: TextView
    private lateinit var mIndicatorLayout: LinearLayout
    /**
     * One flag per page, set once that page has been shown; either restored from saved state or
     * built in finishSetup with the adapter's page count.
     */
    private var mVisitedPages: BooleanArray? = null
    private val STATE_VISITED_PAGES = "visited_pages"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        // log view
        Analytics.tutorialView(this)

        // view components
        val pager: ViewPager = findViewById(R.id.pager)
        mViewPager = pager
        mPageHeader = findViewById(R.id.tutorial_page_header)
        mIndicatorLayout = findViewById(R.id.tutorial_page_indicator_layout)
        val closeButton: ImageView = findViewById(R.id.tutorial_close_button)
        closeButton.setOnClickListener {
            finish()
        }

        // check for state
        savedInstanceState?.let {
            // A restored array is used as is, so finishSetup skips building a fresh one and the
            // earlier visited marks come back.
            mVisitedPages = it.getBooleanArray(STATE_VISITED_PAGES)
        }

        // finish setup
        finishSetup()
    }

    private fun finishSetup() {

        // check for sites
        SiteDbProvider.hasSitesHasControl(this)

        // adapter
        val layoutsArrayId: Int
        val titlesArrayId: Int
        // Branch order matters: a user with both permissions must match the first case,
        // canEditHVAC alone falls to the second, canCreateOverride alone to the third, and neither
        // gives the default tutorial.
        when {
            GridPointProvider.getInstance().currentUser.canEditHVAC &&
                    GridPointProvider.getInstance().currentUser.canCreateOverride -> {
                layoutsArrayId = R.array.tutorial_layouts_hvac_edit_overrride
                titlesArrayId = R.array.tutorial_titles_hvac_edit_override
            }
            GridPointProvider.getInstance().currentUser.canEditHVAC -> {
                layoutsArrayId = R.array.tutorial_layouts_hvac_edit
                titlesArrayId = R.array.tutorial_titles_hvac_edit
            }
            GridPointProvider.getInstance().currentUser.canCreateOverride -> {
                layoutsArrayId = R.array.tutorial_layouts_overrides_super
                titlesArrayId = R.array.tutorial_titles_hvac_super
            }
            else -> {
                layoutsArrayId = R.array.tutorial_layouts
                titlesArrayId = R.array.tutorial_titles
            }
        }
        // Loaded before the adapter is set, because attaching the adapter calls getCount, which
        // reads this array.
        mLayoutIds = resources.obtainTypedArray(layoutsArrayId)
        mTutorialCollectionPagerAdapter = TutorialCollectionPagerAdapter(supportFragmentManager)
        mViewPager.adapter = mTutorialCollectionPagerAdapter
        mPageTitles = resources.getStringArray(titlesArrayId)
        // The header starts on the first title, so the titles array needs at least one entry.
        mPageHeader.text = mPageTitles!![0]
        val pageCount = mTutorialCollectionPagerAdapter!!.count

        // add page visited indicators
        if (mVisitedPages == null) {
            mVisitedPages = BooleanArray(pageCount)
            // The first page counts as visited because it is the one shown when the tutorial
            // opens.
            mVisitedPages!![0] = true
        }
        for (position in 0 until pageCount) {
            val checkBox = layoutInflater.inflate(R.layout.tutorial_page_indicator,
                    mIndicatorLayout, false) as CheckBox
            mIndicatorLayout.addView(checkBox)
            checkBox.tag = position
            // isSelected marks a visited page, while isChecked marks the current one, so each box
            // keeps the two states apart.
            checkBox.isSelected = mVisitedPages!![position]
            // Tapping a box only moves the pager; onPageSelected then unchecks every other box and
            // updates the header.
            checkBox.setOnClickListener { viewCheckBox ->
                val cb = viewCheckBox as CheckBox
                cb.isChecked = true
                val position = cb.tag as Int
                mViewPager.setCurrentItem(position, true)
            }
        }
        // set the first one checked
        val checkBox = mIndicatorLayout.getChildAt(0) as CheckBox
        checkBox.isChecked = true

        // set up page changed listener
        setPageChangedListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the typed array obtained in finishSetup; the adapter cannot read page ids after
        // this.
        mLayoutIds?.recycle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the visited flags so onCreate can restore them after the activity is recreated.
        outState.putBooleanArray(STATE_VISITED_PAGES, mVisitedPages)
    }

    private fun setPageChangedListener() {
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, il: Int) {}
            override fun onPageSelected(currentPage: Int) {

                // update current page indicator
                val count = mIndicatorLayout.childCount
                if (count > 0) {
                    for (i in 0 until count) {
                        val checkBox = mIndicatorLayout.getChildAt(i) as CheckBox
                        // Only the box at the selected position stays checked; e.g. selecting page
                        // 2 of 4 checks box 2 and clears boxes 0, 1 and 3.
                        checkBox.isChecked = i == currentPage
                    }
                }

                // get and show visited
                val checkBox = mIndicatorLayout.getChildAt(currentPage) as CheckBox
                checkBox.isSelected = true
                // Titles and visited flags are indexed by page position, so both arrays need at
                // least as many entries as the layouts array.
                mVisitedPages!![currentPage] = true

                // update the header
                mPageHeader.text = mPageTitles!![currentPage]
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    inner class TutorialCollectionPagerAdapter (fm: FragmentManager)
        : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // -1 is the fallback when the entry at this position is not a resource id.
            return TutorialFragment.newInstance(mLayoutIds!!.getResourceId(position, -1))
        }

        override fun getCount(): Int {
            return mLayoutIds!!.length()
        }
    }


    /**
     * Inflates the layout id stored in its arguments, so it has to be created through newInstance
     * or onCreateView fails on the missing arguments.
     */
    class TutorialFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            val layout = arguments!!.getInt(ARG_LAYOUT)
            return inflater.inflate(layout, container, false)
        }

        companion object {
            private const val ARG_LAYOUT = "resource_layout_id"

            fun newInstance(layoutResource: Int): TutorialFragment {
                val fragment = TutorialFragment()
                val args = Bundle()
                args.putInt(ARG_LAYOUT, layoutResource)
                fragment.arguments = args
                return fragment
            }
        }
    }
}
