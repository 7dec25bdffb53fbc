/*
 * Identifies a site and an endpoint by numeric id and UUID, with every field nullable, and is
 * parcelled through a PaperParcel-generated creator.
 */
package com.welnonex.android.api.dto

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SiteInfo(
    val siteId: Long?,
    val siteUuid: String?,
    val endpointId: Long?,
    val endpointUuid: String?
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SiteInfo> = PaperParcelSiteInfo.CREATOR
    }
}
