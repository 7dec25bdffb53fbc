/*
 * Carries a Temperature, a value and its unit, through an Android Parcel. writeToParcel writes the
 * value and then the unit, and CREATOR reads them back in that order.
 */
package com.welnonex.android.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// This class is *not* part of the public API
@SuppressWarnings({"unused", "StaticInnerClassInGenericType"})
final class PaperParcelTemperature {
  static final Parcelable.Creator<Temperature> CREATOR
      = new Parcelable.Creator<Temperature>() {
    @Override public Temperature createFromParcel(Parcel in) {
      // The value is a nullable Double, so a Temperature written with no value is rebuilt with
      // null rather than 0.0.
      Double value = Utils.readNullable(in, StaticAdapters.DOUBLE_ADAPTER);
      String unit = StaticAdapters.STRING_ADAPTER.readFromParcel(in);

      return new Temperature(
          value,
          unit
      );
    }

    @Override public Temperature[] newArray(int size) {
      return new Temperature[size];
    }
  };

  /** No instances. */
  private PaperParcelTemperature() { }

  static void writeToParcel(Temperature data, Parcel dest, int flags) {
    Utils.writeNullable(data.getValue(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getUnit(), dest, flags);
  }
}
