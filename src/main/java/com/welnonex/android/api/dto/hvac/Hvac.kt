/*
 * Holds one HVAC unit's settings as an immutable value that Android can pass between components as
 * a Parcelable, with PaperParcel generating the parcel code. The override limits, algorithm
 * settings and schedule ids are all nullable. The nine algorithm fields and the bypass schedule
 * default to null. A computed name gives a display label.
 */
package com.welnonex.android.api.dto.hvac

import android.os.Parcelable
import com.welnonex.android.api.dto.Temperature
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * PaperParcel builds PaperParcelHvac from this constructor's properties.
 */
@PaperParcel
data class Hvac(
    val endpointUuid: String?,
    val endpointId: Long?,
    val siteId: Long?,
    val siteUuid: String?,
    val hvacId: String?,
    val zoneName: String?,
    val tstatId: String?,
    val deadband: Temperature?,
    val maxOverrideOccupiedDelta: Temperature?,
    val maxOverrideUnoccupiedDelta: Temperature?,
    val maxOverrideDurationMins: Int?,
    val legacyApiUnitNo: Long?,
    val maxMaxOverrideOccupiedDelta: Temperature?,
    val maxMaxOverrideUnoccupiedDelta: Temperature?,
    val maxMaxOverrideDurationMins: Int?,
    val buildingPressureAlgorithm: HvacAlgorithm? = null,
    val motorProtectionAlgorithm: HvacAlgorithm? = null,
    val hvacRecoveryAlgorithm: HvacAlgorithm? = null,
    val hvacSetbackAlgorithm: HvacAlgorithm? = null,
    val loadCurtailmentAlgorithm: HvacAlgorithm? = null,
    val dynamicSetpointAlgorithm: HvacAlgorithm? = null,
    val satLockoutAlgorithm: HvacAlgorithm? = null,
    val demandControlVentilationAlgorithm: HvacAlgorithm? = null,
    val humidityControlVentilationAlgorithm: HvacAlgorithm? = null,
    val periodIdOccupied: String?,
    val periodIdUnoccupied: String?,
    val byPassSchedule: ByPassSchedule? = null
) : PaperParcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Hvac> = PaperParcelHvac.CREATOR
    }

    /**
     * When zoneName is null or empty, the label falls back to "HVAC" plus hvacId, so hvacId "7"
     * gives "HVAC7" and a null hvacId gives "HVACnull" through %s.
     */
    val name: String get() = if (zoneName.isNullOrEmpty()) String.format("HVAC%s", hvacId) else zoneName
}
