/*
 * Holds one named setting, its list of choices and the current choice, and exposes that choice to
 * data binding. Setting a different value notifies binding and sends a local "custom-message"
 * broadcast carrying the new value's name. values must not be empty, because the initial value
 * comes from first().
 */
package com.welnonex.android.ui.preferences

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.localbroadcastmanager.content.LocalBroadcastManager

data class Preference (val context: Context,
                  val nameResId: Int,
                  val values: List<PreferenceValue>) : BaseObservable() {

    @get:Bindable
    var currentValue: PreferenceValue =values.first()
        set (currentValue) {

            // An equal value does nothing, so no notification or broadcast is sent.
            if (currentValue != field) {
                field = currentValue
                notifyPropertyChanged(9)
                val intent = Intent("custom-message")
                intent.putExtra("currentLocale", field.name)
                Log.v("locale_Current", "CurrentValue"+field.name)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            }
        }


    fun getName(): String {
        return context.getString(nameResId)
    }

    var currentValueString: String get() {
        return currentValue.value
    }

    set(value) {

        if ((currentValue.value) != value) {
            // Example: if no entry has the value "xx", the first value is chosen instead. This
            // still goes through the setter above, so a broadcast is sent only if the result
            // differs from the current value.
            currentValue = values.filter{ it.value == value ?:"" }.firstOrNull() ?: values.first()

        }
    }

    override fun toString(): String {
        return getName() + " [current: " + currentValue + ", values: " + values + "]"
    }



}
