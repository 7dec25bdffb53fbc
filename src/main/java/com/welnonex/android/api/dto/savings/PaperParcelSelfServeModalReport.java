/*
 * Parcels a SelfServeModalReport as twelve strings, one boxed Double and a nullable list of
 * BillingReport, in one fixed order. Strings go through the string adapter and baseline_r2 through
 * Utils.writeNullable. billingData goes through a shared serializable adapter wrapped in
 * Utils.writeNullable. createFromParcel reads each value in that same order and passes them to the
 * SelfServeModalReport constructor. kwhRate is carried as a String in this type.
 */
package com.welnonex.android.api.dto.savings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import paperparcel.TypeAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

@SuppressWarnings({"unused", "WeakerAccess"})
final class PaperParcelSelfServeModalReport {

  // The whole list is parcelled as one Java-serialized object. Its BillingReport items therefore
  // go through serialization, not through PaperParcelBillingReport's field-by-field path, and must
  // be serializable.
  static final TypeAdapter<ArrayList<BillingReport>> BILLING_REPORT_ARRAY_LIST_SERIALIZABLE_ADAPTER =  new SerializableAdapter<>();

  static final Parcelable.Creator<SelfServeModalReport> CREATOR = new Parcelable.Creator<SelfServeModalReport>() {
    @Override public SelfServeModalReport createFromParcel(Parcel source) {
      String in_siteId = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_siteUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_siteName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_siteState = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_siteCountry = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_postalCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_commissionDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_controlDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // baseline_r2 is the ninth value, between controlDate and regressionModel. It is the only
      // nullable Double in this layout.
      Double in_baseline_r2 = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      String in_regressionModel = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_regressionMessage = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_kwhRate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String in_currency = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      // billingData is wrapped in Utils.readNullable, matching the Utils.writeNullable call that
      // ends writeToParcel. The refrigerator channel list, by contrast, is read with the bare
      // adapter.
      ArrayList<BillingReport> in_billingData = Utils.readNullable(source, BILLING_REPORT_ARRAY_LIST_SERIALIZABLE_ADAPTER);
      // Arguments follow the constructor's parameter order. Most are strings, so a swap among them
      // would compile and silently move values into the wrong fields.
      return new SelfServeModalReport(
          in_siteId,
          in_siteUuid,
          in_siteName,
          in_siteState,
          in_siteCountry,
          in_postalCode,
          in_commissionDate,
          in_controlDate,
          in_baseline_r2,
          in_regressionModel,
          in_regressionMessage,
          in_kwhRate,
          in_currency,
          in_billingData
      );
    }

    @Override public SelfServeModalReport[] newArray(int size) {
      return new SelfServeModalReport[size];
    }
  };

  private PaperParcelSelfServeModalReport() {
  }

  static void writeToParcel(SelfServeModalReport value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteId(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteUuid(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteName(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteState(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteCountry(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPostalCode(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCommissionDate(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getControlDate(), parcel, flags);
    Utils.writeNullable(value.getBaseline_r2(), parcel, flags, StaticAdapters.DOUBLE_ADAPTER );
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRegressionModel(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRegressionMessage(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getKwhRate(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCurrency(), parcel, flags);

    // This must remain the last write, because the matching read is the last one in
    // createFromParcel.
    Utils.writeNullable(value.getBillingData(), parcel, flags, BILLING_REPORT_ARRAY_LIST_SERIALIZABLE_ADAPTER );
  }
}
