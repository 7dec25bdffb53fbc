/*
 * Copies a HvacSchedulePeriod into a Parcel and back, one field at a time. writeToParcel writes
 * seventeen values in a fixed order. CREATOR.createFromParcel reads them back in that same order
 * and passes them to the seventeen-argument constructor. A Parcel holds no field names, so these
 * two sequences are the only link between writer and reader. Adding, removing or reordering a
 * field on one side only makes every later read take the wrong data.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.Temperature;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHvacSchedulePeriod {

  /**
   * Used for both Temperature fields, heatSetpoint and coolSetpoint, on the read side and the
   * write side.
   */
  static final TypeAdapter<Temperature> TEMPERATURE_PARCELABLE_ADAPTER =
      new ParcelableAdapter<Temperature>(null);

  static final Parcelable.Creator<HvacSchedulePeriod> CREATOR =
      new Parcelable.Creator<HvacSchedulePeriod>() {

        @Override
        public HvacSchedulePeriod createFromParcel(Parcel source) {
          // Reads must follow writeToParcel exactly: hvacId comes first, sensorOverride comes
          // last, and there are seventeen values in all.
          String hvacId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String startTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String startTimeOffsetMins = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String endTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String endTimeOffsetMins = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // Boxed Double and Boolean fields go through readNullable, so a null stored by
          // writeNullable comes back as null. Each such read must sit at the same position as its
          // writeNullable call.
          Double heatSetpointDegF = Utils
              .readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
          // Each Temperature read sits right after its degF read: heat degF, heat Temperature,
          // cool degF, cool Temperature, as in the write order.
          Temperature heatSetpoint = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
          Double coolSetpointDegF = Utils
              .readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
          Temperature coolSetpoint = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
          String hvacMode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String fanMode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Boolean occupied = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
          String relativeToHours = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String periodIdOccupied = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String periodIdUnoccupied = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String actionType = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Boolean sensorOverride = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
          // The arguments follow the read order so that each local reaches its own parameter. Most
          // of them are Strings, so swapping two would still compile but would put values into the
          // wrong fields.
          HvacSchedulePeriod value = new HvacSchedulePeriod(
              hvacId,
              startTime,
              startTimeOffsetMins,
              endTime,
              endTimeOffsetMins,
              heatSetpointDegF,
              heatSetpoint,
              coolSetpointDegF,
              coolSetpoint,
              hvacMode,
              fanMode,
              occupied,
              relativeToHours,
              periodIdOccupied,
              periodIdUnoccupied,
              actionType,
              sensorOverride
          );
          return value;
        }

        @Override
        public HvacSchedulePeriod[] newArray(int size) {
          // Allocates an array of the requested size with every slot null.
          HvacSchedulePeriod[] array = new HvacSchedulePeriod[size];
          return array;
        }
      };

  private PaperParcelHvacSchedulePeriod() {
    // prevent instantiation
  }

  /**
   * The write order here sets the read order in createFromParcel. A new field must go at the same
   * position in both, with a matching adapter on each side.
   */
  static void writeToParcel(HvacSchedulePeriod value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStartTime(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStartTimeOffsetMins(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndTime(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndTimeOffsetMins(), dest, flags);
    Utils.writeNullable(value.getHeatSetpointDegF(), dest, flags,
        StaticAdapters.DOUBLE_ADAPTER);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getHeatSetpoint(), dest, flags);
    Utils.writeNullable(value.getCoolSetpointDegF(), dest, flags,
        StaticAdapters.DOUBLE_ADAPTER);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getCoolSetpoint(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacMode(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanMode(), dest, flags);
    // The getter is named isOccupied rather than getOccupied, but the value is still a nullable
    // Boolean written through writeNullable.
    Utils.writeNullable(value.isOccupied(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRelativeToHours(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPeriodIdOccupied(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPeriodIdUnoccupied(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getActionType(), dest, flags);
    Utils.writeNullable(value.getSensorOverride(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
  }
}
