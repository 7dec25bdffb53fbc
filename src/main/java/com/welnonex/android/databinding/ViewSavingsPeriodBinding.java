/*
 * Declares the views and the model slot of the period-navigation layout: export, next, previous
 * and select buttons plus a period text. It also provides the factory methods that inflate that
 * layout or attach to an already inflated view. A concrete subclass fills the view fields through
 * the constructor and supplies setModel, while getModel returns the stored mModel.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.savings.SavingsMonthlyViewModel;

public abstract class ViewSavingsPeriodBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageButton savingsPeriodExport;

  @NonNull
  public final ImageButton savingsPeriodNext;

  @NonNull
  public final ImageButton savingsPeriodPrev;

  @NonNull
  public final ImageButton savingsPeriodSelect;

  @NonNull
  public final TextView savingsPeriodText;

  @Bindable
  protected SavingsMonthlyViewModel mModel;

  protected ViewSavingsPeriodBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton savingsPeriodExport, ImageButton savingsPeriodNext, ImageButton savingsPeriodPrev,
      ImageButton savingsPeriodSelect, TextView savingsPeriodText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.savingsPeriodExport = savingsPeriodExport;
    this.savingsPeriodNext = savingsPeriodNext;
    this.savingsPeriodPrev = savingsPeriodPrev;
    this.savingsPeriodSelect = savingsPeriodSelect;
    this.savingsPeriodText = savingsPeriodText;
  }

  public abstract void setModel(@Nullable SavingsMonthlyViewModel model);

  @Nullable
  public SavingsMonthlyViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewSavingsPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component and inflates view_savings_period under root, attaching it
    // only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSavingsPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewSavingsPeriodBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_savings_period, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSavingsPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSavingsPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return (ViewSavingsPeriodBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_savings_period, null, false, component);
  }

  public static ViewSavingsPeriodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSavingsPeriodBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view that was already inflated from view_savings_period. The cast relies on that
    // layout producing this binding type.
    return (ViewSavingsPeriodBinding)bind(component, view, R.layout.view_savings_period);
  }
}
