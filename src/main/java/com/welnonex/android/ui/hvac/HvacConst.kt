/*
 * Picks the default deadband by unit name: CELSIUS in any letter case gives 2.22, while null or
 * any other unit gives 4.0.
 */
package com.welnonex.android.ui.hvac

import java.util.Locale

class HvacConst {
    companion object {
        val DEADBAND_CELCIUS = 2.22
        val DEADBAND_FARENHEIGHT = 4.0
        fun getDefaultDeadband(unit: String?): Double{
            return if (unit?.toUpperCase(Locale.ROOT) == "CELSIUS") DEADBAND_CELCIUS else DEADBAND_FARENHEIGHT
        }
    }
}
