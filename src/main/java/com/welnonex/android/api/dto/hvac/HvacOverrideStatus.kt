package com.welnonex.android.api.dto.hvac

fun overrideType(source: String?, category: String?, expectedEnd: Long?, loadCurtailmentOverride: Boolean): GPOverrideType {
    // Order matters: scheduled and load-curtailment entries must be checked before the general
    // SYSTEM branch.
    return when {
        source == "LOAD_CURTAILMENT" && category == "SYSTEM" -> {
            if (loadCurtailmentOverride) GPOverrideType.SYSTEM else GPOverrideType.LOAD_CURLTAINMENT
        }

        source == "DEMAND_RESPONSE" -> GPOverrideType.DEMAND_RESPONSE

        source == "ComfortSaver" -> GPOverrideType.COMFORT_SAVER

        source == "SCHEDULED" && category == "SYSTEM" -> GPOverrideType.NONE

        // A MANUAL entry without an expected end falls through to NONE.
        category == "MANUAL" && expectedEnd != null -> GPOverrideType.MANUAL

        category == "SYSTEM" -> GPOverrideType.SYSTEM

        else -> GPOverrideType.NONE
    }
}
