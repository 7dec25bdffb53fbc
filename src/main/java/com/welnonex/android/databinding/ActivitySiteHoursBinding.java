/*
 * Holds typed references to the views of the activity_site_hours layout and to the
 * SiteHoursActivityModel shown in them. Static factories either inflate that layout or attach to a
 * view already inflated from it. Each inflate or bind overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its deprecated twin, which hands the layout id to the
 * ViewDataBinding base class. The constructor only stores the views it is given; tying them to the
 * model is left to the subclass that implements setModel.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.SiteHoursActivityModel;
import com.welnonex.android.ui.view.PageIndicatorView;

public abstract class ActivitySiteHoursBinding extends ViewDataBinding {
  @NonNull
  public final TextView segOne;

  @NonNull
  public final TextView segTwo;

  @NonNull
  public final Button siteHoursApply;

  @NonNull
  public final Button siteHoursCancel;

  @NonNull
  public final Button siteHoursClose;

  @NonNull
  public final LinearLayout siteHoursContentLayout;

  @NonNull
  public final EditText siteHoursEditNote;

  @NonNull
  public final PageIndicatorView siteHoursViewIndicator;

  @NonNull
  public final ViewPager siteHoursViewPager;

  /**
   * Null until setModel stores a model; getModel returns this field as it stands, so it may return
   * null.
   */
  @Bindable
  protected SiteHoursActivityModel mModel;

  /**
   * _localFieldCount is the number of observable objects the subclass can watch at the same time;
   * it goes to the base class unchanged.
   */
  protected ActivitySiteHoursBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView segOne, TextView segTwo, Button siteHoursApply, Button siteHoursCancel,
      Button siteHoursClose, LinearLayout siteHoursContentLayout, EditText siteHoursEditNote,
      PageIndicatorView siteHoursViewIndicator, ViewPager siteHoursViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.segOne = segOne;
    this.segTwo = segTwo;
    this.siteHoursApply = siteHoursApply;
    this.siteHoursCancel = siteHoursCancel;
    this.siteHoursClose = siteHoursClose;
    this.siteHoursContentLayout = siteHoursContentLayout;
    this.siteHoursEditNote = siteHoursEditNote;
    this.siteHoursViewIndicator = siteHoursViewIndicator;
    this.siteHoursViewPager = siteHoursViewPager;
  }

  public abstract void setModel(@Nullable SiteHoursActivityModel model);

  @Nullable
  public SiteHoursActivityModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivitySiteHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySiteHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySiteHoursBinding>inflateInternal(inflater, R.layout.activity_site_hours, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static ActivitySiteHoursBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySiteHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySiteHoursBinding>inflateInternal(inflater, R.layout.activity_site_hours, null, false, component);
  }

  /**
   * The view must have been inflated from activity_site_hours, because the base bind result is
   * cast to this type.
   */
  @NonNull
  public static ActivitySiteHoursBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySiteHoursBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySiteHoursBinding)bind(component, view, R.layout.activity_site_hours);
  }
}
