/*
 * Mutable holder pairing a username and locale with an identity provider's URL and id.
 */
package com.welnonex.android.api.dto

data class UserTenantInfo(
        var username: String? = null,
        var identityProviderUrl: String? = null,
        var identityProviderId: String? = null,
        var locale: String? = null
)
