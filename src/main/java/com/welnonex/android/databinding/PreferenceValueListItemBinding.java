/*
 * Describes a preference value row made of one VectorCompatRadioButton and two bindable variables,
 * a Preference and a PreferenceValue. Subclasses implement setPreference and setValue, and the
 * getters return the stored fields. Rows are created by inflating the layout or wrapping an
 * existing view through the static factories, which hand off to ViewDataBinding to choose the
 * concrete class. The overloads without a component use DataBindingUtil's default component.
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
import com.welnonex.android.ui.preferences.Preference;
import com.welnonex.android.ui.preferences.PreferenceValue;
import com.welnonex.android.ui.view.VectorCompatRadioButton;

public abstract class PreferenceValueListItemBinding extends ViewDataBinding {
  @NonNull
  public final VectorCompatRadioButton selectGraphItemRadiobutton;

  /**
   * Bindable; written by the subclass's setPreference and read by getPreference.
   */
  @Bindable
  protected Preference mPreference;

  /**
   * Bindable; written by the subclass's setValue and read by getValue.
   */
  @Bindable
  protected PreferenceValue mValue;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   */
  protected PreferenceValueListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VectorCompatRadioButton selectGraphItemRadiobutton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectGraphItemRadiobutton = selectGraphItemRadiobutton;
  }

  /**
   * Implemented by the concrete subclass, which decides how the value reaches the radio button.
   */
  public abstract void setPreference(@Nullable Preference preference);

  @Nullable
  public Preference getPreference() {
    return mPreference;
  }

  /**
   * Implemented by the concrete subclass; both variables can be set independently and in either
   * order.
   */
  public abstract void setValue(@Nullable PreferenceValue value);

  @Nullable
  public PreferenceValue getValue() {
    return mValue;
  }

  @NonNull
  public static PreferenceValueListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceValueListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params; with true, the row is also added
    // to root.
    return ViewDataBinding.<PreferenceValueListItemBinding>inflateInternal(inflater, R.layout.preference_value_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static PreferenceValueListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceValueListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row's XML layout params are not resolved against one.
    return ViewDataBinding.<PreferenceValueListItemBinding>inflateInternal(inflater, R.layout.preference_value_list_item, null, false, component);
  }

  @NonNull
  public static PreferenceValueListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceValueListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this row layout; the layout id selects the concrete binding.
    return (PreferenceValueListItemBinding)bind(component, view, R.layout.preference_value_list_item);
  }
}
