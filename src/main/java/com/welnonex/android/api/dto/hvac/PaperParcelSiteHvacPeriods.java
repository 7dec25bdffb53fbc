/*
 * Copies a SiteHvacPeriods through a Parcel in a fixed order: the site info, the list of schedule
 * periods, the list of override policies, then two Strings. Each list adapter wraps a per-element
 * Parcelable adapter, so every list item is written by that element adapter. The constructor takes
 * only the first three values; source and notes are set through setters afterwards. Reads must
 * follow the write order exactly.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.SiteInfo;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelSiteHvacPeriods {

  static final TypeAdapter<SiteInfo> SITE_INFO_PARCELABLE_ADAPTER =
      new ParcelableAdapter<SiteInfo>(null);

  static final TypeAdapter<HvacSchedulePeriod> HVAC_SCHEDULE_PERIOD_PARCELABLE_ADAPTER =
      new ParcelableAdapter<HvacSchedulePeriod>(null);

  /**
   * Built from the element adapter declared just above it. Static fields initialise in textual
   * order, so that adapter must stay declared first, or this list adapter would be given null.
   */
  static final TypeAdapter<List<HvacSchedulePeriod>> HVAC_SCHEDULE_PERIOD_LIST_ADAPTER =
      new ListAdapter<HvacSchedulePeriod>(PaperParcelSiteHvacPeriods.HVAC_SCHEDULE_PERIOD_PARCELABLE_ADAPTER);

  static final TypeAdapter<HvacOverridePolicy> HVAC_OVERRIDE_POLICY_PARCELABLE_ADAPTER =
      new ParcelableAdapter<HvacOverridePolicy>(null);

  /**
   * The same ordering rule applies: the override-policy element adapter must be declared before
   * this line.
   */
  static final TypeAdapter<List<HvacOverridePolicy>> HVAC_OVERRIDE_POLICY_LIST_ADAPTER =
      new ListAdapter<HvacOverridePolicy>(PaperParcelSiteHvacPeriods.HVAC_OVERRIDE_POLICY_PARCELABLE_ADAPTER);

  static final Parcelable.Creator<SiteHvacPeriods> CREATOR =
      new Parcelable.Creator<SiteHvacPeriods>() {

        @Override
        public SiteHvacPeriods createFromParcel(Parcel source) {
          SiteInfo siteInfo = SITE_INFO_PARCELABLE_ADAPTER.readFromParcel(source);
          // Both lists are read through readNullable, so a list written as null by writeNullable
          // comes back as null.
          List<HvacSchedulePeriod> periods = Utils
              .readNullable(source, HVAC_SCHEDULE_PERIOD_LIST_ADAPTER);
          List<HvacOverridePolicy> overridePolicies = Utils
              .readNullable(source, HVAC_OVERRIDE_POLICY_LIST_ADAPTER);
          // Named source1 because source already names the incoming Parcel.
          String source1 = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          String notes = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
          // The constructor takes only three values, so the two Strings read after the lists are
          // applied through setters.
          SiteHvacPeriods value = new SiteHvacPeriods(siteInfo, periods, overridePolicies);
          value.setSource(source1);
          value.setNotes(notes);
          return value;
        }

        @Override
        public SiteHvacPeriods[] newArray(int size) {
          SiteHvacPeriods[] array = new SiteHvacPeriods[size];
          return array;
        }
      };

  private PaperParcelSiteHvacPeriods() {
    // prevent instantiation
  }

  static void writeToParcel(SiteHvacPeriods value, Parcel dest, int flags) {
    SITE_INFO_PARCELABLE_ADAPTER.writeToParcel(value.getSiteInfo(), dest, flags);
    Utils.writeNullable(value.getPeriods(), dest, flags,
        PaperParcelSiteHvacPeriods.HVAC_SCHEDULE_PERIOD_LIST_ADAPTER);
    // getOverridePolicy supplies the list that createFromParcel reads back as overridePolicies,
    // third in the sequence.
    Utils.writeNullable(value.getOverridePolicy(), dest, flags,
        HVAC_OVERRIDE_POLICY_LIST_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSource(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNotes(), dest, flags);
  }
}
