/*
 * Failure result whose success defaults to null, not the base default of false.
 */
package com.welnonex.android.api.events

class VerifyReCaptchaFailed(success: Boolean? = null, val error: Throwable? = null) :
    VerifyReCaptchaEvent(success)
