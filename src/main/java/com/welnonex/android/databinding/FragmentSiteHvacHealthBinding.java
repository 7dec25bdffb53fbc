/*
 * Gives callers typed access to the views and model slot of the fragment_site_hvac_health layout.
 * The static inflate and bind methods pass that layout id to the library's inflation or lookup and
 * cast the result to this type. The constructor receives five views that already carry ids and
 * keeps them as public final fields, so callers reach them without lookups. The model sits in a
 * protected field that a subclass's setModel writes and getModel reads back.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.SiteHealthTableView;
import com.welnonex.android.ui.hvac.SiteHvacHealthViewModel;

public abstract class FragmentSiteHvacHealthBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout siteHvacHealthFooter;

  @NonNull
  public final LinearLayout siteHvacHealthStatText;

  @NonNull
  public final SiteHealthTableView siteHvacHealthTable;

  @NonNull
  public final TextSwitcher siteHvacHealthTableHeaderCooling;

  @NonNull
  public final TextSwitcher siteHvacHealthTableHeaderHeating;

  /**
   * Only a subclass's setModel writes this field. It is null until a model is set, and getModel
   * returns it as it stands, null included.
   */
  @Bindable
  protected SiteHvacHealthViewModel mModel;

  /**
   * The views arrive already resolved. _localFieldCount tells the base class how many observable
   * fields a subclass may register for change callbacks.
   */
  protected FragmentSiteHvacHealthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout siteHvacHealthFooter, LinearLayout siteHvacHealthStatText,
      SiteHealthTableView siteHvacHealthTable, TextSwitcher siteHvacHealthTableHeaderCooling,
      TextSwitcher siteHvacHealthTableHeaderHeating) {
    super(_bindingComponent, _root, _localFieldCount);
    this.siteHvacHealthFooter = siteHvacHealthFooter;
    this.siteHvacHealthStatText = siteHvacHealthStatText;
    this.siteHvacHealthTable = siteHvacHealthTable;
    this.siteHvacHealthTableHeaderCooling = siteHvacHealthTableHeaderCooling;
    this.siteHvacHealthTableHeaderHeating = siteHvacHealthTableHeaderHeating;
  }

  public abstract void setModel(@Nullable SiteHvacHealthViewModel model);

  @Nullable
  public SiteHvacHealthViewModel getModel() {
    return mModel;
  }

  /**
   * With attachToRoot true the inflated layout is added to root. With false, root only supplies
   * layout parameters and the caller must add the view itself.
   */
  @NonNull
  public static FragmentSiteHvacHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentSiteHvacHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentSiteHvacHealthBinding)inflateInternal(inflater, R.layout.fragment_site_hvac_health, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSiteHvacHealthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentSiteHvacHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attachToRoot, so the returned root view is detached and
    // has no layout parameters taken from a parent.
    return (FragmentSiteHvacHealthBinding)inflateInternal(inflater, R.layout.fragment_site_hvac_health, null, false, component);
  }

  @NonNull
  public static FragmentSiteHvacHealthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentSiteHvacHealthBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that was already inflated from this layout instead of inflating a new one.
    return (FragmentSiteHvacHealthBinding)bind(component, view, R.layout.fragment_site_hvac_health);
  }
}
