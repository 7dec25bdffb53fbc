/*
 * Converts an Hvac and its 27 fields to and from a Parcel. writeToParcel emits each field in a
 * fixed sequence, and CREATOR.createFromParcel consumes the same sequence and feeds the values
 * positionally into the Hvac constructor. Nested Temperature, HvacAlgorithm and ByPassSchedule
 * values go through three shared static adapters, while strings and boxed numbers use
 * PaperParcel's static adapters, with the nullable helpers for Long and Integer. The field order
 * is the only contract between the two methods, so any added, removed or reordered field has to be
 * changed in both.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.Temperature;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHvac {

  /**
   * Shared adapter for the five Temperature fields: deadband, the two override deltas and the two
   * max-max deltas. One instance serves both reading and writing.
   */
  static final TypeAdapter<Temperature> TEMPERATURE_PARCELABLE_ADAPTER
      = new ParcelableAdapter<Temperature>(null);

  /**
   * Shared adapter for the nine HvacAlgorithm fields, from buildingPressureAlgorithm through
   * humidityControlVentilationAlgorithm.
   */
  static final TypeAdapter<HvacAlgorithm> HVAC_ALGORITHM_PARCELABLE_ADAPTER
      = new ParcelableAdapter<HvacAlgorithm>(null);

  /**
   * Adapter for the single ByPassSchedule field, which is the last value in the parcel.
   */
  static final TypeAdapter<ByPassSchedule> BY_PASS_SCHEDULE_PARCELABLE_ADAPTER
      = new ParcelableAdapter<ByPassSchedule>(null);

  static final Parcelable.Creator<Hvac> CREATOR
      = new Parcelable.Creator<Hvac>() {
    @Override
    public Hvac createFromParcel(Parcel source) {
      // Each read consumes the next value written by writeToParcel, so this sequence must match
      // writeToParcel call for call. For example, endpointId is the second value and goes through
      // readNullable because it was written with writeNullable; using a plain adapter for that
      // slot would shift every later read.
      String endpointUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Long endpointId = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long siteId = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      String siteUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String hvacId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String zoneName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String tstatId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Temperature deadband = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      Temperature maxOverrideOccupiedDelta = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      Temperature maxOverrideUnoccupiedDelta = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      // Boxed Integer and Long values use readNullable so that a null written by writeNullable is
      // read back as null.
      Integer maxOverrideDurationMins = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Long legacyApiUnitNo = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
        Temperature maxMaxOverrideOccupiedDelta = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
        Temperature maxMaxOverrideUnoccupiedDelta = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
        Integer maxMaxOverrideDurationMins = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
        // The nine algorithm values share one adapter, so a swap in this order still compiles and
        // runs but assigns each algorithm to the wrong field.
        HvacAlgorithm buildingPressureAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        HvacAlgorithm motorProtectionAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        HvacAlgorithm hvacRecoveryAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        HvacAlgorithm hvacSetbackAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        HvacAlgorithm loadCurtailmentAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        HvacAlgorithm dynamicSetpointAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        HvacAlgorithm satLockoutAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        HvacAlgorithm demandControlVentilationAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        HvacAlgorithm humidityControlVentilationAlgorithm = HVAC_ALGORITHM_PARCELABLE_ADAPTER.readFromParcel(source);
        String periodIdOccupied = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
        String periodIdUnoccupied = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
        ByPassSchedule byPassSchedule = BY_PASS_SCHEDULE_PARCELABLE_ADAPTER.readFromParcel(source);
        // The constructor takes all 27 values positionally, so the argument order must also match
        // the Hvac constructor's parameter order. Neighbouring parameters of the same type, such
        // as the Temperature deltas or the HvacAlgorithm values, would be swapped silently.
        return new Hvac(endpointUuid, endpointId, siteId, siteUuid, hvacId, zoneName, tstatId,
                deadband, maxOverrideOccupiedDelta,
                maxOverrideUnoccupiedDelta, maxOverrideDurationMins, legacyApiUnitNo,
                maxMaxOverrideOccupiedDelta, maxMaxOverrideUnoccupiedDelta,
                maxMaxOverrideDurationMins,buildingPressureAlgorithm,motorProtectionAlgorithm
                ,hvacRecoveryAlgorithm,hvacSetbackAlgorithm,loadCurtailmentAlgorithm
                ,dynamicSetpointAlgorithm, satLockoutAlgorithm,demandControlVentilationAlgorithm
                ,humidityControlVentilationAlgorithm,periodIdOccupied,periodIdUnoccupied,byPassSchedule);
    }

    @Override
    public Hvac[] newArray(int size) {
      return new Hvac[size];
    }
  };

  /**
   * The private constructor prevents instances, because the class only holds static members.
   */
  private PaperParcelHvac() {}

  /**
   * Writes the 27 fields in the order createFromParcel reads them, passing flags through unchanged
   * to every adapter.
   */
  static void writeToParcel(Hvac value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndpointUuid(), dest, flags);
    Utils.writeNullable(value.getEndpointId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getSiteId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteUuid(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getZoneName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTstatId(), dest, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getDeadband(), dest, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMaxOverrideOccupiedDelta(), dest, flags);
      TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMaxOverrideUnoccupiedDelta(), dest, flags);
      Utils.writeNullable(value.getMaxOverrideDurationMins(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
      Utils.writeNullable(value.getLegacyApiUnitNo(), dest, flags, StaticAdapters.LONG_ADAPTER);
      TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMaxMaxOverrideOccupiedDelta(), dest, flags);
      TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMaxMaxOverrideUnoccupiedDelta(), dest, flags);
      Utils.writeNullable(value.getMaxMaxOverrideDurationMins(), dest, flags,  StaticAdapters.INTEGER_ADAPTER);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getBuildingPressureAlgorithm(), dest, flags);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getMotorProtectionAlgorithm(), dest, flags);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getHvacRecoveryAlgorithm(), dest, flags);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getHvacSetbackAlgorithm(), dest, flags);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getLoadCurtailmentAlgorithm(), dest, flags);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getDynamicSetpointAlgorithm(), dest, flags);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getSatLockoutAlgorithm(), dest, flags);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getDemandControlVentilationAlgorithm(), dest, flags);
      HVAC_ALGORITHM_PARCELABLE_ADAPTER.writeToParcel(value.getHumidityControlVentilationAlgorithm(), dest, flags);
      StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPeriodIdOccupied(), dest, flags);
      StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPeriodIdUnoccupied(), dest, flags);
      BY_PASS_SCHEDULE_PARCELABLE_ADAPTER.writeToParcel(value.getByPassSchedule(), dest, flags);

  }
}
