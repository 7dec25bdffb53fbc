/*
 * Declares the binding for the site_hvac_health_outliers_popup layout, which exposes no views as
 * fields and has two bindable text values, a message and a description. The static inflate and
 * bind overloads all resolve to ViewDataBinding.inflateInternal or bind with that layout id, the
 * short forms supplying DataBindingUtil's default component. The setters are abstract so the
 * subclass can store the text, mark it dirty and schedule a rebind, while the getters simply
 * return the stored values.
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

public abstract class SiteHvacHealthOutliersPopupBinding extends ViewDataBinding {
  /**
   * Null until setDescription is called; getDescription returns it as stored.
   */
  @Bindable
  protected CharSequence mDescription;

  @Bindable
  protected CharSequence mMessage;

  protected SiteHvacHealthOutliersPopupBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setDescription(@Nullable CharSequence Description);

  @Nullable
  public CharSequence getDescription() {
    return mDescription;
  }

  /**
   * Implementations must request a rebind after storing the value, or the popup keeps its old
   * text.
   */
  public abstract void setMessage(@Nullable CharSequence Message);

  @Nullable
  public CharSequence getMessage() {
    return mMessage;
  }

  @NonNull
  public static SiteHvacHealthOutliersPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SiteHvacHealthOutliersPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given, its layout parameters apply to the inflated root even if attachToRoot is
    // false.
    return ViewDataBinding.<SiteHvacHealthOutliersPopupBinding>inflateInternal(inflater, R.layout.site_hvac_health_outliers_popup, root, attachToRoot, component);
  }

  @NonNull
  public static SiteHvacHealthOutliersPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SiteHvacHealthOutliersPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SiteHvacHealthOutliersPopupBinding>inflateInternal(inflater, R.layout.site_hvac_health_outliers_popup, null, false, component);
  }

  public static SiteHvacHealthOutliersPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SiteHvacHealthOutliersPopupBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SiteHvacHealthOutliersPopupBinding)bind(component, view, R.layout.site_hvac_health_outliers_popup);
  }
}
