/*
 * Abstract binding for dialog_header_view. It holds the bindable model field and the static entry
 * points that either inflate the layout or attach to an existing view, and it leaves setModel to
 * the concrete subclass that maps the views. Each inflate or bind overload without a component
 * passes DataBindingUtil's default component to the overload that takes one.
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
import com.welnonex.android.ui.BaseDialogModel;

/**
 * Binding for dialog_header_view, the title row shared by the dialogs. It shows the header of
 * whichever dialog model it is given.
 */
public abstract class DialogHeaderViewBinding extends ViewDataBinding {
  @Bindable
  protected BaseDialogModel mModel;

  protected DialogHeaderViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable BaseDialogModel model);

  @Nullable
  public BaseDialogModel getModel() {
    return mModel;
  }

  @NonNull
  public static DialogHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.dialog_header_view and returns its binding. When
    // attachToRoot is true, the view is also added to root.
    return ViewDataBinding.<DialogHeaderViewBinding>inflateInternal(inflater, R.layout.dialog_header_view, root, attachToRoot, component);
  }

  @NonNull
  public static DialogHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<DialogHeaderViewBinding>inflateInternal(inflater, R.layout.dialog_header_view, null, false, component);
  }

  public static DialogHeaderViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHeaderViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches a binding to a view that was already inflated from dialog_header_view.
    return (DialogHeaderViewBinding)bind(component, view, R.layout.dialog_header_view);
  }
}
