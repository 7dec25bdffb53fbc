/*
 * A RequestException subtype that adds nothing beyond its message.
 */
package com.welnonex.android.api

class UserDisabledException(message: String) : RequestException(message)
