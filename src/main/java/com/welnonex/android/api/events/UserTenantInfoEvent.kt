/*
 * Sealed base for tenant info results, with the info defaulting to null.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.UserTenantInfo

sealed class UserTenantInfoEvent(val userTenantInfo: UserTenantInfo? = null)
