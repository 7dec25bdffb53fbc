/*
 * Sealed base for user preference update results, each carrying the affected User.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.User

sealed class UpdateUserPreferencesEvent(val user: User)
