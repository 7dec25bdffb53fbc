/*
 * Holds one HVAC integration record: site, address, tag and endpoint data, plus two mutable flags.
 * hvacEnabledToUpdate holds a pending new value for hvacEnabled, and isDif compares the two. The
 * class is parcelled through the PaperParcel-generated CREATOR.
 */
package com.welnonex.android.api.dto.hvac

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class MTLHVACIntegration(

    val siteTheaterHvacId: Int? = null,
    val id: String? = null,
    val name: String? = null,
    val uuid: String? = null,
    val description: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val province: String? = null,
    val city: String? = null,
    val hvacId: String? = null,
    val tagNumber: String? = null,
    val sourceData: String? = null,
    val endpointId: Long? = null,
    val endpointUuid: String? = null,
    var scheduleIntegration: Boolean? = false,
    val tagLastUpdated: Long? = null,
    var hvacEnabled: Boolean? = false


) : PaperParcelable {
    /**
     * Returns true only when a pending value exists and differs from the current one. For example,
     * hvacEnabled=false with hvacEnabledToUpdate=true gives true, and a null pending value gives
     * false.
     */
    val isDif: Boolean get() {
        return hvacEnabledToUpdate != null && hvacEnabledToUpdate != hvacEnabled
    }

    /**
     * Declared in the class body, so the data-class equals, hashCode, copy and toString ignore it.
     */
    var hvacEnabledToUpdate: Boolean? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MTLHVACIntegration> = PaperParcelMTLHVACIntegration.CREATOR
    }
}
