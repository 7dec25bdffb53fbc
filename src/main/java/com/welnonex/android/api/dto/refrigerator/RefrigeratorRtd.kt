/*
 * Holds real-time readings for a refrigerator, with setters kept internal to the module.
 */
package com.welnonex.android.api.dto.refrigerator

import android.content.Context

class RefrigeratorRtd (val context: Context) {
    var batteryPercent: Float? = null
        internal set
    var doorPosition: String? = null
        internal set
    var internalTemp: Float? = null
        internal set

    // Some fields require sub-parsing
    fun setInternalTemp(temperature: String?) {
        // Null or empty input keeps the previous value; non-numeric text makes toFloat throw
        // NumberFormatException.
        if (temperature != null && temperature.isNotEmpty()) {
            internalTemp = temperature.toFloat()
        }
    }
}
