/*
 * Parcels a SelfServeReport as two nullable lists of SavingReport, summary first and monthly
 * second. Both lists go through one ListAdapter, which hands each element to the SavingReport
 * Parcelable adapter. createFromParcel reads the lists in the same order that writeToParcel writes
 * them.
 */
package com.welnonex.android.api.dto.savings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.Utils;

@SuppressWarnings({"unused", "WeakerAccess"})
final class PaperParcelSelfServeReport {

  // No creator given: items are parcelled through the generic Parcelable path
  static final TypeAdapter<SavingReport> SAVING_REPORT_PARCELABLE_ADAPTER =
      new ParcelableAdapter<>(null);
  // Both list fields, and both read and write, reuse this adapter. It delegates each element to
  // SAVING_REPORT_PARCELABLE_ADAPTER, so that adapter must be initialized first, which its earlier
  // declaration ensures.
  static final TypeAdapter<List<SavingReport>> SAVING_REPORT_LIST_ADAPTER =
      new ListAdapter<>(SAVING_REPORT_PARCELABLE_ADAPTER);

  static final Parcelable.Creator<SelfServeReport> CREATOR = new Parcelable.Creator<SelfServeReport>() {
    @Override public SelfServeReport createFromParcel(Parcel source) {
      List<SavingReport> in_billingDataSummary = Utils.readNullable(source, SAVING_REPORT_LIST_ADAPTER);
      List<SavingReport> in_billingDataMonthly = Utils.readNullable(source, SAVING_REPORT_LIST_ADAPTER);
      // Summary comes before monthly here and in writeToParcel. Both are List<SavingReport>, so
      // swapping them would compile but exchange the two lists.
      return new SelfServeReport(in_billingDataSummary, in_billingDataMonthly);
    }

    @Override public SelfServeReport[] newArray(int size) {
      return new SelfServeReport[size];
    }
  };

  private PaperParcelSelfServeReport() {
  }

  static void writeToParcel(SelfServeReport value, Parcel parcel, int flags) {
    Utils.writeNullable(value.getBillingDataSummary(), parcel, flags, SAVING_REPORT_LIST_ADAPTER );
    Utils.writeNullable(value.getBillingDataMonthly(), parcel, flags, SAVING_REPORT_LIST_ADAPTER );
  }
}
