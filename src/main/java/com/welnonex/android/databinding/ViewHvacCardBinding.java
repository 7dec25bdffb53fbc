/*
 * Abstract binding for the view_hvac_card layout. It exposes sixteen final view references,
 * assigned once in the constructor, plus a bindable HvacCardViewModel that a concrete subclass
 * reads when it refreshes the card. Callers obtain it through the static inflate or bind methods.
 * Each of these passes R.layout.view_hvac_card to ViewDataBinding and casts the result, and
 * overloads without a component use DataBindingUtil's default one. After setModel, the subclass
 * decides from change bits which of these views are rewritten.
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
import com.welnonex.android.ui.hvac.HvacCardViewModel;
import com.welnonex.android.ui.view.IconTextView;

public abstract class ViewHvacCardBinding extends ViewDataBinding {
  @NonNull
  public final IconTextView coolLoadingIcon;

  @NonNull
  public final IconTextView heatLoadingIcon;

  @NonNull
  public final TextView hvacCardCoolDegree;

  @NonNull
  public final TextView hvacCardCoolValue;

  @NonNull
  public final IconTextView hvacCardFanIcon;

  @NonNull
  public final TextView hvacCardHeatDegree;

  @NonNull
  public final IconTextView hvacCardHeatIcon;

  @NonNull
  public final TextView hvacCardHeatValue;

  @NonNull
  public final TextView hvacCardName;

  /**
   * Filled from slot 0 of the subclass's mapped array; its tag is cleared like the other tagged
   * views.
   */
  @NonNull
  public final FrameLayout hvacCardOuter;

  /**
   * The only view the subclass locates by id rather than by tag, and the only one whose tag it
   * leaves alone.
   */
  @NonNull
  public final LinearLayout hvacCardRoot;

  @NonNull
  public final IconTextView hvacCardSnowIcon;

  /**
   * A plain View whose visibility the subclass takes unchanged from the model's ObservableInt.
   */
  @NonNull
  public final View hvacHealthIndicator;

  /**
   * Shown while the model has no data and gone once it does, the reverse of the value and
   * temperature views.
   */
  @NonNull
  public final ProgressBar hvacProgress;

  @NonNull
  public final TextView hvacTemperature;

  @NonNull
  public final LinearLayout hvacTemperatureContainer;

  /**
   * Stored for getModel; the subclass's setModel also registers it as observable local field 0,
   * while a direct assignment neither listens nor rebinds.
   */
  @Bindable
  protected HvacCardViewModel mModel;

  /**
   * Views arrive positionally from the subclass's mapped array, so reordering parameters of equal
   * type would silently swap which view each field points to.
   */
  protected ViewHvacCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IconTextView coolLoadingIcon, IconTextView heatLoadingIcon, TextView hvacCardCoolDegree,
      TextView hvacCardCoolValue, IconTextView hvacCardFanIcon, TextView hvacCardHeatDegree,
      IconTextView hvacCardHeatIcon, TextView hvacCardHeatValue, TextView hvacCardName,
      FrameLayout hvacCardOuter, LinearLayout hvacCardRoot, IconTextView hvacCardSnowIcon,
      View hvacHealthIndicator, ProgressBar hvacProgress, TextView hvacTemperature,
      LinearLayout hvacTemperatureContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coolLoadingIcon = coolLoadingIcon;
    this.heatLoadingIcon = heatLoadingIcon;
    this.hvacCardCoolDegree = hvacCardCoolDegree;
    this.hvacCardCoolValue = hvacCardCoolValue;
    this.hvacCardFanIcon = hvacCardFanIcon;
    this.hvacCardHeatDegree = hvacCardHeatDegree;
    this.hvacCardHeatIcon = hvacCardHeatIcon;
    this.hvacCardHeatValue = hvacCardHeatValue;
    this.hvacCardName = hvacCardName;
    this.hvacCardOuter = hvacCardOuter;
    this.hvacCardRoot = hvacCardRoot;
    this.hvacCardSnowIcon = hvacCardSnowIcon;
    this.hvacHealthIndicator = hvacHealthIndicator;
    this.hvacProgress = hvacProgress;
    this.hvacTemperature = hvacTemperature;
    this.hvacTemperatureContainer = hvacTemperatureContainer;
  }

  /**
   * Implementations store the model, listen to it, and schedule a rebind; views change on the next
   * binding pass, not inside this call.
   */
  public abstract void setModel(@Nullable HvacCardViewModel model);

  @Nullable
  public HvacCardViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ViewHvacCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the card is returned
    // unattached.
    return ViewDataBinding.<ViewHvacCardBinding>inflateInternal(inflater, R.layout.view_hvac_card, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHvacCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHvacCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the card detached, without parent layout params.
    return ViewDataBinding.<ViewHvacCardBinding>inflateInternal(inflater, R.layout.view_hvac_card, null, false, component);
  }

  public static ViewHvacCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHvacCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds if view is the root of a view_hvac_card layout, since bind chooses the
    // binding class by that layout id.
    return (ViewHvacCardBinding)bind(component, view, R.layout.view_hvac_card);
  }
}
