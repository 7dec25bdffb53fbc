package com.welnonex.android.api.dto

/**
 * Basic info about the logged in user, as returned with a [LoginResult].
 */
class UserDetails {
    val username: String? = null

    val firstName: String? = null

    val lastName: String? = null

    val email: String? = null
}
