/*
 * Carries a CustomHours through an Android Parcel. writeToParcel emits name, month, day, working
 * hours and year, and CREATOR reads the same sequence back into a new object. Month and day are
 * plain ints, the working hours travel as a nested Parcelable, and the year is a nullable Integer.
 */
package com.welnonex.android.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.sitehours.WorkingTime;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// This class is *not* part of the public API
@SuppressWarnings({"unused", "StaticInnerClassInGenericType"})
final class PaperParcelCustomHours {
  // Both directions use this one adapter for the nested WorkingTime, so its format is the same on
  // write and on read.
  static final TypeAdapter<WorkingTime> WORKING_TIME_PARCELABLE_ADAPTER
      = new ParcelableAdapter<>(null);

  static final Parcelable.Creator<CustomHours> CREATOR
      = new Parcelable.Creator<CustomHours>() {
    @Override public CustomHours createFromParcel(Parcel in) {
      String name = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      // Month and day use a raw readInt with no null flag, matching the plain writeInt calls in
      // writeToParcel.
      int monthOfYear = in.readInt();
      int dayOfMonth = in.readInt();
      WorkingTime hours = WORKING_TIME_PARCELABLE_ADAPTER.readFromParcel(in);
      Integer year = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);

      return new CustomHours(
          name,
          monthOfYear,
          dayOfMonth,
          hours,
          year
      );
    }

    @Override public CustomHours[] newArray(int size) {
      return new CustomHours[size];
    }
  };

  /** No instances. */
  private PaperParcelCustomHours() { }

  static void writeToParcel(CustomHours data, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getName(), dest, flags);
    dest.writeInt(data.getMonthOfYear());
    dest.writeInt(data.getDayOfMonth());
    WORKING_TIME_PARCELABLE_ADAPTER.writeToParcel(data.getHours(), dest, flags);
    Utils.writeNullable(data.getYear(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
