/*
 * Parcels a Holidays wrapper as a single list of Holiday entries. writeToParcel hands
 * getHolidays() to HOLIDAY_LIST_ADAPTER, and CREATOR reads the list back through the same adapter,
 * with each element going through the Holiday parcelable adapter.
 */
package com.welnonex.android.api.dto.sitehours;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;

final class PaperParcelHolidays {
  static final TypeAdapter<Holiday> HOLIDAY_PARCELABLE_ADAPTER =
      new ParcelableAdapter<>(null);

  static final TypeAdapter<List<Holiday>> HOLIDAY_LIST_ADAPTER =
      new ListAdapter<>(HOLIDAY_PARCELABLE_ADAPTER);

  static final Parcelable.Creator<Holidays> CREATOR = new Parcelable.Creator<Holidays>() {
    @Override public Holidays createFromParcel(Parcel in) {
      // The list is the only value in the parcel, so writeToParcel must write nothing before or
      // after it.
      List<com.welnonex.android.api.dto.sitehours.Holiday> holidays = HOLIDAY_LIST_ADAPTER.readFromParcel(in);
      return new Holidays(holidays);
    }

    @Override public Holidays[] newArray(int size) {
      return new Holidays[size];
    }
  };

  private PaperParcelHolidays() {
  }

  static void writeToParcel(Holidays data, Parcel dest, int flags) {
    HOLIDAY_LIST_ADAPTER.writeToParcel(data.getHolidays(), dest, flags);
  }
}
