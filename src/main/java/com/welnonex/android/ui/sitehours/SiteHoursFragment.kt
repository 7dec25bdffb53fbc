/*
 * Shows the site hours for one page index, which comes from the fragment arguments, using the
 * regular and custom hours page models held by the hosting SiteHoursActivity's model. If there are
 * no custom hours pages and the user cannot edit hours, it inflates a single regular-hours list.
 * Otherwise it inflates a tab host with a regular tab and a custom tab, switched by two text views
 * that restyle themselves and notify the activity model. Both lists use inner adapters that rebind
 * data-binding item views. The custom list adds swipe-open rows and forwards front and back clicks
 * to its page model, and the selected tab survives state saves.
 */
package com.welnonex.android.ui.sitehours

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.BaseAdapter
import android.widget.TabHost
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener
import com.fortysevendeg.swipelistview.SwipeListView
import com.welnonex.android.R
import com.welnonex.android.databinding.SiteHoursCustomItemViewBinding
import com.welnonex.android.databinding.SiteHoursCustomViewBinding
import com.welnonex.android.databinding.SiteHoursRegularItemViewBinding
import com.welnonex.android.databinding.SiteHoursRegularViewBinding
import com.welnonex.android.ui.fragment.BaseFragment

class SiteHoursFragment : BaseFragment() {

    /**
     * Assigned only in the tabbed layout, so code outside the tabbed branch must check
     * isTabHostInitialized before reading it.
     */
    lateinit var tabHost: TabHost
    /**
     * Stays null in the single-page layout; set only in the tabbed branch.
     */
    private var tv_custom_hours: TextView? = null
    private var tv_regular_hours: TextView? = null

    /**
     * Positions of custom-list rows reported as opened, kept so they can all be closed before
     * another row opens or a back view is clicked.
     */
    private val openSwipeListItems = mutableListOf<Int>()
    private lateinit var customHoursModel: CustomHoursPageViewModel
    private lateinit var regularHoursModel: RegularHoursPageViewModel

    fun isTabHostInitialized() = ::tabHost.isInitialized

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_site_hours, container, false)
        val siteHoursModel = (activity as SiteHoursActivity).model
        // Both models are looked up by the index that newInstance stores; the !! throws if the
        // fragment was built without arguments.
        regularHoursModel = siteHoursModel.regularHoursPageList[arguments!!.getInt(ARG_INDEX)]
        customHoursModel = siteHoursModel.customHoursPageList[arguments!!.getInt(ARG_INDEX)]

        // The single-page regular list is chosen only when no custom pages exist and editing is
        // not allowed; every other case gets the tabbed layout.
        if (siteHoursModel.customHoursPageList.isEmpty() && !siteHoursModel.userCanEditHours) {
            val regularHoursStub = rootView.findViewById<ViewStub>(R.id.site_hours_single_page_stub)
            val regularHoursBinding = SiteHoursRegularViewBinding.bind(regularHoursStub.inflate())
            regularHoursBinding.model = regularHoursModel

            setupRegularPage(regularHoursBinding)
        } else {
            val tabbedPageStub = rootView.findViewById<ViewStub>(R.id.site_hours_tabbed_page_stub)
            // The tab host sits inside the inflated stub layout under the platform id, so it is
            // found on the stub's inflated view rather than on the root view.
            tabHost = tabbedPageStub.inflate().findViewById(android.R.id.tabhost)
            tv_regular_hours = rootView.findViewById(R.id.tv_regular_hours)
            tv_custom_hours = rootView.findViewById(R.id.tv_custom_hours)

            // Tab index 0 is the regular tab because setupTabs adds it first; the custom tab is
            // index 1.
            tv_regular_hours!!.setOnClickListener {
                changeTabs(0)
                tabHost.currentTab = 0
            }
            tv_custom_hours!!.setOnClickListener {
                changeTabs(1)
                tabHost.currentTab = 1
            }

            setupTabs(inflater, tabHost)
            // The key is present only when the saved view held a TabHost, so a fresh start keeps
            // the default tab.
            savedInstanceState?.apply {
                if (containsKey(STATE_CURRENT_TAB)) {
                    tabHost.currentTab = getInt(STATE_CURRENT_TAB, 0)
                }
            }
        }

        return rootView
    }

    /**
     * Resets both labels to the inactive colors, then highlights the selected one and reports that
     * page model to the activity model; any position other than 0 or 1 leaves both labels inactive
     * and notifies nothing.
     */
    private fun changeTabs(position: Int) {
        tv_regular_hours!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.tabBarColor))
        tv_regular_hours!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
        tv_custom_hours!!.setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                R.color.tabBarColor
            )
        )
        tv_custom_hours!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))

        when (position) {
            0 -> {
                tv_regular_hours!!.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorAccent
                    )
                )
                tv_regular_hours!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                (activity as SiteHoursActivity).model.onRegularHoursChanged(regularHoursModel)
            }
            1 -> {
                tv_custom_hours!!.setBackgroundColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorAccent
                    )
                )
                tv_custom_hours!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                (activity as SiteHoursActivity).model.onCustomHoursChanged(customHoursModel)
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Looks the tab host up by id instead of reading the lateinit field, so the single-page
        // layout, which has no TabHost, skips the save instead of throwing.
        val tabHost = view?.findViewById<View>(android.R.id.tabhost)
        if (tabHost is TabHost) {
            outState.putInt(STATE_CURRENT_TAB, tabHost.currentTab)
        }
    }

    /**
     * The adapter is stored on the page model, so the model holds the same adapter the list view
     * displays.
     */
    private fun setupRegularPage(binding: SiteHoursRegularViewBinding) {
        val listView: SwipeListView = binding.root.findViewById(R.id.site_hours_list)
        regularHoursModel.listAdapter = RegularHoursAdapter(
            layoutInflater,
            regularHoursModel.regularHoursList
        )
        listView.adapter = regularHoursModel.listAdapter
        // Regular hours always use mode 0, which is the same value the custom list uses when
        // editing is not allowed.
        listView.setSwipeMode(0)
    }

    private fun setupCustomPage(binding: SiteHoursCustomViewBinding) {
        val listView: SwipeListView = binding.root.findViewById(R.id.site_hours_list)
        val adapter = CustomHoursAdapter(
            layoutInflater,
            customHoursModel.visibleHoursList
        )
        // Handing the adapter to the model lets the model replace the list through the adapter's
        // list setter, which refreshes the view.
        customHoursModel.setListAdapter(adapter)
        listView.adapter = adapter

        // Editing users get swipe mode 3 and long-press opening; everyone else gets mode 0 with
        // long-press opening turned off.
        if ((activity as SiteHoursActivity).model.userCanEditHours) {
            listView.setSwipeMode(3)
            listView.setSwipeOpenOnLongPress(true)
        } else {
            listView.setSwipeMode(0)
            listView.setSwipeOpenOnLongPress(false)
        }

        // Recomputed on every layout change so the offset tracks the current width; for example,
        // left 0, right 1080 and a dimension of 240 give an offset of 840.
        listView.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            listView.setSwipeOffsetLeft(right - left - resources.getDimension(R.dimen.custom_hours_swipe_list_back_view_with))
        }
        listView.setSwipeListViewListener(object : BaseSwipeListViewListener() {
            // Closes every recorded row and forgets them before the new row opens, so only rows
            // opened since the last open or back-view click are tracked.
            override fun onStartOpen(position: Int, action: Int, right: Boolean) {
                super.onStartOpen(position, action, right)
                for (item in openSwipeListItems) {
                    listView.closeAnimate(item)
                }
                openSwipeListItems.clear()
            }

            override fun onOpened(position: Int, toRight: Boolean) {
                super.onOpened(position, toRight)
                openSwipeListItems.add(position)
            }

            // Open rows are closed and cleared before the delete request is passed on, so no stale
            // open position remains after the model changes the list.
            override fun onClickBackView(position: Int) {
                super.onClickBackView(position)
                for (item in openSwipeListItems) {
                    listView.closeAnimate(item)
                }
                openSwipeListItems.clear()
                customHoursModel.onDeleteItemClick(position)
            }

            override fun onClickFrontView(position: Int) {
                super.onClickFrontView(position)
                customHoursModel.onItemClick(position)
            }
        })
    }

    /**
     * setup() must run before addTab on a TabHost that was found by id. The tabs are added regular
     * first and custom second, matching the indices used by changeTabs.
     */
    private fun setupTabs(inflater: LayoutInflater, tabs: TabHost) {
        tabs.setup()

        val regularHoursBinding = SiteHoursRegularViewBinding.inflate(inflater)
        regularHoursBinding.model = regularHoursModel
        val regularHoursSpec = tabs.newTabSpec(TAG_REGULAR_HOURS)
        // The content factory returns the root of a binding that was already inflated, so each tab
        // shows the same view every time it is selected.
        regularHoursSpec.setContent { regularHoursBinding.root }
        regularHoursSpec.setIndicator(getString(R.string.regular_hours))
        tabs.addTab(regularHoursSpec)

        val customHoursBinding = SiteHoursCustomViewBinding.inflate(inflater)
        customHoursBinding.model = customHoursModel
        val customHoursSpec = tabs.newTabSpec(TAG_CUSTOM_HOURS)
        customHoursSpec.setContent { customHoursBinding.root }
        customHoursSpec.setIndicator(getString(R.string.custom_hours))
        tabs.addTab(customHoursSpec)

        // Every tab indicator gets the drawable background, and its title is shown in mixed case
        // rather than all caps.
        val tabCount = tabs.tabWidget.tabCount
        if (tabCount > 0) {
            for (i in 0 until tabCount) {
                tabs.tabWidget
                    .getChildTabViewAt(i).setBackgroundResource(R.drawable.tab_indicator_ab_gridpointlighttheme)

                (tabs.tabWidget
                    .getChildAt(i).findViewById<View>(android.R.id.title) as TextView).isAllCaps = false
            }
        }

        // The lists are wired only after both bindings exist and are attached as tab content.
        setupRegularPage(regularHoursBinding)
        setupCustomPage(customHoursBinding)
    }

    inner class RegularHoursAdapter(
        val layoutInflater: LayoutInflater,
        val list: List<RegularHoursItemViewModel>
    ) : BaseAdapter() {

        override fun getCount() = list.size
        override fun getItemId(position: Int) = position.toLong()
        override fun getItem(position: Int) = list[position]
        override fun getView(position: Int, convertView: View?, parentView: ViewGroup?): View {
            // Reuses the binding when the recycled view's tag holds one; otherwise it inflates a
            // new item view without attaching it to the parent.
            val binding = if (convertView?.tag is SiteHoursRegularItemViewBinding) {
                convertView.tag as SiteHoursRegularItemViewBinding
            } else SiteHoursRegularItemViewBinding.inflate(layoutInflater, parentView, false)

            with(binding) {
                model = list[position]
                // The edit flag is read again from the activity model on every bind, so each
                // rebound row reflects the model's current userCanEditHours value.
                canEditHours = (activity as SiteHoursActivity).model.userCanEditHours
            }

            return binding.root
        }
    }

    inner class CustomHoursAdapter(
        val layoutInflater: LayoutInflater,
        list: List<CustomHoursItemViewModel>
    ) :
        BaseAdapter(),
        CustomHoursPageViewModel.ModelListAdapter {

        /**
         * Replacing the list calls notifyDataSetChanged, so the list view redraws without the
         * model touching the view.
         */
        override var list: List<CustomHoursItemViewModel> = list
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getCount() = list.size
        override fun getItemId(position: Int) = position.toLong()
        override fun getItem(position: Int) = list[position]

        override fun getView(position: Int, convertView: View?, parentView: ViewGroup?): View {
            // Uses the same reuse rule as the regular adapter: take the binding from the recycled
            // view's tag, or inflate a new item view.
            val binding = if (convertView?.tag is SiteHoursCustomItemViewBinding) {
                convertView.tag as SiteHoursCustomItemViewBinding
            } else SiteHoursCustomItemViewBinding.inflate(layoutInflater, parentView, false)

            binding.model = list[position]

            return binding.root
        }
    }

    companion object {

        /**
         * Argument key under which newInstance stores the page index that onCreateView reads.
         */
        val ARG_INDEX = "arg_index"

        /** Tag name of the custom tab  */
        val TAG_CUSTOM_HOURS = "tagCustomHours"
        /** Tag name of the regular tab  */
        val TAG_REGULAR_HOURS = "tagRegularHours"

        val VIEW_OPEN_CLOSE = 0
        val VIEW_OPEN = 1
        val VIEW_CLOSE = 2

        /** Key used to store the user's last current tab.  */
        val STATE_CURRENT_TAB = "state_current_tab"

        /**
         * Call this to create a new instance of the fragment.
         *
         * @param index which page this fragment represents
         * @return a new SiteHoursFragment
         */
        fun newInstance(index: Int) =
            SiteHoursFragment().apply {
                // Only the page index is passed; onCreateView uses it to pick the same position
                // from both page lists.
                arguments = Bundle().apply { putInt(ARG_INDEX, index) }
            }
    }
}
