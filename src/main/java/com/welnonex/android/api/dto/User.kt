/*
 * Holds a user's profile as returned by the API, using default locale and unit values when fields
 * are absent. Permission checks come only from the private capabilities list: each one tests for
 * exact capability names, and a null list makes every check false. The role string decides mobile
 * app access. The password expiry text is parsed on demand through a date format shared by all
 * instances.
 */
package com.welnonex.android.api.dto

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class User(
    val id: String? = null,
    val username: String? = null,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val locale: String? = "en_US",
    val measurementArea: String? = "SQUARE_FOOT",
    val ssoEnabled: Boolean? = false,
    val measurementMass: String? = "POUND",
    val measurementLength: String? = "FOOT",
    val passwordExpiryDate: String? = null,
    val measurementTemperature: String? = "FAHRENHEIT",
    val role: String? = null,
    private val capabilities: List<String>? = null
) {
    fun getCanViewOverrideStatus() = capabilities?.contains("VIEW_OVERRIDE_STATUS") == true

    /**
     * True if the user holds any of three override capabilities, while the policy check below
     * leaves out OVERRIDES_SUPER_CREATE.
     */
    val canCreateOverride: Boolean get() {
        return capabilities?.contains("OVERRIDES_SUPER_CREATE") == true ||
                capabilities?.contains("OVERRIDES_IN_POLICY_CREATE") == true ||
                capabilities?.contains("OVERRIDE_SUPER") == true
    }

    fun getCanCreateOverridePolicy(): Boolean {
        return capabilities?.contains("OVERRIDE_SUPER") == true ||
                capabilities?.contains("OVERRIDES_IN_POLICY_CREATE") == true
    }

    val canViewSiteSavings get() = capabilities?.contains("SITE_SAVINGS_VIEW") == true

    val canViewCommissioningFile get() = capabilities?.contains("FILE_MANAGEMENT") == true

    val canEditSiteSavings get() = capabilities?.contains("SITE_SAVINGS_CREATE_BILLS") == true

    val canEditSiteHours get() = capabilities?.contains("HOURS_EDIT") == true

    val canSubscribeReports get() = capabilities?.contains("REPORT_QUICK_SUBSCRIBE") == true

    /**
     * True if the user holds any schedule-editing or override-creating capability, so it is true
     * whenever canEditSiteHours, canEditHVAC or canCreateOverride is.
     */
    val needToShowScheduledTasks: Boolean get() = capabilities?.contains("HOURS_EDIT") == true
            || capabilities?.contains("EDIT_SCHEDULES") == true
            || capabilities?.contains("HVAC_SCHEDULES_EDIT") == true
            || capabilities?.contains("OVERRIDES_SUPER_CREATE") == true
            || capabilities?.contains("OVERRIDE_SUPER") == true
            || capabilities?.contains("OVERRIDES_IN_POLICY_CREATE") == true

    val canEditHVAC: Boolean get() {
        return capabilities?.contains("EDIT_SCHEDULES") == true ||
                capabilities?.contains("HVAC_SCHEDULES_EDIT") == true
    }

    /**
     * Needs HVAC_SCHEDULES_EDIT plus at least one of the two override policy capabilities, and
     * EDIT_SCHEDULES alone does not qualify.
     */
    fun getAllCapabilitiesFeatures(): Boolean = capabilities?.contains("HVAC_SCHEDULES_EDIT") == true
            && (capabilities?.contains("OVERRIDE_SUPER") == true
            || capabilities?.contains("OVERRIDES_IN_POLICY_CREATE") == true)

    // Partner commissioner users may not use the mobile app
    fun getCanUseMobileApp() = role?.equals("ROLE_PARTNER_COMMISSIONER", true) != true

    companion object {
        val dateParse = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    }

    /**
     * Parses passwordExpiryDate as month/day/year and returns null when the text is missing or
     * cannot be parsed, because parse errors are swallowed.
     */
    val passwordExpiry: Date? get() {
        passwordExpiryDate?.let {
            try {
                return dateParse.parse(it)
            } catch (ignored: Exception) {
            }
        }
        return null
    }
}
