package com.welnonex.android.api.dto

data class UserPreferences(
        val mobileLogLevel: ServerLogLevel? = null,
        val username: String? = null,
        val enduserPreferencesId: Long = 0
) {
    /**
     * Levels nest: DEBUG and INFO enable info logging, ERROR enables only error logging; a null
     * level enables neither.
     */
    fun isInfoEnable(): Boolean {
        mobileLogLevel?.let {
            return mobileLogLevel == ServerLogLevel.DEBUG ||
                    mobileLogLevel == ServerLogLevel.INFO
        } ?: run {
            return false
        }
    }

    fun isErrorEnable(): Boolean {
        mobileLogLevel?.let {
            return mobileLogLevel == ServerLogLevel.DEBUG ||
                    mobileLogLevel == ServerLogLevel.INFO ||
                    mobileLogLevel == ServerLogLevel.ERROR
        } ?: run {
            return false
        }
    }
}
