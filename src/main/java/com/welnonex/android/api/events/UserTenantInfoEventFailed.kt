/*
 * Failure result with a required error, while its tenant info is optional and defaults to null.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.UserTenantInfo

class UserTenantInfoEventFailed(userTenantInfo: UserTenantInfo? = null, val error: Throwable) :
        UserTenantInfoEvent(userTenantInfo)
