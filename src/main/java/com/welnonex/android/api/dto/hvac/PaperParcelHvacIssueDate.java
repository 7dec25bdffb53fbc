/*
 * Parcels an HvacIssueDate as its unit name string followed by lastIssueDate as a nullable Long.
 * It reads them back in that same order to call the two-argument constructor.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHvacIssueDate {

  static final Parcelable.Creator<HvacIssueDate> CREATOR
      = new Parcelable.Creator<HvacIssueDate>() {
    @Override
    public HvacIssueDate createFromParcel(Parcel source) {
      String unitName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Long lastIssueDate = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      return new HvacIssueDate(unitName, lastIssueDate);
    }

    @Override
    public HvacIssueDate[] newArray(int size) {
      return new HvacIssueDate[size];
    }
  };

  private PaperParcelHvacIssueDate() {}

  static void writeToParcel(HvacIssueDate value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUnitName(), dest, flags);
    // writeNullable pairs with the readNullable call in createFromParcel, so a missing last issue
    // date stays null after the round trip.
    Utils.writeNullable(value.getLastIssueDate(), dest, flags, StaticAdapters.LONG_ADAPTER);
  }
}
