/*
 * Serializes HvacSchedule to and from an Android Parcel with PaperParcel adapters. writeToParcel
 * appends the fields in a fixed order, and CREATOR.createFromParcel reads them back in that order
 * and passes them positionally to the constructor. Because the Parcel stores no field names, the
 * write sequence, read sequence and constructor argument order must all stay aligned, or every
 * value after the first mismatch lands in the wrong field.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.Temperature;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/**
 * Static-only holder; the private constructor prevents instances.
 */
final class PaperParcelHvacSchedule {

  /**
   * Shared by the four setpoint fields in both directions.
   */
  static final TypeAdapter<Temperature> TEMPERATURE_PARCELABLE_ADAPTER =
      new ParcelableAdapter<Temperature>(null);

  static final Parcelable.Creator<HvacSchedule> CREATOR = new Parcelable.Creator<HvacSchedule>() {
    // Reads each value in the order writeToParcel wrote it, then builds the schedule.
    @Override
    public HvacSchedule createFromParcel(Parcel parcel) {
      String hvacId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // endpointId and siteId are boxed Longs, so they go through readNullable to match
      // writeNullable on the write side; the uuid strings that follow each use the plain string
      // adapter.
      Long endpointId = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      String endpointUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Long siteId = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      String siteUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String relativeToHours = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String openTimeOfDay = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // Open and close offsets are Strings here, not numbers, so they use the string adapter;
      // changing their type means changing the adapter on both sides.
      String openTimeOffsetMins = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String closeTimeOfDay = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String closeTimeOffsetMins = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // Setpoints are read heat occupied, heat unoccupied, cool occupied, cool unoccupied, the
      // same order used by writeToParcel.
      Temperature heatSetpointOccupied = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature heatSetpointUnoccupied = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature coolSetpointOccupied = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature coolSetpointUnoccupied = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      String hvacModeScheduledOccupied = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String hvacModeScheduledUnoccupied = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String fanModeScheduledOccupied = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String fanModeScheduledUnoccupied = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // fanModeScheduled comes after both the occupied and unoccupied fan modes and is the final
      // read.
      String fanModeScheduled = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // Most arguments are Strings or Temperatures, so a misordered argument would still compile;
      // the order must follow the constructor signature.
      return new HvacSchedule(
          hvacId,
          endpointId,
          endpointUuid,
          siteId,
          siteUuid,
          relativeToHours,
          openTimeOfDay,
          openTimeOffsetMins,
          closeTimeOfDay,
          closeTimeOffsetMins,
          heatSetpointOccupied,
          heatSetpointUnoccupied,
          coolSetpointOccupied,
          coolSetpointUnoccupied,
          hvacModeScheduledOccupied,
          hvacModeScheduledUnoccupied,
          fanModeScheduledOccupied,
          fanModeScheduledUnoccupied,
          fanModeScheduled
      );
    }

    // Allocates a typed array of the given size with null elements.
    @Override
    public HvacSchedule[] newArray(int size) {
      return new HvacSchedule[size];
    }
  };

  private PaperParcelHvacSchedule() {}

  /**
   * Writes in the same order createFromParcel reads, forwarding flags to every adapter call.
   */
  static void writeToParcel(HvacSchedule value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacId(), parcel, flags);
    Utils.writeNullable(value.getEndpointId(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndpointUuid(), parcel, flags);
    Utils.writeNullable(value.getSiteId(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteUuid(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRelativeToHours(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getOpenTimeOfDay(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getOpenTimeOffsetMins(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCloseTimeOfDay(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCloseTimeOffsetMins(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getHeatSetpointOccupied(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getHeatSetpointUnoccupied(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getCoolSetpointOccupied(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getCoolSetpointUnoccupied(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeScheduledOccupied(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeScheduledUnoccupied(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeScheduledOccupied(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeScheduledUnoccupied(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeScheduled(), parcel, flags);
  }
}
