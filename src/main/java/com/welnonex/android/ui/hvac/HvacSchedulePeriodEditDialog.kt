/*
 * Edits a schedule period's times in a two-tab dialog, with a relative offset on tab 0 and a
 * specific time on tab 1. onCreate reads the fragment arguments into a
 * HvacSchedulePeriodEditDialogModel, so it must run before onCreateDialog, which reads the
 * lateinit model. onCreateDialog binds the outer layout and both tab layouts to that one model and
 * keeps model.isRelativeTime in step with the selected tab. The model's state and the selected tab
 * index are saved and restored when the fragment is recreated, and the model is told when the
 * dialog is dismissed.
 */
package com.welnonex.android.ui.hvac

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TabHost
import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod
import com.welnonex.android.api.dto.hvac.MTLHVACIntegration
import com.welnonex.android.databinding.DialogHvacSchedulePeriodEditBinding
import com.welnonex.android.databinding.DialogHvacSchedulePeriodOffsetEditBinding
import com.welnonex.android.databinding.DialogHvacSchedulePeriodTimeEditBinding
import androidx.fragment.app.DialogFragment

class HvacSchedulePeriodEditDialog : DialogFragment() {

    private lateinit var model: HvacSchedulePeriodEditDialogModel

    private var tabHost: TabHost? = null

    /**
     * Pairs a tag with a callback, and applyValues hands the occupied and unoccupied periods
     * straight to that callback.
     */
    class HvacSchedulePeriodEditEvent(
        val tag: String,
        val apply: (occupiedPeriod: HvacSchedulePeriod, unoccupiedPeriod: HvacSchedulePeriod) -> Unit
    ) {

        fun applyValues(occupied: HvacSchedulePeriod, unoccupied: HvacSchedulePeriod) {
            apply.invoke(occupied, unoccupied)
        }
    }

    companion object {
        val TAG: String = HvacSchedulePeriodEditDialog::class.java.name

        private const val TAB_OFFSET = "tab_offset"
        private const val TAB_TIME = "tab_time"

        private const val STATE_CURRENT_TAG = "state_current_tag"

        private const val ARG_TAG = "arg_tag"
        private const val ARG_OPEN_HOURS = "arg_open_hours"
        private const val ARG_HVAC_PERIOD = "arg_hvac_period"
        private const val ARG_HVAC_INTEGRATION = "hvac_integration"
        private const val ARG_SITE_HOURS = "arg_site_hours"

        /**
         * Packs every input into the argument Bundle so the fragment can be rebuilt from it after
         * recreation; siteHours is copied into an ArrayList because putStringArrayList only
         * accepts that type.
         */
        fun newInstance(
            tag: String,
            openHours: Boolean,
            period: HvacSchedulePeriod,
            siteHours: List<String>,
            hvacIntegration: MTLHVACIntegration?
        ): HvacSchedulePeriodEditDialog {

            return HvacSchedulePeriodEditDialog().apply {

                arguments = Bundle()
                requireArguments().apply {
                    putString(ARG_TAG, tag)
                    putBoolean(ARG_OPEN_HOURS, openHours)
                    putParcelable(ARG_HVAC_PERIOD, period)
                    putStringArrayList(ARG_SITE_HOURS, ArrayList(siteHours))
                    putParcelable(ARG_HVAC_INTEGRATION, hvacIntegration)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null assertions throw if the fragment was built without newInstance;
        // hvacIntegration is the only argument allowed to be null.
        val arguments = this.arguments!!
        val tag = arguments.getString(ARG_TAG)!!
        val isOpenHours = arguments.getBoolean(ARG_OPEN_HOURS)
        val hvacPeriod = arguments.getParcelable<HvacSchedulePeriod>(ARG_HVAC_PERIOD)!!
        val siteHours = arguments.getStringArrayList(ARG_SITE_HOURS)!!
        val hvacIntegration = arguments.getParcelable<MTLHVACIntegration>(ARG_HVAC_INTEGRATION)

        model = HvacSchedulePeriodEditDialogModel(this, tag, isOpenHours, hvacPeriod, siteHours, hvacIntegration)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.activity!!
        val layoutInflater = activity.layoutInflater
        val binding = DialogHvacSchedulePeriodEditBinding.inflate(layoutInflater, null)

        // A TabHost that is not hosted by a TabActivity needs setup() before any tab is added.
        binding.tabhost.setup()
        tabHost = binding.tabhost

        var tabSpec: TabHost.TabSpec = binding.tabhost.newTabSpec(TAB_OFFSET)
        // Both tab content views bind to the same model instance, so an edit made in either tab
        // changes the one shared model.
        tabSpec.setContent { val innerBinding = DialogHvacSchedulePeriodOffsetEditBinding.inflate(layoutInflater, null)
            innerBinding.model = model
            innerBinding.root}
        tabSpec.setIndicator(getString(R.string.Offset))
        binding.tabhost.addTab(tabSpec)

        tabSpec = binding.tabhost.newTabSpec(TAB_TIME)
        tabSpec.setContent { val timeBinding = DialogHvacSchedulePeriodTimeEditBinding.inflate(layoutInflater, null)
            timeBinding.model = model
            timeBinding.root }
        tabSpec.setIndicator(getString(R.string.Specific_time))
        binding.tabhost.addTab(tabSpec)

        val numTabs = binding.tabhost.tabWidget.tabCount

        if (numTabs > 0) {
            for (i in 0 until numTabs) {
                binding.tabhost.tabWidget.getChildTabViewAt(i)
                        .setBackgroundResource(R.drawable.tab_indicator_ab_gridpointlighttheme)
            }
        }

        binding.model = model

        // Tab 0, the offset tab, means relative time, and tab 1 means specific time.
        binding.tabhost.setOnTabChangedListener {
            model.isRelativeTime = binding.tabhost.currentTab == 0
        }

        // Model state is restored before the tab is selected. TabHost does not fire the change
        // listener when the restored index equals the current one, for example 0, so
        // isRelativeTime is set explicitly afterwards.
        if (savedInstanceState != null) {
            model.restoreInstanceState(savedInstanceState)
            binding.tabhost.currentTab = savedInstanceState.getInt(STATE_CURRENT_TAG, 0)
            model.isRelativeTime = binding.tabhost.currentTab == 0
        } else {
            // On a fresh start the tab follows the model, so a relative period opens on tab 0 and
            // a specific time opens on tab 1.
            binding.tabhost.currentTab = if (model.isRelativeTime) 0 else 1
        }

        // Lets the model enable or disable the specific-time tab view at index 1; it is registered
        // before model.init() so that any call init makes can reach it.
        model.specTimeStateListener = object : HvacSchedulePeriodEditDialogModel.SpecTimeStateListener {
            override fun enableSpecTab(enable: Boolean) {
                binding.tabhost.tabWidget.getChildTabViewAt(1).isEnabled = enable
            }
        }

        model.init()

        return Dialog(activity, R.style.FullscreenDimmedDialog).apply {
            setContentView(binding.root)
            setCancelable(true)
        }
    }

    /**
     * The TabHost is kept in a field because the binding is local to onCreateDialog, and tabHost
     * stays null if no dialog was ever created.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        model.saveInstanceState(outState)
        tabHost?.let { outState.putInt(STATE_CURRENT_TAG, it.currentTab) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Forwards the dismissal to the model, so any work the model does on close runs for every
        // kind of dismiss, including a cancel.
        model.onDialogDismiss()
    }

}
