package com.welnonex.android.ui.hvac

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.HvacOverride
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.databinding.FragmentSetOverrideDurationBinding
import com.welnonex.android.ui.activity.BaseLoggedInActivity

/**
 * A simple [Fragment] subclass.
 * Use the [HvacSetOverrideDurationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HvacSetOverrideDurationFragment : Fragment(), OverrideDurationViewModel.OverrideDurationCallback {
    /**
     * Held only to build the override notes. Filled from the arguments in onAttach.
     */
    private var override: HvacOverride? = null
    private var overrideStatus: HvacOverrideStatus? = null

    val notes: String
        get() = model.notes.get() ?: ""
    val duration: Int
        get() = model.duration

    private lateinit var model: OverrideDurationViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        val binding = FragmentSetOverrideDurationBinding.inflate(inflater, container, false)

        // Consume touches so they don't reach views underneath
        binding.root.setOnTouchListener { v, event ->
            true
        }

        // The model is assigned in onAttach, which runs before onCreateView, so the lateinit is
        // already set here.
        binding.model = model

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        model.start()

        // Tied to viewLifecycleOwner so updates stop when the view is destroyed, even if the
        // fragment stays. The picker is looked up only while that view exists.
        model.currentValue.observe(viewLifecycleOwner, Observer { currentValue ->
            val picker = this.view?.findViewById<NumberPicker>(R.id.override_duration_picker)
            picker!!.value = currentValue
        })
    }

    /*
     * This function is called after the fragment is attached to its Activity,
     * for post-processing of arguments, etc.
     */

    override fun onAttach(activity: Activity) {
        super.onAttach((activity))

        // Both parcelables must be present, as newInstance puts them. A missing one throws here,
        // before the notes are built from them below.
        this.override = arguments?.getParcelable<HvacOverride>(ARG_OVERRIDE)!!
        this.overrideStatus = arguments?.getParcelable<HvacOverrideStatus>(ARG_OVERRIDE_STATUS)!!

        val maxDuration = arguments?.getInt(ARG_MAX_DURATION) ?: 120
        // Assigned here because onCreateView and onViewCreated both read the lateinit model, and
        // onAttach runs before them.
        model = OverrideDurationViewModel.getInstance(activity as BaseLoggedInActivity, maxDuration)

        // Show the proposed override in the description
        model.notes.set(generateOverrideNotes())

        // The view model controls the view and calls the following two callbacks as appropriate.
        model.callback = activity as OverrideDurationViewModel.OverrideCallback
        // Through this callback, each duration change rebuilds the notes with the new minutes.
        model.overrideDurationCallback = this
    }

    override fun onOverrideDurationChanged(duration: Int) {
        // Update the description of the proposed override when the duration changes
        model.notes.set(generateOverrideNotes())
    }

    /**
     * Generate notes which summarize the proposed override based on what's currently set.
     */

    private fun generateOverrideNotes(): String {
        // Local copies of the mutable properties let the null check smart-cast them.
        val it = override
        val oss = overrideStatus
        if (it == null || oss == null) { return "" }

        val overrideNotes = mutableListOf<String>()
        if (it.heatSetpointOverride != null) {
            // Whenever an override setpoint is set, the current one must be set too, or this
            // throws. "%.01f" gives one decimal in the default locale, e.g. 68.25 -> "68.3".
            val hspString = String.format("%.01f", oss.heatSetpointCurrent!!.value)
            val hspOverrideString = String.format("%.01f", it.heatSetpointOverride!!.value)
            overrideNotes.add("HSP '$hspString' to '$hspOverrideString'")
        }
        if (it.coolSetpointOverride != null) {
            val cspString = String.format("%.01f", oss.coolSetpointCurrent!!.value)
            val cspOverrideString = String.format("%.01f", it.coolSetpointOverride!!.value)
            overrideNotes.add("CSP '$cspString' to '$cspOverrideString'")
        }
        if (it.fanModeOverrideSetting != null) {
            val fM = oss.fanModeCurrent
            overrideNotes.add("Fan Mode '$fM' to '${it.fanModeOverrideSetting}'")
        }
        if (it.hvacModeOverrideSetting != null) {
            val hvM = oss.hvacModeCurrent
            overrideNotes.add("HVAC Mode '$hvM' to '${it.hvacModeOverrideSetting}'")
        }
        // Only exactly one change is singular. Example: "<name> Overrides: HSP '68.0' to '70.0',
        // CSP '74.0' to '76.0' for 60 minutes".
        val description = if (1 == overrideNotes.size) "Override" else "Overrides"
        return "${oss.name} ${description}: ${overrideNotes.joinToString(", ")} for ${duration} minutes"
    }

    override fun onDetach() {
        super.onDetach()

        // Unbind the callbacks from the view model, since the view model's
        // lifetime is longer than this fragment's.
        model.callback = null
        model.overrideDurationCallback = null
    }

    companion object {
        private const val ARG_MAX_DURATION = "maximum_duration"
        private const val ARG_OVERRIDE = "hvac_override"
        private const val ARG_OVERRIDE_STATUS = "hvac_override_status"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param maximumDuration Maximum override duration
         * @param hvacOverride HvacOverride containing proposed override
         * @param overrideStatus HvacOverrideStatus containing current values
         * @return A new instance of fragment HvacSetOverrideDurationFragment.
         */
        fun newInstance(maximumDuration: Int, hvacOverride: HvacOverride, overrideStatus: HvacOverrideStatus) =
            HvacSetOverrideDurationFragment().apply {
                // These keys must match the ones read in onAttach. Arguments are kept when the
                // fragment is recreated.
                arguments = Bundle().apply {
                    putInt(ARG_MAX_DURATION, maximumDuration)
                    putParcelable(ARG_OVERRIDE, hvacOverride)
                    putParcelable(ARG_OVERRIDE_STATUS, overrideStatus)
                }
            }
    }
}
