/*
 * Exposes the five controls of the view_hvac_health_period layout (export, next, previous and
 * select buttons plus the period label) as typed fields, and holds the HvacHealthBaseViewModel
 * they are bound to. The static inflate and bind factories inflate or look up that layout through
 * the Android Data Binding library and return a concrete subclass. That subclass supplies setModel
 * and turns model changes into view updates.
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
import com.welnonex.android.ui.hvac.HvacHealthBaseViewModel;

public abstract class ViewHvacHealthPeriodBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton hvacHealthPeriodExport;

  @NonNull
  public final ImageButton hvacHealthPeriodNext;

  @NonNull
  public final ImageButton hvacHealthPeriodPrev;

  @NonNull
  public final ImageButton hvacHealthPeriodSelect;

  @NonNull
  public final TextView hvacHealthPeriodText;

  /**
   * Protected so the concrete subclass can write it in setModel and read it while rebinding; null
   * until a model is set.
   */
  @Bindable
  protected HvacHealthBaseViewModel mModel;

  protected ViewHvacHealthPeriodBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton hvacHealthPeriodExport, ImageButton hvacHealthPeriodNext,
      ImageButton hvacHealthPeriodPrev, ImageButton hvacHealthPeriodSelect,
      TextView hvacHealthPeriodText) {
    // The local field count tells the base class how many observable slots the subclass may
    // register change listeners in.
    super(_bindingComponent, _root, _localFieldCount);
    this.hvacHealthPeriodExport = hvacHealthPeriodExport;
    this.hvacHealthPeriodNext = hvacHealthPeriodNext;
    this.hvacHealthPeriodPrev = hvacHealthPeriodPrev;
    this.hvacHealthPeriodSelect = hvacHealthPeriodSelect;
    this.hvacHealthPeriodText = hvacHealthPeriodText;
  }

  /**
   * Null is accepted; storing the model and scheduling a rebind is left to the subclass.
   */
  public abstract void setModel(@Nullable HvacHealthBaseViewModel model);

  @Nullable
  public HvacHealthBaseViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacHealthPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component, so callers only pass the inflater, parent and attach
    // flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewHvacHealthPeriodBinding>inflateInternal(inflater, R.layout.view_hvac_health_period, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacHealthPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacHealthPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attach is false, so the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<ViewHvacHealthPeriodBinding>inflateInternal(inflater, R.layout.view_hvac_health_period, null, false, component);
  }

  public static ViewHvacHealthPeriodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHvacHealthPeriodBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a view_hvac_health_period layout.
    return (ViewHvacHealthPeriodBinding)bind(component, view, R.layout.view_hvac_health_period);
  }
}
