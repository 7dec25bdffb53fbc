/*
 * Carries the server-chosen mobile log level and derives two flags from it: info logging is on for
 * DEBUG or INFO, and error logging is also on for ERROR.
 */
package com.welnonex.android.api.dto

data class UserPreferences(
        val mobileLogLevel: ServerLogLevel? = null,
        val username: String? = null,
        val enduserPreferencesId: Long = 0
) {
    val isInfoEnable: Boolean get() {
        // A null level reaches the run branch and turns logging off.
        mobileLogLevel?.let {
            return mobileLogLevel == ServerLogLevel.DEBUG ||
                    mobileLogLevel == ServerLogLevel.INFO
        } ?: run {
            return false
        }
    }

    val isErrorEnable: Boolean get() {
        mobileLogLevel?.let {
            return mobileLogLevel == ServerLogLevel.DEBUG ||
                    mobileLogLevel == ServerLogLevel.INFO ||
                    mobileLogLevel == ServerLogLevel.ERROR
        } ?: run {
            return false
        }
    }
}
