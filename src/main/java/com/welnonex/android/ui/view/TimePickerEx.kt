/*
 * Extends the platform time picker so its minute spinner steps by a fixed interval, read from the
 * first TimePickerEx styled attribute or set on the property. When the view attaches, the internal
 * minute NumberPicker is relabelled so that slot index n shows n times the interval. getMinuteEx
 * and setMinuteEx convert between real minutes and those indices.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.NumberPicker
import android.widget.TimePicker
import com.welnonex.android.R

class TimePickerEx : TimePicker {
    /**
     * Minutes per spinner slot. It is read only in onAttachedToWindow, so set it before attaching;
     * 1 or less leaves the picker alone.
     */
    var minuteInterval = 1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun isMinuteIntervalApplied(): Boolean = minuteInterval > 1

    private fun init(attrs: AttributeSet) {
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.TimePickerEx)
        if (array.hasValue(0)) {
            minuteInterval = array.getInt(0, 1)
        }
        array.recycle()
    }

    fun getMinuteEx(): Int {
        return if (isMinuteIntervalApplied()) {
            // The picker holds a slot index: slot 3 at interval 15 gives 45.
            super.getCurrentMinute()!! * minuteInterval
        } else {
            super.getCurrentMinute()!!
        }
    }

    fun setMinuteEx(minute: Int) {
        // Integer division rounds down, so 37 at interval 15 selects slot 2, which reads back as
        // 30.
        super.setCurrentMinute(if (isMinuteIntervalApplied()) minute / minuteInterval else minute)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (minuteInterval > 1) {
            applyMinuteInterval(minuteInterval)
        }
    }

    private fun applyMinuteInterval(minuteInterval: Int) {
        try {
            // The minute spinner is only reachable through the platform's internal id
            val cls = Class.forName("com.android.internal.R\$id")
            val minuteField = cls.getField("minute")
            val minuteId = minuteField.getInt(null)
            val minutePicker = findViewById<NumberPicker>(minuteId)
            minutePicker.minValue = 0
            minutePicker.maxValue = 60 / minuteInterval - 1
            val displayMinutes = mutableListOf<String>()
            val minuteRange = 0 until 60 step minuteInterval
            var i = minuteRange.first
            val last = minuteRange.last
            val step = minuteRange.step
            // Adds one two-digit label per slot. For 15 it adds 00, 15, 30 and 45, stopping once
            // the value just added equals the range's last element.
            if (step > 0 && i <= last || step < 0 && last <= i) {
                do {
                    val strMinute = String.format("%02d", i)
                    displayMinutes.add(strMinute)
                } while (i.also { i += step } != last)
            }
            minutePicker.displayedValues = displayMinutes.toTypedArray()
        } catch (e: Exception) {
            Log.e("TimePickerEx", "onAttachedToWindow", e)
        }

    }
}
