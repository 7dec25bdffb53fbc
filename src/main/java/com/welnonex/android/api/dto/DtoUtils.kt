/*
 * Converts HVAC and fan modes between the API strings, the integer codes in DtoConstants and
 * string resource ids for display. Unknown input never throws: it is logged and mapped to a
 * default, so a value can change on a round trip.
 */
package com.welnonex.android.api.dto

import com.welnonex.android.R
import com.welnonex.android.utils.AppLogger

object DtoUtils {

    /**
     * Matching is exact and case sensitive. Null, or a string such as "cool", is logged and gives
     * HVAC_MODE_OFF.
     */
    fun getHvacMode(hvacMode: String?): Int {
        return when(hvacMode) {
            "OFF" -> DtoConstants.HVAC_MODE_OFF
            "COOL" -> DtoConstants.HVAC_MODE_COOL
            "HEAT" -> DtoConstants.HVAC_MODE_HEAT
            "AUTO" -> DtoConstants.HVAC_MODE_AUTO
            "EMERGENCY_HEAT" -> DtoConstants.HVAC_MODE_EMERGENCY_HEAT
            else -> {
                AppLogger.d("HvacOverrideStatus", "Unknown hvac mode: $hvacMode")
                DtoConstants.HVAC_MODE_OFF
            }
        }
    }

    /**
     * Matching ignores case, and "CONSTANT" counts as ON. Null or unknown values are logged and
     * fall back to FAN_MODE_AUTO, while getHvacMode falls back to OFF.
     */
    fun getFanMode(mode: String?): Int {
        return when {
            "OFF".equals(mode, ignoreCase = true) -> DtoConstants.FAN_MODE_OFF
            "AUTO".equals(mode, ignoreCase = true) -> DtoConstants.FAN_MODE_AUTO
            "ON".equals(mode, ignoreCase = true) -> DtoConstants.FAN_MODE_ON
            "CONSTANT".equals(mode, ignoreCase = true) -> DtoConstants.FAN_MODE_ON
            else -> {
                AppLogger.d("HvacOverrideStatus", "Unknown fan mode: $mode")
                DtoConstants.FAN_MODE_AUTO
            }
        }
    }

    /**
     * HVAC_MODE_EMERGENCY_HEAT has no case here, so code 4 gives "OFF", as do HVAC_MODE_OFF and
     * any unknown code.
     */
    fun hvacModeToDtoValue(mode: Int): String {
        return when (mode) {
            DtoConstants.HVAC_MODE_COOL -> "COOL"
            DtoConstants.HVAC_MODE_HEAT -> "HEAT"
            DtoConstants.HVAC_MODE_AUTO -> "AUTO"
            else -> "OFF"
        }
    }

    /**
     * Any code other than ON or AUTO, including FAN_MODE_OFF, gives "OFF".
     */
    fun fanModeToDtoValue(mode: Int): String {
        return when (mode) {
            DtoConstants.FAN_MODE_ON -> "ON"
            DtoConstants.FAN_MODE_AUTO -> "AUTO"
            else -> "OFF"
        }
    }

    fun getFanModeStringResId(mode: Int): Int {
        return when (mode) {
            DtoConstants.FAN_MODE_OFF -> R.string.OFF
            DtoConstants.FAN_MODE_ON -> R.string.ON
            else -> R.string.AUTO
        }
    }

    /**
     * HVAC_MODE_AUTO, HVAC_MODE_EMERGENCY_HEAT and any unknown code all display with
     * R.string.AUTO.
     */
    fun getHvacModeStringResId(mode: Int): Int {
        return when (mode) {
            DtoConstants.HVAC_MODE_OFF -> R.string.OFF
            DtoConstants.HVAC_MODE_COOL -> R.string.COOL
            DtoConstants.HVAC_MODE_HEAT -> R.string.HEAT
            else -> R.string.AUTO
        }
    }
}
