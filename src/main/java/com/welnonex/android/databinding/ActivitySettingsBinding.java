/*
 * Typed binding for the activity_settings layout. It holds final references to the screen's views,
 * all passed in through one constructor, plus the bindable PreferenceViewModel variable. The
 * static inflate and bind overloads create a binding from a LayoutInflater or attach one to an
 * existing view, falling back to DataBindingUtil's default component. A concrete subclass
 * implements setPreferences and whatever the layout binds to that variable.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonex.android.R;
import com.welnonex.android.ui.preferences.PreferenceViewModel;
import com.welnonex.android.ui.view.VectorCompatCheckBox;

public abstract class ActivitySettingsBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox appInfoHelp;

  /**
   * This is a VectorCompatCheckBox, not a plain CheckBox like appInfoHelp. All five button fields
   * share this type.
   */
  @NonNull
  public final VectorCompatCheckBox buttonAppInfo;

  @NonNull
  public final VectorCompatCheckBox buttonChangePassword;

  @NonNull
  public final VectorCompatCheckBox buttonLogout;

  @NonNull
  public final VectorCompatCheckBox buttonReports;

  @NonNull
  public final VectorCompatCheckBox buttonTutorial;

  /**
   * Typed as a plain View, so only base View methods are available without a cast. The same holds
   * for the other View-typed fields.
   */
  @NonNull
  public final View changePasswordHorizontalLine;

  @NonNull
  public final ImageView ivEmailEdit;

  @NonNull
  public final TextView labelAppInfo;

  @NonNull
  public final TextView labelChangePassword;

  @NonNull
  public final TextView labelLogout;

  @NonNull
  public final TextView labelReports;

  @NonNull
  public final TextView labelTutorial;

  @NonNull
  public final LinearLayout llEmailLayout;

  @NonNull
  public final LinearLayout llUpdateEmail;

  @NonNull
  public final RelativeLayout localeLayout;

  /**
   * No adapter or selection listener is set here. This class only holds the reference.
   */
  @NonNull
  public final AppCompatSpinner localeSpinner;

  @NonNull
  public final TextView localeText;

  @NonNull
  public final View measurementLayoutHorizontalLine;

  @NonNull
  public final View measurementLayoutLine;

  @NonNull
  public final AppCompatSpinner measurementTemperatreSpinner;

  @NonNull
  public final TextView measurementTemperatreText;

  @NonNull
  public final TextView multilineTextHeader;

  @NonNull
  public final RelativeLayout multilineTextLayout;

  @NonNull
  public final TextView multilineTextView;

  @NonNull
  public final CheckBox passwordPolicyCheckbox;

  @NonNull
  public final View preferencesHorizontalLine;

  @NonNull
  public final LinearLayout preferencesLayout;

  @NonNull
  public final TextView preferencesTitle;

  @NonNull
  public final RecyclerView reportList;

  @NonNull
  public final RelativeLayout reportListLayout;

  @NonNull
  public final LinearLayout rlCheckboxParent;

  @NonNull
  public final LinearLayout settingsAndPreferences;

  @NonNull
  public final LinearLayout settingsButtonReports;

  @NonNull
  public final LinearLayout settingsButtonsLayout;

  /**
   * This class attaches no click handling to this image.
   */
  @NonNull
  public final ImageView settingsCloseImage;

  @NonNull
  public final View settingsHorizontalLine;

  @NonNull
  public final View settingsHorizontalLine3;

  @NonNull
  public final View settingsHorizontalLine4;

  @NonNull
  public final RelativeLayout settingsRootLayout;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final TextView settingsUsername;

  /**
   * A plain CheckBox like appInfoHelp and passwordPolicyCheckbox, unlike the VectorCompatCheckBox
   * buttons.
   */
  @NonNull
  public final CheckBox termsOfServiceCheckbox;

  @NonNull
  public final TextView tvEmailNotificationTxt;

  /**
   * This binding class writes no text into this view.
   */
  @NonNull
  public final TextView userEmail;

  @NonNull
  public final LinearLayout wifiAndSessionLayout;

  @NonNull
  public final TextView wifiOnlyLabel;

  /**
   * A framework android.widget.Switch, not an AppCompat variant.
   */
  @NonNull
  public final Switch wifiOnlySwitch;

  /**
   * Set through the subclass and read by getPreferences. It starts as null until a view model is
   * bound.
   */
  @Bindable
  protected PreferenceViewModel mPreferences;

  /**
   * Parameters follow the same alphabetical order as the fields, and callers must pass views in
   * exactly this order. Many share a type, for example five VectorCompatCheckBox and many TextView
   * arguments, so a swap would still compile but wire the wrong view.
   */
  protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox appInfoHelp, VectorCompatCheckBox buttonAppInfo,
      VectorCompatCheckBox buttonChangePassword, VectorCompatCheckBox buttonLogout,
      VectorCompatCheckBox buttonReports, VectorCompatCheckBox buttonTutorial,
      View changePasswordHorizontalLine, ImageView ivEmailEdit, TextView labelAppInfo,
      TextView labelChangePassword, TextView labelLogout, TextView labelReports,
      TextView labelTutorial, LinearLayout llEmailLayout, LinearLayout llUpdateEmail,
      RelativeLayout localeLayout, AppCompatSpinner localeSpinner, TextView localeText,
      View measurementLayoutHorizontalLine, View measurementLayoutLine,
      AppCompatSpinner measurementTemperatreSpinner, TextView measurementTemperatreText,
      TextView multilineTextHeader, RelativeLayout multilineTextLayout, TextView multilineTextView,
      CheckBox passwordPolicyCheckbox, View preferencesHorizontalLine,
      LinearLayout preferencesLayout, TextView preferencesTitle, RecyclerView reportList,
      RelativeLayout reportListLayout, LinearLayout rlCheckboxParent,
      LinearLayout settingsAndPreferences, LinearLayout settingsButtonReports,
      LinearLayout settingsButtonsLayout, ImageView settingsCloseImage,
      View settingsHorizontalLine, View settingsHorizontalLine3, View settingsHorizontalLine4,
      RelativeLayout settingsRootLayout, TextView settingsTitle, TextView settingsUsername,
      CheckBox termsOfServiceCheckbox, TextView tvEmailNotificationTxt, TextView userEmail,
      LinearLayout wifiAndSessionLayout, TextView wifiOnlyLabel, Switch wifiOnlySwitch) {
    // _localFieldCount goes to the base class to size its observable registrations. After that,
    // each view is stored once in its final field.
    super(_bindingComponent, _root, _localFieldCount);
    this.appInfoHelp = appInfoHelp;
    this.buttonAppInfo = buttonAppInfo;
    this.buttonChangePassword = buttonChangePassword;
    this.buttonLogout = buttonLogout;
    this.buttonReports = buttonReports;
    this.buttonTutorial = buttonTutorial;
    this.changePasswordHorizontalLine = changePasswordHorizontalLine;
    this.ivEmailEdit = ivEmailEdit;
    this.labelAppInfo = labelAppInfo;
    this.labelChangePassword = labelChangePassword;
    this.labelLogout = labelLogout;
    this.labelReports = labelReports;
    this.labelTutorial = labelTutorial;
    this.llEmailLayout = llEmailLayout;
    this.llUpdateEmail = llUpdateEmail;
    this.localeLayout = localeLayout;
    this.localeSpinner = localeSpinner;
    this.localeText = localeText;
    this.measurementLayoutHorizontalLine = measurementLayoutHorizontalLine;
    this.measurementLayoutLine = measurementLayoutLine;
    this.measurementTemperatreSpinner = measurementTemperatreSpinner;
    this.measurementTemperatreText = measurementTemperatreText;
    this.multilineTextHeader = multilineTextHeader;
    this.multilineTextLayout = multilineTextLayout;
    this.multilineTextView = multilineTextView;
    this.passwordPolicyCheckbox = passwordPolicyCheckbox;
    this.preferencesHorizontalLine = preferencesHorizontalLine;
    this.preferencesLayout = preferencesLayout;
    this.preferencesTitle = preferencesTitle;
    this.reportList = reportList;
    this.reportListLayout = reportListLayout;
    this.rlCheckboxParent = rlCheckboxParent;
    this.settingsAndPreferences = settingsAndPreferences;
    this.settingsButtonReports = settingsButtonReports;
    this.settingsButtonsLayout = settingsButtonsLayout;
    this.settingsCloseImage = settingsCloseImage;
    this.settingsHorizontalLine = settingsHorizontalLine;
    this.settingsHorizontalLine3 = settingsHorizontalLine3;
    this.settingsHorizontalLine4 = settingsHorizontalLine4;
    this.settingsRootLayout = settingsRootLayout;
    this.settingsTitle = settingsTitle;
    this.settingsUsername = settingsUsername;
    this.termsOfServiceCheckbox = termsOfServiceCheckbox;
    this.tvEmailNotificationTxt = tvEmailNotificationTxt;
    this.userEmail = userEmail;
    this.wifiAndSessionLayout = wifiAndSessionLayout;
    this.wifiOnlyLabel = wifiOnlyLabel;
    this.wifiOnlySwitch = wifiOnlySwitch;
  }

  /**
   * Abstract, so the concrete binding decides how a new view model refreshes the views.
   */
  public abstract void setPreferences(@Nullable PreferenceViewModel preferences);

  @Nullable
  public PreferenceViewModel getPreferences() {
    return mPreferences;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's current default component, so a default set before inflating applies
    // here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached; forwards to the two-argument overload with the default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the inflated view gets no layout parameters from a parent.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View view) {
    // Follows the same default-component rule as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an activity_settings layout. The layout id is passed so the
    // matching binding class is created, and the cast relies on that class extending this one.
    return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
  }
}
