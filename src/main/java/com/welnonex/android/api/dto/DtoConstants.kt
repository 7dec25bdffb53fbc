/*
 * Integer codes for HVAC and fan modes, plus source-only annotations that mark Int values holding
 * them. The fan codes start at 10, so they never collide with the HVAC codes.
 */
package com.welnonex.android.api.dto

interface DtoConstants {
    companion object {
        const val HVAC_MODE_OFF = 0
        const val HVAC_MODE_COOL = 1
        const val HVAC_MODE_HEAT = 2
        const val HVAC_MODE_AUTO = 3
        const val HVAC_MODE_EMERGENCY_HEAT = 4

        const val FAN_MODE_OFF = 10
        const val FAN_MODE_ON = 11
        const val FAN_MODE_AUTO = 13
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class HvacMode

    @Retention(AnnotationRetention.SOURCE)
    annotation class FanMode
}
