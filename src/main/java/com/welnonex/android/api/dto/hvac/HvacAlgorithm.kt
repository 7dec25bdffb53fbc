/*
 * Declares a parcelable type with no fields; PaperParcel generates its CREATOR.
 */
package com.welnonex.android.api.dto.hvac

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class HvacAlgorithm: PaperParcelable {
    companion object {
        @JvmField val CREATOR = PaperParcelHvacAlgorithm.CREATOR
    }
}
