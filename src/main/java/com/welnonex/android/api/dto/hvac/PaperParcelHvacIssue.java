/*
 * Moves an HvacIssue through a Parcel as a fixed sequence of sixteen values: nine strings, four
 * Temperature objects through a shared adapter, a nullable Double, a nullable Integer and a
 * primitive int. createFromParcel reads them in the order writeToParcel writes them and builds the
 * issue from the first fifteen. It then applies maxXAxisValue through its setter, because the
 * constructor does not take it.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.Temperature;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelHvacIssue {

  /**
   * One adapter instance serves all four Temperature fields, both when reading and when writing.
   */
  static final TypeAdapter<Temperature> TEMPERATURE_PARCELABLE_ADAPTER
      = new ParcelableAdapter<Temperature>(null);

  static final Parcelable.Creator<HvacIssue> CREATOR
      = new Parcelable.Creator<HvacIssue>() {
    @Override
    public HvacIssue createFromParcel(Parcel source) {
      String hvacIssueId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String premisesUUID = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String siteDisplayName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String unitName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String dateDesc = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Temperature zoneTemp_SP_Delta = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      // The value read here is the one writeToParcel writes from getReportName, and avgOutsideTemp
      // below pairs with getAvgOutdoorTemp. Fields are matched by their position in the parcel,
      // not by name.
      String rptName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String modifiedOn = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Temperature setPoint = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      String rtStage1 = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String rtStage2 = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Double zoneKw = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Temperature ductTemp = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      Temperature avgOutsideTemp = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(source);
      Integer outlier = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // maxXAxisValue is a primitive int written with writeInt, so it carries no null marker and
      // is read with a plain readInt. It is the final value in the parcel.
      int maxXAxisValue = source.readInt();
      // The constructor receives fifteen values in positional order. rtStage1 and rtStage2 are
      // adjacent Strings, so swapping them here would not be caught by the compiler.
      HvacIssue hvacIssue = new HvacIssue(hvacIssueId, premisesUUID, siteDisplayName, unitName,
              dateDesc, zoneTemp_SP_Delta, rptName, modifiedOn,
              setPoint, rtStage1, rtStage2, zoneKw, ductTemp, avgOutsideTemp, outlier);
      hvacIssue.setMaxXAxisValue(maxXAxisValue);
      return hvacIssue;
    }

    @Override
    public HvacIssue[] newArray(int size) {
      return new HvacIssue[size];
    }
  };

  private PaperParcelHvacIssue() {}

  static void writeToParcel(HvacIssue value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacIssueId(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPremisesUUID(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteDisplayName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUnitName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDateDesc(), dest, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getZoneTemp_SP_Delta(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReportName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getModifiedOn(), dest, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getSetPoint(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRtStage1(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRtStage2(), dest, flags);
    Utils.writeNullable(value.getZoneKw(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getDuctTemp(), dest, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getAvgOutdoorTemp(), dest, flags);
    Utils.writeNullable(value.getOutlier(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    dest.writeInt(value.getMaxXAxisValue());
  }
}
