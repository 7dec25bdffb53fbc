/*
 * Defines the abstract binding type for the lifetime savings layout, which exposes the layout's
 * id-bearing views as public final fields and holds the bindable SavingsLifetimeViewModel. The
 * static inflate and bind methods all end in the data binding library's inflateInternal or bind
 * with R.layout.view_savings_lifetime, so callers get an instance without naming a concrete class.
 * Overloads without a component pass DataBindingUtil's default component, and the overloads that
 * take one are deprecated. setModel is abstract, so a subclass decides how the model is applied to
 * the views.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.savings.PercentCircleView;
import com.welnonex.android.ui.savings.SavingsLifetimeViewModel;
import com.welnonex.android.ui.view.IconTextView;

public abstract class ViewSavingsLifetimeBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton exportButton;

  @NonNull
  public final FrameLayout exportViewContainer;

  @NonNull
  public final IconTextView iconScale;

  @NonNull
  public final PercentCircleView pcLayout;

  @NonNull
  public final ImageButton savingInfo;

  @NonNull
  public final TextView tvCostValue;

  @NonNull
  public final TextView tvFromDate;

  @NonNull
  public final TextView tvFromTxt;

  @NonNull
  public final TextView tvKwhValue;

  @NonNull
  public final TextView tvPercentValue;

  @NonNull
  public final TextView tvPeriodTxt;

  @NonNull
  public final TextView tvStatusMessage;

  @NonNull
  public final TextView tvToDate;

  @NonNull
  public final TextView tvToTxt;

  @NonNull
  public final TextView tvTxtSaving;

  @Bindable
  protected SavingsLifetimeViewModel mModel;

  protected ViewSavingsLifetimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton exportButton, FrameLayout exportViewContainer, IconTextView iconScale,
      PercentCircleView pcLayout, ImageButton savingInfo, TextView tvCostValue, TextView tvFromDate,
      TextView tvFromTxt, TextView tvKwhValue, TextView tvPercentValue, TextView tvPeriodTxt,
      TextView tvStatusMessage, TextView tvToDate, TextView tvToTxt, TextView tvTxtSaving) {
    // _localFieldCount is the number of observable slots the subclass will watch, and the library
    // sizes its listener storage from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.exportButton = exportButton;
    this.exportViewContainer = exportViewContainer;
    this.iconScale = iconScale;
    this.pcLayout = pcLayout;
    this.savingInfo = savingInfo;
    this.tvCostValue = tvCostValue;
    this.tvFromDate = tvFromDate;
    this.tvFromTxt = tvFromTxt;
    this.tvKwhValue = tvKwhValue;
    this.tvPercentValue = tvPercentValue;
    this.tvPeriodTxt = tvPeriodTxt;
    this.tvStatusMessage = tvStatusMessage;
    this.tvToDate = tvToDate;
    this.tvToTxt = tvToTxt;
    this.tvTxtSaving = tvTxtSaving;
  }

  /**
   * Implementations store the model and schedule a rebind; null is allowed.
   */
  public abstract void setModel(@Nullable SavingsLifetimeViewModel model);

  @Nullable
  public SavingsLifetimeViewModel getModel() {
    return mModel;
  }

  /**
   * With attachToRoot true the new layout is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ViewSavingsLifetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSavingsLifetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id ties this type to view_savings_lifetime, and the library builds the binding
    // for that layout.
    return ViewDataBinding.<ViewSavingsLifetimeBinding>inflateInternal(inflater, R.layout.view_savings_lifetime, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSavingsLifetimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSavingsLifetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewSavingsLifetimeBinding>inflateInternal(inflater, R.layout.view_savings_lifetime, null, false, component);
  }

  @NonNull
  public static ViewSavingsLifetimeBinding bind(@NonNull View view) {
    // Binds a view already inflated from view_savings_lifetime instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSavingsLifetimeBinding bind(@NonNull View view, @Nullable Object component) {
    // The library looks up the binding for this layout id and the view; the cast gives callers the
    // abstract type.
    return (ViewSavingsLifetimeBinding)bind(component, view, R.layout.view_savings_lifetime);
  }
}
