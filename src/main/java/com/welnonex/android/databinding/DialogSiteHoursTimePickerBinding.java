/*
 * Declares the typed binding for the dialog_site_hours_time_picker layout: public fields for two
 * include bindings, the bindable OpenCloseTimePickerDialogModel, and static factories. Each
 * inflate or bind overload without a component passes DataBindingUtil.getDefaultComponent() to its
 * deprecated counterpart, which hands the layout id to ViewDataBinding to inflate or look up the
 * binding. setModel is left to the concrete subclass.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel;

public abstract class DialogSiteHoursTimePickerBinding extends ViewDataBinding {
  @NonNull
  public final SiteHoursDialogApplyCancelButtonsViewBinding siteHoursDialogButtons;

  @NonNull
  public final DialogHeaderViewBinding siteHoursDialogHeader;

  @Bindable
  protected OpenCloseTimePickerDialogModel mModel;

  protected DialogSiteHoursTimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SiteHoursDialogApplyCancelButtonsViewBinding siteHoursDialogButtons,
      DialogHeaderViewBinding siteHoursDialogHeader) {
    // _localFieldCount sizes the table of observables the subclass can register for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.siteHoursDialogButtons = siteHoursDialogButtons;
    this.siteHoursDialogHeader = siteHoursDialogHeader;
  }

  public abstract void setModel(@Nullable OpenCloseTimePickerDialogModel model);

  @Nullable
  public OpenCloseTimePickerDialogModel getModel() {
    return mModel;
  }

  @NonNull
  public static DialogSiteHoursTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSiteHoursTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSiteHoursTimePickerBinding>inflateInternal(inflater, R.layout.dialog_site_hours_time_picker, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSiteHoursTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSiteHoursTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<DialogSiteHoursTimePickerBinding>inflateInternal(inflater, R.layout.dialog_site_hours_time_picker, null, false, component);
  }

  public static DialogSiteHoursTimePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSiteHoursTimePickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated dialog_site_hours_time_picker
    // layout.
    return (DialogSiteHoursTimePickerBinding)bind(component, view, R.layout.dialog_site_hours_time_picker);
  }
}
