/*
 * Wraps the list of configuration tasks in a non-null result.
 */
package com.welnonex.android.api.dto

data class ConfigTaskResponse(
    val result: List<ConfigTask>
)
