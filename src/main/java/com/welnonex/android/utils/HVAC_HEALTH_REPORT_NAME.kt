/*
 * Names HVAC health report categories, each holding a lowercase, space-separated report_key.
 * Constant names do not always match their keys word for word; the UNIT_TEMP constants, for
 * example, carry keys starting with zone. Code mapping text to a constant should therefore compare
 * against report_key.
 */
package com.welnonex.android.utils

enum class HVAC_HEALTH_REPORT_NAME(val report_key: String){
    NO_KW("no kw"),
    COOL("cool"),
    HEAT("heat"),
    ZONE_ABOVE_CSP("zone above csp"),
    UNIT_NOT_COOLING("unit not cooling"),
    ZONE_BELOW_HSP("zone below hsp"),
    UNIT_NOT_HEATING("unit not heating"),
    UNIT_WORKING_PROPERLY("unit working properly"),
    UNIT_NOT_DRAWING_POWER_OR_COOLING("unit not drawing power or cooling"),
    UNIT_NOT_DRAWING_POWER_OR_HEATING("unit not drawing power or heating"),
    UNIT_COLLING_BUT_NOT_REACHING_SETPOINT("unit cooling but not reaching setpoint"),
    UNIT_HEATING_BUT_NOT_REACHING_SETPOINT("unit heating but not reaching setpoint"),
    UNIT_TEMP_ABOVE_COOLING_SETPOINT("zone temp above cooling setpoint"),
    UNIT_TEMP_BELOW_HEATING_SETPOINT("zone temp below heating setpoint")
}
