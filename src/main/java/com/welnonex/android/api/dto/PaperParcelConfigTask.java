/*
 * Moves a ConfigTask across an Android Parcel: writeToParcel flattens its thirteen fields and
 * CREATOR rebuilds a new object from them. A Parcel carries no field names, only a sequence of
 * values, so both methods must visit the fields in exactly the same order with the same adapter.
 * Boxed Long and Integer fields pass through the nullable wrapper so that a null survives the
 * trip, while strings go straight through the string adapter.
 */
package com.welnonex.android.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

// This class is *not* part of the public API
@SuppressWarnings({"unused", "StaticInnerClassInGenericType"})
final class PaperParcelConfigTask {
  // The platform calls this Creator to turn a parcel back into ConfigTask objects or to size
  // arrays of them.
  static final Parcelable.Creator<ConfigTask> CREATOR
      = new Parcelable.Creator<ConfigTask>() {
    @Override public ConfigTask createFromParcel(Parcel in) {
      // Reads must mirror writeToParcel step by step. For example, swapping the two string reads
      // below would put the site name in submittedBy without any error.
      Long id = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      Long premisesId = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      String submittedBy = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String siteName = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      Long creationDate = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      String note = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String command = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      // The five counters are read as Integer, not int, so a count that was null when written
      // comes back null rather than 0.
      Integer total = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      Integer pending = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      Integer succeeded = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      Integer retrying = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      Integer failed = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      String commandType = StaticAdapters.STRING_ADAPTER.readFromParcel(in);

      return new ConfigTask(
          id,
          premisesId,
          submittedBy,
          siteName,
          creationDate,
          note,
          command,
          total,
          pending,
          succeeded,
          retrying,
          failed,
          commandType
      );
    }

    @Override public ConfigTask[] newArray(int size) {
      return new ConfigTask[size];
    }
  };

  /** No instances. */
  private PaperParcelConfigTask() { }

  // Writes the fields in the order the creator reads them. Adding a field means adding it at the
  // same position in both places.
  static void writeToParcel(ConfigTask data, Parcel dest, int flags) {
    Utils.writeNullable(data.getId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(data.getPremisesId(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getSubmittedBy(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getSiteName(), dest, flags);
    Utils.writeNullable(data.getCreationDate(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getNote(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getCommand(), dest, flags);
    Utils.writeNullable(data.getTotal(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(data.getPending(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(data.getSucceeded(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(data.getRetrying(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(data.getFailed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(data.getCommandType(), dest, flags);
  }
}
