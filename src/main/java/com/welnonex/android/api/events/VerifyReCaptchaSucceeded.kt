/*
 * Success result that takes a required, non-null flag from the caller, which could still be false.
 */
package com.welnonex.android.api.events

class VerifyReCaptchaSucceeded(success: Boolean) : VerifyReCaptchaEvent(success)
