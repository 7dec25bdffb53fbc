/*
 * Parcelable refrigeration device with site, endpoint and device identifiers and its RefrigChannel
 * list; it derives a display name and reports whether any channel maps to a known graph type.
 */
package com.welnonex.android.api.dto.refrigerator

import android.os.Parcelable
import com.welnonex.android.ui.refrigerator.RefrigeratorDetailsFragment
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Refrigerator (
        val siteId: Long = 0,
        val siteUUID: String? = null,
        val endpointId: Long = 0,
        val endpointUUID: String? = null,
        val genericDeviceId: String? = null,
        val genericDeviceName: String? = null,
        val refrigerationDeviceId: String? = null,
        val refrigerationDeviceName: String? = null,
        val channels: ArrayList<RefrigChannel> = ArrayList()): PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Refrigerator> = PaperParcelRefrigerator.CREATOR
    }

    fun getName(): String {
        if (refrigerationDeviceName == null || refrigerationDeviceName.isEmpty()) {
            // With no device name the id is appended, e.g. id "7" gives "Refrigeration7"; a null
            // id formats as "Refrigerationnull".
            return String.format("Refrigeration%s", refrigerationDeviceId)
        } else {
            return refrigerationDeviceName
        }
    }

    fun isHaveValidChannels(): Boolean {
        var haveChannels = false
        if (channels.size > 0) {
            // Checks every channel without breaking early; a single graph-type match makes the
            // result true, and an empty list gives false.
            for (channel in channels) {
                val channelType = channel.fetchChannelType()
                if (channelType == RefrigeratorDetailsFragment.GRAPH_DEGREES_FAHRENHEIT ||
                    channelType == RefrigeratorDetailsFragment.GRAPH_KW ||
                    channelType == RefrigeratorDetailsFragment.GRAPH_OPEN_DOOR) {
                    haveChannels = true
                }
            }
        }
        return haveChannels
    }
}
