/*
 * Carries a Refrigerator across an Android Parcel. writeToParcel writes it as a fixed sequence of
 * two longs, six strings and a channel list. CREATOR reads that same sequence back and passes it
 * to the Refrigerator constructor. A Parcel stores no field names, so the read order in
 * createFromParcel and the write order in writeToParcel must match exactly.
 */
package com.welnonex.android.api.dto.refrigerator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import paperparcel.TypeAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.StaticAdapters;

@SuppressWarnings({"unused", "WeakerAccess"})
final class PaperParcelRefrigerator {

  // The channel list travels as one Java-serialized object rather than field by field, so each
  // RefrigChannel it holds must be serializable. Reading and writing share this single adapter
  // instance.
  static final TypeAdapter<ArrayList<RefrigChannel>> REFRIG_CHANNEL_ARRAY_LIST_SERIALIZABLE_ADAPTER =  new SerializableAdapter<>();

  static final Parcelable.Creator<Refrigerator> CREATOR = new Parcelable.Creator<Refrigerator>() {
    @Override public Refrigerator createFromParcel(Parcel source) {
      // Each read consumes the next value that writeToParcel wrote. If siteUUID were written
      // before siteId but still read after it, this readLong would take string bytes as the id.
      long in_siteId = source.readLong();
      String in_siteUUID = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      long in_endpointId = source.readLong();
      String in_endpointUUID = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_genericDeviceId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_genericDeviceName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_refrigerationDeviceId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_refrigerationDeviceName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      ArrayList<RefrigChannel> in_channels = REFRIG_CHANNEL_ARRAY_LIST_SERIALIZABLE_ADAPTER.readFromParcel(source);

      // Arguments must follow the constructor's parameter order. The six strings share one type
      // and both ids are long, so a swap would still compile.
      return new Refrigerator(
          in_siteId,
          in_siteUUID,
          in_endpointId,
          in_endpointUUID,
          in_genericDeviceId,
          in_genericDeviceName,
          in_refrigerationDeviceId,
          in_refrigerationDeviceName,
          in_channels
      );
    }

    @Override public Refrigerator[] newArray(int size) {
      return new Refrigerator[size];
    }
  };

  private PaperParcelRefrigerator() {
  }

  static void writeToParcel(Refrigerator value, Parcel parcel, int flags) {
    parcel.writeLong(value.getSiteId());
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteUUID(), parcel, flags);
    parcel.writeLong(value.getEndpointId());
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndpointUUID(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGenericDeviceId(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGenericDeviceName(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRefrigerationDeviceId(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRefrigerationDeviceName(), parcel, flags);

    // The list is written straight through the serializable adapter and is not wrapped in
    // Utils.writeNullable. This matches the plain readFromParcel call on the read side.
    REFRIG_CHANNEL_ARRAY_LIST_SERIALIZABLE_ADAPTER.writeToParcel(value.getChannels(), parcel, flags);
  }
}
