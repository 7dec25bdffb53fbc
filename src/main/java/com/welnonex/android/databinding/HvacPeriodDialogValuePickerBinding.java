/*
 * Declares the typed view handles and the model variable for the period value picker dialog
 * layout. Static entry points either inflate that layout or attach to an already inflated root
 * view. Each overload without a component argument forwards to its deprecated twin with
 * DataBindingUtil's default component, and those call into ViewDataBinding, which resolves the
 * concrete subclass from the layout id. setModel is left to the subclass, and getModel returns
 * whatever it has stored in mModel.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.SchedulePeriodValuePickerDialogModel;

public abstract class HvacPeriodDialogValuePickerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dialogRoot;

  @NonNull
  public final NumberPicker picker;

  /**
   * Marked bindable so its property id can be announced on change; written only by the subclass's
   * setModel and read by getModel.
   */
  @Bindable
  protected SchedulePeriodValuePickerDialogModel mModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   */
  protected HvacPeriodDialogValuePickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dialogRoot, NumberPicker picker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogRoot = dialogRoot;
    this.picker = picker;
  }

  public abstract void setModel(@Nullable SchedulePeriodValuePickerDialogModel model);

  @Nullable
  public SchedulePeriodValuePickerDialogModel getModel() {
    return mModel;
  }

  @NonNull
  public static HvacPeriodDialogValuePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params; with true, the inflated view is
    // also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HvacPeriodDialogValuePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<HvacPeriodDialogValuePickerBinding>inflateInternal(inflater, R.layout.hvac_period_dialog_value_picker, root, attachToRoot, component);
  }

  @NonNull
  public static HvacPeriodDialogValuePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HvacPeriodDialogValuePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout params resolved against a parent.
    return ViewDataBinding.<HvacPeriodDialogValuePickerBinding>inflateInternal(inflater, R.layout.hvac_period_dialog_value_picker, null, false, component);
  }

  @NonNull
  public static HvacPeriodDialogValuePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HvacPeriodDialogValuePickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout; the base bind uses the layout id to pick the
    // concrete binding class.
    return (HvacPeriodDialogValuePickerBinding)bind(component, view, R.layout.hvac_period_dialog_value_picker);
  }
}
