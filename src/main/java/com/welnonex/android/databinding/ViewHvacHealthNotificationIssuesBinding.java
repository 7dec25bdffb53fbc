/*
 * Abstract binding for the view_hvac_health_notification_issues layout that exposes the issues
 * table as a public field, holds the bindable model and offers static factories that inflate the
 * layout or attach to an already inflated view. Factories without a component argument forward the
 * component from DataBindingUtil.setDefaultComponent. All of them end in
 * ViewDataBinding.inflateInternal or bind, which return the concrete binding mapped to this
 * layout.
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
import com.welnonex.android.ui.hvac.HvacHealthNotificationIssuesViewModel;
import com.welnonex.android.ui.view.DataTableView;

/**
 * Binding for the issues tab of the HVAC health notifications. The table is filled by the model;
 * the progress, table and error views follow its visibility fields.
 */
public abstract class ViewHvacHealthNotificationIssuesBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the view the subclass located, and the subclass writes only
   * its visibility.
   */
  @NonNull
  public final DataTableView issuesTable;

  @Bindable
  protected HvacHealthNotificationIssuesViewModel mModel;

  /**
   * _localFieldCount is how many observable slots the subclass can register, and the issues
   * subclass passes 3.
   */
  protected ViewHvacHealthNotificationIssuesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DataTableView issuesTable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.issuesTable = issuesTable;
  }

  public abstract void setModel(@Nullable HvacHealthNotificationIssuesViewModel model);

  @Nullable
  public HvacHealthNotificationIssuesViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacHealthNotificationIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthNotificationIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the inflated view is returned
    // without being added to it.
    return ViewDataBinding.<ViewHvacHealthNotificationIssuesBinding>inflateInternal(inflater, R.layout.view_hvac_health_notification_issues, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacHealthNotificationIssuesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthNotificationIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewHvacHealthNotificationIssuesBinding>inflateInternal(inflater, R.layout.view_hvac_health_notification_issues, null, false, component);
  }

  public static ViewHvacHealthNotificationIssuesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHvacHealthNotificationIssuesBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a view_hvac_health_notification_issues layout for the cast to hold.
    return (ViewHvacHealthNotificationIssuesBinding)bind(component, view, R.layout.view_hvac_health_notification_issues);
  }
}
