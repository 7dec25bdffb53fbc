/*
 * Shows a modal screen that either cancels existing HVAC overrides or confirms a new one,
 * depending on an action code in the launching intent. The companion builds those intents.
 * onCreate reads them, inflates the matching layout and, on first creation, adds the cancel or
 * duration fragment under its class-name tag. The OK button later finds that fragment by the same
 * tag, sends an asynchronous override request and shows a progress dialog. The reply arrives as a
 * bus event, which hides the dialog and either finishes with RESULT_OK or shows the error, while
 * onOverrideChanged enables OK only for an acceptable duration and note.
 */
package com.welnonex.android.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.hvac.HvacOverride
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.events.HvacOverrideRequestEvent
import com.welnonex.android.ui.hvac.HvacCancelOverrideFragment
import com.welnonex.android.ui.hvac.HvacSetOverrideDurationFragment
import com.welnonex.android.ui.hvac.OverrideDurationViewModel

import de.halfbit.tinybus.Subscribe

/**
 * An activity to override HVAC parameters.
 */
class HvacOverrideConfirmActivity : BaseLoggedInActivity(), View.OnClickListener, OverrideDurationViewModel.OverrideCallback {
    /**
     * Only the confirm intent supplies this, so it stays null in cancel mode.
     */
    private var override: HvacOverride? = null
    /**
     * Set in onCreate from a required extra; if the extra is missing, onCreate throws before any
     * handler can read it.
     */
    private lateinit var overrideStatus: HvacOverrideStatus
    private var siteId: Long = 0
    /**
     * Holds ACTION_CANCEL_OVERRIDE or ACTION_CONFIRM_OVERRIDE; onCreate and onClick both branch on
     * it.
     */
    private var action: Int = 0

    private var cancelButton: View? = null
    private var okButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get params
        val extras = intent.extras!!

        overrideStatus = extras.getParcelable(ARG_OVERRIDE_STATUS)!!
        siteId = extras.getLong(Commons.STATE_SITE_ID)
        action = extras.getInt(ARG_ACTION)
        override = intent.getParcelableExtra(ARG_OVERRIDE)

        when (action) {
            ACTION_CANCEL_OVERRIDE -> {
                setContentView(R.layout.activity_cancel_override)

                // After recreation the fragment manager restores the existing fragment, so adding
                // it again would stack a second copy.
                if (savedInstanceState == null) {
                    // Fragment
                    val fragment = HvacCancelOverrideFragment.newInstance(overrideStatus)
                    // The tag is the fragment's simple class name, which cancelOverrides looks up
                    // later.
                    supportFragmentManager.beginTransaction()
                            .add(R.id.hvac_cancel_override_container, fragment, fragment::class.java.simpleName)
                            .commit()
                }
            }

            ACTION_CONFIRM_OVERRIDE -> {
                setContentView(R.layout.activity_confirm_override)

                // A null maximum duration is passed as 0, and override must be present because
                // only the confirm intent carries it.
                if (savedInstanceState == null) {
                    // Fragment
                    val fragment = HvacSetOverrideDurationFragment.newInstance(
                            overrideStatus.maxOverrideDurationMins ?: 0,
                            override!!,
                            overrideStatus
                    )

                    supportFragmentManager.beginTransaction()
                            .add(R.id.hvac_action_override_container, fragment, fragment::class.java.simpleName)
                            .commit()
                }
            }
        }

        // Cancel button
        cancelButton = findViewById(R.id.hvac_action_override_close_button)
        // Both layouts must contain these two button ids.
        cancelButton!!.setOnClickListener(this)

        // Send button
        okButton = findViewById(R.id.hvac_action_override_ok_button)
        okButton!!.setOnClickListener(this)
    }

    /**
     * Returning true marks touches no child view handled as consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)

        // Consume all touch events.
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.hvac_action_override_close_button -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.hvac_action_override_ok_button -> {
                when (action) {
                    ACTION_CANCEL_OVERRIDE -> cancelOverrides()
                    ACTION_CONFIRM_OVERRIDE -> requestOverrides()
                }
            }
        }
    }

    private fun cancelOverrides() {
        // The cast throws if no fragment is registered under this tag.
        val fragment = supportFragmentManager.findFragmentByTag(HvacCancelOverrideFragment::class.java.simpleName) as HvacCancelOverrideFragment
        val selectedOverrides = fragment.getSelectedOverrides()

        // A null selection sends nothing and shows no dialog.
        if (selectedOverrides != null) {
            val selectedOverrideList = mutableListOf<String>()

            if (selectedOverrides.coolSetpointOverrideSourceId != null) {
                selectedOverrideList.add("CSP")
            }

            if (selectedOverrides.heatSetpointOverrideSourceId != null) {
                selectedOverrideList.add("HSP")
            }

            if (selectedOverrides.fanModeOverrideSourceId != null) {
                selectedOverrideList.add("Fan Mode")
            }

            if (selectedOverrides.hvacModeOverrideSourceId != null) {
                selectedOverrideList.add("HVAC Mode")
            }

            // For example, with CSP and Fan Mode selected and a status named "Unit 1", the note
            // reads "Unit 1 Overrides Cancelled: CSP, Fan Mode".
            val pluralOverride = if (1 == selectedOverrideList.size) "Override" else "Overrides"

            // A null endpointId is sent as 0, and a null siteId on the status throws here.
            GridPointProvider.instance.overrideHvacAsync(
                    overrideStatus.endpointId ?: 0,
                    "${overrideStatus.name} $pluralOverride Cancelled: ${selectedOverrideList.joinToString(", ")}",
                    selectedOverrides,
                    overrideStatus.siteId!!)

            showProgressDialog(R.string.Canceling_Overrides)
        }
    }

    private fun requestOverrides() {
        val toast: Toast
        val fragment = supportFragmentManager.findFragmentByTag(HvacSetOverrideDurationFragment::class.java.simpleName) as HvacSetOverrideDurationFragment
        val notes = fragment.notes

        // Only an empty string is rejected here, so whitespace-only notes pass this check even
        // though onOverrideChanged treats them as blank.
        if (notes.isEmpty()) {
            toast = Toast.makeText(this, R.string.text_please_enter_notes, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        // When override is null nothing is sent, but the analytics call and progress dialog below
        // still run.
        if (override != null) {
            // The fragment's chosen duration is written into the override object before it is
            // sent.
            override!!.setDuration(fragment.duration)
            GridPointProvider.instance.overrideHvacAsync(overrideStatus.endpointId ?: 0, notes, override!!, overrideStatus.siteId!!)
        }

        Analytics.onHVACOverride()
        showProgressDialog(R.string.Wait_please)
    }

    /**
     * Handles replies to both the cancel and confirm requests, since both go through
     * overrideHvacAsync.
     */
    @Subscribe
    fun onCancelOverrideEvent(event: HvacOverrideRequestEvent) {
        hideProgressDialog()
        event.clear()

        // Replies for other endpoints are ignored apart from the hidden dialog and the clear call
        // above.
        if (event.id().equals(overrideStatus.endpointId)) {
            if (!event.isSuccessful) {
                // Assumes an unsuccessful event always carries an error.
                Toast.makeText(this, event.error!!.localizedMessage, Toast.LENGTH_LONG).show()
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onOverrideChanged(duration: Int, note: String) {
        // For example, duration 90 with a note enables OK; 180 enables it only when the maximum is
        // 180; 0 disables it; a blank note always disables it.
        okButton!!.isEnabled = if (duration in 1..120 && note.isNotBlank()) {
            // OK, a duration must be between 1 and 120.
            true
        } else if (overrideStatus.maxOverrideDurationMins == duration && note.isNotBlank()) {
            // A duration equal to the maximum override duration is accepted too.
            true
        } else {
            false
        }
    }

    companion object {
        private const val ACTION_CANCEL_OVERRIDE = 1
        private const val ACTION_CONFIRM_OVERRIDE = 2
        private const val ARG_ACTION = "hvac_override_action"
        private const val ARG_OVERRIDE_STATUS = "hvac_override_status"
        private const val ARG_OVERRIDE = "hvac_override_data"

        /**
         * Builds the cancel-mode intent, which carries no override extra.
         */
        fun createCancelOverrideIntent(context: Context, siteId: Long, overrideStatus: HvacOverrideStatus): Intent {
            val intent = Intent(context, HvacOverrideConfirmActivity::class.java).apply {
                putExtra(ARG_ACTION, ACTION_CANCEL_OVERRIDE)
                putExtra(Commons.STATE_SITE_ID, siteId)
                putExtra(ARG_OVERRIDE_STATUS, overrideStatus)
            }

            return intent
        }


        /**
         * Builds the confirm-mode intent; it adds the override that onCreate and requestOverrides
         * require in this mode.
         */
        fun createConfirmOverrideIntent(context: Context, siteId: Long, overrideStatus: HvacOverrideStatus, override: HvacOverride): Intent {
            val intent = Intent(context, HvacOverrideConfirmActivity::class.java).apply {
                putExtra(ARG_ACTION, ACTION_CONFIRM_OVERRIDE)
                putExtra(Commons.STATE_SITE_ID, siteId)
                putExtra(ARG_OVERRIDE_STATUS, overrideStatus)
                putExtra(ARG_OVERRIDE, override)
            }

            return intent
        }
    }
}
