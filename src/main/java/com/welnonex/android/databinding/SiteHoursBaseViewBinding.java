/*
 * Declares the typed binding for site_hours_base_view with one bindable value, a
 * BaseHoursPageViewModel held in mModel. Callers create it with the static inflate or bind
 * methods. Each of these ends in ViewDataBinding with this layout id and either the given or the
 * default component. The concrete subclass implements setModel, and getModel returns what it
 * stored.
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
import com.welnonex.android.ui.sitehours.BaseHoursPageViewModel;

/**
 * Binding for site_hours_base_view, the list part shared by the regular and custom hours pages.
 */
public abstract class SiteHoursBaseViewBinding extends ViewDataBinding {
  /**
   * Set by setModel in the implementing class; stays null until then.
   */
  @Bindable
  protected BaseHoursPageViewModel mModel;

  protected SiteHoursBaseViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable BaseHoursPageViewModel model);

  @Nullable
  public BaseHoursPageViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static SiteHoursBaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SiteHoursBaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the return type, and the implementation is chosen from the layout
    // id, so this id and this class must stay paired.
    return ViewDataBinding.<SiteHoursBaseViewBinding>inflateInternal(inflater, R.layout.site_hours_base_view, root, attachToRoot, component);
  }

  @NonNull
  public static SiteHoursBaseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SiteHoursBaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SiteHoursBaseViewBinding>inflateInternal(inflater, R.layout.site_hours_base_view, null, false, component);
  }

  public static SiteHoursBaseViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SiteHoursBaseViewBinding bind(@NonNull View view, @Nullable Object component) {
    // bind picks the implementation by layout id, so the view passed in must come from
    // site_hours_base_view for the cast to hold.
    return (SiteHoursBaseViewBinding)bind(component, view, R.layout.site_hours_base_view);
  }
}
