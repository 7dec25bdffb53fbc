/*
 * Retrofit callback for a password change request that posts a PasswordChangeEvent on the
 * provider's bus: without an argument when checkResponse accepts the response, and carrying the
 * exception or throwable otherwise.
 */
package com.welnonex.android.api

import com.welnonex.android.api.dto.ServerResponse
import com.welnonex.android.api.events.PasswordChangeEvent
import com.welnonex.android.utils.NetworkLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GridPointProviderChangePasswordCallback(private val provider: GridPointProvider): Callback<ServerResponse> {
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        try {
            provider.checkResponse(response)
            provider.bus.post(PasswordChangeEvent())
        } catch (e: Exception) {
            NetworkLogger.e("updateUserSettings API Error:", e)
            // A maintenance exception is only logged and no event is posted, so listeners waiting
            // for a result get none.
            if (e is ServerMaintenanceException) {
                // do nothing
                return
            }
            provider.bus.post(PasswordChangeEvent(e))
        }
    }

    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        NetworkLogger.e("Failed to updateUserSettings:", t)
        provider.bus.post(PasswordChangeEvent(t))
    }
}
