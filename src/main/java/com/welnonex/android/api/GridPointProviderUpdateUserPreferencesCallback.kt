/*
 * Retrofit callback for a user preferences update. On an accepted response it stores the returned
 * user on the provider, cleans up and drops both caches, then posts
 * UpdateUserPreferencesSucceeded. If the locale differs from that of the user held before the
 * request, it also posts a LocaleChangeEvent. Errors post UpdateUserPreferencesFailed with that
 * previous user, except maintenance exceptions, which are only logged.
 */
package com.welnonex.android.api

import com.welnonex.android.api.dto.User
import com.welnonex.android.api.events.UpdateUserPreferencesFailed
import com.welnonex.android.api.events.UpdateUserPreferencesSucceeded
import com.welnonex.android.ui.activity.LocaleChangeEvent
import com.welnonex.android.utils.NetworkLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GridPointProviderUpdateUserPreferencesCallback(private val provider: GridPointProvider,
                                                              private val currentUser:User): Callback<User> {
    override fun onResponse(call: Call<User>, response: Response<User>) {
        try {
            provider.checkResponse(response)
            provider.user = response.body()

            // drop the cached data after the user update
            provider.cleanUpCache(provider.siteCache)
            provider.siteCache = null
            provider.cleanUpCache(provider.globalCache)
            provider.globalCache = null

            // If the response body was null, provider.user!! throws here. The catch below turns
            // that into a failure event, but the user and both caches have already been cleared.
            provider.bus.post(UpdateUserPreferencesSucceeded(provider.user!!))

            if (currentUser.locale != provider.user!!.locale) {
                provider.bus.post(LocaleChangeEvent())
            }

        } catch (e: Exception) {
            NetworkLogger.e("getUser API Error:", e)
            if (e is ServerMaintenanceException) {
                // do nothing
                return
            }
            provider.bus.post(UpdateUserPreferencesFailed(currentUser, e))
        }
    }

    override fun onFailure(call: Call<User>, t: Throwable) {
        NetworkLogger.e("Failed getUser:", t)
        provider.bus.post(UpdateUserPreferencesFailed(currentUser, t))
    }
}
