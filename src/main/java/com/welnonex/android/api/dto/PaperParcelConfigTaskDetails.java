/*
 * Carries a ConfigTaskDetails through an Android Parcel. writeToParcel emits id, lastDelivered,
 * status, premisesId and exception in that order, and CREATOR reads them back in the same order to
 * build a new object. The two Long ids use the nullable wrapper so that null survives, and the
 * three strings go through the string adapter.
 */
package com.welnonex.android.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// This class is *not* part of the public API
@SuppressWarnings({"unused", "StaticInnerClassInGenericType"})
final class PaperParcelConfigTaskDetails {
  static final Parcelable.Creator<ConfigTaskDetails> CREATOR
      = new Parcelable.Creator<ConfigTaskDetails>() {
    @Override public ConfigTaskDetails createFromParcel(Parcel in) {
      Long id = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      String lastDelivered = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String status = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      Long premisesId = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      String exception = StaticAdapters.STRING_ADAPTER.readFromParcel(in);

      return new ConfigTaskDetails(
          id,
          lastDelivered,
          status,
          premisesId,
          exception
      );
    }

    // Only allocates an array of the given size; its slots start out null.
    @Override public ConfigTaskDetails[] newArray(int size) {
      return new ConfigTaskDetails[size];
    }
  };

  /** No instances. */
  private PaperParcelConfigTaskDetails() { }

  // The order here is the wire format. Changing it without changing createFromParcel mismatches
  // every field after the change.
  static void writeToParcel(ConfigTaskDetails data, Parcel dest, int flags) {
    Utils.writeNullable(data.getId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getLastDelivered(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getStatus(), dest, flags);
    Utils.writeNullable(data.getPremisesId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getException(), dest, flags);
  }
}
