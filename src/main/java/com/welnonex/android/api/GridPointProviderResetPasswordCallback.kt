/*
 * Retrofit callback for a password reset request that posts a PasswordResetEvent: without an
 * argument when checkResponse accepts the response, and with the exception or throwable otherwise.
 */
package com.welnonex.android.api

import com.welnonex.android.api.events.PasswordResetEvent
import com.welnonex.android.utils.NetworkLogger
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GridPointProviderResetPasswordCallback(private val provider: GridPointProvider): Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            // Maintenance exceptions are not filtered out here, so every error still yields an
            // event.
            provider.checkResponse(response)
            provider.bus.post(PasswordResetEvent())
        } catch (e: Exception) {
            NetworkLogger.e("resetPassword API Error:", e)
            provider.bus.post(PasswordResetEvent(e))
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        NetworkLogger.e("resetPassword API Error:", t)
        provider.bus.post(PasswordResetEvent(t))
    }
}
