/*
 * Declares the binding for the site_hvac_health_table_value_cell layout, exposing its FrameLayout
 * cellCircleView and holding a SiteHealthTableView.ValueCellModel. The static inflate and bind
 * overloads resolve to ViewDataBinding.inflateInternal or bind with that layout id, and the forms
 * without a component use DataBindingUtil's default one. setModel is abstract so the subclass can
 * store the model, mark it dirty and schedule the rebind that refreshes the cell.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.SiteHealthTableView;

public abstract class SiteHvacHealthTableValueCellBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cellCircleView;

  /**
   * Set only through the subclass's setModel; getModel returns null before that.
   */
  @Bindable
  protected SiteHealthTableView.ValueCellModel mModel;

  /**
   * The subclass passes the view already found at its binding slot, and _localFieldCount sets how
   * many observable values the base class can track.
   */
  protected SiteHvacHealthTableValueCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout cellCircleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cellCircleView = cellCircleView;
  }

  public abstract void setModel(@Nullable SiteHealthTableView.ValueCellModel Model);

  @Nullable
  public SiteHealthTableView.ValueCellModel getModel() {
    return mModel;
  }

  @NonNull
  public static SiteHvacHealthTableValueCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SiteHvacHealthTableValueCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SiteHvacHealthTableValueCellBinding>inflateInternal(inflater, R.layout.site_hvac_health_table_value_cell, root, attachToRoot, component);
  }

  @NonNull
  public static SiteHvacHealthTableValueCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SiteHvacHealthTableValueCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SiteHvacHealthTableValueCellBinding>inflateInternal(inflater, R.layout.site_hvac_health_table_value_cell, null, false, component);
  }

  public static SiteHvacHealthTableValueCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SiteHvacHealthTableValueCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view tree was inflated from site_hvac_health_table_value_cell.
    return (SiteHvacHealthTableValueCellBinding)bind(component, view, R.layout.site_hvac_health_table_value_cell);
  }
}
