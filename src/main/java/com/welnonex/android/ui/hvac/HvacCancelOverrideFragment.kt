/*
 * Shows a dialog body that lists each HVAC override the status says may be cancelled (heat
 * setpoint, cool setpoint, HVAC mode, fan mode), and turns the ticked rows into one cancel
 * request. newInstance stores the HvacOverrideStatus in the arguments and onCreate reads it back,
 * so the fragment must be created through newInstance. onCreateView adds one row per cancellable
 * override through the private Builder and keeps each row's checkbox in a field.
 * getSelectedOverrides reads those fields, so before the view exists every checkbox is null and it
 * returns null.
 */
package com.welnonex.android.ui.hvac

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.iwgang.countdownview.CountdownView

import com.welnonex.android.R
import com.welnonex.android.api.dto.DtoUtils
import com.welnonex.android.api.dto.hvac.HvacCancelOverride
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus

class HvacCancelOverrideFragment : Fragment() {

    companion object {
        /**
         * Key under which newInstance stores the status and onCreate reads it back.
         */
        val ARG_OVERRIDE_STATUS = "hvac_override_status"

        fun newInstance(overrideStatus: HvacOverrideStatus): HvacCancelOverrideFragment {
            val fragment = HvacCancelOverrideFragment()
            val args = Bundle()
            args.putParcelable(ARG_OVERRIDE_STATUS, overrideStatus)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var overrideStatus: HvacOverrideStatus

    /**
     * Each view and checkbox field stays null until onCreateView runs, and stays null for any
     * override kind the status marks as not cancellable.
     */
    private var heatView: View? = null
    private var coolView: View? = null
    private var hvacView: View? = null
    private var fanView: View? = null

    private var heatCheckBox: CheckBox? = null
    private var coolCheckBox: CheckBox? = null
    private var hvacCheckBox: CheckBox? = null
    private var fanCheckBox: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        val bundle = args!!
        // Both non-null assertions throw if the fragment was built without newInstance's arguments
        // or the parcelable is missing.
        overrideStatus = bundle.getParcelable<HvacOverrideStatus>(ARG_OVERRIDE_STATUS)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val containerView = inflater.inflate(R.layout.hvac_cancel_override_dialog, container, false)
        val container = containerView.findViewById<LinearLayout>(R.id.cancel_override_container)

        // A missing current or scheduled value shows "0°", and toInt truncates, so 21.7 shows
        // "21°". A missing expected end passes 0, which Builder treats as no countdown.
        if (overrideStatus.canCancelHeatSetpoint) {
            heatView = Builder(inflater, container)
                .setName(R.string.HEAT_SETPOINT)
                .setCurrentText(String.format("%d°", overrideStatus.heatSetpointCurrent?.value?.toInt() ?: 0))
                .setScheduledText(String.format("%d°", overrideStatus.heatSetpointScheduled?.value?.toInt() ?: 0))
                .setRemainingTimeText(overrideStatus.heatSetpointOverrideExpectedEnd ?: 0)
                .build()

            // Every row inflates the same item layout, so each checkbox starts with the same id.
            // It is looked up first and then given a kind-specific id, so the four checkboxes in
            // one hierarchy do not share an id.
            heatCheckBox = heatView!!.findViewById(R.id.cancel_override_checkbox)
            heatCheckBox!!.id = R.id.cancel_override_checkbox_heat
        }

        if (overrideStatus.canCancelCoolSetpoint) {
            coolView = Builder(inflater, container)
                .setName(R.string.COOL_SETPOINT)
                .setCurrentText(String.format("%d°", overrideStatus.coolSetpointCurrent?.value?.toInt() ?: 0))
                .setScheduledText(String.format("%d°", overrideStatus.coolSetpointScheduled?.value?.toInt() ?: 0))
                .setRemainingTimeText(overrideStatus.coolSetpointOverrideExpectedEnd ?: 0)
                .build()

            coolCheckBox = coolView!!.findViewById(R.id.cancel_override_checkbox)
            coolCheckBox!!.id = R.id.cancel_override_checkbox_cool
        }

        // Mode values are shown through string resource ids from DtoUtils, so the Int overloads of
        // the Builder setters are used here instead of the String ones.
        if (overrideStatus.canCancelHvacMode) {
            hvacView = Builder(inflater, container)
                .setName(R.string.HVAC_MODE)
                .setCurrentText(DtoUtils.getHvacModeStringResId(overrideStatus.currentHvacMode))
                .setScheduledText(DtoUtils.getHvacModeStringResId(overrideStatus.scheduledHvacMode))
                .setRemainingTimeText(overrideStatus.hvacModeOverrideExpectedEnd ?: 0)
                .build()

            hvacCheckBox = hvacView!!.findViewById(R.id.cancel_override_checkbox)
            hvacCheckBox!!.id = R.id.cancel_override_checkbox_hvac
        }

        if (overrideStatus.canCancelFanMode) {
            fanView = Builder(inflater, container)
                .setName(R.string.FAN_MODE)
                .setCurrentText(DtoUtils.getFanModeStringResId(overrideStatus.currentFanMode))
                .setScheduledText(DtoUtils.getFanModeStringResId(overrideStatus.scheduledFanMode))
                .setRemainingTimeText(overrideStatus.fanModeOverrideExpectedEnd ?: 0)
                .build()

            fanCheckBox = fanView!!.findViewById(R.id.cancel_override_checkbox)
            fanCheckBox!!.id = R.id.cancel_override_checkbox_fan
        }

        // build inserts each row at index 0, so rows appear in reverse order of creation; with all
        // four shown, fan is on top and heat at the bottom.
        return containerView
    }

    /**
     * Returns the selected override source IDs to cancel or null if no options were selected.
     * @return an [HvacCancelOverride] if any options were selected
     */
    fun getSelectedOverrides(): HvacCancelOverride? {
        // The request is created by the first checked box and reused by later ones through the
        // elvis operator. With only cool and fan checked, one request carries the cool and fan
        // source ids and leaves heat and HVAC unset. A missing hvacId becomes an empty string.
        var cancelOverrideRequest: HvacCancelOverride? = null

        if (heatCheckBox?.isChecked == true) {
            cancelOverrideRequest = HvacCancelOverride(overrideStatus.hvacId ?: "")
            cancelOverrideRequest.heatSetpointOverrideSourceId = overrideStatus.heatSetpointOverrideSourceId
        }

        if (coolCheckBox?.isChecked == true) {
            cancelOverrideRequest = cancelOverrideRequest ?: HvacCancelOverride(overrideStatus.hvacId ?: "")
            cancelOverrideRequest.coolSetpointOverrideSourceId = overrideStatus.coolSetpointOverrideSourceId
        }

        if (hvacCheckBox?.isChecked == true) {
            cancelOverrideRequest = cancelOverrideRequest ?: HvacCancelOverride(overrideStatus.hvacId ?: "")
            cancelOverrideRequest.hvacModeOverrideSourceId = overrideStatus.hvacModeOverrideSourceId
        }

        if (fanCheckBox?.isChecked == true) {
            cancelOverrideRequest = cancelOverrideRequest ?: HvacCancelOverride(overrideStatus.hvacId ?: "")
            cancelOverrideRequest.fanModeOverrideSourceId = overrideStatus.fanModeOverrideSourceId
        }

        return cancelOverrideRequest
    }

    /**
     * Collects one override row: construct it, call the setters in any order, then call build
     * last, which attaches the row to the container.
     */
    private class Builder {

        internal var containerView: ViewGroup
        internal var view: View

        constructor(inflater: LayoutInflater, containerView: ViewGroup) {
            this.containerView = containerView
            // Inflated against the container for layout parameters but not attached; build does
            // the attaching.
            this.view = inflater.inflate(R.layout.hvac_cancel_override_item_view, containerView, false)
        }

        internal fun setName(stringResId: Int): Builder {
            val nameTextView = view.findViewById<TextView>(R.id.cancel_override_name)
            nameTextView.setText(stringResId)

            return this
        }

        internal fun setCurrentText(stringResId: Int): Builder {
            val currentTextView = view.findViewById<TextView>(R.id.cancel_override_current)
            currentTextView.setText(stringResId)

            return this
        }

        internal fun setScheduledText(stringResId: Int): Builder {
            val scheduledTextView = view.findViewById<TextView>(R.id.cancel_override_scheduled)
            scheduledTextView.setText(stringResId)

            return this
        }

        /**
         * String overloads take preformatted text, such as the setpoint degrees, whereas the Int
         * overloads above take string resource ids.
         */
        internal fun setCurrentText(text: String): Builder {
            val currentTextView = view.findViewById<TextView>(R.id.cancel_override_current)
            currentTextView.text = text

            return this
        }

        internal fun setScheduledText(text: String): Builder {
            val scheduledTextView = view.findViewById<TextView>(R.id.cancel_override_scheduled)
            scheduledTextView.text = text

            return this
        }

        /**
         * expectedEnd is compared to System.currentTimeMillis, so it is an epoch time in
         * milliseconds. Only a future end starts the countdown and makes it visible; for example,
         * now plus 90000 gives a 90-second countdown. Zero or past values leave the view at its
         * layout visibility.
         */
        internal fun setRemainingTimeText(expectedEnd: Long): Builder {
            val now = System.currentTimeMillis()
            if (expectedEnd != 0L && expectedEnd > now) {
                val remainingView = view.findViewById<CountdownView>(R.id.cancel_override_remaining)
                remainingView.start(expectedEnd - now)
                remainingView.visibility = View.VISIBLE
            }

            return this
        }

        internal fun build(): View {
            // Each row fills the container's width and wraps its height; index 0 puts it before
            // the rows added earlier.
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            containerView.addView(view, 0, layoutParams)
            return view
        }
    }
}
