/*
 * Abstract binding for the view_hvac_details_health layout, exposing a health graph view, a name
 * TextView and a nested ViewHvacHealthIssueBinding for an included layout. It also holds a
 * bindable HvacHealthViewModel whose application to views is left to a concrete subclass. The
 * static inflate and bind overloads pass R.layout.view_hvac_details_health to ViewDataBinding and
 * cast the result. When no component is given, they fill in DataBindingUtil's default component.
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
import com.welnonex.android.ui.hvac.HvacHealthGraphView;
import com.welnonex.android.ui.hvac.HvacHealthViewModel;

public abstract class ViewHvacDetailsHealthBinding extends ViewDataBinding {
  @NonNull
  public final HvacHealthGraphView hvacHealthGraph;

  @NonNull
  public final TextView hvacHealthSiteDetailName;

  /**
   * A binding rather than a View: the included layout's views are reached through its own fields
   * or getRoot().
   */
  @NonNull
  public final ViewHvacHealthIssueBinding viewHealthIssues;

  /**
   * Stored for getModel; assigning this field directly does not schedule a rebind.
   */
  @Bindable
  protected HvacHealthViewModel mModel;

  /**
   * Arguments are positional, so a subclass must pass the graph, the name view and the nested
   * binding in exactly this order.
   */
  protected ViewHvacDetailsHealthBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HvacHealthGraphView hvacHealthGraph,
      TextView hvacHealthSiteDetailName, ViewHvacHealthIssueBinding viewHealthIssues) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hvacHealthGraph = hvacHealthGraph;
    this.hvacHealthSiteDetailName = hvacHealthSiteDetailName;
    this.viewHealthIssues = viewHealthIssues;
  }

  /**
   * Implementations store the model and request a rebind; views update on the next binding pass.
   */
  public abstract void setModel(@Nullable HvacHealthViewModel model);

  @Nullable
  public HvacHealthViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacDetailsHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacDetailsHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the view is returned
    // unattached.
    return ViewDataBinding.<ViewHvacDetailsHealthBinding>inflateInternal(inflater, R.layout.view_hvac_details_health, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacDetailsHealthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacDetailsHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a detached root view.
    return ViewDataBinding.<ViewHvacDetailsHealthBinding>inflateInternal(inflater, R.layout.view_hvac_details_health, null, false, component);
  }

  public static ViewHvacDetailsHealthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHvacDetailsHealthBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds if view is the root of a view_hvac_details_health layout, since bind
    // picks the binding class by that layout id.
    return (ViewHvacDetailsHealthBinding)bind(component, view, R.layout.view_hvac_details_health);
  }
}
