/*
 * Sealed base for reCAPTCHA verification results, with success defaulting to false and allowed to
 * be null.
 */
package com.welnonex.android.api.events

sealed class VerifyReCaptchaEvent(val success: Boolean? = false)
