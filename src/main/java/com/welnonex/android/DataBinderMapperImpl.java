/*
 * Maps Android layout resource ids and view tags to data binding classes, so that a binding object
 * can be built for an inflated view. A layout resource id is first turned into a local number from
 * 1 to 53 through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag string then picks the exact binding
 * class, which lets one layout with several configuration variants resolve to different classes.
 * getLayoutId works the other way, from a tag string back to the resource id, and
 * convertBrIdToString turns a numeric bindable property id into its name. All lookup tables are
 * static and filled once during class initialization, so every instance shares them and the
 * methods here only read them.
 */
package com.welnonex.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.databinding.ActivityNotesBindingImpl;
import com.welnonex.android.databinding.ActivitySettingsBindingLargeImpl;
import com.welnonex.android.databinding.ActivitySettingsBindingLargeLandImpl;
import com.welnonex.android.databinding.ActivitySiteHoursBindingImpl;
import com.welnonex.android.databinding.ActivityViewCommissioningFileBindingImpl;
import com.welnonex.android.databinding.DataTableViewBindingImpl;
import com.welnonex.android.databinding.DatePickerDialogBindingImpl;
import com.welnonex.android.databinding.DialogDateSelectorBindingImpl;
import com.welnonex.android.databinding.DialogHeaderViewBindingImpl;
import com.welnonex.android.databinding.DialogHvacSchedulePeriodEditBindingImpl;
import com.welnonex.android.databinding.DialogHvacSchedulePeriodOffsetEditBindingImpl;
import com.welnonex.android.databinding.DialogHvacSchedulePeriodTimeEditBindingImpl;
import com.welnonex.android.databinding.DialogLoadOverrideConfirmBindingImpl;
import com.welnonex.android.databinding.DialogSiteBillingEditBindingImpl;
import com.welnonex.android.databinding.DialogSiteBillingRateEditBindingImpl;
import com.welnonex.android.databinding.DialogSiteHoursCustomEditBindingImpl;
import com.welnonex.android.databinding.DialogSiteHoursTimePickerBindingImpl;
import com.welnonex.android.databinding.DialogSiteHoursTimePickerBindingLandImpl;
import com.welnonex.android.databinding.DialogValuePickerBindingImpl;
import com.welnonex.android.databinding.DialogYearPickerBindingImpl;
import com.welnonex.android.databinding.EnergyInfoPopupBindingImpl;
import com.welnonex.android.databinding.FragmentSetOverrideDurationBindingImpl;
import com.welnonex.android.databinding.FragmentSiteHvacHealthBindingImpl;
import com.welnonex.android.databinding.HoursImpactedViewBindingImpl;
import com.welnonex.android.databinding.HvacAlgorithmsViewBindingImpl;
import com.welnonex.android.databinding.HvacPeriodDialogValuePickerBindingImpl;
import com.welnonex.android.databinding.HvacSchedulePagerViewBindingImpl;
import com.welnonex.android.databinding.PreferenceListItemBindingImpl;
import com.welnonex.android.databinding.PreferenceValueListItemBindingImpl;
import com.welnonex.android.databinding.RefrigInfoPopupBindingImpl;
import com.welnonex.android.databinding.SiteHoursBaseViewBindingImpl;
import com.welnonex.android.databinding.SiteHoursCustomItemViewBindingImpl;
import com.welnonex.android.databinding.SiteHoursCustomViewBindingImpl;
import com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBindingImpl;
import com.welnonex.android.databinding.SiteHoursDialogOpenCloseTimePickerViewBindingImpl;
import com.welnonex.android.databinding.SiteHoursRegularItemViewBindingImpl;
import com.welnonex.android.databinding.SiteHoursRegularViewBindingImpl;
import com.welnonex.android.databinding.SiteHvacHealthOutliersPopupBindingImpl;
import com.welnonex.android.databinding.SiteHvacHealthTableValueCellBindingImpl;
import com.welnonex.android.databinding.SiteSavingsCalculationPopupBindingImpl;
import com.welnonex.android.databinding.ViewHvacCardBindingImpl;
import com.welnonex.android.databinding.ViewHvacDetailsHealthBindingImpl;
import com.welnonex.android.databinding.ViewHvacDetailsSchedulePolicyBindingImpl;
import com.welnonex.android.databinding.ViewHvacHealthHeaderBindingImpl;
import com.welnonex.android.databinding.ViewHvacHealthIssueBindingImpl;
import com.welnonex.android.databinding.ViewHvacHealthIssuesStatBindingImpl;
import com.welnonex.android.databinding.ViewHvacHealthNoIssueBindingImpl;
import com.welnonex.android.databinding.ViewHvacHealthNotificationIssuesBindingImpl;
import com.welnonex.android.databinding.ViewHvacHealthNotificationSubscriptionsBindingImpl;
import com.welnonex.android.databinding.ViewHvacHealthPeriodBindingImpl;
import com.welnonex.android.databinding.ViewRefrigeratorCardBindingImpl;
import com.welnonex.android.databinding.ViewSavingsBillingBindingImpl;
import com.welnonex.android.databinding.ViewSavingsLifetimeBindingImpl;
import com.welnonex.android.databinding.ViewSavingsMonthlyBindingImpl;
import com.welnonex.android.databinding.ViewSavingsPeriodBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the androidx DataBinderMapper base and keeps no per-instance fields, so any number of
 * instances give identical answers. Each override answers one kind of lookup, and all of them
 * depend on the static tables below staying consistent with one another.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 rather than 0 because SparseIntArray.get returns 0 for a key it does
   * not hold, and getDataBinder treats a result greater than 0 as meaning the layout belongs to
   * this mapper. Numbering from 0 would make activity_notes indistinguishable from an unknown
   * layout.
   */
  private static final int LAYOUT_ACTIVITYNOTES = 1;

  /**
   * activity_settings has two tagged variants, large-land and large, but they share this single
   * local number because both come from one R.layout id. The view's tag decides between them in
   * getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYSETTINGS = 2;

  private static final int LAYOUT_ACTIVITYSITEHOURS = 3;

  private static final int LAYOUT_ACTIVITYVIEWCOMMISSIONINGFILE = 4;

  private static final int LAYOUT_DATATABLEVIEW = 5;

  private static final int LAYOUT_DATEPICKERDIALOG = 6;

  private static final int LAYOUT_DIALOGDATESELECTOR = 7;

  private static final int LAYOUT_DIALOGHEADERVIEW = 8;

  private static final int LAYOUT_DIALOGHVACSCHEDULEPERIODEDIT = 9;

  private static final int LAYOUT_DIALOGHVACSCHEDULEPERIODOFFSETEDIT = 10;

  private static final int LAYOUT_DIALOGHVACSCHEDULEPERIODTIMEEDIT = 11;

  private static final int LAYOUT_DIALOGLOADOVERRIDECONFIRM = 12;

  private static final int LAYOUT_DIALOGSITEBILLINGEDIT = 13;

  private static final int LAYOUT_DIALOGSITEBILLINGRATEEDIT = 14;

  private static final int LAYOUT_DIALOGSITEHOURSCUSTOMEDIT = 15;

  /**
   * dialog_site_hours_time_picker also covers two tagged variants, the default one and a landscape
   * one, under this single number 16.
   */
  private static final int LAYOUT_DIALOGSITEHOURSTIMEPICKER = 16;

  private static final int LAYOUT_DIALOGVALUEPICKER = 17;

  private static final int LAYOUT_DIALOGYEARPICKER = 18;

  private static final int LAYOUT_ENERGYINFOPOPUP = 19;

  private static final int LAYOUT_FRAGMENTSETOVERRIDEDURATION = 20;

  private static final int LAYOUT_FRAGMENTSITEHVACHEALTH = 21;

  private static final int LAYOUT_HOURSIMPACTEDVIEW = 22;

  private static final int LAYOUT_HVACALGORITHMSVIEW = 23;

  private static final int LAYOUT_HVACPERIODDIALOGVALUEPICKER = 24;

  private static final int LAYOUT_HVACSCHEDULEPAGERVIEW = 25;

  private static final int LAYOUT_PREFERENCELISTITEM = 26;

  private static final int LAYOUT_PREFERENCEVALUELISTITEM = 27;

  private static final int LAYOUT_REFRIGINFOPOPUP = 28;

  private static final int LAYOUT_SITEHOURSBASEVIEW = 29;

  private static final int LAYOUT_SITEHOURSCUSTOMITEMVIEW = 30;

  private static final int LAYOUT_SITEHOURSCUSTOMVIEW = 31;

  private static final int LAYOUT_SITEHOURSDIALOGAPPLYCANCELBUTTONSVIEW = 32;

  private static final int LAYOUT_SITEHOURSDIALOGOPENCLOSETIMEPICKERVIEW = 33;

  private static final int LAYOUT_SITEHOURSREGULARITEMVIEW = 34;

  private static final int LAYOUT_SITEHOURSREGULARVIEW = 35;

  private static final int LAYOUT_SITEHVACHEALTHOUTLIERSPOPUP = 36;

  private static final int LAYOUT_SITEHVACHEALTHTABLEVALUECELL = 37;

  private static final int LAYOUT_SITESAVINGSCALCULATIONPOPUP = 38;

  /**
   * The numbers follow the alphabetical order of the layout names, so view_hvac_card comes out as
   * 39. The code relies only on the numbers being positive and distinct, not on their order.
   */
  private static final int LAYOUT_VIEWHVACCARD = 39;

  private static final int LAYOUT_VIEWHVACDETAILSHEALTH = 40;

  private static final int LAYOUT_VIEWHVACDETAILSSCHEDULEPOLICY = 41;

  private static final int LAYOUT_VIEWHVACHEALTHHEADER = 42;

  private static final int LAYOUT_VIEWHVACHEALTHISSUE = 43;

  private static final int LAYOUT_VIEWHVACHEALTHISSUESSTAT = 44;

  private static final int LAYOUT_VIEWHVACHEALTHNOISSUE = 45;

  private static final int LAYOUT_VIEWHVACHEALTHNOTIFICATIONISSUES = 46;

  private static final int LAYOUT_VIEWHVACHEALTHNOTIFICATIONSUBSCRIPTIONS = 47;

  private static final int LAYOUT_VIEWHVACHEALTHPERIOD = 48;

  private static final int LAYOUT_VIEWREFRIGERATORCARD = 49;

  private static final int LAYOUT_VIEWSAVINGSBILLING = 50;

  private static final int LAYOUT_VIEWSAVINGSLIFETIME = 51;

  private static final int LAYOUT_VIEWSAVINGSMONTHLY = 52;

  /**
   * 53 is the highest local number. A new layout needs a new distinct positive number here, a put
   * in the static block below, a case in the getDataBinder switch, and its tag strings in
   * InnerLayoutIdLookup.
   */
  private static final int LAYOUT_VIEWSAVINGSPERIOD = 53;

  /**
   * Keys are R.layout resource ids and values are the local numbers above. The initial capacity of
   * 53 equals the number of puts below: there is one entry per layout, not one per tag variant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(53);

  static {
    // Runs once when the class is initialized, so the table is complete before any getDataBinder
    // call can read it. Each layout appears exactly once, which means variant tags never need
    // entries of their own here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notes, LAYOUT_ACTIVITYNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_site_hours, LAYOUT_ACTIVITYSITEHOURS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_view_commissioning_file, LAYOUT_ACTIVITYVIEWCOMMISSIONINGFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.data_table_view, LAYOUT_DATATABLEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_picker_dialog, LAYOUT_DATEPICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_date_selector, LAYOUT_DIALOGDATESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_header_view, LAYOUT_DIALOGHEADERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hvac_schedule_period_edit, LAYOUT_DIALOGHVACSCHEDULEPERIODEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hvac_schedule_period_offset_edit, LAYOUT_DIALOGHVACSCHEDULEPERIODOFFSETEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hvac_schedule_period_time_edit, LAYOUT_DIALOGHVACSCHEDULEPERIODTIMEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_load_override_confirm, LAYOUT_DIALOGLOADOVERRIDECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_site_billing_edit, LAYOUT_DIALOGSITEBILLINGEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_site_billing_rate_edit, LAYOUT_DIALOGSITEBILLINGRATEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_site_hours_custom_edit, LAYOUT_DIALOGSITEHOURSCUSTOMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_site_hours_time_picker, LAYOUT_DIALOGSITEHOURSTIMEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_value_picker, LAYOUT_DIALOGVALUEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_year_picker, LAYOUT_DIALOGYEARPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.energy_info_popup, LAYOUT_ENERGYINFOPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_set_override_duration, LAYOUT_FRAGMENTSETOVERRIDEDURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_site_hvac_health, LAYOUT_FRAGMENTSITEHVACHEALTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hours_impacted_view, LAYOUT_HOURSIMPACTEDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hvac_algorithms_view, LAYOUT_HVACALGORITHMSVIEW);
    // hvac_period_dialog_value_picker and dialog_value_picker are separate resource ids, so they
    // get separate local numbers, 24 and 17, and separate binding classes.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hvac_period_dialog_value_picker, LAYOUT_HVACPERIODDIALOGVALUEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hvac_schedule_pager_view, LAYOUT_HVACSCHEDULEPAGERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference_list_item, LAYOUT_PREFERENCELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference_value_list_item, LAYOUT_PREFERENCEVALUELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.refrig_info_popup, LAYOUT_REFRIGINFOPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hours_base_view, LAYOUT_SITEHOURSBASEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hours_custom_item_view, LAYOUT_SITEHOURSCUSTOMITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hours_custom_view, LAYOUT_SITEHOURSCUSTOMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hours_dialog_apply_cancel_buttons_view, LAYOUT_SITEHOURSDIALOGAPPLYCANCELBUTTONSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hours_dialog_open_close_time_picker_view, LAYOUT_SITEHOURSDIALOGOPENCLOSETIMEPICKERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hours_regular_item_view, LAYOUT_SITEHOURSREGULARITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hours_regular_view, LAYOUT_SITEHOURSREGULARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hvac_health_outliers_popup, LAYOUT_SITEHVACHEALTHOUTLIERSPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_hvac_health_table_value_cell, LAYOUT_SITEHVACHEALTHTABLEVALUECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.site_savings_calculation_popup, LAYOUT_SITESAVINGSCALCULATIONPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_card, LAYOUT_VIEWHVACCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_details_health, LAYOUT_VIEWHVACDETAILSHEALTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_details_schedule_policy, LAYOUT_VIEWHVACDETAILSSCHEDULEPOLICY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_health_header, LAYOUT_VIEWHVACHEALTHHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_health_issue, LAYOUT_VIEWHVACHEALTHISSUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_health_issues_stat, LAYOUT_VIEWHVACHEALTHISSUESSTAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_health_no_issue, LAYOUT_VIEWHVACHEALTHNOISSUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_health_notification_issues, LAYOUT_VIEWHVACHEALTHNOTIFICATIONISSUES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_health_notification_subscriptions, LAYOUT_VIEWHVACHEALTHNOTIFICATIONSUBSCRIPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hvac_health_period, LAYOUT_VIEWHVACHEALTHPERIOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_refrigerator_card, LAYOUT_VIEWREFRIGERATORCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_savings_billing, LAYOUT_VIEWSAVINGSBILLING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_savings_lifetime, LAYOUT_VIEWSAVINGSLIFETIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_savings_monthly, LAYOUT_VIEWSAVINGSMONTHLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_savings_period, LAYOUT_VIEWSAVINGSPERIOD);
  }

  /**
   * Builds the binding for a single root view. An R.layout id that is not in
   * INTERNAL_LAYOUT_ID_LOOKUP returns null rather than throwing, so the caller can treat that
   * layout as not handled by this mapper. For a known id, the view must carry a tag matching one
   * of the strings listed for that layout, or an exception is thrown. A match always constructs a
   * new binding object from component and view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For any id that was never put, such as a layout without data binding, this returns 0. That
    // makes the check below false, and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of unknown layouts need no tag at
      // all. Example: R.layout.view_hvac_card looks up to 39, and the tag
      // "layout/view_hvac_card_0" then leads to ViewHvacCardBindingImpl.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag fails with a plain RuntimeException. This is distinct from the
        // IllegalArgumentException used below for a tag that is present but not recognized.
        throw new RuntimeException("view must have a tag");
      }
      // Every case calls equals on a string literal, so a tag whose type is not String never
      // matches and ends in that case's IllegalArgumentException. Every case either returns or
      // throws, so none falls through into the next one.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYNOTES: {
          // The comparison is exact and whole-string, including the trailing _0. A tag that
          // differs in any character, or in its folder prefix, is rejected.
          if ("layout/activity_notes_0".equals(tag)) {
            return new ActivityNotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notes is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          // activity_settings has no plain layout/ tag here; only the large-land and large
          // variants are accepted, so a view tagged with any other prefix ends in the exception.
          // The two checks test different exact strings, so their order does not change which
          // class is chosen.
          if ("layout-large-land/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingLargeLandImpl(component, view);
          }
          if ("layout-large/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingLargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSITEHOURS: {
          if ("layout/activity_site_hours_0".equals(tag)) {
            return new ActivitySiteHoursBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_site_hours is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWCOMMISSIONINGFILE: {
          if ("layout/activity_view_commissioning_file_0".equals(tag)) {
            return new ActivityViewCommissioningFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_commissioning_file is invalid. Received: " + tag);
        }
        case  LAYOUT_DATATABLEVIEW: {
          if ("layout/data_table_view_0".equals(tag)) {
            return new DataTableViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for data_table_view is invalid. Received: " + tag);
        }
        // The tag names the layout file, not the binding class, so the string
        // "layout/date_picker_dialog_0" maps to DatePickerDialogBindingImpl under local number 6.
        case  LAYOUT_DATEPICKERDIALOG: {
          if ("layout/date_picker_dialog_0".equals(tag)) {
            return new DatePickerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for date_picker_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDATESELECTOR: {
          if ("layout/dialog_date_selector_0".equals(tag)) {
            return new DialogDateSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_date_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHEADERVIEW: {
          if ("layout/dialog_header_view_0".equals(tag)) {
            return new DialogHeaderViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_header_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHVACSCHEDULEPERIODEDIT: {
          if ("layout/dialog_hvac_schedule_period_edit_0".equals(tag)) {
            return new DialogHvacSchedulePeriodEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hvac_schedule_period_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHVACSCHEDULEPERIODOFFSETEDIT: {
          if ("layout/dialog_hvac_schedule_period_offset_edit_0".equals(tag)) {
            return new DialogHvacSchedulePeriodOffsetEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hvac_schedule_period_offset_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHVACSCHEDULEPERIODTIMEEDIT: {
          if ("layout/dialog_hvac_schedule_period_time_edit_0".equals(tag)) {
            return new DialogHvacSchedulePeriodTimeEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hvac_schedule_period_time_edit is invalid. Received: " + tag);
        }
        // Each exception message includes the received tag. That shows which tag was compared when
        // a view reaches the wrong case because of its layoutId.
        case  LAYOUT_DIALOGLOADOVERRIDECONFIRM: {
          if ("layout/dialog_load_override_confirm_0".equals(tag)) {
            return new DialogLoadOverrideConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_load_override_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSITEBILLINGEDIT: {
          if ("layout/dialog_site_billing_edit_0".equals(tag)) {
            return new DialogSiteBillingEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_site_billing_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSITEBILLINGRATEEDIT: {
          if ("layout/dialog_site_billing_rate_edit_0".equals(tag)) {
            return new DialogSiteBillingRateEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_site_billing_rate_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSITEHOURSCUSTOMEDIT: {
          if ("layout/dialog_site_hours_custom_edit_0".equals(tag)) {
            return new DialogSiteHoursCustomEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_site_hours_custom_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSITEHOURSTIMEPICKER: {
          // Example for local number 16: a view tagged "layout/dialog_site_hours_time_picker_0"
          // gets DialogSiteHoursTimePickerBindingImpl. A view tagged
          // "layout-land/dialog_site_hours_time_picker_0" skips this check and gets
          // DialogSiteHoursTimePickerBindingLandImpl below.
          if ("layout/dialog_site_hours_time_picker_0".equals(tag)) {
            return new DialogSiteHoursTimePickerBindingImpl(component, view);
          }
          if ("layout-land/dialog_site_hours_time_picker_0".equals(tag)) {
            return new DialogSiteHoursTimePickerBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_site_hours_time_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVALUEPICKER: {
          if ("layout/dialog_value_picker_0".equals(tag)) {
            return new DialogValuePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_value_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGYEARPICKER: {
          if ("layout/dialog_year_picker_0".equals(tag)) {
            return new DialogYearPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_year_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ENERGYINFOPOPUP: {
          if ("layout/energy_info_popup_0".equals(tag)) {
            return new EnergyInfoPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for energy_info_popup is invalid. Received: " + tag);
        }
        // Trace for local number 20: R.layout.fragment_set_override_duration maps to 20, which
        // selects this case. Only the tag "layout/fragment_set_override_duration_0" returns
        // FragmentSetOverrideDurationBindingImpl.
        case  LAYOUT_FRAGMENTSETOVERRIDEDURATION: {
          if ("layout/fragment_set_override_duration_0".equals(tag)) {
            return new FragmentSetOverrideDurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_set_override_duration is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSITEHVACHEALTH: {
          if ("layout/fragment_site_hvac_health_0".equals(tag)) {
            return new FragmentSiteHvacHealthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_site_hvac_health is invalid. Received: " + tag);
        }
        case  LAYOUT_HOURSIMPACTEDVIEW: {
          if ("layout/hours_impacted_view_0".equals(tag)) {
            return new HoursImpactedViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hours_impacted_view is invalid. Received: " + tag);
        }
        case  LAYOUT_HVACALGORITHMSVIEW: {
          if ("layout/hvac_algorithms_view_0".equals(tag)) {
            return new HvacAlgorithmsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hvac_algorithms_view is invalid. Received: " + tag);
        }
        case  LAYOUT_HVACPERIODDIALOGVALUEPICKER: {
          if ("layout/hvac_period_dialog_value_picker_0".equals(tag)) {
            return new HvacPeriodDialogValuePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hvac_period_dialog_value_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_HVACSCHEDULEPAGERVIEW: {
          if ("layout/hvac_schedule_pager_view_0".equals(tag)) {
            return new HvacSchedulePagerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hvac_schedule_pager_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PREFERENCELISTITEM: {
          // Tags are matched whole, not by prefix. So "layout/preference_value_list_item_0" cannot
          // satisfy this case even though it shares the preference prefix; that tag is accepted
          // only in case 27.
          if ("layout/preference_list_item_0".equals(tag)) {
            return new PreferenceListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preference_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PREFERENCEVALUELISTITEM: {
          if ("layout/preference_value_list_item_0".equals(tag)) {
            return new PreferenceValueListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preference_value_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_REFRIGINFOPOPUP: {
          if ("layout/refrig_info_popup_0".equals(tag)) {
            return new RefrigInfoPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for refrig_info_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_SITEHOURSBASEVIEW: {
          if ("layout/site_hours_base_view_0".equals(tag)) {
            return new SiteHoursBaseViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hours_base_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SITEHOURSCUSTOMITEMVIEW: {
          if ("layout/site_hours_custom_item_view_0".equals(tag)) {
            return new SiteHoursCustomItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hours_custom_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SITEHOURSCUSTOMVIEW: {
          if ("layout/site_hours_custom_view_0".equals(tag)) {
            return new SiteHoursCustomViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hours_custom_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SITEHOURSDIALOGAPPLYCANCELBUTTONSVIEW: {
          if ("layout/site_hours_dialog_apply_cancel_buttons_view_0".equals(tag)) {
            return new SiteHoursDialogApplyCancelButtonsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hours_dialog_apply_cancel_buttons_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SITEHOURSDIALOGOPENCLOSETIMEPICKERVIEW: {
          if ("layout/site_hours_dialog_open_close_time_picker_view_0".equals(tag)) {
            return new SiteHoursDialogOpenCloseTimePickerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hours_dialog_open_close_time_picker_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SITEHOURSREGULARITEMVIEW: {
          if ("layout/site_hours_regular_item_view_0".equals(tag)) {
            return new SiteHoursRegularItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hours_regular_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SITEHOURSREGULARVIEW: {
          if ("layout/site_hours_regular_view_0".equals(tag)) {
            return new SiteHoursRegularViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hours_regular_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SITEHVACHEALTHOUTLIERSPOPUP: {
          if ("layout/site_hvac_health_outliers_popup_0".equals(tag)) {
            return new SiteHvacHealthOutliersPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hvac_health_outliers_popup is invalid. Received: " + tag);
        }
        // A valid tag still fails when paired with the wrong layoutId. A view tagged
        // "layout/site_hvac_health_table_value_cell_0" but passed with the id of
        // site_hvac_health_outliers_popup lands in case 36 and throws there.
        case  LAYOUT_SITEHVACHEALTHTABLEVALUECELL: {
          if ("layout/site_hvac_health_table_value_cell_0".equals(tag)) {
            return new SiteHvacHealthTableValueCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_hvac_health_table_value_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_SITESAVINGSCALCULATIONPOPUP: {
          if ("layout/site_savings_calculation_popup_0".equals(tag)) {
            return new SiteSavingsCalculationPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for site_savings_calculation_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACCARD: {
          if ("layout/view_hvac_card_0".equals(tag)) {
            return new ViewHvacCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACDETAILSHEALTH: {
          if ("layout/view_hvac_details_health_0".equals(tag)) {
            return new ViewHvacDetailsHealthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_details_health is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACDETAILSSCHEDULEPOLICY: {
          if ("layout/view_hvac_details_schedule_policy_0".equals(tag)) {
            return new ViewHvacDetailsSchedulePolicyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_details_schedule_policy is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACHEALTHHEADER: {
          if ("layout/view_hvac_health_header_0".equals(tag)) {
            return new ViewHvacHealthHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_health_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACHEALTHISSUE: {
          if ("layout/view_hvac_health_issue_0".equals(tag)) {
            return new ViewHvacHealthIssueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_health_issue is invalid. Received: " + tag);
        }
        // The case is chosen only by layoutId; the tag merely confirms it. The tag therefore can
        // never redirect a view to another layout's binding class.
        case  LAYOUT_VIEWHVACHEALTHISSUESSTAT: {
          if ("layout/view_hvac_health_issues_stat_0".equals(tag)) {
            return new ViewHvacHealthIssuesStatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_health_issues_stat is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACHEALTHNOISSUE: {
          if ("layout/view_hvac_health_no_issue_0".equals(tag)) {
            return new ViewHvacHealthNoIssueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_health_no_issue is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACHEALTHNOTIFICATIONISSUES: {
          if ("layout/view_hvac_health_notification_issues_0".equals(tag)) {
            return new ViewHvacHealthNotificationIssuesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_health_notification_issues is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACHEALTHNOTIFICATIONSUBSCRIPTIONS: {
          if ("layout/view_hvac_health_notification_subscriptions_0".equals(tag)) {
            return new ViewHvacHealthNotificationSubscriptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_health_notification_subscriptions is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHVACHEALTHPERIOD: {
          if ("layout/view_hvac_health_period_0".equals(tag)) {
            return new ViewHvacHealthPeriodBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hvac_health_period is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWREFRIGERATORCARD: {
          if ("layout/view_refrigerator_card_0".equals(tag)) {
            return new ViewRefrigeratorCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_refrigerator_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSAVINGSBILLING: {
          if ("layout/view_savings_billing_0".equals(tag)) {
            return new ViewSavingsBillingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_savings_billing is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSAVINGSLIFETIME: {
          if ("layout/view_savings_lifetime_0".equals(tag)) {
            return new ViewSavingsLifetimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_savings_lifetime is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSAVINGSMONTHLY: {
          if ("layout/view_savings_monthly_0".equals(tag)) {
            return new ViewSavingsMonthlyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_savings_monthly is invalid. Received: " + tag);
        }
        // This is the last case. 53 is the highest number stored in INTERNAL_LAYOUT_ID_LOOKUP, so
        // every stored number has a case, and a known layout never leaves the switch without
        // returning or throwing.
        case  LAYOUT_VIEWSAVINGSPERIOD: {
          if ("layout/view_savings_period_0".equals(tag)) {
            return new ViewSavingsPeriodBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_savings_period is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of this mapper's layouts.
    return null;
  }

  /**
   * Variant for a layout whose root is an array of views; only views[0] supplies the tag that is
   * checked. The switch holds no cases. So for a known layout, the method throws if the first view
   * has no tag and otherwise returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. This check also keeps views[0] below
    // from indexing into an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same rule of 0 for an unknown id as the single-view version. An unknown layout
    // returns null without the first view's tag ever being read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the layouts listed in this class has a case here. Once the tag check passes,
      // control always continues to the return of null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Turns a tag string into its R.layout id, returning 0 for a null or unlisted tag. Example:
   * "layout-large-land/activity_settings_0" and "layout-large/activity_settings_0" both return
   * R.layout.activity_settings. Passing that id to getDataBinder with a view carrying either tag
   * then yields the matching large-land or large binding.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, so callers see a single not-found
    // value.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys initializes that holder class and fills its
    // table. That work therefore happens on the first call, not when this mapper class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw a NullPointerException. A missing key is therefore
    // turned into 0 before tmpVal is unboxed.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric bindable property id to its name. For example, 6 gives "coolSetPoint" and 0
   * gives "_all". There is no range check: ids outside 0 to 37, including negative ones, give null
   * because SparseArray.get returns null for keys it does not hold.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call initializes InnerBrLookup, which builds all 38 names at that moment. Later
    // calls only read the array.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on every call, holding one new instance of the androidx base adapters
   * mapper. A caller that walks these dependencies therefore also consults that mapper. The
   * capacity of 1 matches the single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the table from property id to name. As a static nested class it is initialized on
   * first use of sKeys, not together with the outer class. Keys run from 0 to 37 without gaps, and
   * after "_all" at 0 the names are in alphabetical order.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 38 equals the number of puts below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(38);

    static {
      // Entry 0 holds "_all" and is returned like any other name. Every id from 0 to 37 has
      // exactly one name.
      sKeys.put(0, "_all");
      sKeys.put(1, "algorithm");
      sKeys.put(2, "algorithms");
      sKeys.put(3, "batteryPercentAvailable");
      sKeys.put(4, "batteryPercentValue");
      sKeys.put(5, "canEditHours");
      sKeys.put(6, "coolSetPoint");
      sKeys.put(7, "coolSetPointColor");
      sKeys.put(8, "coolStatusColor");
      sKeys.put(9, "currentValue");
      sKeys.put(10, "dataAvailable");
      sKeys.put(11, "dateText");
      sKeys.put(12, "day");
      sKeys.put(13, "description");
      sKeys.put(14, "doorOpenCloseAvailable");
      sKeys.put(15, "doorOpenCloseStatus");
      sKeys.put(16, "editHoursVisibility");
      sKeys.put(17, "editViewVisibility");
      sKeys.put(18, "fanStatusColor");
      sKeys.put(19, "header");
      sKeys.put(20, "heatSetPoint");
      sKeys.put(21, "heatSetPointColor");
      sKeys.put(22, "heatStatusColor");
      sKeys.put(23, "infoIconVisibility");
      sKeys.put(24, "integrationLayoutVisibility");
      sKeys.put(25, "message");
      sKeys.put(26, "model");
      sKeys.put(27, "month");
      sKeys.put(28, "name");
      // Similar names such as "preference" and "preferences", or "algorithm" and "algorithms"
      // above, are separate entries with their own ids, 29 and 30, and 1 and 2.
      sKeys.put(29, "preference");
      sKeys.put(30, "preferences");
      sKeys.put(31, "ready");
      sKeys.put(32, "temperature");
      sKeys.put(33, "text");
      sKeys.put(34, "time");
      sKeys.put(35, "timeText");
      sKeys.put(36, "value");
      sKeys.put(37, "year");
    }
  }

  /**
   * Holder for the table from tag to resource id that getLayoutId reads. It has 55 tags but only
   * 53 distinct ids, because activity_settings and dialog_site_hours_time_picker each have two
   * tags. It is keyed by String in a HashMap because tags are text, unlike the int keys of the
   * other two tables.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 55 matches the number of puts. HashMap grows past its load factor, so this
     * is only a starting size, not a limit on entries.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(55);

    static {
      // Every tag here must equal, character for character, a string compared in getDataBinder for
      // the same layout. A tag listed here but not there would resolve to an id whose case then
      // throws IllegalArgumentException.
      sKeys.put("layout/activity_notes_0", R.layout.activity_notes);
      // Both settings tags point at the same R.layout id. put replaces a value only for an equal
      // key, so these two distinct tag strings are both kept.
      sKeys.put("layout-large-land/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout-large/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout/activity_site_hours_0", R.layout.activity_site_hours);
      sKeys.put("layout/activity_view_commissioning_file_0", R.layout.activity_view_commissioning_file);
      sKeys.put("layout/data_table_view_0", R.layout.data_table_view);
      sKeys.put("layout/date_picker_dialog_0", R.layout.date_picker_dialog);
      sKeys.put("layout/dialog_date_selector_0", R.layout.dialog_date_selector);
      sKeys.put("layout/dialog_header_view_0", R.layout.dialog_header_view);
      sKeys.put("layout/dialog_hvac_schedule_period_edit_0", R.layout.dialog_hvac_schedule_period_edit);
      sKeys.put("layout/dialog_hvac_schedule_period_offset_edit_0", R.layout.dialog_hvac_schedule_period_offset_edit);
      sKeys.put("layout/dialog_hvac_schedule_period_time_edit_0", R.layout.dialog_hvac_schedule_period_time_edit);
      sKeys.put("layout/dialog_load_override_confirm_0", R.layout.dialog_load_override_confirm);
      sKeys.put("layout/dialog_site_billing_edit_0", R.layout.dialog_site_billing_edit);
      sKeys.put("layout/dialog_site_billing_rate_edit_0", R.layout.dialog_site_billing_rate_edit);
      sKeys.put("layout/dialog_site_hours_custom_edit_0", R.layout.dialog_site_hours_custom_edit);
      sKeys.put("layout/dialog_site_hours_time_picker_0", R.layout.dialog_site_hours_time_picker);
      // The landscape time picker tag shares R.layout.dialog_site_hours_time_picker with the
      // default tag on the line above. This mirrors the two checks in case 16 of getDataBinder.
      sKeys.put("layout-land/dialog_site_hours_time_picker_0", R.layout.dialog_site_hours_time_picker);
      sKeys.put("layout/dialog_value_picker_0", R.layout.dialog_value_picker);
      sKeys.put("layout/dialog_year_picker_0", R.layout.dialog_year_picker);
      sKeys.put("layout/energy_info_popup_0", R.layout.energy_info_popup);
      sKeys.put("layout/fragment_set_override_duration_0", R.layout.fragment_set_override_duration);
      sKeys.put("layout/fragment_site_hvac_health_0", R.layout.fragment_site_hvac_health);
      sKeys.put("layout/hours_impacted_view_0", R.layout.hours_impacted_view);
      sKeys.put("layout/hvac_algorithms_view_0", R.layout.hvac_algorithms_view);
      sKeys.put("layout/hvac_period_dialog_value_picker_0", R.layout.hvac_period_dialog_value_picker);
      sKeys.put("layout/hvac_schedule_pager_view_0", R.layout.hvac_schedule_pager_view);
      sKeys.put("layout/preference_list_item_0", R.layout.preference_list_item);
      sKeys.put("layout/preference_value_list_item_0", R.layout.preference_value_list_item);
      sKeys.put("layout/refrig_info_popup_0", R.layout.refrig_info_popup);
      sKeys.put("layout/site_hours_base_view_0", R.layout.site_hours_base_view);
      sKeys.put("layout/site_hours_custom_item_view_0", R.layout.site_hours_custom_item_view);
      sKeys.put("layout/site_hours_custom_view_0", R.layout.site_hours_custom_view);
      sKeys.put("layout/site_hours_dialog_apply_cancel_buttons_view_0", R.layout.site_hours_dialog_apply_cancel_buttons_view);
      sKeys.put("layout/site_hours_dialog_open_close_time_picker_view_0", R.layout.site_hours_dialog_open_close_time_picker_view);
      sKeys.put("layout/site_hours_regular_item_view_0", R.layout.site_hours_regular_item_view);
      sKeys.put("layout/site_hours_regular_view_0", R.layout.site_hours_regular_view);
      sKeys.put("layout/site_hvac_health_outliers_popup_0", R.layout.site_hvac_health_outliers_popup);
      sKeys.put("layout/site_hvac_health_table_value_cell_0", R.layout.site_hvac_health_table_value_cell);
      sKeys.put("layout/site_savings_calculation_popup_0", R.layout.site_savings_calculation_popup);
      sKeys.put("layout/view_hvac_card_0", R.layout.view_hvac_card);
      sKeys.put("layout/view_hvac_details_health_0", R.layout.view_hvac_details_health);
      sKeys.put("layout/view_hvac_details_schedule_policy_0", R.layout.view_hvac_details_schedule_policy);
      sKeys.put("layout/view_hvac_health_header_0", R.layout.view_hvac_health_header);
      sKeys.put("layout/view_hvac_health_issue_0", R.layout.view_hvac_health_issue);
      sKeys.put("layout/view_hvac_health_issues_stat_0", R.layout.view_hvac_health_issues_stat);
      sKeys.put("layout/view_hvac_health_no_issue_0", R.layout.view_hvac_health_no_issue);
      sKeys.put("layout/view_hvac_health_notification_issues_0", R.layout.view_hvac_health_notification_issues);
      sKeys.put("layout/view_hvac_health_notification_subscriptions_0", R.layout.view_hvac_health_notification_subscriptions);
      sKeys.put("layout/view_hvac_health_period_0", R.layout.view_hvac_health_period);
      sKeys.put("layout/view_refrigerator_card_0", R.layout.view_refrigerator_card);
      sKeys.put("layout/view_savings_billing_0", R.layout.view_savings_billing);
      sKeys.put("layout/view_savings_lifetime_0", R.layout.view_savings_lifetime);
      sKeys.put("layout/view_savings_monthly_0", R.layout.view_savings_monthly);
      // This is the last of the 55 entries. When a layout or variant is added, this table,
      // INTERNAL_LAYOUT_ID_LOOKUP, the LAYOUT_ constants and the getDataBinder switch must all
      // change together.
      sKeys.put("layout/view_savings_period_0", R.layout.view_savings_period);
    }
  }
}
