/*
 * Abstract binding for the dialog_date_selector layout, holding a BillingEditDialogModel that a
 * subclass stores through setModel. The inflate overloads without a component pass
 * DataBindingUtil's default component to the deprecated overloads, which create the layout and its
 * binding; bind attaches a binding to a view that is already inflated.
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
import com.welnonex.android.ui.savings.BillingEditDialogModel;

public abstract class DialogDateSelectorBinding extends ViewDataBinding {
  @Bindable
  protected BillingEditDialogModel mModel;

  /**
   * _localFieldCount is how many observables the concrete binding can register.
   */
  protected DialogDateSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable BillingEditDialogModel model);

  @Nullable
  public BillingEditDialogModel getModel() {
    return mModel;
  }

  @NonNull
  public static DialogDateSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDateSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDateSelectorBinding>inflateInternal(inflater, R.layout.dialog_date_selector, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDateSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDateSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return ViewDataBinding.<DialogDateSelectorBinding>inflateInternal(inflater, R.layout.dialog_date_selector, null, false, component);
  }

  public static DialogDateSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDateSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the dialog_date_selector layout id on the given view and casts it
    // to this type.
    return (DialogDateSelectorBinding)bind(component, view, R.layout.dialog_date_selector);
  }
}
