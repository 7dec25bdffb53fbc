/*
 * Shows the signed-in user's preferences as an expandable list, with each preference as a group
 * and its selectable values as children, above the user's email and an edit icon. onCreateView
 * fills the email, adjusts the host activity's action bar and drawer toggle, and builds the
 * adapter. onViewCreated builds the adapter again, and onDestroyView undoes the action bar and
 * drawer changes. The adapter points tvSubTitleView at the subtitle of the group view it bound
 * last and registers mMessageReceiver while binding the first group. Broadcasts to
 * mMessageReceiver and the two @Subscribe handlers then update the subtitle and the email.
 */
package com.welnonex.android.ui.preferences

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.events.ReloadPreferenceDataEvent
import com.welnonex.android.api.events.UpdateUserPreferencesSucceeded
import com.welnonex.android.databinding.PreferenceListItemBinding
import com.welnonex.android.databinding.PreferenceValueListItemBinding
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.BaseFragment
import com.welnonex.android.ui.fragment.UpdateEmailDialogFragment
import com.welnonex.android.ui.menu.DrawerItemFragment

import de.halfbit.tinybus.Subscribe

/**
 * The host activity has to be a MainActivity that is also a BaseLoggedInActivity, because
 * onCreateView, onResume and onDestroyView cast to both types and would throw ClassCastException
 * otherwise.
 */
class PreferencesFragment : BaseFragment(), DrawerItemFragment {
    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it again.
     */
    lateinit var list: ExpandableListView
    /**
     * Kept after onCreateView so that onViewCreated can reuse the same instance instead of
     * obtaining another one.
     */
    var model: PreferenceViewModel? = null
    /**
     * Reassigned on every group bind, so it refers to the subtitle of whichever group view was
     * bound most recently; mMessageReceiver writes into it.
     */
    var tvSubTitleView: TextView? = null
    /**
     * Null until mMessageReceiver receives a broadcast. Once set, getGroupView writes it into the
     * subtitle of groups 0 and 1 before the locale-specific text is applied.
     */
    var strFrenchData: String? = null
    private var tvEmailAddress: TextView? = null
    /**
     * Nothing in this class assigns it, so isPermanent returns false.
     */
    private var permanent: Boolean = false

    /**
     * The action bar title from before this fragment was shown, restored in onDestroyView.
     */
    var title: CharSequence? = null

    override fun isPermanent(): Boolean {
        return permanent
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_preferences, container, false)
        list = root.findViewById<ExpandableListView>(R.id.preference_list)
        tvEmailAddress = root.findViewById(R.id.user_email) as TextView
        val ivEmailEdit = root.findViewById(R.id.iv_email_edit) as ImageView

        // The check is false when the fragment is detached and activity is null, so no analytics
        // event is sent in that case.
        if (activity is Activity) {
            Analytics.userPreferencesView(activity as Activity)
        }

        // The options menu is only enabled on phones; tablets get none from this fragment.
        setHasOptionsMenu(!GridPointApplication.isTablet())
        val actionBar = (getActivity() as BaseLoggedInActivity).supportActionBar
        if (actionBar != null) {
            // The old title is saved before it is replaced so that onDestroyView can put it back.
            title = actionBar.title
            actionBar.setTitle(R.string.title_preferences)
        }
        (activity as MainActivity).mDrawerToggle.setDrawerIndicatorEnabled(false)
        model = PreferenceViewModel.obtainInstance(activity as BaseLoggedInActivity)
        // The adapter reads the model's preferences and the user's locale once, when it is
        // created.
        list.setAdapter(createExpandableListAdapter(model!!))

        // The edit icon shows only when ssoEnabled is explicitly false; a null or true value hides
        // it.
        if (GridPointProvider.getInstance().currentUser.ssoEnabled != null) {
            val ssoEnabled = GridPointProvider.getInstance().currentUser.ssoEnabled!!
            if (!ssoEnabled) {
                ivEmailEdit.visibility = View.VISIBLE
            } else {
                ivEmailEdit.visibility = View.GONE
            }
        } else {
            ivEmailEdit.visibility = View.GONE
        }

        ivEmailEdit.setOnClickListener {
            // The dialog changes the email; when the update succeeds, onUserPreferenceUpdateEvent
            // refreshes the text shown here.
            val frag = UpdateEmailDialogFragment.newInstance((this@PreferencesFragment.activity)!! as BaseActivity)
            frag.show((this@PreferencesFragment.activity)!!.supportFragmentManager, "update email dialog")
        }
        tvEmailAddress!!.text = GridPointProvider.getInstance().currentUser.email
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The elvis operator only obtains a model if onCreateView left none.
        model = model ?: PreferenceViewModel.obtainInstance(activity as BaseLoggedInActivity)
        // A new adapter picks up any preference or locale changes made since onCreateView.
        list.setAdapter(createExpandableListAdapter(model!!))
    }

    /**
     * Writes into the TextView that the event carries, not into tvSubTitleView.
     */
    @Subscribe
    fun onReloadPreferenceData(event: ReloadPreferenceDataEvent) {
        Log.v("Dataset", "EVENT CALLED=" + event.subtitleData)
        event.subTitleDataTextView.text = event.subtitleData
    }

    /**
     * Switches MainActivity's custom action bar to a back-arrow layout with the preferences title.
     * Each !! throws if MainActivity has not set up that view.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).actionbartvBarTitle!!.text = getString(R.string.title_preferences)
        (activity as MainActivity).actionbarEditText!!.visibility = View.INVISIBLE
        (activity as MainActivity).actionBarMenu!!.visibility = View.INVISIBLE
        (activity as MainActivity).actionbarNextSite!!.visibility = View.INVISIBLE
        (activity as MainActivity).actionbarPreviousSite!!.visibility = View.INVISIBLE
        (activity as MainActivity).actionbarBackArrow!!.visibility = View.VISIBLE
        (activity as MainActivity).actionbarBackText!!.visibility = View.VISIBLE
    }

    /**
     * Reads the email again from the current user after a preferences update has succeeded.
     */
    @Subscribe
    fun onUserPreferenceUpdateEvent(event: UpdateUserPreferencesSucceeded) {
        tvEmailAddress!!.text = GridPointProvider.getInstance().currentUser.email
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the saved title and re-enables the drawer indicator that onCreateView turned
        // off.
        val actionBar = (activity as BaseLoggedInActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(title)
        }
        (activity as MainActivity).mDrawerToggle.setDrawerIndicatorEnabled(true)
        // LocalBroadcastManager ignores unregistering a receiver that is not registered, so this
        // is harmless when no group was ever bound.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(mMessageReceiver)
    }

    private fun createExpandableListAdapter(model: PreferenceViewModel): ExpandableListAdapter {
        // Groups are the Preference objects and children are the entries in each one's values
        // list; both come from the list captured in init.
        return object : BaseExpandableListAdapter() {
            val inflater = LayoutInflater.from(context)
            val preferences: List<Preference>
            val currentLocale: String?

            init {
                // The adapter keeps this list and does not watch the model, so later model changes
                // need a new adapter.
                this.preferences = model.preferences
                this.currentLocale = GridPointProvider.getInstance().currentUser.locale
            }

            override fun getGroupId(groupPosition: Int): Long {
                return groupPosition.toLong()
            }

            override fun getChildId(groupPosition: Int, childPosition: Int): Long {
                // For example, group 2 child 3 gets ID 2003. IDs stay unique as long as no group
                // has 1000 or more values.
                return (groupPosition * 1000 + childPosition).toLong()
            }

            override fun getChild(groupPosition: Int, childPosition: Int): Any {
                return preferences[groupPosition].values[childPosition]
            }

            /**
             * Stable IDs let ExpandableListView keep its expanded groups and selection when the
             * data set is refreshed.
             */
            override fun hasStableIds(): Boolean {
                return true
            }

            override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
                return true
            }

            override fun getGroup(groupPosition: Int): Any {
                return preferences[groupPosition]
            }

            override fun getGroupCount(): Int {
                return preferences.size
            }

            override fun getChildrenCount(groupPosition: Int): Int {
                return preferences[groupPosition].values.size
            }

            override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
                // A recycled view is reused only if its tag holds the matching binding type; any
                // other view leads to a fresh inflate.
                var binding: PreferenceListItemBinding? = if (convertView?.tag is PreferenceListItemBinding) {
                    convertView!!.tag as PreferenceListItemBinding
                } else {
                    null
                }
                if (binding == null) {
                    binding = PreferenceListItemBinding.inflate(inflater)
                }

                val view = binding!!.root
                // Only new views lack a tag; recycled views already carry their binding.
                if (view.tag == null) {
                    view.tag = binding
                }
                // Data binding fills the row from the preference, and the code below overrides the
                // title and subtitle texts for the first two groups.
                binding.preference = preferences[groupPosition]


                Log.v("locale_Current", "CurrentLocale" + currentLocale)

                tvSubTitleView = view.findViewById<TextView>(R.id.select_graph_group_subtitle)
                // This is an equality check, not an index check, so it also matches any later
                // group equal to the first preference.
                if (preferences[groupPosition] == preferences[0]) {

                    // Listen for locale changes broadcast while the list is shown
                    val context = context
                    // Any earlier registration is removed before registering again, and
                    // onDestroyView unregisters it.
                    LocalBroadcastManager.getInstance(context!!).unregisterReceiver(mMessageReceiver)
                    // The receiver only gets broadcasts sent through LocalBroadcastManager with
                    // the action "custom-message".
                    LocalBroadcastManager.getInstance(context!!).registerReceiver(mMessageReceiver, IntentFilter("custom-message"))

                    if (strFrenchData == null) {
                        tvSubTitleView!!.text = preferences[0].currentValue.name
                    } else {
                        tvSubTitleView!!.text = strFrenchData
                    }
                    notifyDataSetChanged()

                    // Both branches set the subtitle to the preference's own current value.
                    if (currentLocale != null && currentLocale == "fr_CA") {
                        // For the fr_CA locale the title comes from the temperature_unit string
                        // resource; for other locales it is the preference's own name.
                        view.findViewById<TextView>(R.id.select_graph_group_title).setText(context.getString(R.string.temperature_unit))
                        tvSubTitleView!!.text = preferences[groupPosition].currentValue.name
                    } else {
                        view.findViewById<TextView>(R.id.select_graph_group_title).text = preferences[groupPosition].getName()
                        tvSubTitleView!!.text = preferences[groupPosition].currentValue.name
                    }
                } else if (groupPosition == 1) {
                    if (strFrenchData == null) {
                        tvSubTitleView!!.text = preferences[1].currentValue.name
                    } else {
                        tvSubTitleView!!.text = strFrenchData
                    }

                    // For fr_CA both the title and the subtitle come from string resources,
                    // replacing whatever the strFrenchData check above had written.
                    if (currentLocale != null && currentLocale == "fr_CA") {
                        view.findViewById<TextView>(R.id.select_graph_group_title).text = context!!.getString(R.string.locale_caps)
                        tvSubTitleView!!.text = context!!.getString(R.string.locale_french_canada)
                        notifyDataSetChanged()
                    } else {
                        view.findViewById<TextView>(R.id.select_graph_group_title).text = preferences[groupPosition].getName()
                        tvSubTitleView!!.text = preferences[groupPosition].currentValue.name
                    }


                }

                return view
            }

            /**
             * Binds one value row. Groups 0 and 1 get their radio button text set by hand, while
             * other groups rely on data binding alone.
             */
            override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
                var binding: PreferenceValueListItemBinding? = if (convertView?.tag is PreferenceValueListItemBinding) {
                    convertView!!.tag as PreferenceValueListItemBinding
                } else {
                    null
                }
                if (binding == null) {
                    binding = PreferenceValueListItemBinding.inflate(inflater)
                }
                Log.v("locale_Current", "CurrentLocale" + currentLocale)

                val view = binding!!.root
                if (view.tag == null) {
                    view.tag = binding
                }
                val pref = preferences[groupPosition]
                binding.preference = pref
                // The cast accepts null, but the !! on name below throws if a value in group 0 or
                // 1 is null.
                binding.value = pref.values[childPosition] as PreferenceValue?

                if (groupPosition == 0) {
                    // Group 0 always shows the value's own name, whatever the locale.
                    view.findViewById<TextView>(R.id.select_graph_item_radiobutton).setText((preferences[groupPosition].values[childPosition] as PreferenceValue?)!!.name)
                } else if (groupPosition == 1 && childPosition == 0) {
                    if (currentLocale != null && currentLocale == "fr_CA") {
                        // For fr_CA the first two locale choices use the locale_english_usa and
                        // locale_french_canada resources instead of the values' names.
                        view.findViewById<TextView>(R.id.select_graph_item_radiobutton).setText(this@PreferencesFragment.context!!.getString(R.string.locale_english_usa))
                    } else {
                        view.findViewById<TextView>(R.id.select_graph_item_radiobutton).text = (preferences[groupPosition].values[childPosition] as PreferenceValue?)!!.name
                    }
                } else if (groupPosition == 1 && childPosition == 1) {
                    if (currentLocale != null && currentLocale == "fr_CA") {
                        view.findViewById<TextView>(R.id.select_graph_item_radiobutton).setText(this@PreferencesFragment.context!!.getString(R.string.locale_french_canada))
                    } else {
                        view.findViewById<TextView>(R.id.select_graph_item_radiobutton).setText((preferences[groupPosition].values[childPosition] as PreferenceValue?)!!.name)
                    }
                }
                return view
            }
        }
    }

    // Shows the locale sent with a "custom-message" broadcast in the subtitle
    var mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // This only runs after getGroupView has registered it, and by then tvSubTitleView has been
        // assigned. A broadcast without the "currentLocale" extra sets both the field and the
        // subtitle to null.
        override fun onReceive(context: Context, intent: Intent) {
            strFrenchData = intent.getStringExtra("currentLocale")
            tvSubTitleView!!.text = strFrenchData
        }
    }

}
