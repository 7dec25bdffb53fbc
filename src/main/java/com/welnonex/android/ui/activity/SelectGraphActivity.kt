/*
 * Hosts SelectGraphFragment so the user can pick graph channels, under a custom action bar that
 * has a Done button. On first creation the fragment gets arguments built from the caller's channel
 * list, with all the launching intent's extras merged in. Done reads the fragment's selection,
 * sorts it by name, and returns it with the unit of measure as RESULT_OK. If the selection is
 * empty, an alert is shown instead. Back, or a fragment that says no channel list was requested,
 * returns RESULT_CANCELED. The fragment is found again by its class-name tag, so the tag given in
 * onCreate and the lookup in applyChanges must match.
 */
package com.welnonex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.dto.Channel
import com.welnonex.android.ui.dialog.AlertDialogFragment
import com.welnonex.android.ui.fragment.SelectGraphFragment

class SelectGraphActivity : BaseLoggedInActivity(), SelectGraphFragment.SelectGraphCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trands)
        supportActionBar?.apply {
            val view = LayoutInflater.from(this@SelectGraphActivity)
                .inflate(R.layout.action_bar_details, null)
            setCustomView(view)
            setDisplayShowCustomEnabled(true)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }

        supportActionBar?.apply {
            // The Done and title views belong to the custom bar inflated above, so this block must
            // run after setCustomView.
            findViewById<TextView>(R.id.actionbar_done).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bar_title).apply {
                text = getString(R.string.Select_Graph)
            }
        }


        // This is null when the caller passed no list, because createIntent only adds the extra
        // when it is non-null.
        val selectedChannelList = intent.getParcelableArrayListExtra<Channel>(ARG_SELECTED_CHANNEL_LIST)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            val args = SelectGraphFragment.createArguments(selectedChannelList)
            // Intent extras overwrite any same-named keys from createArguments, and the !! throws
            // if the activity was started without extras.
            args.putAll(intent.extras!!)
            val fragment = Fragment.instantiate(
                this,
                SelectGraphFragment::class.java.name,
                args
            )
            // The fully qualified class name is the tag that applyChanges uses to find the
            // fragment.
            supportFragmentManager.beginTransaction().replace(R.id.trends_container, fragment, fragment.javaClass.name)
                .commit()
        }

        findViewById<TextView>(R.id.actionbar_done).setOnClickListener {
            applyChanges()
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onStartChannelsLoading() {
        showProgressDialog()
    }

    override fun onEndChannelsLoading() {
        hideProgressDialog()
    }

    private fun applyChanges() {
        val fragment = supportFragmentManager.findFragmentByTag(SelectGraphFragment::class.java.name) as SelectGraphFragment
        var selectedChannels = fragment.getSelectedChannels()
        // Sorts by name in ascending, case-sensitive order, so "Boiler" and "Air" come out as
        // "Air" then "Boiler". Every channel must have a non-null name.
        selectedChannels.sortWith(Comparator { s1: Channel, s2: Channel ->
            s1.name!!.compareTo(s2.name!!)
        })

        if (fragment.isChannelListRequested) {
            if (selectedChannels.size > 0) {
                // Reusing the launching intent sends its original extras, such as the site id,
                // back with the result.
                val intent = intent
                intent.putParcelableArrayListExtra(ARG_SELECTED_CHANNEL_LIST, selectedChannels)
                val unitOfMeasureName = fragment.getSelectedUnitOfMeasureName()
                intent.putExtra(ARG_SELECTED_UNIT_OF_MEASURE_NAME, unitOfMeasureName)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // The alert leaves the activity open so the user can still pick a channel.
                AlertDialogFragment.createInstance(
                    TAG_NO_CHANNELS_SELECTED,
                    R.string.error,
                    R.string.no_selected_channels_msg,
                    AlertDialogFragment.BUTTON_CLOSE
                )
                    .show(supportFragmentManager, AlertDialogFragment::class.java.name)
            }
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        val ARG_SELECTED_CHANNEL_LIST = "selected_channel_list"
        val ARG_SELECTED_UNIT_OF_MEASURE_NAME = "unit_of_measure_name"
        private val TAG_NO_CHANNELS_SELECTED = "no_channels_selected"

        fun createIntent(
            context: Context,
            siteId: Long,
            selectedChannelList: ArrayList<Channel>?
        ): Intent {
            return Intent(context, SelectGraphActivity::class.java).apply {
                putExtra(Commons.STATE_SITE_ID, siteId)
                if (selectedChannelList != null) {
                    putParcelableArrayListExtra(ARG_SELECTED_CHANNEL_LIST, selectedChannelList)
                }
            }
        }
    }
}
