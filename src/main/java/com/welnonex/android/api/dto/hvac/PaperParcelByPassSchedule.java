/*
 * Turns a ByPassSchedule into Parcel data and back using three nullable Boolean fields.
 * writeToParcel emits shutdown, wakeup and alarmPanelIntegration in that order, and CREATOR reads
 * them back in the same order before passing them to the constructor, so both sides must change
 * together.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelByPassSchedule {

  static final Parcelable.Creator<ByPassSchedule> CREATOR
      = new Parcelable.Creator<ByPassSchedule>() {
    @Override
    public ByPassSchedule createFromParcel(Parcel source) {
      // Reads must follow the write order in writeToParcel; swapping two of these lines would hand
      // wakeup's value to shutdown without any error being raised.
      Boolean shutdown = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
      Boolean wakeup = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
      Boolean alarmPanelIntegration = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
      return new ByPassSchedule(shutdown, wakeup, alarmPanelIntegration);
    }

    @Override
    public ByPassSchedule[] newArray(int size) {
      return new ByPassSchedule[size];
    }
  };

  private PaperParcelByPassSchedule() {}

  static void writeToParcel(ByPassSchedule value, Parcel dest, int flags) {
    Utils.writeNullable(
        value.getShutdown(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(
        value.getWakeup(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(
        value.getAlarmPanelIntegration(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
  }
}
