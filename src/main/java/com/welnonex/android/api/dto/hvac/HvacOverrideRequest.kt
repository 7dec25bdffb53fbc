/*
 * Builds an override request body from an endpoint id, notes and a list holding the one given
 * override, and tags it with a fixed source of "MOBILE".
 */
package com.welnonex.android.api.dto.hvac

import com.google.gson.annotations.SerializedName
import com.welnonex.android.api.dto.BaseHvacOverride

class HvacOverrideRequest(private val endpointId: Long, private val notes: String,
                          hvacOverride: BaseHvacOverride) {
    /**
     * A capacity of 1 fits the single override that init adds.
     */
    private val hvacOverrides: ArrayList<BaseHvacOverride> = ArrayList(1)
    @SerializedName("source")
    val source: String = "MOBILE"

    init {
        hvacOverrides.add(hvacOverride)
    }
}
