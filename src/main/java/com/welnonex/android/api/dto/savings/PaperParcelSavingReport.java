/*
 * Moves a SavingReport through an Android Parcel as a flat sequence of 26 values: seventeen
 * strings written with the string adapter and nine boxed Doubles written with Utils.writeNullable.
 * writeToParcel and createFromParcel walk the fields in the same order. That position, not any
 * name, is what ties each written value to its read counterpart. Several figures travel twice,
 * once as a Double and once as a String with a _str suffix, for example baselineUsage and
 * baselineUsage_str. The two copies are separate positions in the Parcel, and neither is computed
 * from the other here.
 */
package com.welnonex.android.api.dto.savings;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

@SuppressWarnings("unused")
final class PaperParcelSavingReport {

  static final Parcelable.Creator<SavingReport> CREATOR = new Parcelable.Creator<SavingReport>() {
    @Override public SavingReport createFromParcel(Parcel source) {
      String in_siteId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_siteUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_siteName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_siteState = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_commissionDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_dataSource = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_beginReadDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_endReadDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // Each Double read here must line up with a Utils.writeNullable call at the same position in
      // writeToParcel. The three Doubles baselineUsage, usage and kWhRate come right after the
      // eight leading strings.
      Double in_baselineUsage = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Double in_usage = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Double in_kWhRate = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      String in_currency = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Double in_kwhSavings = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Double in_percentReduction = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Double in_baseline_r2 = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      String in_regressionModel = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Double in_monetarySavings = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      String in_unit = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // Five of the _str strings are read as a block right after unit. baseline_r2_str is read
      // last, after hdd and cdd, and the write side uses the same layout.
      String in_baselineUsage_str = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_usage_str = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_kwhSavings_str = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_percentReduction_str = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_monetarySavings_str = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Double in_hdd = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Double in_cdd = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      String in_baseline_r2_str = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // The constructor takes the values in this exact order. Each Double/String pair, such as
      // kwhSavings and kwhSavings_str, sits in separate slots, so swapping two strings or two
      // Doubles would still compile.
      return new SavingReport(
          in_siteId,
          in_siteUuid,
          in_siteName,
          in_siteState,
          in_commissionDate,
          in_dataSource,
          in_beginReadDate,
          in_endReadDate,
          in_baselineUsage,
          in_usage,
          in_kWhRate,
          in_currency,
          in_kwhSavings,
          in_percentReduction,
          in_baseline_r2,
          in_regressionModel,
          in_monetarySavings,
          in_unit,
          in_baselineUsage_str,
          in_usage_str,
          in_kwhSavings_str,
          in_percentReduction_str,
          in_monetarySavings_str,
          in_hdd,
          in_cdd,
          in_baseline_r2_str
      );
    }

    // Returns an array of the requested size whose slots are all null.
    @Override public SavingReport[] newArray(int size) {
      return new SavingReport[size];
    }
  };

  private PaperParcelSavingReport() {
  }

  /**
   * The suppression only silences an IDE inspection. This method does nothing beyond writing each
   * getter's value in the order createFromParcel reads it.
   */
  @SuppressWarnings("Duplicates")
  static void writeToParcel(SavingReport value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteId(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteUuid(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteName(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteState(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCommissionDate(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDataSource(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBeginReadDate(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndReadDate(), parcel, flags);
    // baselineUsage is the ninth value in the Parcel, right after endReadDate, and matches the
    // first readNullable in createFromParcel.
    Utils.writeNullable(value.getBaselineUsage(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    Utils.writeNullable(value.getUsage(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    Utils.writeNullable(value.getKWhRate(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCurrency(), parcel, flags);
    Utils.writeNullable(value.getKwhSavings(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    Utils.writeNullable(value.getPercentReduction(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    Utils.writeNullable(value.getBaseline_r2(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRegressionModel(), parcel, flags);
    Utils.writeNullable(value.getMonetarySavings(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUnit(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBaselineUsage_str(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUsage_str(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getKwhSavings_str(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPercentReduction_str(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getMonetarySavings_str(), parcel, flags);
    // hdd and cdd sit between monetarySavings_str and baseline_r2_str. Adding a field here without
    // a matching read at the same point in createFromParcel would shift every later value, so
    // baseline_r2_str would receive the new field's bytes.
    Utils.writeNullable(value.getHdd(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    Utils.writeNullable(value.getCdd(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBaseline_r2_str(), parcel, flags);
  }
}
