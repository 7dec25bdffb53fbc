/*
 * Gives typed access to the hours_impacted_view layout: the tvInfoTitle view and a bindable
 * CharSequence named algorithms. The static inflate methods inflate that layout, with or without a
 * parent, and bind attaches to a view that already exists; each casts the result to this type. A
 * subclass supplies setAlgorithms, which stores the value in the protected field that
 * getAlgorithms returns.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public abstract class HoursImpactedViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvInfoTitle;

  /**
   * Holds the last value passed to setAlgorithms, and is null until one is set.
   */
  @Bindable
  protected CharSequence mAlgorithms;

  protected HoursImpactedViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvInfoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    // tvInfoTitle is resolved before construction and only stored here.
    this.tvInfoTitle = tvInfoTitle;
  }

  public abstract void setAlgorithms(@Nullable CharSequence algorithms);

  @Nullable
  public CharSequence getAlgorithms() {
    return mAlgorithms;
  }

  @NonNull
  public static HoursImpactedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component to the overload that performs the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static HoursImpactedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (HoursImpactedViewBinding)inflateInternal(inflater, R.layout.hours_impacted_view, root, attachToRoot, component);
  }

  @NonNull
  public static HoursImpactedViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static HoursImpactedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false for attachToRoot return a detached view without layout parameters
    // from a parent.
    return (HoursImpactedViewBinding)inflateInternal(inflater, R.layout.hours_impacted_view, null, false, component);
  }

  @NonNull
  public static HoursImpactedViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static HoursImpactedViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from hours_impacted_view instead of creating one.
    return (HoursImpactedViewBinding)bind(component, view, R.layout.hours_impacted_view);
  }
}
