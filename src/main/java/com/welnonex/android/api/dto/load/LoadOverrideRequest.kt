/*
 * Wraps a single LoadOverride in a one-element list with an endpoint id and notes, and always sets
 * the request source to "MOBILE".
 */
package com.welnonex.android.api.dto.load

import com.google.gson.annotations.SerializedName

class LoadOverrideRequest(private val endpointId: Long,
                          private val notes: String,
                          loadOverride: LoadOverride) {
    private val loadOverrides: ArrayList<LoadOverride> = ArrayList(1)
    @SerializedName("source")
    val source: String = "MOBILE"

    init {
        this.loadOverrides.add(loadOverride)
    }
}
