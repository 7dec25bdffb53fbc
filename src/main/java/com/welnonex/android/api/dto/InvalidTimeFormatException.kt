package com.welnonex.android.api.dto

/**
 * This exception is thrown whenever an invalid time format is used.
 */
class InvalidTimeFormatException(detailMessage: String) : Exception(detailMessage)
