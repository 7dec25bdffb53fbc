/*
 * Gives typed entry points for creating the refrig_info_popup binding, either by inflating the
 * layout or by attaching to an already inflated view. The non-deprecated inflate forms and the
 * one-argument bind fill in DataBindingUtil's default component and delegate to the deprecated
 * overloads. Those pass the layout id to ViewDataBinding, which builds the concrete binding.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

/**
 * Binding for refrig_info_popup. The layout has no variables and exposes no views by id.
 */
public abstract class RefrigInfoPopupBinding extends ViewDataBinding {
  protected RefrigInfoPopupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static RefrigInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when true the inflated view is added to root; when
    // false root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RefrigInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RefrigInfoPopupBinding>inflateInternal(inflater, R.layout.refrig_info_popup, root, attachToRoot, component);
  }

  @NonNull
  public static RefrigInfoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RefrigInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view itself.
    return ViewDataBinding.<RefrigInfoPopupBinding>inflateInternal(inflater, R.layout.refrig_info_popup, null, false, component);
  }

  public static RefrigInfoPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RefrigInfoPopupBinding bind(@NonNull View view, @Nullable Object component) {
    return (RefrigInfoPopupBinding)bind(component, view, R.layout.refrig_info_popup);
  }
}
