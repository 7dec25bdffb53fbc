/*
 * Sorts an HVAC health report name into issue categories by lowercasing it and testing whether it
 * contains keys from HVAC_HEALTH_REPORT_NAME. Each companion function is a standalone predicate,
 * with no shared state and no required call order. Some predicates need two keys together and
 * others a single key, so one name can satisfy several checks: with ZONE_ABOVE_CSP and
 * UNIT_WORKING_PROPERLY keys, both isZoneTempAboveCoolingSetPoint and
 * isUnitCoolingButNotReachingSetpoint return true. Every report_key is force-unwrapped, so a null
 * key throws NullPointerException instead of returning false.
 */
package com.welnonex.android.utils

class CheckHvacHealthIssueReportName {
    companion object {
        /**
         * Only the report name is lowercased, so a key containing uppercase letters could never
         * match. Either of the two keys is enough for true.
         */
        fun isZoneTempAboveCoolingSetPoint(reportName: String): Boolean {
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.ZONE_ABOVE_CSP.report_key!!)
                || reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.UNIT_TEMP_ABOVE_COOLING_SETPOINT.report_key!!)
            ) {
                return true
            }
            return false
        }

        /**
         * This is the heating mirror of the cooling check above: either key alone gives true.
         */
        fun isZoneTempBelowHeatingSetPoint(reportName: String): Boolean {
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.ZONE_BELOW_HSP.report_key!!)
                || reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.UNIT_TEMP_BELOW_HEATING_SETPOINT.report_key!!)
            ) {
                return true
            }
            return false
        }

        /**
         * There are two ways to get true: the above-cooling-setpoint key together with the
         * working-properly key, or the single combined key. A name holding only ZONE_ABOVE_CSP's
         * key returns false here.
         */
        fun isUnitCoolingButNotReachingSetpoint(reportName: String): Boolean {
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.ZONE_ABOVE_CSP.report_key!!)
                && reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.UNIT_WORKING_PROPERLY.report_key!!)
            ) {
                return true
            }
            if (reportName.toLowerCase()
                    .contains(HVAC_HEALTH_REPORT_NAME.UNIT_COLLING_BUT_NOT_REACHING_SETPOINT.report_key!!)) {
                return true
            }
            return false
        }

        /**
         * This uses the same two-route rule as the cooling variant, with the
         * below-heating-setpoint key in place of the above-cooling one.
         */
        fun isUnitHeatingButNotReachingSetpoint(reportName: String): Boolean {
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.ZONE_BELOW_HSP.report_key!!)
                && reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.UNIT_WORKING_PROPERLY.report_key!!)
            ) {
                return true
            }
            if (reportName.toLowerCase()
                    .contains(HVAC_HEALTH_REPORT_NAME.UNIT_HEATING_BUT_NOT_REACHING_SETPOINT.report_key!!)) {
                return true
            }
            return false
        }

        /**
         * A name containing the UNIT_NOT_HEATING key returns true whether or not the
         * below-heating-setpoint key is also present.
         */
        fun isUnitNotHeating(reportName: String): Boolean {
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.ZONE_BELOW_HSP.report_key!!)
                && reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.UNIT_NOT_HEATING.report_key!!)
            ) {
                return true
            }
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.UNIT_NOT_HEATING.report_key!!)) {
                return true
            }
            return false
        }

        fun isUnitNotCooling(reportName: String): Boolean {
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.ZONE_ABOVE_CSP.report_key!!)
                && reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.UNIT_NOT_COOLING.report_key!!)
            ) {
                return true
            }
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.UNIT_NOT_COOLING.report_key!!)) {
                return true
            }
            return false
        }

        /**
         * This matches when the NO_KW and HEAT keys appear together, or when the single combined
         * key appears; NO_KW alone gives false.
         */
        fun isUnitNotDrawingOrHeating(reportName: String): Boolean {
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.NO_KW.report_key!!)
                && reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.HEAT.report_key!!)
            ) {
                return true
            }
            if (reportName.toLowerCase()
                    .contains(HVAC_HEALTH_REPORT_NAME.UNIT_NOT_DRAWING_POWER_OR_HEATING.report_key!!)) {
                return true
            }
            return false
        }

        /**
         * This is the cooling counterpart, pairing NO_KW with the COOL key.
         */
        fun isUnitNotDrawingOrCooling(reportName: String): Boolean {
            if (reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.NO_KW.report_key!!)
                && reportName.toLowerCase().contains(HVAC_HEALTH_REPORT_NAME.COOL.report_key!!)
            ) {
                return true
            }
            if (reportName.toLowerCase()
                    .contains(HVAC_HEALTH_REPORT_NAME.UNIT_NOT_DRAWING_POWER_OR_COOLING.report_key!!)) {
                return true
            }
            return false
        }

    }


}
