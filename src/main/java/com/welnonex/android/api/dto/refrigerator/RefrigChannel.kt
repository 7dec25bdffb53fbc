/*
 * Classifies one monitoring channel for graphing: fetchChannelType checks the name suffix, then
 * the unit, and returns a RefrigeratorDetailsFragment graph constant or an empty string.
 */
package com.welnonex.android.api.dto.refrigerator

import com.welnonex.android.ui.refrigerator.RefrigeratorDetailsFragment
import java.io.Serializable

/**
 * A refrigeration monitoring channel.
 */
data class RefrigChannel(
        val id: Long = 0,
        val category: String? = null,
        val name: String? = null,
        val measureType: String? = null,
        val unitOfMeasure: String? = null,
        val calcType: String? = null): Serializable {

    fun fetchChannelType(): String {
        return when {
            // Order matters: a null or empty name returns "" before the unit is read, and a
            // matching name suffix wins over a kW unit.
            name == null || name.isEmpty() -> ""
            name.endsWith("Internal Temperature", ignoreCase = true)
            -> RefrigeratorDetailsFragment.GRAPH_DEGREES_FAHRENHEIT
            name.endsWith("Door Open Time", ignoreCase = true)
            -> RefrigeratorDetailsFragment.GRAPH_OPEN_DOOR
            unitOfMeasure != null &&
                    unitOfMeasure == RefrigeratorDetailsFragment.GRAPH_KW
            -> RefrigeratorDetailsFragment.GRAPH_KW
            else -> ""
        }
    }
}
