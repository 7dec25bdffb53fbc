/*
 * Declares the typed binding for the view_hvac_health_issue layout: final references to seven of
 * its views, the bindable HvacHealthIssueViewModel field, and static inflate and bind helpers.
 * Each helper without a component argument forwards to its deprecated twin with DataBindingUtil's
 * default component, and that twin calls the library's inflateInternal or bind with this layout's
 * id. setModel is left to a subclass such as ViewHvacHealthIssueBindingImpl.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.HvacHealthIssueViewModel;

public abstract class ViewHvacHealthIssueBinding extends ViewDataBinding {
  @NonNull
  public final View horizontalLine;

  @NonNull
  public final TextView hvacHealthIssueDate;

  @NonNull
  public final TextView hvacHealthIssueSeverityText;

  @NonNull
  public final TextView hvacHealthIssueText;

  @NonNull
  public final LinearLayout llTempValue;

  @NonNull
  public final LinearLayout llThermoView;

  @NonNull
  public final TextView tvTempValue;

  /**
   * Read by getModel and written by the subclass in setModel; null until a model is set.
   */
  @Bindable
  protected HvacHealthIssueViewModel mModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches. The view arguments
   * arrive already cast from the subclass's bindings array.
   */
  protected ViewHvacHealthIssueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View horizontalLine, TextView hvacHealthIssueDate, TextView hvacHealthIssueSeverityText,
      TextView hvacHealthIssueText, LinearLayout llTempValue, LinearLayout llThermoView,
      TextView tvTempValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalLine = horizontalLine;
    this.hvacHealthIssueDate = hvacHealthIssueDate;
    this.hvacHealthIssueSeverityText = hvacHealthIssueSeverityText;
    this.hvacHealthIssueText = hvacHealthIssueText;
    this.llTempValue = llTempValue;
    this.llThermoView = llThermoView;
    this.tvTempValue = tvTempValue;
  }

  public abstract void setModel(@Nullable HvacHealthIssueViewModel model);

  @Nullable
  public HvacHealthIssueViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacHealthIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_hvac_health_issue, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacHealthIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_hvac_health_issue, null, false, component);
  }

  @NonNull
  public static ViewHvacHealthIssueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthIssueBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated. The cast assumes the view comes from
    // view_hvac_health_issue.
    return (ViewHvacHealthIssueBinding)bind(component, view, R.layout.view_hvac_health_issue);
  }
}
