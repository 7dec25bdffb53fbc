/*
 * Refresh request carrying both tokens; the expiry is optional and null by default.
 */
package com.welnonex.android.api.dto

data class OAuth2RefreshTokenRequest(val access_token: String,
                                     val refresh_token: String,
                                     val access_token_expires_in: String? = null)
