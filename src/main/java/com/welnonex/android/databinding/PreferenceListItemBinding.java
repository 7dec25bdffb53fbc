/*
 * Exposes the title and subtitle TextViews of a preference list row, along with a Preference
 * variable. Rows are inflated or wrapped through the static factories, which defer to
 * ViewDataBinding to build the concrete subclass. The overloads without a component use
 * DataBindingUtil's default component. setPreference is left to the subclass, and getPreference
 * returns whatever it has stored in mPreference.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.preferences.Preference;

public abstract class PreferenceListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView selectGraphGroupSubtitle;

  @NonNull
  public final TextView selectGraphGroupTitle;

  /**
   * Marked bindable so its property id can be announced on change; read back by getPreference.
   */
  @Bindable
  protected Preference mPreference;

  /**
   * The subtitle comes before the title in the parameter order, and subclasses must pass them in
   * that order.
   */
  protected PreferenceListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView selectGraphGroupSubtitle, TextView selectGraphGroupTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectGraphGroupSubtitle = selectGraphGroupSubtitle;
    this.selectGraphGroupTitle = selectGraphGroupTitle;
  }

  /**
   * Implemented by the concrete subclass, which decides whether the value also triggers a rebind.
   */
  public abstract void setPreference(@Nullable Preference preference);

  @Nullable
  public Preference getPreference() {
    return mPreference;
  }

  @NonNull
  public static PreferenceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params; with true, the row is also added
    // to root.
    return ViewDataBinding.<PreferenceListItemBinding>inflateInternal(inflater, R.layout.preference_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static PreferenceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row's XML layout params are not resolved against one.
    return ViewDataBinding.<PreferenceListItemBinding>inflateInternal(inflater, R.layout.preference_list_item, null, false, component);
  }

  @NonNull
  public static PreferenceListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this row layout; the layout id selects the concrete binding.
    return (PreferenceListItemBinding)bind(component, view, R.layout.preference_list_item);
  }
}
