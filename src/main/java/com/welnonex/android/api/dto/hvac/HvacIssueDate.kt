/*
 * Pairs a unit name with its last issue time as a nullable Long, parcelable between Android
 * components.
 */
package com.welnonex.android.api.dto.hvac

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class HvacIssueDate (
        val unitName: String?,
        val lastIssueDate: Long?
) : PaperParcelable {
    companion object {
        @JvmField val CREATOR = PaperParcelHvacIssueDate.CREATOR
    }
}
