package com.welnonex.android.api

import com.welnonex.android.api.dto.ServerResponse
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.events.UpdateUserPreferencesFailed
import com.welnonex.android.utils.NetworkLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the response to the update user preferences request.
 *
 * On success this callback in turn initiates a GET user request so that the full user object
 * is fetched from the server.
 *
 * If an API failure occurs, an UpdateUserPreferencesFailed event is posted to the event bus.
 */
class UpdateUserPreferencesResponseCallback(private val provider: GridPointProvider, private val currentUser: User) : Callback<ServerResponse> {
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        try {
            // If checkResponse throws, the follow-up user fetch is never queued and the catch
            // below reports the failure instead.
            provider.checkResponse(response)

            // initiate get user request
            provider.service.getUser(provider.currentUserName).enqueue(UpdateUserPreferencesUserCallback(this.provider, currentUser))
        } catch (e: Exception) {
            NetworkLogger.e("updateUserSettings API Error:", e)
            // post failed event to the event bus unless this is a server maintenance exception
            if (e !is ServerMaintenanceException) {
                // The event carries the user passed to this callback, so listeners can tell whose
                // preferences update failed.
                provider.bus.post(UpdateUserPreferencesFailed(this.currentUser, e))
            }
        }
    }

    /**
     * Transport failures have no maintenance filter, so the failed event is always posted here.
     */
    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        NetworkLogger.e("Failed updateUserSettings:", t)
        provider.bus.post(UpdateUserPreferencesFailed(this.currentUser, t))
    }
}
