/*
 * Abstract data binding for the schedule period offset dialog layout. It exposes the layout's
 * integration Switch and holds the HvacSchedulePeriodEditDialogModel that a concrete subclass
 * pushes into the views. The static inflate overloads inflate
 * R.layout.dialog_hvac_schedule_period_offset_edit, and bind wraps a view of that layout that has
 * already been inflated. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel;

public abstract class DialogHvacSchedulePeriodOffsetEditBinding extends ViewDataBinding {
  @NonNull
  public final Switch switchIntegration;

  /**
   * setModel is abstract, and the shown implementation assigns this field there, together with
   * observer registration and a rebind request.
   */
  @Bindable
  protected HvacSchedulePeriodEditDialogModel mModel;

  protected DialogHvacSchedulePeriodOffsetEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Switch switchIntegration) {
    // _localFieldCount is the number of observer slots the subclass can register; the Impl
    // subclass passes 7.
    super(_bindingComponent, _root, _localFieldCount);
    this.switchIntegration = switchIntegration;
  }

  public abstract void setModel(@Nullable HvacSchedulePeriodEditDialogModel model);

  @Nullable
  public HvacSchedulePeriodEditDialogModel getModel() {
    return mModel;
  }

  @NonNull
  public static DialogHvacSchedulePeriodOffsetEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Following LayoutInflater rules, root only supplies layout parameters unless attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHvacSchedulePeriodOffsetEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<DialogHvacSchedulePeriodOffsetEditBinding>inflateInternal(inflater, R.layout.dialog_hvac_schedule_period_offset_edit, root, attachToRoot, component);
  }

  @NonNull
  public static DialogHvacSchedulePeriodOffsetEditBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHvacSchedulePeriodOffsetEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and false, the inflated view gets no parent layout parameters and is not
    // attached anywhere.
    return ViewDataBinding.<DialogHvacSchedulePeriodOffsetEditBinding>inflateInternal(inflater, R.layout.dialog_hvac_schedule_period_offset_edit, null, false, component);
  }

  public static DialogHvacSchedulePeriodOffsetEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHvacSchedulePeriodOffsetEditBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding type registered for this layout id.
    return (DialogHvacSchedulePeriodOffsetEditBinding)bind(component, view, R.layout.dialog_hvac_schedule_period_offset_edit);
  }
}
