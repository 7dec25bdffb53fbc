/*
 * Parcels a WorkingTime as two strings, the opening time and then the closing time. CREATOR must
 * read in the order writeToParcel writes, because a Parcel holds values by position, not by name.
 */
package com.welnonex.android.api.dto.sitehours;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelWorkingTime {
  static final Parcelable.Creator<WorkingTime> CREATOR = new Parcelable.Creator<WorkingTime>() {
    @Override public WorkingTime createFromParcel(Parcel in) {
      String openTimeOfDay = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      // Reading close before open here would silently swap the two times.
      String closeTimeOfDay = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      return new WorkingTime(openTimeOfDay, closeTimeOfDay);
    }

    @Override public WorkingTime[] newArray(int size) {
      return new WorkingTime[size];
    }
  };

  private PaperParcelWorkingTime() {
  }

  static void writeToParcel(WorkingTime data, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getOpenTimeOfDay(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getCloseTimeOfDay(), dest, flags);
  }
}
