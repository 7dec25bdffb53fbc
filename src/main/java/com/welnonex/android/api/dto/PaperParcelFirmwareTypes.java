/*
 * Carries a FirmwareTypes, whose only field is a list of strings, through an Android Parcel.
 * writeToParcel writes that list and CREATOR reads it back into a new object.
 */
package com.welnonex.android.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// This class is *not* part of the public API
@SuppressWarnings({"unused", "StaticInnerClassInGenericType"})
final class PaperParcelFirmwareTypes {
  // This list adapter writes and reads each element with the string adapter.
  static final TypeAdapter<List<String>> STRING_LIST_ADAPTER
      = new ListAdapter<>(StaticAdapters.STRING_ADAPTER);

  static final Parcelable.Creator<FirmwareTypes> CREATOR
      = new Parcelable.Creator<FirmwareTypes>() {
    @Override public FirmwareTypes createFromParcel(Parcel in) {
      // The whole list is nullable: a null list written by writeToParcel comes back null, not
      // empty.
      List firmwareTypes = Utils.readNullable(in, STRING_LIST_ADAPTER);

      return new FirmwareTypes(
          firmwareTypes
      );
    }

    @Override public FirmwareTypes[] newArray(int size) {
      return new FirmwareTypes[size];
    }
  };

  /** No instances. */
  private PaperParcelFirmwareTypes() { }

  static void writeToParcel(FirmwareTypes data, Parcel dest, int flags) {
    Utils.writeNullable(data.getFirmwareTypes(), dest, flags, STRING_LIST_ADAPTER);
  }
}
