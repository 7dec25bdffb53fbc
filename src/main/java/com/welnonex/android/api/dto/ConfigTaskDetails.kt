/*
 * Records the delivery status of one task on a single premises, including its last delivery and
 * any exception text. PaperParcel makes it Parcelable.
 */
package com.welnonex.android.api.dto

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ConfigTaskDetails(

    val id: Long?,

    val lastDelivered: String?,

    val status: String?,

    val premisesId: Long?,

    val exception: String?

) : PaperParcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigTaskDetails> = PaperParcelConfigTaskDetails.CREATOR
    }

}
