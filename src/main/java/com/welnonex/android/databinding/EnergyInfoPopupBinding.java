/*
 * Declares the typed binding for the energy_info_popup layout, which carries one bindable
 * CharSequence, algorithm, whose setter the subclass supplies. The static inflate and bind
 * factories all use the same layout id. The overloads without a component pass DataBindingUtil's
 * default component and end in ViewDataBinding's inflateInternal or bind.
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

public abstract class EnergyInfoPopupBinding extends ViewDataBinding {
  @Bindable
  protected CharSequence mAlgorithm;

  protected EnergyInfoPopupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setAlgorithm(@Nullable CharSequence algorithm);

  @Nullable
  public CharSequence getAlgorithm() {
    return mAlgorithm;
  }

  /**
   * When attachToRoot is false, the parent only supplies layout parameters and the new view is not
   * added to it.
   */
  @NonNull
  public static EnergyInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EnergyInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EnergyInfoPopupBinding>inflateInternal(inflater, R.layout.energy_info_popup, root, attachToRoot, component);
  }

  @NonNull
  public static EnergyInfoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EnergyInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy itself.
    return ViewDataBinding.<EnergyInfoPopupBinding>inflateInternal(inflater, R.layout.energy_info_popup, null, false, component);
  }

  public static EnergyInfoPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EnergyInfoPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of an inflated energy_info_popup layout, because the
    // result is cast to this binding type.
    return (EnergyInfoPopupBinding)bind(component, view, R.layout.energy_info_popup);
  }
}
