package com.welnonex.android.api

/**
 * Callback for the GET user request that follows a successful preferences update: the same
 * handling as [GridPointProviderUpdateUserPreferencesCallback] (store the user, drop the caches,
 * post the success or failure event and a locale change).
 */
internal typealias UpdateUserPreferencesUserCallback = GridPointProviderUpdateUserPreferencesCallback
