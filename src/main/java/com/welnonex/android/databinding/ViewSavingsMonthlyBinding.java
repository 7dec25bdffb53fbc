/*
 * Declares the binding type for the view_savings_monthly layout: it exposes the
 * SiteMonthlySavingsGraphView and the bindable SavingsMonthlyViewModel, and it leaves setModel to
 * a subclass. The static inflate and bind factories create a binding either from a LayoutInflater
 * or from an existing view. The shorter overloads pass DataBindingUtil's default component to the
 * deprecated overloads, which hand the layout id to ViewDataBinding.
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
import com.welnonex.android.ui.savings.SavingsMonthlyViewModel;
import com.welnonex.android.ui.savings.SiteMonthlySavingsGraphView;

public abstract class ViewSavingsMonthlyBinding extends ViewDataBinding {
  @NonNull
  public final SiteMonthlySavingsGraphView siteSavingsMonthlyGraph;

  @Bindable
  protected SavingsMonthlyViewModel mModel;

  protected ViewSavingsMonthlyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SiteMonthlySavingsGraphView siteSavingsMonthlyGraph) {
    super(_bindingComponent, _root, _localFieldCount);
    this.siteSavingsMonthlyGraph = siteSavingsMonthlyGraph;
  }

  public abstract void setModel(@Nullable SavingsMonthlyViewModel model);

  @Nullable
  public SavingsMonthlyViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewSavingsMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSavingsMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.view_savings_monthly and returns its binding; when
    // attachToRoot is true, the inflated view is added to root.
    return ViewDataBinding.<ViewSavingsMonthlyBinding>inflateInternal(inflater, R.layout.view_savings_monthly, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSavingsMonthlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSavingsMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the view unattached and without parent layout params.
    return ViewDataBinding.<ViewSavingsMonthlyBinding>inflateInternal(inflater, R.layout.view_savings_monthly, null, false, component);
  }

  @NonNull
  public static ViewSavingsMonthlyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSavingsMonthlyBinding bind(@NonNull View view, @Nullable Object component) {
    // bind looks up the binding for this view under the view_savings_monthly layout id, and the
    // result is cast to this type.
    return (ViewSavingsMonthlyBinding)bind(component, view, R.layout.view_savings_monthly);
  }
}
