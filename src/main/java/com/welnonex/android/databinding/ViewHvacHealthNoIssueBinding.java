/*
 * Abstract binding for the view_hvac_health_no_issue layout that holds the bindable model and
 * offers static factories which either inflate the layout or attach to a view already inflated
 * from it. Each factory without a component argument forwards the component set through
 * DataBindingUtil.setDefaultComponent. All of them end in ViewDataBinding.inflateInternal or bind,
 * which return the concrete binding mapped to this layout.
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
import com.welnonex.android.ui.hvac.HvacHealthBaseViewModel;

/**
 * Binding for view_hvac_health_no_issue, the message shown when the period has no issues.
 */
public abstract class ViewHvacHealthNoIssueBinding extends ViewDataBinding {
  /**
   * Written only by the subclass's setModel; getModel returns it as stored, which is null until a
   * model is set.
   */
  @Bindable
  protected HvacHealthBaseViewModel mModel;

  /**
   * _localFieldCount is how many observable slots the subclass can register with
   * updateRegistration.
   */
  protected ViewHvacHealthNoIssueBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable HvacHealthBaseViewModel model);

  @Nullable
  public HvacHealthBaseViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacHealthNoIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthNoIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the returned view is not added
    // to it.
    return ViewDataBinding.<ViewHvacHealthNoIssueBinding>inflateInternal(inflater, R.layout.view_hvac_health_no_issue, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacHealthNoIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthNoIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewHvacHealthNoIssueBinding>inflateInternal(inflater, R.layout.view_hvac_health_no_issue, null, false, component);
  }

  public static ViewHvacHealthNoIssueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHvacHealthNoIssueBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a view_hvac_health_no_issue layout for the cast to hold.
    return (ViewHvacHealthNoIssueBinding)bind(component, view, R.layout.view_hvac_health_no_issue);
  }
}
