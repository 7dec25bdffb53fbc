/*
 * Converts a BillingReport to and from an Android Parcel as seven strings and three boxed Doubles
 * in one fixed order. writeToParcel writes the values in getter order. CREATOR reads them back in
 * that same order and passes them to the BillingReport constructor, so any change to one side must
 * be repeated at the same position on the other.
 */
package com.welnonex.android.api.dto.savings;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

@SuppressWarnings("unused")
final class PaperParcelBillingReport {
  static final Parcelable.Creator<BillingReport> CREATOR = new Parcelable.Creator<BillingReport>() {
    @Override public BillingReport createFromParcel(Parcel source) {
      String in_dataSource = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_beginReadDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_endReadDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // usage, hdd and cdd go through Utils.readNullable here and Utils.writeNullable in
      // writeToParcel. The two calls must stay paired so both sides consume the same bytes and a
      // missing value can come back as null.
      Double in_usage = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      String in_servDesc = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_unit = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_deviationFromModel = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_baselineDataType = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Double in_hdd = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Double in_cdd = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      // Argument order must match the constructor, and mixing the order compiles without error.
      // For example, beginReadDate and endReadDate are adjacent strings, so swapping them would
      // still compile.
      return new BillingReport(in_dataSource, in_beginReadDate, in_endReadDate, in_usage, in_servDesc, in_unit, in_deviationFromModel, in_baselineDataType, in_hdd, in_cdd);
    }

    @Override public BillingReport[] newArray(int size) {
      return new BillingReport[size];
    }
  };

  private PaperParcelBillingReport() {
  }

  /**
   * The value must be non-null, because each getter is called on it directly. flags is passed
   * unchanged to every adapter.
   */
  static void writeToParcel(BillingReport value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDataSource(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBeginReadDate(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndReadDate(), parcel, flags);
    Utils.writeNullable(value.getUsage(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getServDesc(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUnit(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDeviationFromModel(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBaselineDataType(), parcel, flags);
    Utils.writeNullable(value.getHdd(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    Utils.writeNullable(value.getCdd(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
  }
}
