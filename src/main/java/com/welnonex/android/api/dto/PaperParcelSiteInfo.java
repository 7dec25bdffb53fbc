/*
 * Carries a SiteInfo through an Android Parcel. writeToParcel emits siteId, siteUuid, endpointId
 * and endpointUuid, and CREATOR reads them back in that order into a new object. The numeric ids
 * are nullable Longs handled by the nullable wrapper, and the UUIDs are strings passed through the
 * string adapter.
 */
package com.welnonex.android.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// This class is *not* part of the public API
@SuppressWarnings({"unused", "StaticInnerClassInGenericType"})
final class PaperParcelSiteInfo {
  static final Parcelable.Creator<SiteInfo> CREATOR
      = new Parcelable.Creator<SiteInfo>() {
    @Override public SiteInfo createFromParcel(Parcel in) {
      // Each numeric id is followed by its UUID string, the same alternation that writeToParcel
      // uses.
      Long siteId = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      String siteUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      Long endpointId = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      String endpointUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(in);

      return new SiteInfo(
          siteId,
          siteUuid,
          endpointId,
          endpointUuid
      );
    }

    // Allocates an array of the requested size whose slots start out null.
    @Override public SiteInfo[] newArray(int size) {
      return new SiteInfo[size];
    }
  };

  /** No instances. */
  private PaperParcelSiteInfo() { }

  static void writeToParcel(SiteInfo data, Parcel dest, int flags) {
    Utils.writeNullable(data.getSiteId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getSiteUuid(), dest, flags);
    Utils.writeNullable(data.getEndpointId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getEndpointUuid(), dest, flags);
  }
}
