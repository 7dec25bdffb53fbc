/*
 * Carries a HolidaySchedule through an Android Parcel. writeToParcel emits seven fields and
 * CREATOR reads them back in the same order to build a new object. Six of the fields are strings
 * passed straight through the string adapter. Only standardHoliday, a Boolean, goes through the
 * nullable wrapper, so that null stays distinct from false.
 */
package com.welnonex.android.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// This class is *not* part of the public API
@SuppressWarnings({"unused", "StaticInnerClassInGenericType"})
final class PaperParcelHolidaySchedule {
  static final Parcelable.Creator<HolidaySchedule> CREATOR
      = new Parcelable.Creator<HolidaySchedule>() {
    @Override public HolidaySchedule createFromParcel(Parcel in) {
      String openTime = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String holidayName = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      // The date is read third because writeToParcel writes getDate() third. The local name
      // differs from the getter, but position is what links the two.
      String holidayDate = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String closeTime = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      Boolean standardHoliday = Utils.readNullable(in, StaticAdapters.BOOLEAN_ADAPTER);
      String type = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String endpointId = StaticAdapters.STRING_ADAPTER.readFromParcel(in);

      return new HolidaySchedule(
          openTime,
          holidayName,
          holidayDate,
          closeTime,
          standardHoliday,
          type,
          endpointId
      );
    }

    @Override public HolidaySchedule[] newArray(int size) {
      return new HolidaySchedule[size];
    }
  };

  /** No instances. */
  private PaperParcelHolidaySchedule() { }

  // The write order is openTime, holidayName, date, closeTime, standardHoliday, type, endpointId,
  // and createFromParcel depends on exactly this sequence.
  static void writeToParcel(HolidaySchedule data, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getOpenTime(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getHolidayName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getCloseTime(), dest, flags);
    Utils.writeNullable(data.getStandardHoliday(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getType(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getEndpointId(), dest, flags);
  }
}
