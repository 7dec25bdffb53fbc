/*
 * Holds the integer result of a reCAPTCHA verification call.
 */
package com.welnonex.android.api.dto

class VerifyReCaptchaResponse {
    var result: Int? = null
}
