/*
 * Abstract binding for the view_hvac_health_notification_subscriptions layout that exposes the
 * subscriptions table as a public field, holds the bindable model and offers static factories that
 * inflate the layout or attach to an already inflated view. Factories without a component argument
 * forward the component from DataBindingUtil.setDefaultComponent. All of them end in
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
import com.welnonex.android.ui.hvac.HvacHealthNotificationSubscriptionsViewModel;
import com.welnonex.android.ui.view.DataTableView;

/**
 * Binding for the subscriptions tab of the HVAC health notifications. The model fills the table.
 */
public abstract class ViewHvacHealthNotificationSubscriptionsBinding extends ViewDataBinding {
  /**
   * Set once in the constructor to the table the subclass found by its id.
   */
  @NonNull
  public final DataTableView subscriptionsTable;

  /**
   * Only stored by the subclass's setModel, and no view reads it.
   */
  @Bindable
  protected HvacHealthNotificationSubscriptionsViewModel mModel;

  /**
   * The subscriptions subclass passes 0 for _localFieldCount, as it observes no fields.
   */
  protected ViewHvacHealthNotificationSubscriptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DataTableView subscriptionsTable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subscriptionsTable = subscriptionsTable;
  }

  public abstract void setModel(@Nullable HvacHealthNotificationSubscriptionsViewModel model);

  @Nullable
  public HvacHealthNotificationSubscriptionsViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacHealthNotificationSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthNotificationSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root before the binding is
    // returned.
    return ViewDataBinding.<ViewHvacHealthNotificationSubscriptionsBinding>inflateInternal(inflater, R.layout.view_hvac_health_notification_subscriptions, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacHealthNotificationSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthNotificationSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewHvacHealthNotificationSubscriptionsBinding>inflateInternal(inflater, R.layout.view_hvac_health_notification_subscriptions, null, false, component);
  }

  public static ViewHvacHealthNotificationSubscriptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHvacHealthNotificationSubscriptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a view_hvac_health_notification_subscriptions
    // layout.
    return (ViewHvacHealthNotificationSubscriptionsBinding)bind(component, view, R.layout.view_hvac_health_notification_subscriptions);
  }
}
