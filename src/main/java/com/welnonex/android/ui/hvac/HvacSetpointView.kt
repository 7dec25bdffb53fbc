/*
 * Shows one temperature setpoint with buttons that step it up and down. All three constructors
 * call init, which inflates the layout, applies optional XML attributes, wires the buttons and
 * draws the first state. A click moves currentValue by increaseValue, clamped to minValue and
 * maxValue, then tells the listener which direction was pressed. updateUi rebuilds the text,
 * button visibility and button enabled state from currentValue, the bounds, the read-only flag and
 * the view's own enabled flag.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnonex.android.R

import java.text.NumberFormat

import kotlin.math.max
import kotlin.math.min

class HvacSetpointView : FrameLayout {
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    private lateinit var temperatureView: TextView
    private lateinit var iconView: TextView
    private lateinit var titleView: TextView
    lateinit var decreaseButton: View
    lateinit var increaseButton: View

    var title: CharSequence
        get() = titleView.text
        set(value) = titleView.setText(value)

    var icon: CharSequence
        get() = iconView.text
        set(value) = iconView.setText(value)

    fun setIconColor(iconColor: Int) {
        iconView.setTextColor(iconColor)
    }

    /**
     * Listener for Hvac Setpoint changes
     */
    fun interface OnHvacSetpointChangeListener {
        fun onHvacSetpointChanged(view: HvacSetpointView, changeTempType: ChangeTempType)
    }

    enum class ChangeTempType {
        Increase,
        Decrease
    }

    private var onHvacSetpointChangeListener: OnHvacSetpointChangeListener? = null

    fun setOnHvacSetpointChangeListener(listener: OnHvacSetpointChangeListener?) {
        onHvacSetpointChangeListener = listener
    }

    /**
     * Each assignment redraws the view; NaN, the initial value, shows an empty temperature text.
     */
    var currentValue: Double = Double.NaN
        set(value) {
            field = value
            updateUi()
        }

    /**
     * Step size used by both buttons.
     */
    var increaseValue: Double = 1.0

    var minValue: Double = -100.0

    var maxValue: Double = 300.0

    private var isReadOnly: Boolean = false

    fun setReadOnly(value: Boolean) {
        isReadOnly = value
        updateUi()
    }

    /**
     * Always one decimal place in the device locale, so 72 shows as "72.0°" in an English locale.
     */
    val format = NumberFormat.getNumberInstance().apply {
        maximumFractionDigits = 1
        minimumFractionDigits = 1
    }

    /**
     * Runs from every constructor, so the lateinit views are set before any property that uses
     * them is touched. XML attributes are read only when attrs is non-null, as when the view is
     * inflated from a layout.
     */
    fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.hvac_setpoint_view, this)

        temperatureView = findViewById(R.id.hvac_setpoint_temperature)
        increaseButton = findViewById(R.id.hvac_setpoint_increase)
        decreaseButton = findViewById(R.id.hvac_setpoint_decrease)
        titleView = findViewById(R.id.hvac_setpoint_title)
        iconView = findViewById(R.id.hvac_setpoint_icon)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HvacSetpointView)

            if (typedArray.hasValue(R.styleable.HvacSetpointView_hvac_setpoint_title)) {
                title = typedArray.getString(R.styleable.HvacSetpointView_hvac_setpoint_title)!!
            }

            if (typedArray.hasValue(R.styleable.HvacSetpointView_hvac_setpoint_icon)) {
                icon = typedArray.getString(R.styleable.HvacSetpointView_hvac_setpoint_icon)!!
            }

            if (typedArray.hasValue(R.styleable.HvacSetpointView_hvac_setpoint_icon_color)) {
                setIconColor(typedArray.getColor(R.styleable.HvacSetpointView_hvac_setpoint_icon_color, ContextCompat.getColor(context, R.color.darkGray)))
            }

            // Recycling releases the styled attributes, so every read from typedArray must come
            // before it.
            typedArray.recycle()
        }

        increaseButton.setOnClickListener {
            increaseValue()
        }

        decreaseButton.setOnClickListener {
            decreaseValue()
        }

        updateUi()
    }

    /**
     * With currentValue 74.5, step 1.0 and maxValue 75.0, the sum 75.5 is clamped to 75.0. The
     * listener is still notified when the value is already at maxValue and nothing changed.
     */
    private fun increaseValue() {
        if (currentValue != Double.NaN) {
            if (currentValue < maxValue) {
                currentValue = min(currentValue + increaseValue, maxValue)
            }
            onHvacSetpointChangeListener?.onHvacSetpointChanged(this, ChangeTempType.Increase)
            updateUi()
        }
    }

    private fun decreaseValue() {
        if (currentValue != Double.NaN) {
            if (currentValue > minValue) {
                currentValue = max(currentValue - increaseValue, minValue)
            }
            onHvacSetpointChangeListener?.onHvacSetpointChanged(this, ChangeTempType.Decrease)
            updateUi()
        }
    }

    private fun updateUi() {
        temperatureView.text = when {
            currentValue.isNaN() -> ""
            else -> "${format.format(currentValue)}°"
        }
        // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift in
        // read-only mode.
        increaseButton.visibility = if (!isReadOnly) View.VISIBLE else View.INVISIBLE
        decreaseButton.visibility = if (!isReadOnly) View.VISIBLE else View.INVISIBLE

        // Comparisons with NaN are false, so both buttons are disabled while no value is set.
        increaseButton.isEnabled = isEnabled && currentValue < maxValue
        decreaseButton.isEnabled = isEnabled && currentValue > minValue
    }
}
