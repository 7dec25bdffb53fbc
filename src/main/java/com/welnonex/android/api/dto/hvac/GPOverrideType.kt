/*
 * Lists the override kinds, with NONE meaning no override.
 */
package com.welnonex.android.api.dto.hvac

enum class GPOverrideType {
    NONE,
    MANUAL,
    SYSTEM,
    DEMAND_RESPONSE,
    LOAD_CURLTAINMENT,
    COMFORT_SAVER,
}
