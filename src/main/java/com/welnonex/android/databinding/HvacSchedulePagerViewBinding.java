/*
 * Holds typed references to the schedule pager layout's views: edit and info buttons, a page
 * indicator, an integration status text and a ViewPager. It declares no bindable variables, so it
 * acts only as a view holder, and callers attach behaviour to these fields themselves. The static
 * inflate and bind entry points resolve the concrete subclass from the layout id through
 * ViewDataBinding. The overloads without a component use DataBindingUtil's default component.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.welnonex.android.R;
import com.welnonex.android.ui.view.PageIndicatorView;

public abstract class HvacSchedulePagerViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton hvacScheduleEdit;

  @NonNull
  public final ImageButton hvacScheduleInfo;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final TextView tvIntegrationStatus;

  /**
   * Nothing in this class links the pager to pageIndicator; any sync between them has to be set up
   * by the caller.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * The views come already found in the inflated hierarchy, and each final field is assigned once
   * here.
   */
  protected HvacSchedulePagerViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton hvacScheduleEdit, ImageButton hvacScheduleInfo,
      PageIndicatorView pageIndicator, TextView tvIntegrationStatus, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hvacScheduleEdit = hvacScheduleEdit;
    this.hvacScheduleInfo = hvacScheduleInfo;
    this.pageIndicator = pageIndicator;
    this.tvIntegrationStatus = tvIntegrationStatus;
    this.viewPager = viewPager;
  }

  /**
   * With attachToRoot false, root only supplies layout params; with true, the inflated view is
   * also added to root.
   */
  @NonNull
  public static HvacSchedulePagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HvacSchedulePagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HvacSchedulePagerViewBinding>inflateInternal(inflater, R.layout.hvac_schedule_pager_view, root, attachToRoot, component);
  }

  @NonNull
  public static HvacSchedulePagerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view's XML layout params are not resolved against a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HvacSchedulePagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HvacSchedulePagerViewBinding>inflateInternal(inflater, R.layout.hvac_schedule_pager_view, null, false, component);
  }

  @NonNull
  public static HvacSchedulePagerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HvacSchedulePagerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing root view of this layout instead of inflating a new one; the layout id
    // picks the concrete class.
    return (HvacSchedulePagerViewBinding)bind(component, view, R.layout.hvac_schedule_pager_view);
  }
}
