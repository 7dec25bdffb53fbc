/*
 * Abstract binding for dialog_hvac_schedule_period_edit. It exposes the tab host to the dialog,
 * holds the bindable HvacSchedulePeriodEditDialogModel and offers the static inflate and bind
 * entry points for this layout. The concrete subclass maps the views, passes the tab host in
 * through the constructor and implements setModel. Overloads without a component use
 * DataBindingUtil's default component.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel;

/**
 * Binding for dialog_hvac_schedule_period_edit. The dialog fills the tab host with the offset and
 * specific-time tabs; the header and the buttons follow the model.
 */
public abstract class DialogHvacSchedulePeriodEditBinding extends ViewDataBinding {
  /**
   * Public and final, so the dialog can add tabs directly. It is set once from the view the
   * subclass mapped and never replaced.
   */
  @NonNull
  public final TabHost tabhost;

  @Bindable
  protected HvacSchedulePeriodEditDialogModel mModel;

  protected DialogHvacSchedulePeriodEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabHost tabhost) {
    // _localFieldCount is the number of observed slots the subclass uses. The tab host arrives
    // already found in the inflated layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.tabhost = tabhost;
  }

  public abstract void setModel(@Nullable HvacSchedulePeriodEditDialogModel model);

  @Nullable
  public HvacSchedulePeriodEditDialogModel getModel() {
    // Null until setModel has been called.
    return mModel;
  }

  @NonNull
  public static DialogHvacSchedulePeriodEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHvacSchedulePeriodEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogHvacSchedulePeriodEditBinding>inflateInternal(inflater, R.layout.dialog_hvac_schedule_period_edit, root, attachToRoot, component);
  }

  @NonNull
  public static DialogHvacSchedulePeriodEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHvacSchedulePeriodEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<DialogHvacSchedulePeriodEditBinding>inflateInternal(inflater, R.layout.dialog_hvac_schedule_period_edit, null, false, component);
  }

  public static DialogHvacSchedulePeriodEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHvacSchedulePeriodEditBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches a binding to a view already inflated from this layout.
    return (DialogHvacSchedulePeriodEditBinding)bind(component, view, R.layout.dialog_hvac_schedule_period_edit);
  }
}
