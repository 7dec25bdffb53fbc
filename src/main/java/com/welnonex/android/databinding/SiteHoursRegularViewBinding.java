/*
 * Exposes the views of the site_hours_regular_view layout as typed fields and holds the
 * RegularHoursPageViewModel shown in them. Every inflate and bind factory ends in
 * ViewDataBinding.inflateInternal or bind with that layout id, so the object returned is the
 * concrete subclass the data binding library registers for the layout. The overloads without a
 * component pass DataBindingUtil's default one. The constructor stores child views the subclass
 * has already located, and setModel is left abstract so the subclass can record the change and
 * schedule a rebind.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.RegularHoursPageViewModel;

public abstract class SiteHoursRegularViewBinding extends ViewDataBinding {
  @NonNull
  public final View horizontalLine;

  @NonNull
  public final ImageButton hvacScheduleInfo;

  @NonNull
  public final ImageButton siteHoursEdit;

  @NonNull
  public final TextView siteHoursPageSite;

  @NonNull
  public final TextView siteHoursPageTitle;

  @NonNull
  public final Button siteHoursSelectAll;

  /**
   * Assigned only by the subclass's setModel, so getModel returns null until a model has been set.
   */
  @Bindable
  protected RegularHoursPageViewModel mModel;

  protected SiteHoursRegularViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View horizontalLine, ImageButton hvacScheduleInfo, ImageButton siteHoursEdit,
      TextView siteHoursPageSite, TextView siteHoursPageTitle, Button siteHoursSelectAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalLine = horizontalLine;
    this.hvacScheduleInfo = hvacScheduleInfo;
    this.siteHoursEdit = siteHoursEdit;
    this.siteHoursPageSite = siteHoursPageSite;
    this.siteHoursPageTitle = siteHoursPageTitle;
    this.siteHoursSelectAll = siteHoursSelectAll;
  }

  /**
   * Implementations must also mark the model dirty and request a rebind; assigning mModel alone
   * would leave the views showing the old data.
   */
  public abstract void setModel(@Nullable RegularHoursPageViewModel Model);

  @Nullable
  public RegularHoursPageViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static SiteHoursRegularViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SiteHoursRegularViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SiteHoursRegularViewBinding>inflateInternal(inflater, R.layout.site_hours_regular_view, root, attachToRoot, component);
  }

  @NonNull
  public static SiteHoursRegularViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SiteHoursRegularViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the returned root is detached, and layout attributes on the XML root are not
    // resolved against any container.
    return ViewDataBinding.<SiteHoursRegularViewBinding>inflateInternal(inflater, R.layout.site_hours_regular_view, null, false, component);
  }

  public static SiteHoursRegularViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SiteHoursRegularViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SiteHoursRegularViewBinding)bind(component, view, R.layout.site_hours_regular_view);
  }
}
