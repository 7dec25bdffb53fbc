/*
 * Declares the typed binding for one custom hours row, with a CustomHoursItemViewModel as its only
 * bindable value. The static inflate and bind methods create the concrete implementation through
 * ViewDataBinding using site_hours_custom_item_view. Where the caller gives no component, they
 * supply DataBindingUtil's default one. The implementation's setModel stores the model and
 * getModel returns it.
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
import com.welnonex.android.ui.sitehours.CustomHoursItemViewModel;

/**
 * Binding for one row of the custom hours list: name, date and time of a custom day.
 */
public abstract class SiteHoursCustomItemViewBinding extends ViewDataBinding {
  /**
   * Written by the implementing class's setModel. While it is null the row's text views receive
   * null text.
   */
  @Bindable
  protected CustomHoursItemViewModel mModel;

  protected SiteHoursCustomItemViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable CustomHoursItemViewModel model);

  @Nullable
  public CustomHoursItemViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static SiteHoursCustomItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through unchanged. With attachToRoot false the row takes layout
    // parameters from root without being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SiteHoursCustomItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SiteHoursCustomItemViewBinding>inflateInternal(inflater, R.layout.site_hours_custom_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static SiteHoursCustomItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SiteHoursCustomItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SiteHoursCustomItemViewBinding>inflateInternal(inflater, R.layout.site_hours_custom_item_view, null, false, component);
  }

  public static SiteHoursCustomItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SiteHoursCustomItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (SiteHoursCustomItemViewBinding)bind(component, view, R.layout.site_hours_custom_item_view);
  }
}
