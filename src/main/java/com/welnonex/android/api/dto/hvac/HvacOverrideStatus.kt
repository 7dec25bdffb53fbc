/*
 * Holds one HVAC zone's override state as sent by the server: current and scheduled setpoints and
 * modes, allowed overrides and limits. For each of heat, cool, HVAC mode and fan it also holds an
 * override source, category and expected end. Derived properties turn mode strings into ints
 * through DtoUtils. They pass each setting's source, category and expected end, plus the shared
 * loadCurtailmentOverride flag, to the top-level overrideType. Its result decides whether a
 * setting counts as overridden and whether it may be cancelled.
 */
package com.welnonex.android.api.dto.hvac

import android.os.Parcelable
import com.welnonex.android.api.dto.DtoUtils
import com.welnonex.android.api.dto.Temperature
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class HvacOverrideStatus(
        val siteId: Long?,
        val siteUuid: String?,
        val hvacId: String?,
        val endpointId: Long?,
        val endpointUuid: String?,
        val zoneName: String?,
        val deadband: Temperature?,
        val legacyApiUnitNo: Long?,
        val maxMaxOverrideDurationMins: Number?,
        val maxMaxOverrideOccupiedDelta: Number?,
        val maxMaxOverrideUnoccupiedDelta: Number?,
        val maxOverrideDurationMins: Int?,
        val maxOverrideOccupiedDelta: Number?,
        val maxOverrideUnoccupiedDelta: Number?,
        val coolSetpointCurrent: Temperature?,
        val coolSetpointScheduled: Temperature?,
        val fanModeCurrent: String?,
        val fanModeScheduled: String?,
        val fanModeOverrideCategory: String?,
        val hvacModeOverrideCategory: String?,
        val coolSetpointOverrideCategory: String?,
        val heatSetpointOverrideCategory: String?,
        val heatSetpointCurrent: Temperature?,
        val heatSetpointScheduled: Temperature?,
        val hvacModeCurrent: String?,
        val hvacModeScheduled: String?,
        val isCoolSetpointOverrideAllowed: Boolean?,
        val isFanModeOverrideAllowed: Boolean?,
        val isHeatSetpointOverrideAllowed: Boolean?,
        val isHvacModeOverrideAllowed: Boolean?,
        val maxCoolSetpoint: Temperature?,
        val maxHeatSetpoint: Temperature?,
        val minCoolSetpoint: Temperature?,
        val minHeatSetpoint: Temperature?,
        val coolSetpointOverrideSourceId: String?,
        val heatSetpointOverrideSourceId: String?,
        val hvacModeOverrideSourceId: String?,
        val fanModeOverrideSourceId: String?,
        val coolSetpointOverrideSource: String?,
        val heatSetpointOverrideSource: String?,
        val hvacModeOverrideSource: String?,
        val fanModeOverrideSource: String?,
        val loadCurtailmentOverride: Boolean?,
        val recorded: Number?,
        val heatSetpointOverrideExpectedEnd: Long?,
        val coolSetpointOverrideExpectedEnd: Long?,
        val hvacModeOverrideExpectedEnd: Long?,
        val fanModeOverrideExpectedEnd: Long?,
        val displayName: String?,
        val rtdZoneTemperature: String?)
    : PaperParcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<HvacOverrideStatus> = PaperParcelHvacOverrideStatus.CREATOR
    }

    // Each mode getter converts the string again on every read, and nothing is cached.
    val currentHvacMode: Int
        get() = DtoUtils.getHvacMode(hvacModeCurrent)

    val scheduledHvacMode: Int
        get() = DtoUtils.getHvacMode(hvacModeScheduled)

    val currentFanMode: Int
        get() = DtoUtils.getFanMode(fanModeCurrent)

    val scheduledFanMode: Int
        get() = DtoUtils.getFanMode(fanModeScheduled)

    // Any result except NONE counts as overridden, SYSTEM and DEMAND_RESPONSE included, so a
    // setting can be overridden yet not cancellable. A null flag is read as false.
    val isHeatOverridden: Boolean
        get() = overrideType(heatSetpointOverrideSource, heatSetpointOverrideCategory, heatSetpointOverrideExpectedEnd, loadCurtailmentOverride ?: false) != GPOverrideType.NONE

    val canCancelHeatSetpoint: Boolean
        get() {
            val override = overrideType(heatSetpointOverrideSource, heatSetpointOverrideCategory, heatSetpointOverrideExpectedEnd, loadCurtailmentOverride ?: false)
            // Source LOAD_CURTAILMENT, category SYSTEM and flag true give SYSTEM, so cancelling is
            // not allowed. A MANUAL or DEMAND_RESPONSE override can be cancelled.
            return override != GPOverrideType.SYSTEM && !(override == GPOverrideType.LOAD_CURLTAINMENT && (loadCurtailmentOverride ?: false))
        }

    val isCoolOverridden: Boolean
        get() = overrideType(coolSetpointOverrideSource, coolSetpointOverrideCategory, coolSetpointOverrideExpectedEnd, loadCurtailmentOverride ?: false) != GPOverrideType.NONE

    val canCancelCoolSetpoint: Boolean
        get() {
            val override = overrideType(coolSetpointOverrideSource, coolSetpointOverrideCategory, coolSetpointOverrideExpectedEnd, loadCurtailmentOverride ?: false)
            return override != GPOverrideType.SYSTEM && !(override == GPOverrideType.LOAD_CURLTAINMENT && (loadCurtailmentOverride ?: false))
        }

    val isHvacOverridden: Boolean
        get() = overrideType(hvacModeOverrideSource, hvacModeOverrideCategory, hvacModeOverrideExpectedEnd, loadCurtailmentOverride ?: false) != GPOverrideType.NONE

    val canCancelHvacMode: Boolean
        get() {
            val override = overrideType(hvacModeOverrideSource, hvacModeOverrideCategory, hvacModeOverrideExpectedEnd, loadCurtailmentOverride ?: false)
            return override != GPOverrideType.SYSTEM && !(override == GPOverrideType.LOAD_CURLTAINMENT && (loadCurtailmentOverride ?: false))
        }

    val isFanOverridden: Boolean
        get() = overrideType(fanModeOverrideSource, fanModeOverrideCategory, fanModeOverrideExpectedEnd, loadCurtailmentOverride ?: false) != GPOverrideType.NONE

    val canCancelFanMode: Boolean
        get() {
            val override = overrideType(fanModeOverrideSource, fanModeOverrideCategory, fanModeOverrideExpectedEnd, loadCurtailmentOverride ?: false)
            return override != GPOverrideType.SYSTEM && !(override == GPOverrideType.LOAD_CURLTAINMENT && (loadCurtailmentOverride ?: false))
        }

    val isOverridden: Boolean
        get() = isHeatOverridden || isCoolOverridden || isHvacOverridden || isFanOverridden

    // A null or empty zoneName with hvacId "7" gives "HVAC7", and a null hvacId gives "HVACnull".
    val name: String
        get() {
            return if (zoneName.isNullOrEmpty()) String.format("HVAC%s", hvacId) else zoneName
        }
}

/**
 * Checks the rules in order and the first match wins. Load curtailment with category SYSTEM comes
 * first, then DEMAND_RESPONSE and ComfortSaver by source alone, then a scheduled SYSTEM entry as
 * NONE. After that comes MANUAL, but only with a known end, then any other SYSTEM category, and
 * otherwise NONE. All comparisons are case-sensitive string equality.
 */
fun overrideType(source: String?, category: String?, expectedEnd: Long?, loadCurtailmentOverride: Boolean): GPOverrideType {
    return when {
        // The flag flips the result: true gives SYSTEM and false gives LOAD_CURLTAINMENT. A
        // LOAD_CURTAILMENT source with any other category falls through to the later rules.
        source == "LOAD_CURTAILMENT" && category == "SYSTEM" -> {
            if (loadCurtailmentOverride) GPOverrideType.SYSTEM else GPOverrideType.LOAD_CURLTAINMENT
        }

        source == "DEMAND_RESPONSE" -> GPOverrideType.DEMAND_RESPONSE

        source == "ComfortSaver" -> GPOverrideType.COMFORT_SAVER

        // This rule has to come before the plain SYSTEM rule below, or scheduled entries would be
        // classed as SYSTEM overrides.
        source == "SCHEDULED" && category == "SYSTEM" -> GPOverrideType.NONE

        // A MANUAL category with a null expectedEnd reaches else. So (null, "MANUAL", null) gives
        // NONE, while (null, "MANUAL", 1000L) gives MANUAL.
        category == "MANUAL" && expectedEnd != null -> GPOverrideType.MANUAL

        category == "SYSTEM" -> GPOverrideType.SYSTEM

        else -> GPOverrideType.NONE
    }
}
