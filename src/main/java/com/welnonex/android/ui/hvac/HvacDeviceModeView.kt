/*
 * Shows a device's HVAC mode or fan mode, either as an editable horizontal picker or as a plain
 * text label. setupHvacMode or setupFanMode loads the picker with label resources, and the
 * companion's parallel tables translate between picker indices and device mode codes in both
 * directions. Call the setup method before assigning currentMode, and set isCarrier before
 * setupHvacMode, because the list is chosen at that moment. Each picker change is passed to the
 * listener as this whole view, so the listener reads currentMode back. Both widgets stay hidden
 * until a mode is assigned or setReadOnly is called.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.ui.view.HorizontalValuePickerWidget

class HvacDeviceModeView : FrameLayout {

    private var onHvacDeviceModeChangeListener: OnHvacDeviceModeChangeListener? = null

    fun setOnHvacDeviceModeChangeListener(listener: OnHvacDeviceModeChangeListener?) {
        onHvacDeviceModeChangeListener = listener
    }

    fun interface OnHvacDeviceModeChangeListener {
        fun onHvacDeviceModeChanged(hvacDeviceModeView: HvacDeviceModeView)
    }

    // True when the picker shows fan modes instead of HVAC modes
    private var fanMode = false

    private lateinit var modePicker: HorizontalValuePickerWidget
    private lateinit var modeTextView: TextView
    private lateinit var titleView: TextView

    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    /**
     * Changing this only refreshes visibility; the picker keeps its old list until setupHvacMode
     * runs again.
     */
    var isCarrier = false
        set(value) {
            field = value
            updateUi()
        }

    /**
     * Gates visibility in updateUi: while false, neither widget is shown unless the view is
     * read-only.
     */
    private var currentModeSet = false

    private var isReadOnly = false

    /**
     * setReadOnly(true) clears currentModeSet, so the picker hides and only the text shows;
     * setReadOnly(false) marks a mode as set, so a widget appears even before currentMode is
     * assigned.
     */
    fun setReadOnly(value: Boolean) {
        isReadOnly = value
        currentModeSet = !value
        updateUi()
    }

    /**
     * The getter maps the picker index through the active table; for example, non-carrier
     * selection 2 gives HVAC_MODES[2] = 1 (Cool), while carrier selection 3 is past the two
     * carrier entries and falls back to code 3 (Automatic).
     */
    var currentMode: Int
        get() {
            return if (fanMode) {
                FAN_MODES[modePicker.selection]
            } else if (isCarrier) {
                // Selection may lie outside the carrier modes; fall back to AUTO
                if (modePicker.selection < HVAC_MODES_CARRIER.size) {
                    HVAC_MODES_CARRIER[modePicker.selection]
                } else {
                    HVAC_MODES_CARRIER[1] // set it to AUTO
                }
            } else {
                HVAC_MODES[modePicker.selection]
            }
        }
        set(mode) {
            currentModeSet = true
            // Each branch does a linear search for the code and falls back to index 0 when it is
            // absent; for example, carrier mode 2 is not in [0, 3], so Off is selected.
            if (fanMode) {
                var index = 0
                for (i in FAN_MODES.indices) {
                    if (FAN_MODES[i] == mode) {
                        index = i
                        break
                    }
                }
                modePicker.selection = index
                modeTextView.text = resources.getString(FAN_MODE_STRINGS[modePicker.selection])
            } else {
                var index: Int
                if (isCarrier) {
                    index = 0
                    for (i in HVAC_MODES_CARRIER.indices) {
                        if (HVAC_MODES_CARRIER[i] == mode) {
                            index = i
                            break
                        }
                    }
                    modePicker.selection = index
                    // The label is taken from the picker's selection after assignment, with the
                    // same Auto fallback as the getter.
                    modeTextView.text =
                        if (modePicker.selection < HVAC_MODE_CARRIER_STRINGS.size) {
                            resources.getString(HVAC_MODE_CARRIER_STRINGS[modePicker.selection])
                        } else {
                            resources.getString(HVAC_MODE_CARRIER_STRINGS[1]) // set it to Auto
                        }
                } else {
                    index = 0
                    for (i in HVAC_MODES.indices) {
                        if (HVAC_MODES[i] == mode) {
                            index = i
                            break
                        }
                    }
                    modePicker.selection = index
                    modeTextView.text = resources.getString(HVAC_MODE_STRINGS[modePicker.selection])
                }
            }
            // The view needs this call because currentModeSet may have just turned true.
            updateUi()
        }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    /**
     * This also overwrites any title given by XML.
     */
    fun setupHvacMode() {
        fanMode = false
        title = resources.getString(R.string.HVAC_MODE)
        setValues(if (isCarrier) HVAC_MODE_CARRIER_STRINGS else HVAC_MODE_STRINGS)
    }

    fun setupFanMode() {
        fanMode = true
        title = resources.getString(R.string.FAN_MODE)
        setValues(FAN_MODE_STRINGS)
    }

    private fun setValues(values: IntArray) {
        modePicker.setValues(values)
    }

    private fun init(attrs: AttributeSet?) {
        // The layout is inflated directly into this FrameLayout, so the findViewById lookups below
        // search its children.
        LayoutInflater.from(context).inflate(R.layout.hvac_device_mode_view, this)

        modePicker = findViewById(R.id.hvac_device_mode_picker)
        modeTextView = findViewById(R.id.hvac_device_mode_text)
        titleView = findViewById(R.id.hvac_device_mode_title)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.HvacDeviceModeView)
            // The code reads only the first styleable attribute, and only to seed the title.
            if (a.hasValue(0)) {
                titleView.text = a.getString(0)
            }
            a.recycle()
        }

        // The code discards the picked index; listeners get the view and read the mapped code
        // through currentMode.
        modePicker.setOnSelectionChangedListener(object : HorizontalValuePickerWidget.OnPickerSelectionChanged {
            override fun onValueChanged(view: HorizontalValuePickerWidget, index: Int) {
                onHvacDeviceModeChangeListener?.onHvacDeviceModeChanged(this@HvacDeviceModeView)
            }
        })

        updateUi()
    }

    /**
     * The picker shows while enabled and the text while disabled, both only once a mode is set;
     * read-only then forces the text visible, so an enabled read-only view shows only the text.
     */
    private fun updateUi() {
        modePicker.visibility = if (isEnabled && currentModeSet) VISIBLE else GONE
        modeTextView.visibility = if (!isEnabled && currentModeSet) VISIBLE else GONE
        if (isReadOnly)
            modeTextView.visibility = VISIBLE
    }

    companion object {
        /**
         * The carrier arrays line up by position: HVAC_MODE_CARRIER_STRINGS[i] labels the code at
         * HVAC_MODES_CARRIER[i].
         */
        private val HVAC_MODE_CARRIER_STRINGS = intArrayOf(
            R.string.OFF,
            R.string.AUTO
        )

        /**
         * 0: Off (System off)
         * 3: Automatic
         */
        private val HVAC_MODES_CARRIER = intArrayOf(0, 3)

        /**
         * This order, Off, Auto, Cool, Heat, must match HVAC_MODES = 0, 3, 1, 2 entry by entry.
         */
        private val HVAC_MODE_STRINGS = intArrayOf(
            R.string.OFF,
            R.string.AUTO,
            R.string.COOL,
            R.string.HEAT
        )

        /**
         * 0: Off (System off)
         * 1: Cool
         * 2: Heat
         * 3: Automatic
         */
        private val HVAC_MODES = intArrayOf(0, 3, 1, 2)

        /**
         * Auto and On line up with the fan codes 13 and 11 in FAN_MODES.
         */
        private val FAN_MODE_STRINGS = intArrayOf(
            R.string.AUTO,
            R.string.ON
        )

        /**
         * 13: Automatic
         * 11: On
         */
        private val FAN_MODES = intArrayOf(13, 11)
    }
}
