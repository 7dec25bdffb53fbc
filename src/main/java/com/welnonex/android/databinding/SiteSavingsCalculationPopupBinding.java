/*
 * Abstract binding for the site_savings_calculation_popup layout, holding one bindable
 * CharSequence for a concrete subclass to apply. The inflate and bind overloads without a
 * component fill in DataBindingUtil's default component. Each of them ends in ViewDataBinding's
 * inflateInternal or bind with this layout id.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public abstract class SiteSavingsCalculationPopupBinding extends ViewDataBinding {
  /**
   * The subclass's setText stores the value here before scheduling a rebind; assigning the field
   * directly would not refresh the views.
   */
  @Bindable
  protected CharSequence mText;

  protected SiteSavingsCalculationPopupBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations must store the text and request a rebind; the view is updated later, not
   * inside this call.
   */
  public abstract void setText(@Nullable CharSequence text);

  @Nullable
  public CharSequence getText() {
    return mText;
  }

  @NonNull
  public static SiteSavingsCalculationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SiteSavingsCalculationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the inflated view is returned
    // unattached.
    return ViewDataBinding.<SiteSavingsCalculationPopupBinding>inflateInternal(inflater, R.layout.site_savings_calculation_popup, root, attachToRoot, component);
  }

  @NonNull
  public static SiteSavingsCalculationPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SiteSavingsCalculationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view with no parent layout
    // params.
    return ViewDataBinding.<SiteSavingsCalculationPopupBinding>inflateInternal(inflater, R.layout.site_savings_calculation_popup, null, false, component);
  }

  public static SiteSavingsCalculationPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SiteSavingsCalculationPopupBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast only holds if view is the root of a site_savings_calculation_popup layout, since
    // bind picks the binding class by that layout id.
    return (SiteSavingsCalculationPopupBinding)bind(component, view, R.layout.site_savings_calculation_popup);
  }
}
