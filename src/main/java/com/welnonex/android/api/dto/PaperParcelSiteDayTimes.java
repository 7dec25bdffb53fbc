/*
 * Carries a SiteDayTimes through an Android Parcel. writeToParcel emits a start triple and then an
 * end triple, each made of an instant (Long), a local string and an in-DST flag (Boolean). CREATOR
 * reads the six values back in that order. The Long and Boolean values go through the nullable
 * wrapper, so a missing instant or flag stays null.
 */
package com.welnonex.android.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// This class is *not* part of the public API
@SuppressWarnings({"unused", "StaticInnerClassInGenericType"})
final class PaperParcelSiteDayTimes {
  static final Parcelable.Creator<SiteDayTimes> CREATOR
      = new Parcelable.Creator<SiteDayTimes>() {
    @Override public SiteDayTimes createFromParcel(Parcel in) {
      // Reads mirror the writes one for one, with the start triple first. A mismatch would shift
      // every later value into the wrong field.
      Long sunriseSunsetStartInstant = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      String sunriseSunsetStartLocal = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      Boolean sunriseSunsetStartInDst = Utils.readNullable(in, StaticAdapters.BOOLEAN_ADAPTER);
      Long sunriseSunsetEndInstant = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      String sunriseSunsetEndLocal = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      Boolean sunriseSunsetEndInDst = Utils.readNullable(in, StaticAdapters.BOOLEAN_ADAPTER);

      return new SiteDayTimes(
          sunriseSunsetStartInstant,
          sunriseSunsetStartLocal,
          sunriseSunsetStartInDst,
          sunriseSunsetEndInstant,
          sunriseSunsetEndLocal,
          sunriseSunsetEndInDst
      );
    }

    @Override public SiteDayTimes[] newArray(int size) {
      return new SiteDayTimes[size];
    }
  };

  /** No instances. */
  private PaperParcelSiteDayTimes() { }

  // The order here defines the parcel layout: instant, local string, DST flag, first for the start
  // and then for the end.
  static void writeToParcel(SiteDayTimes data, Parcel dest, int flags) {
    Utils.writeNullable(data.getSunriseSunsetStartInstant(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getSunriseSunsetStartLocal(), dest, flags);
    Utils.writeNullable(data.getSunriseSunsetStartInDst(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(data.getSunriseSunsetEndInstant(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getSunriseSunsetEndLocal(), dest, flags);
    Utils.writeNullable(data.getSunriseSunsetEndInDst(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
  }
}
