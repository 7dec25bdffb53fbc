/*
 * Gives typed access to the seven views of the view_refrigerator_card layout: fan-icon and name
 * labels, a progress bar, the temperature label and its container, and the outer frame and root
 * container. It also holds the RefrigeratorCardViewModel bound to them. Static inflate and bind
 * factories produce a concrete subclass through the Android Data Binding library, and that
 * subclass supplies setModel to apply model values to the views.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.refrigerator.RefrigeratorCardViewModel;

public abstract class ViewRefrigeratorCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView refrigCardFanIcon;

  @NonNull
  public final TextView refrigCardName;

  @NonNull
  public final ProgressBar refrigProgress;

  @NonNull
  public final TextView refrigTemperature;

  @NonNull
  public final LinearLayout refrigTemperatureContainer;

  @NonNull
  public final FrameLayout refrigeratorCardOuter;

  @NonNull
  public final LinearLayout refrigeratorCardRoot;

  /**
   * Written by the subclass's setModel and read when the views are rebound; stays null until a
   * model is given.
   */
  @Bindable
  protected RefrigeratorCardViewModel mModel;

  protected ViewRefrigeratorCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView refrigCardFanIcon, TextView refrigCardName, ProgressBar refrigProgress,
      TextView refrigTemperature, LinearLayout refrigTemperatureContainer,
      FrameLayout refrigeratorCardOuter, LinearLayout refrigeratorCardRoot) {
    // _localFieldCount is the number of observables the subclass can watch; it is passed on
    // unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.refrigCardFanIcon = refrigCardFanIcon;
    this.refrigCardName = refrigCardName;
    this.refrigProgress = refrigProgress;
    this.refrigTemperature = refrigTemperature;
    this.refrigTemperatureContainer = refrigTemperatureContainer;
    this.refrigeratorCardOuter = refrigeratorCardOuter;
    this.refrigeratorCardRoot = refrigeratorCardRoot;
  }

  /**
   * Null is allowed; storing the model and rebinding are left to the subclass.
   */
  public abstract void setModel(@Nullable RefrigeratorCardViewModel model);

  @Nullable
  public RefrigeratorCardViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewRefrigeratorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component so callers give only the inflater, parent and attach
    // flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRefrigeratorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return ViewDataBinding.<ViewRefrigeratorCardBinding>inflateInternal(inflater, R.layout.view_refrigerator_card, root, attachToRoot, component);
  }

  @NonNull
  public static ViewRefrigeratorCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRefrigeratorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view comes back unattached and without parent layout
    // parameters.
    return ViewDataBinding.<ViewRefrigeratorCardBinding>inflateInternal(inflater, R.layout.view_refrigerator_card, null, false, component);
  }

  public static ViewRefrigeratorCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewRefrigeratorCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a view_refrigerator_card layout.
    return (ViewRefrigeratorCardBinding)bind(component, view, R.layout.view_refrigerator_card);
  }
}
