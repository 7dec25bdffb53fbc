/*
 * Shows a full-screen dimmed dialog, anchored to the bottom, that confirms a new ON or OFF
 * override for one load. In `onAttach` the fragment obtains an `OverrideDurationViewModel` with a
 * default duration and registers itself as its two callbacks, which are cleared again in
 * `onDetach`. `onCreateDialog` binds the view model, prefills a note from the zone, light state
 * and duration, and leaves the confirm button disabled until `onOverrideChanged` enables it.
 * Confirming sends the override request, shows a toast, logs analytics and dismisses.
 */
package com.welnonex.android.ui.fragment.site

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast

import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.load.LoadOverride
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.databinding.DialogLoadOverrideConfirmBinding
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.dialog.DialogFragment
import com.welnonex.android.ui.hvac.OverrideDurationViewModel

class LoadDetailsOverrideConfirmDialogFragment : DialogFragment(),
    OverrideDurationViewModel.OverrideCallback, OverrideDurationViewModel.OverrideDurationCallback {
    private var binding: DialogLoadOverrideConfirmBinding? = null
    private var model: OverrideDurationViewModel? = null
    private var load: Load? = null
    private var overrideStatus: LoadOverrideStatus? = null
    private var isLightOn: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        overrideStatus = arguments?.getParcelable(ARG_OVERRIDE_STATUS)
        // The default duration is capped at 60 minutes. A missing max gives 120, which is capped
        // to 60, while a max of 45 gives 45.
        val maxOverrideDuration = overrideStatus?.maxOverrideDurationMins ?: 120
        val defaultVal = maxOverrideDuration.coerceAtMost(60)
        val viewModel = OverrideDurationViewModel.getInstance(
            activity as BaseLoggedInActivity,
            defaultVal
        )
        model = viewModel
        viewModel?.callback = this
        model?.overrideDurationCallback = this

        // `onAttach` runs before `onCreateDialog`, so `binding` is normally still null here. The
        // model is attached to the binding again in `onCreateDialog`.
        binding?.model = this.model
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing both callbacks stops the view model from calling into this fragment after it
        // detaches.
        model?.callback = null
        model?.overrideDurationCallback = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        load = arguments!!.getParcelable(ARG_LOAD)
        overrideStatus = arguments!!.getParcelable(ARG_OVERRIDE_STATUS)
        // A missing light flag reads as false, which means OFF.
        isLightOn = arguments!!.getBoolean(ARG_LIGHT_ON)

        val dialog = Dialog(activity!!, R.style.FullscreenDimmedDialog)

        val layoutInflater = activity!!.layoutInflater
        binding = DialogLoadOverrideConfirmBinding.inflate(layoutInflater, null, false)

        binding?.model = model
        binding?.buttonCancel?.setOnClickListener { dismiss() }
        binding?.buttonConfirmOverride?.apply {
            // The button stays disabled until `onOverrideChanged` enables it.
            isEnabled = false
            setOnClickListener {
                val notes = binding?.model?.notes?.get().orEmpty()
                // Empty notes only show a toast, and the dialog stays open.
                if (notes.isEmpty()) {
                    Toast.makeText(
                        activity,
                        R.string.text_please_enter_notes,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val currentLoad = load
                    if (currentLoad != null) {
                        // The second argument is 1f for ON or 0f for OFF. A null duration becomes
                        // -1.
                        val override = LoadOverride(
                            currentLoad.loadId ?: "",
                            if (isLightOn) 1f else 0f,
                            model?.duration?.toLong() ?: -1L,
                            null
                        )
                        GridPointProvider.getInstance().overrideLoadAsync(
                            currentLoad.endpointId.toLongOrNull() ?: -1L,
                            model?.notes?.get().toString(),
                            override,
                            currentLoad.siteId
                        )
                        Toast.makeText(
                            activity,
                            R.string.text_override_requested,
                            Toast.LENGTH_SHORT
                        ).show()
                        Analytics.onLoadOverride(isLightOn, model?.duration?.toLong() ?: -1L)
                    }
                    dismiss()
                }
            }
        }

        if (load != null) {
            // `value` is set to 0 before the note is prefilled.
            model?.value?.set(0)
            // For example, zone "Lobby", light ON and a duration of 60 give "Lobby override to
            // 'ON' for 60 minutes".
            model?.notes!!.set(buildString {
                append(load?.zoneName ?: "")
                append(" override to ")
                append(if (isLightOn) "'ON'" else "'OFF'")
                append(" for ")
                append(model?.duration ?: -1)
                append(" minutes")
            })
        }

        dialog.setContentView(binding!!.root)
        dialog.setCancelable(true)

        // Anchor the dialog to the bottom of the screen
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)

        return dialog
    }

    override fun onOverrideChanged(duration: Int, note: String) {
        // The button is enabled when the note is not blank and the duration is in 1..120 or equals
        // the status maximum. With a max of 180, a duration of 180 enables it and 150 does not.
        binding!!.buttonConfirmOverride!!.isEnabled =
            (duration in 1..120 && note.isNotBlank()) || (overrideStatus?.maxOverrideDurationMins == duration && note.isNotBlank())
    }

    override fun onOverrideDurationChanged(duration: Int) {
        if (load != null) {
            // Every duration change rebuilds and overwrites the note, discarding any text the user
            // edited, e.g. "Lobby Overrides to 'OFF' for 30 minutes".
            model?.notes!!.set(buildString {
                append(load?.zoneName ?: "")
                append(" Overrides to ")
                append(if (isLightOn) "'ON'" else "'OFF'")
                append(" for ")
                append(model?.duration ?: -1)
                append(" minutes")
            })
        }
    }

    companion object {
        const val ARG_LOAD = "load"
        const val ARG_OVERRIDE_STATUS = "override_status"
        const val ARG_LIGHT_ON = "light_on"

        fun newInstance(
            load: Load,
            loadOverrideStatus: LoadOverrideStatus,
            lightOn: Boolean
        ): LoadDetailsOverrideConfirmDialogFragment {
            val fragment = LoadDetailsOverrideConfirmDialogFragment()
            val args = Bundle()
            args.putParcelable(ARG_LOAD, load)
            args.putParcelable(ARG_OVERRIDE_STATUS, loadOverrideStatus)
            // This flag selects ON or OFF both in the request level and in the note text.
            args.putBoolean(ARG_LIGHT_ON, lightOn)
            fragment.arguments = args
            return fragment
        }
    }
}
