/*
 * Converts an HvacOverride to and from a Parcel. After hvacId, the parcel holds four
 * setting/duration pairs for heat setpoint, cool setpoint, HVAC mode and fan mode. Setpoints are
 * Temperature objects, modes are strings and each duration is a nullable Integer of minutes.
 * createFromParcel reads the nine values in the order writeToParcel writes them, builds the
 * override from hvacId alone and fills in the rest through setters.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.Temperature;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHvacOverride {

  /**
   * Shared adapter for the heat and cool setpoint Temperatures, used in both directions.
   */
  static final TypeAdapter<Temperature> TEMPERATURE_PARCELABLE_ADAPTER
      = new ParcelableAdapter<Temperature>(null);

  static final Parcelable.Creator<HvacOverride> CREATOR
      = new Parcelable.Creator<HvacOverride>() {
    @Override
    public HvacOverride createFromParcel(Parcel source) {
      String hvacId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Temperature heatSetpointOverride = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      // Each setting is followed immediately by its duration, so the read order alternates setting
      // and duration. The four durations are all nullable Integers and are told apart only by
      // position.
      Integer heatSetpointOverrideDurationMins = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Temperature coolSetpointOverride = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      Integer coolSetpointOverrideDurationMins = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String hvacModeOverrideSetting = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer hvacModeOverrideDurationMins = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String fanModeOverrideSetting = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer fanModeOverrideDurationMins = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // The constructor takes only hvacId, and every other value read here reaches the object
      // through the eight setters below. Adding a field therefore means adding a read, a setter
      // call and a matching write.
      HvacOverride hvacOverride = new HvacOverride(hvacId);
      hvacOverride.setHeatSetpointOverride(heatSetpointOverride);
      hvacOverride.setHeatSetpointOverrideDurationMins(heatSetpointOverrideDurationMins);
      hvacOverride.setCoolSetpointOverride(coolSetpointOverride);
      hvacOverride.setCoolSetpointOverrideDurationMins(coolSetpointOverrideDurationMins);
      hvacOverride.setHvacModeOverrideSetting(hvacModeOverrideSetting);
      hvacOverride.setHvacModeOverrideDurationMins(hvacModeOverrideDurationMins);
      hvacOverride.setFanModeOverrideSetting(fanModeOverrideSetting);
      hvacOverride.setFanModeOverrideDurationMins(fanModeOverrideDurationMins);
      return hvacOverride;
    }

    @Override
    public HvacOverride[] newArray(int size) {
      return new HvacOverride[size];
    }
  };

  private PaperParcelHvacOverride() {}

  /**
   * Writes mirror createFromParcel exactly, with flags passed unchanged to every adapter.
   */
  static void writeToParcel(HvacOverride value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacId(), dest, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getHeatSetpointOverride(), dest, flags);
    Utils.writeNullable(value.getHeatSetpointOverrideDurationMins(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getCoolSetpointOverride(), dest, flags);
    Utils.writeNullable(value.getCoolSetpointOverrideDurationMins(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeOverrideSetting(), dest, flags);
    Utils.writeNullable(value.getHvacModeOverrideDurationMins(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeOverrideSetting(), dest, flags);
    Utils.writeNullable(value.getFanModeOverrideDurationMins(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
