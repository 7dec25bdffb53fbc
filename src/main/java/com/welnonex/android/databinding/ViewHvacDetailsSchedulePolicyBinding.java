/*
 * Declares the abstract binding for the schedule policy layout: public view fields for two
 * thermometers, a duration clock, a begin–end text and six plus/minus icon views, plus a bindable
 * HvacSchedulePolicyViewModel. The static inflate and bind methods create an instance or attach
 * one through DataBindingUtil and ViewDataBinding, and subclasses supply setModel.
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
import com.welnonex.android.ui.hvac.HvacSchedulePolicyViewModel;
import com.welnonex.android.ui.view.DurationClockView;
import com.welnonex.android.ui.view.IconTextView;
import com.welnonex.android.ui.view.ThermometerView;

public abstract class ViewHvacDetailsSchedulePolicyBinding extends ViewDataBinding {
  @NonNull
  public final IconTextView hvacOccupiedSetpoitMinus;

  @NonNull
  public final IconTextView hvacOccupiedSetpoitPlus;

  @NonNull
  public final ThermometerView hvacOccupiedTemperature;

  @NonNull
  public final IconTextView hvacOverrideDirationMinus;

  @NonNull
  public final IconTextView hvacOverrideDirationPlus;

  @NonNull
  public final DurationClockView hvacPolicyDirationView;

  @NonNull
  public final TextView hvacScheduleDetailsBeginEnd;

  @NonNull
  public final IconTextView hvacUnoccupiedSetpoitMinus;

  @NonNull
  public final IconTextView hvacUnoccupiedSetpoitPlus;

  @NonNull
  public final ThermometerView hvacUnoccupiedTemperature;

  @Bindable
  protected HvacSchedulePolicyViewModel mModel;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve; the view arguments
   * are stored as given.
   */
  protected ViewHvacDetailsSchedulePolicyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IconTextView hvacOccupiedSetpoitMinus,
      IconTextView hvacOccupiedSetpoitPlus, ThermometerView hvacOccupiedTemperature,
      IconTextView hvacOverrideDirationMinus, IconTextView hvacOverrideDirationPlus,
      DurationClockView hvacPolicyDirationView, TextView hvacScheduleDetailsBeginEnd,
      IconTextView hvacUnoccupiedSetpoitMinus, IconTextView hvacUnoccupiedSetpoitPlus,
      ThermometerView hvacUnoccupiedTemperature) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hvacOccupiedSetpoitMinus = hvacOccupiedSetpoitMinus;
    this.hvacOccupiedSetpoitPlus = hvacOccupiedSetpoitPlus;
    this.hvacOccupiedTemperature = hvacOccupiedTemperature;
    this.hvacOverrideDirationMinus = hvacOverrideDirationMinus;
    this.hvacOverrideDirationPlus = hvacOverrideDirationPlus;
    this.hvacPolicyDirationView = hvacPolicyDirationView;
    this.hvacScheduleDetailsBeginEnd = hvacScheduleDetailsBeginEnd;
    this.hvacUnoccupiedSetpoitMinus = hvacUnoccupiedSetpoitMinus;
    this.hvacUnoccupiedSetpoitPlus = hvacUnoccupiedSetpoitPlus;
    this.hvacUnoccupiedTemperature = hvacUnoccupiedTemperature;
  }

  public abstract void setModel(@Nullable HvacSchedulePolicyViewModel model);

  @Nullable
  public HvacSchedulePolicyViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacDetailsSchedulePolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; root and attachToRoot mean what they do for
    // LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacDetailsSchedulePolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this fixed layout and returns its binding typed as this class.
    return ViewDataBinding.<ViewHvacDetailsSchedulePolicyBinding>inflateInternal(inflater, R.layout.view_hvac_details_schedule_policy, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacDetailsSchedulePolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated detached and gets no layout params from a root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacDetailsSchedulePolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a view the caller must add to a parent.
    return ViewDataBinding.<ViewHvacDetailsSchedulePolicyBinding>inflateInternal(inflater, R.layout.view_hvac_details_schedule_policy, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from this layout, using the default component.
   */
  public static ViewHvacDetailsSchedulePolicyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHvacDetailsSchedulePolicyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from view_hvac_details_schedule_policy.
    return (ViewHvacDetailsSchedulePolicyBinding)bind(component, view, R.layout.view_hvac_details_schedule_policy);
  }
}
