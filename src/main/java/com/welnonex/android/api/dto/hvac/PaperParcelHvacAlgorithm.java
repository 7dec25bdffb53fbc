/*
 * Parcels an HvacAlgorithm that carries no data: writeToParcel writes nothing, and
 * createFromParcel consumes nothing and returns a new instance from the no-argument constructor.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

final class PaperParcelHvacAlgorithm {

  static final Parcelable.Creator<HvacAlgorithm> CREATOR
      = new Parcelable.Creator<HvacAlgorithm>() {
    @Override
    public HvacAlgorithm createFromParcel(Parcel source) {
      return new HvacAlgorithm();
    }

    @Override
    public HvacAlgorithm[] newArray(int size) {
      return new HvacAlgorithm[size];
    }
  };

  private PaperParcelHvacAlgorithm() {}

  static void writeToParcel(HvacAlgorithm value, Parcel dest, int flags) {
  }
}
