/*
 * Holds the latest readings for one HVAC unit, parsed from raw strings by its setters and read
 * through typed properties. hasData turns true only once the temperature and both setpoints have
 * parsed.
 */
package com.welnonex.android.api.dto.hvac

import android.content.Context
import com.welnonex.android.R

class HvacRtd(val context: Context) {
    var isFanOn = false
        internal set
    var hsp: Float? = null
        internal set
    var csp: Float? = null
        internal set
    var temperature: Float? = null
        internal set
    var hvacStatus: Int = 0
        internal set

    val hasData: Boolean
        get() = temperature != null && hsp != null && csp != null

    /**
     * Null or empty input clears the setpoint, which makes hasData false; non-numeric text makes
     * toFloat throw NumberFormatException.
     */
    fun setHSP(hsp: String?) {
        this.hsp = if (hsp != null && hsp.length > 0) hsp.toFloat() else null
    }

    fun setCSP(csp: String?) {
        this.csp = if (csp != null && csp.length > 0) csp.toFloat() else null
    }

    fun setFanStatus(status: String?) {
        // The status is compared with the localized ON string resource, ignoring case, so null
        // gives false.
        isFanOn = context.getString(R.string.ON).equals(status, ignoreCase = true)
    }

    /**
     * Unlike the setpoints, null or empty input keeps the previous reading.
     */
    fun setTemperature(temperature: String?) {
        if (temperature != null && temperature.length > 0) {
            this.temperature = temperature.toFloat()
        }
    }

    fun setHvacStatus(status: String?) {
        if (status == null) {
            return
        }

        // 1 = cooling, 2 = heating; any other status leaves the value unchanged
        if (status.toLowerCase().indexOf("cool") == 0) {
            hvacStatus = 1
        } else if (status.toLowerCase().indexOf("heat") == 0) {
            hvacStatus = 2
        }
    }
}
