/*
 * Declares the typed binding for the fragment_set_override_duration layout. It exposes five views
 * as final fields and holds a bindable OverrideDurationViewModel whose setter the subclass
 * implements. The subclass constructor locates the views and passes them in. The static inflate
 * and bind overloads all use this layout id, and the ones without a component pass
 * DataBindingUtil's default component.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.OverrideDurationViewModel;

public abstract class FragmentSetOverrideDurationBinding extends ViewDataBinding {
  /**
   * In the implementation, the text is two-way bound to model.notes.
   */
  @NonNull
  public final EditText overrideDurationNotes;

  /**
   * The value is two-way bound to model.value, and its displayed entries come from
   * model.durationList.
   */
  @NonNull
  public final NumberPicker overrideDurationPicker;

  /**
   * This field, txtNotes and viewCenter are located by id only, and no model value is bound to
   * them.
   */
  @NonNull
  public final TextView txtMin;

  @NonNull
  public final TextView txtNotes;

  @NonNull
  public final View viewCenter;

  @Bindable
  protected OverrideDurationViewModel mModel;

  /**
   * The views are stored in the order they are received, and this subclass constructor is the only
   * place these fields are set.
   */
  protected FragmentSetOverrideDurationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText overrideDurationNotes, NumberPicker overrideDurationPicker,
      TextView txtMin, TextView txtNotes, View viewCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overrideDurationNotes = overrideDurationNotes;
    this.overrideDurationPicker = overrideDurationPicker;
    this.txtMin = txtMin;
    this.txtNotes = txtNotes;
    this.viewCenter = viewCenter;
  }

  public abstract void setModel(@Nullable OverrideDurationViewModel model);

  @Nullable
  public OverrideDurationViewModel getModel() {
    return mModel;
  }

  /**
   * When attachToRoot is false, root only provides layout parameters and the inflated view is not
   * added to it.
   */
  @NonNull
  public static FragmentSetOverrideDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSetOverrideDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSetOverrideDurationBinding>inflateInternal(inflater, R.layout.fragment_set_override_duration, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSetOverrideDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSetOverrideDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the root view
    // itself.
    return ViewDataBinding.<FragmentSetOverrideDurationBinding>inflateInternal(inflater, R.layout.fragment_set_override_duration, null, false, component);
  }

  public static FragmentSetOverrideDurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSetOverrideDurationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated fragment_set_override_duration layout, because the
    // result is cast to this type.
    return (FragmentSetOverrideDurationBinding)bind(component, view, R.layout.fragment_set_override_duration);
  }
}
