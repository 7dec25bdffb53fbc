/*
 * Shows a bottom-anchored dialog that lets the user cancel a running load override. `newInstance`
 * packs a `Load` and a `LoadOverrideStatus` into the fragment arguments, and `onCreateDialog`
 * reads them back before building the view. The status colours the current and scheduled bulb
 * icons and drives a countdown to the override's expected end. Tapping cancel sends an override
 * request that carries only the load id and the override source id, then shows a toast and
 * dismisses.
 */
package com.welnonex.android.ui.fragment.site

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.iwgang.countdownview.CountdownView

import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.load.LoadOverride
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.ui.dialog.DialogFragment

class LoadDetailsOverrideCancelDialogFragment : DialogFragment() {
    private var mLoad: Load? = null
    private var mOverrideStatus: LoadOverrideStatus? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments are dereferenced with `!!`, so the fragment must be created through
        // `newInstance`; otherwise this throws.
        mLoad = arguments!!.getParcelable(ARG_LOAD)
        mOverrideStatus = arguments!!.getParcelable(ARG_OVERRIDE_STATUS)

        val dialogBuilder = AlertDialog.Builder(activity)
        val layoutInflater = activity!!.layoutInflater

        val dialogView = layoutInflater.inflate(R.layout.dialog_load_override_cancel, null)
        val currentBulb = dialogView.findViewById<TextView>(R.id.current_bulb)
        // Any current level above 0 gives yellow, and 0 or a negative level gives grey.
        currentBulb.setTextColor(
            ContextCompat.getColor(
                context!!,
                if (mOverrideStatus!!.currentLevel > 0) {
                    R.color.lighting_yellow_dark
                } else {
                    R.color.lighting_inactive_grey
                }
            )
        )

        val scheduledBulb = dialogView.findViewById<TextView>(R.id.scheduled_bulb)
        scheduledBulb.setTextColor(
            ContextCompat.getColor(
                context!!,
                if (mOverrideStatus!!.getScheduledLevel()!! > 0) {
                    R.color.lighting_yellow_dark
                } else {
                    R.color.lighting_inactive_grey
                }
            )
        )

        val timeRemaining = dialogView.findViewById<CountdownView>(R.id.time_remaining)
        // The countdown starts hidden and is shown only for a positive remaining time, so an
        // override already past its expected end shows no timer.
        timeRemaining.visibility = View.GONE
        val now = System.currentTimeMillis()
        // For example, an expected end 90,000 ms after now starts the countdown at 90 seconds. The
        // remaining time is computed once when the dialog is created.
        val remainingMillis = (mOverrideStatus!!.loadOverrideExpectedEnd - now)
        if (remainingMillis > 0) {
            timeRemaining.visibility = View.VISIBLE
            timeRemaining.start(remainingMillis)
        }

        // When `mLoad` is null no request is sent, but the dialog is still dismissed.
        dialogView.findViewById<View>(R.id.button_cancel_override).setOnClickListener {
            val load: Load? = mLoad
            load?.let {
                // Only the load id and the source id are filled in. The second and third arguments
                // are null, and a missing id becomes an empty string.
                val override = LoadOverride(
                    mLoad?.loadId ?: "",
                    null,
                    null,
                    mOverrideStatus?.loadOverrideSourceId ?: ""
                )
                // The note is the zone name plus " Override Cancelled", e.g. "Lobby Override
                // Cancelled", or just " Override Cancelled" when the zone name is null.
                GridPointProvider.getInstance()
                    .overrideLoadAsync(
                        it.endpointId.toLong(),
                        (it.zoneName ?: "") + " Override Cancelled",
                        override,
                        it.siteId
                    )
                // The toast appears right after the call returns, without checking any result of
                // the request.
                Toast.makeText(
                    activity,
                    R.string.text_override_cancellation,
                    Toast.LENGTH_SHORT
                ).show()
            }
            dismiss()
        }

        // Closing dismisses without sending any request.
        dialogView.findViewById<View>(R.id.load_action_override_close_button).setOnClickListener { dismiss() }

        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(true)

        val dialog: Dialog = dialogBuilder.create()

        // Anchor the dialog to the bottom of the screen
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)

        return dialog
    }

    companion object {
        /**
         * These keys link `newInstance` with the reads in `onCreateDialog`.
         */
        val ARG_LOAD = "load"
        val ARG_OVERRIDE_STATUS = "override_status"

        fun newInstance(
            load: Load,
            loadOverrideStatus: LoadOverrideStatus
        ): LoadDetailsOverrideCancelDialogFragment {
            val fragment = LoadDetailsOverrideCancelDialogFragment()
            val args = Bundle()
            args.putParcelable(ARG_LOAD, load)
            args.putParcelable(ARG_OVERRIDE_STATUS, loadOverrideStatus)
            fragment.arguments = args
            return fragment
        }
    }
}
