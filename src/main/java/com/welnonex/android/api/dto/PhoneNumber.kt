/*
 * Wraps one phone number string, which defaults to an empty string.
 */
package com.welnonex.android.api.dto

data class PhoneNumber(val number: String? = "")
