/*
 * Groups three nullable bypass flags into a data class that PaperParcel can write to a Parcel.
 */
package com.welnonex.android.api.dto.hvac

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class ByPassSchedule(val shutdown: Boolean?,
                          val wakeup: Boolean?,
                          val alarmPanelIntegration: Boolean?): PaperParcelable {
    companion object {
        @JvmField val CREATOR = PaperParcelByPassSchedule.CREATOR
    }
}
