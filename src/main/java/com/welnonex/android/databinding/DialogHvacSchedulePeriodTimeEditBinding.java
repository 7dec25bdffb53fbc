/*
 * Abstract data binding for the schedule period time edit dialog layout. It exposes the layout's
 * TimePickerEx and holds the HvacSchedulePeriodEditDialogModel that a concrete subclass binds into
 * it. The static inflate overloads inflate R.layout.dialog_hvac_schedule_period_time_edit, and
 * bind wraps a view of that layout that has already been inflated. Overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent().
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
import com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel;
import com.welnonex.android.ui.view.TimePickerEx;

public abstract class DialogHvacSchedulePeriodTimeEditBinding extends ViewDataBinding {
  @NonNull
  public final TimePickerEx schedulePeriodTimePicker;

  /**
   * setModel is abstract, so assigning this field and scheduling a rebind are left to the
   * subclass.
   */
  @Bindable
  protected HvacSchedulePeriodEditDialogModel mModel;

  protected DialogHvacSchedulePeriodTimeEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TimePickerEx schedulePeriodTimePicker) {
    // _localFieldCount is the number of observer slots the subclass reserves for observable model
    // data.
    super(_bindingComponent, _root, _localFieldCount);
    this.schedulePeriodTimePicker = schedulePeriodTimePicker;
  }

  public abstract void setModel(@Nullable HvacSchedulePeriodEditDialogModel model);

  @Nullable
  public HvacSchedulePeriodEditDialogModel getModel() {
    return mModel;
  }

  @NonNull
  public static DialogHvacSchedulePeriodTimeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Following LayoutInflater rules, root only supplies layout parameters unless attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHvacSchedulePeriodTimeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogHvacSchedulePeriodTimeEditBinding>inflateInternal(inflater, R.layout.dialog_hvac_schedule_period_time_edit, root, attachToRoot, component);
  }

  @NonNull
  public static DialogHvacSchedulePeriodTimeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHvacSchedulePeriodTimeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the inflated view gets no parent layout parameters and is not
    // attached anywhere.
    return ViewDataBinding.<DialogHvacSchedulePeriodTimeEditBinding>inflateInternal(inflater, R.layout.dialog_hvac_schedule_period_time_edit, null, false, component);
  }

  public static DialogHvacSchedulePeriodTimeEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHvacSchedulePeriodTimeEditBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding type registered for this layout id.
    return (DialogHvacSchedulePeriodTimeEditBinding)bind(component, view, R.layout.dialog_hvac_schedule_period_time_edit);
  }
}
