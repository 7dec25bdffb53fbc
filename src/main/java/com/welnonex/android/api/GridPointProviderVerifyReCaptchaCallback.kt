/*
 * Retrofit callback for reCAPTCHA verification that posts VerifyReCaptchaSucceeded(true) only when
 * the accepted body carries a result of 1. Any other result, or a null body or result, posts
 * VerifyReCaptchaFailed(false, null). An exception posts VerifyReCaptchaFailed(false, e), and a
 * transport failure posts VerifyReCaptchaFailed(null, t).
 */
package com.welnonex.android.api

import com.welnonex.android.api.dto.VerifyReCaptchaResponse
import com.welnonex.android.api.events.VerifyReCaptchaFailed
import com.welnonex.android.api.events.VerifyReCaptchaSucceeded
import com.welnonex.android.utils.NetworkLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GridPointProviderVerifyReCaptchaCallback(private val provider: GridPointProvider): Callback<VerifyReCaptchaResponse> {
    override fun onResponse(call: Call<VerifyReCaptchaResponse>, response: Response<VerifyReCaptchaResponse>) {
        try {
            provider.checkResponse(response)
            if (response.body() != null) {
                NetworkLogger.d(GridPointProvider.TAG, "Verify ReCaptcha API response: "+response.body()!!.result)
                val result = response.body()!!.result
                if (result != null && 1 == result) {
                    provider.bus.post(VerifyReCaptchaSucceeded(true))
                    // Returning here skips the failure post below; without it, both events would
                    // be sent.
                    return
                }
            }
            provider.bus.post(VerifyReCaptchaFailed(false, null))
        } catch (e: Exception) {
            NetworkLogger.e("VerifyReCaptchaFailed:", e)
            provider.bus.post(VerifyReCaptchaFailed(false, e))
        }
    }

    override fun onFailure(call: Call<VerifyReCaptchaResponse>, t: Throwable) {
        NetworkLogger.e("VerifyReCaptchaFailed:", t)
        provider.bus.post(VerifyReCaptchaFailed(null, t))
    }
}
