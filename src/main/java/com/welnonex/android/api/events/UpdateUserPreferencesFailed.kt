/*
 * Failed preference update, keeping the user and a required, non-null error.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.User

class UpdateUserPreferencesFailed(user: User, val error: Throwable) : UpdateUserPreferencesEvent(user)
