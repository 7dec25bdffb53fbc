/*
 * Mutable OAuth2 token holder; every field is nullable and defaults to null.
 */
package com.welnonex.android.api.dto

data class OAuth2Token(var access_token: String? = null, var refresh_token: String? = null, var access_token_expires_in: Long? = null)
