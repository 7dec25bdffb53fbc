/*
 * Converts an HvacIssueCount to and from a Parcel as a unit name followed by four nullable Integer
 * counts: total cooling, cooling excluding outliers, total heating and heating excluding outliers.
 * writeToParcel and createFromParcel handle them in the same order, and the constructor receives
 * them positionally.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHvacIssueCount {

  static final Parcelable.Creator<HvacIssueCount> CREATOR
      = new Parcelable.Creator<HvacIssueCount>() {
    @Override
    public HvacIssueCount createFromParcel(Parcel source) {
      String unitName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // The four counts share one type and one adapter, so only their position tells them apart.
      // readNullable lets a count that was null on the writing side come back as null.
      Integer totalCoolingIssues = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer coolingIssuesExclOutlier = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer totalHeatingIssues = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer heatingIssuesExclOutlier = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      return new HvacIssueCount(unitName, totalCoolingIssues, coolingIssuesExclOutlier,
              totalHeatingIssues, heatingIssuesExclOutlier);
    }

    @Override
    public HvacIssueCount[] newArray(int size) {
      return new HvacIssueCount[size];
    }
  };

  private PaperParcelHvacIssueCount() {}

  static void writeToParcel(HvacIssueCount value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUnitName(), dest, flags);
    Utils.writeNullable(value.getTotalCoolingIssues(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getCoolingIssuesExclOutlier(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getTotalHeatingIssues(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getHeatingIssuesExclOutlier(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
