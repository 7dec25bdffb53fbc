/*
 * Converts an HvacCancelOverride to and from a Parcel as five strings: hvacId, then the heat
 * setpoint, cool setpoint, HVAC mode and fan mode override source ids. writeToParcel emits them in
 * that order and createFromParcel reads them back in the same order.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelHvacCancelOverride {

  static final Parcelable.Creator<HvacCancelOverride> CREATOR
      = new Parcelable.Creator<HvacCancelOverride>() {
    @Override
    public HvacCancelOverride createFromParcel(Parcel source) {
      String hvacId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String heatSetpointOverrideSourceId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String coolSetpointOverrideSourceId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String hvacModeOverrideSourceId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String fanModeOverrideSourceId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // Only hvacId goes through the constructor, and the four source ids are applied with setters
      // afterwards. A value that is read but not set here would be dropped from the rebuilt
      // object.
      HvacCancelOverride hvacCancelOverride = new HvacCancelOverride(hvacId);
              hvacCancelOverride.setHeatSetpointOverrideSourceId(heatSetpointOverrideSourceId);
      hvacCancelOverride.setCoolSetpointOverrideSourceId(coolSetpointOverrideSourceId);
      hvacCancelOverride.setHvacModeOverrideSourceId(hvacModeOverrideSourceId);
      hvacCancelOverride.setFanModeOverrideSourceId(fanModeOverrideSourceId);
      return hvacCancelOverride;
    }

    @Override
    public HvacCancelOverride[] newArray(int size) {
      return new HvacCancelOverride[size];
    }
  };

  private PaperParcelHvacCancelOverride() {}

  /**
   * All five values use the same string adapter, so their order is the only thing that tells them
   * apart on the reading side.
   */
  static void writeToParcel(HvacCancelOverride value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHeatSetpointOverrideSourceId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoolSetpointOverrideSourceId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeOverrideSourceId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeOverrideSourceId(), dest, flags);
  }
}
