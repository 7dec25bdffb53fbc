/*
 * Holds the day, month and year NumberPickers and the text view of the date_picker_dialog layout,
 * together with the CustomDatePickerDialogModel bound to them. Static factories inflate that
 * layout or attach to a view built from it. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to deprecated twins, which give the layout id to the
 * ViewDataBinding base class. This class only stores the views and returns the current model;
 * tying the model to the views is left to a subclass that implements setModel.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel;

public abstract class DatePickerDialogBinding extends ViewDataBinding {
  @NonNull
  public final NumberPicker dayPicker;

  @NonNull
  public final NumberPicker monthPicker;

  @NonNull
  public final TextView timeOpenText;

  @NonNull
  public final NumberPicker yearPicker;

  /**
   * Null until a subclass's setModel stores a model, so getModel may return null.
   */
  @Bindable
  protected CustomDatePickerDialogModel mModel;

  protected DatePickerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberPicker dayPicker, NumberPicker monthPicker, TextView timeOpenText,
      NumberPicker yearPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayPicker = dayPicker;
    this.monthPicker = monthPicker;
    this.timeOpenText = timeOpenText;
    this.yearPicker = yearPicker;
  }

  /**
   * getModel returns whatever the implementation stores in mModel.
   */
  public abstract void setModel(@Nullable CustomDatePickerDialogModel model);

  @Nullable
  public CustomDatePickerDialogModel getModel() {
    return mModel;
  }

  @NonNull
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DatePickerDialogBinding>inflateInternal(inflater, R.layout.date_picker_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DatePickerDialogBinding>inflateInternal(inflater, R.layout.date_picker_dialog, null, false, component);
  }

  @NonNull
  public static DatePickerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The base bind result is cast to this type, so the view must have been inflated from
   * date_picker_dialog.
   */
  @NonNull
  @Deprecated
  public static DatePickerDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (DatePickerDialogBinding)bind(component, view, R.layout.date_picker_dialog);
  }
}
