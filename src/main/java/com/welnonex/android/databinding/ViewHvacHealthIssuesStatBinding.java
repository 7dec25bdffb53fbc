/*
 * Declares the typed binding for the view_hvac_health_issues_stat layout. It exposes one TextView,
 * hvacHealthMonthStat, and holds an HvacHealthViewModel in a bindable field. The inflate and bind
 * helpers without a component pass DataBindingUtil's default component to deprecated overloads,
 * which call the library with this layout's id; setModel is left to a subclass.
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
import com.welnonex.android.ui.hvac.HvacHealthViewModel;

public abstract class ViewHvacHealthIssuesStatBinding extends ViewDataBinding {
  @NonNull
  public final TextView hvacHealthMonthStat;

  /**
   * Returned by getModel and written by the subclass's setModel; null until a model is set.
   */
  @Bindable
  protected HvacHealthViewModel mModel;

  /**
   * The view arrives already cast by the subclass, and _localFieldCount is the number of
   * observable slots that subclass watches.
   */
  protected ViewHvacHealthIssuesStatBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView hvacHealthMonthStat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hvacHealthMonthStat = hvacHealthMonthStat;
  }

  public abstract void setModel(@Nullable HvacHealthViewModel model);

  @Nullable
  public HvacHealthViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacHealthIssuesStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; with attachToRoot true, the inflated view is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthIssuesStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_hvac_health_issues_stat, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacHealthIssuesStatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthIssuesStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_hvac_health_issues_stat, null, false, component);
  }

  @NonNull
  public static ViewHvacHealthIssuesStatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthIssuesStatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_hvac_health_issues_stat.
    return (ViewHvacHealthIssuesStatBinding)bind(component, view, R.layout.view_hvac_health_issues_stat);
  }
}
