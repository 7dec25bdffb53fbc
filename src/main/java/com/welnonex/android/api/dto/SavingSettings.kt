/*
 * Pairs a nullable kwhRate value with a nullable currency string.
 */
package com.welnonex.android.api.dto

data class SavingSettings(
    val kwhRate: Double?,
    val currency: String?
)
