/*
 * Converts a Holiday to and from an Android Parcel. writeToParcel stores the name first and then
 * the possibly null list of date longs, and CREATOR reads them back in that same order to rebuild
 * the object. Both sides share LONG_LIST_ADAPTER.
 */
package com.welnonex.android.api.dto.sitehours;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHoliday {
  /**
   * Reading and writing share this adapter, so both encode the date list the same way.
   */
  static final TypeAdapter<List<Long>> LONG_LIST_ADAPTER =
      new ListAdapter<>(Utils.nullSafeClone(StaticAdapters.LONG_ADAPTER));

  static final Parcelable.Creator<Holiday> CREATOR = new Parcelable.Creator<Holiday>() {
    @Override public Holiday createFromParcel(Parcel in) {
      String holidayName = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      List<Long> holidayDates = Utils.readNullable(in, LONG_LIST_ADAPTER);
      return new Holiday(holidayName, holidayDates);
    }

    @Override public Holiday[] newArray(int size) {
      return new Holiday[size];
    }
  };

  private PaperParcelHoliday() {
  }

  static void writeToParcel(Holiday data, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getHolidayName(), dest, flags);
    Utils.writeNullable(data.getHolidayDate(), dest, flags, LONG_LIST_ADAPTER);
  }
}
