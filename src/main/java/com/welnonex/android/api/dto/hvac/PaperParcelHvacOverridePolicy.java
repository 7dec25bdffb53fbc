/*
 * Converts HvacOverridePolicy objects to and from an Android Parcel through PaperParcel type
 * adapters. writeToParcel appends the five fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in that same sequence before calling the constructor,
 * so the two methods must change together.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.Temperature;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHvacOverridePolicy {

  static final TypeAdapter<Temperature> TEMPERATURE_PARCELABLE_ADAPTER =
      new ParcelableAdapter<Temperature>(null);

  static final Parcelable.Creator<HvacOverridePolicy> CREATOR = new Parcelable.Creator<HvacOverridePolicy>() {
    // Reads in exactly the order writeToParcel writes; reading the Integer before hvacId, for
    // example, would misread every later field.
    @Override
    public HvacOverridePolicy createFromParcel(Parcel parcel) {
      String hvacId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Temperature overridePolicyLimit = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      // The boxed Integer goes through readNullable so a null duration survives the round trip,
      // while the Temperature adapter is called directly.
      Integer maxOverrideDuration =
          Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
      Temperature maxOverrideOccupied = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature maxOverrideUnOccupied = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      return new HvacOverridePolicy(
          hvacId,
          overridePolicyLimit,
          maxOverrideDuration,
          maxOverrideOccupied,
          maxOverrideUnOccupied
      );
    }

    @Override
    public HvacOverridePolicy[] newArray(int size) {
      return new HvacOverridePolicy[size];
    }
  };

  /**
   * The class holds only static members and is never instantiated.
   */
  private PaperParcelHvacOverridePolicy() {}

  static void writeToParcel(HvacOverridePolicy value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacId(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getOverridePolicyLimit(), parcel, flags);
    Utils.writeNullable(value.getMaxOverrideDuration(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMaxOverrideOccupied(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMaxOverrideUnOccupied(), parcel, flags);
  }
}
