/*
 * Both settings default to null and can be reassigned after construction.
 */
package com.welnonex.android.api.dto

data class ConfigurationProperties(
    var sessionInactivityThreshold: Long? = null,
    var minPasswordLength: Long? = null
)
