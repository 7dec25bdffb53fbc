/*
 * Success result whose tenant info is non-null, unlike the nullable base property.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.UserTenantInfo

class UserTenantInfoEventSucceeded(userTenantInfo: UserTenantInfo) : UserTenantInfoEvent(userTenantInfo)
