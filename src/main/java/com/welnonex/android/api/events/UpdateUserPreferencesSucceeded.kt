/*
 * Successful preference update, carrying only the user it concerns.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.User

class UpdateUserPreferencesSucceeded(user: User) : UpdateUserPreferencesEvent(user)
