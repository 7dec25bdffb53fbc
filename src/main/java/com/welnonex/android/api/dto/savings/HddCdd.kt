/*
 * Mutable holder that pairs hdd and cdd values with location and time-range text, all of them
 * nullable.
 */
package com.welnonex.android.api.dto.savings

data class HddCdd(
        var hdd: Double?,
        var cdd: Double?,
        var zipcode: String?,
        var country: String?,
        var startTime: String?,
        var endTime: String?
)
