/*
 * Copies an MTLHVACIntegration to and from a Parcel. writeToParcel writes eighteen values in a
 * fixed order. createFromParcel passes the first seventeen to the constructor, then reads the
 * eighteenth, hvacEnabledToUpdate, and applies it through a setter, because the constructor takes
 * no such argument. Both sequences must stay identical, since a Parcel is read only by position.
 * Integer, Long and Boolean fields are boxed and use the nullable helpers; Strings use the String
 * adapter.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelMTLHVACIntegration {

  static final Parcelable.Creator<MTLHVACIntegration> CREATOR =
      new Parcelable.Creator<MTLHVACIntegration>() {

        @Override
        public MTLHVACIntegration createFromParcel(Parcel source) {
          // The first read is the nullable Integer siteTheaterHvacId, which matches the first
          // write. Reading it with another adapter would misalign every field after it.
          Integer siteTheaterHvacId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
          String id = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String uuid = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String description = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String address1 = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String address2 = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String province = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String hvacId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String tagNumber = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String sourceData = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // endpointId, and tagLastUpdated below, are Longs. They must be read with the Long
          // adapter, because an Integer read takes a different width from the Parcel and shifts
          // every later read.
          Long endpointId = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
          String endpointUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          Boolean scheduleIntegration = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
          Long tagLastUpdated = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
          Boolean hvacEnabled = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
          // Takes the first seventeen values in read order. The eighteenth field is not a
          // constructor argument, so the stream is not finished yet.
          MTLHVACIntegration value = new MTLHVACIntegration(
              siteTheaterHvacId,
              id,
              name,
              uuid,
              description,
              address1,
              address2,
              province,
              city,
              hvacId,
              tagNumber,
              sourceData,
              endpointId,
              endpointUuid,
              scheduleIntegration,
              tagLastUpdated,
              hvacEnabled
          );
          // This read must come after the seventeen constructor values because writeToParcel
          // writes this field last. Moving only the read, or only the write, would pair it with
          // another field's data.
          Boolean hvacEnabledToUpdate = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
          // If the stored value was null, the setter receives null.
          value.setHvacEnabledToUpdate(hvacEnabledToUpdate);
          return value;
        }

        @Override
        public MTLHVACIntegration[] newArray(int size) {
          // Allocates an array of the requested size with every slot null.
          MTLHVACIntegration[] array = new MTLHVACIntegration[size];
          return array;
        }
      };

  private PaperParcelMTLHVACIntegration() {
    // prevent instantiation
  }

  /**
   * For example, an object whose hvacEnabledToUpdate is null writes that null as its final
   * nullable entry. On reading, setHvacEnabledToUpdate is then called with null.
   */
  static void writeToParcel(MTLHVACIntegration value, Parcel dest, int flags) {
    Utils.writeNullable(value.getSiteTheaterHvacId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUuid(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDescription(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAddress1(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAddress2(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getProvince(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTagNumber(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSourceData(), dest, flags);
    Utils.writeNullable(value.getEndpointId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndpointUuid(), dest, flags);
    Utils.writeNullable(value.getScheduleIntegration(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(value.getTagLastUpdated(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getHvacEnabled(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    // This is the last write, matching the read that follows the constructor call in
    // createFromParcel.
    Utils.writeNullable(value.getHvacEnabledToUpdate(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
  }
}
