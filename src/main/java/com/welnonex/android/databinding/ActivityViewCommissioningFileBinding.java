/*
 * Holds the back button, image view and title text of the activity_view_commissioning_file layout.
 * Static factories inflate that layout or attach to a view already built from it. No model
 * variable is declared, so the code holding the binding sets these views directly. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads, which hand the layout id to the ViewDataBinding base class.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public abstract class ActivityViewCommissioningFileBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton actionbarBack;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final TextView tvBarTitle;

  /**
   * Only stores the three views; _localFieldCount goes to the base class unchanged.
   */
  protected ActivityViewCommissioningFileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton actionbarBack, ImageView ivFile, TextView tvBarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionbarBack = actionbarBack;
    this.ivFile = ivFile;
    this.tvBarTitle = tvBarTitle;
  }

  @NonNull
  public static ActivityViewCommissioningFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityViewCommissioningFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityViewCommissioningFileBinding>inflateInternal(inflater, R.layout.activity_view_commissioning_file, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static ActivityViewCommissioningFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityViewCommissioningFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityViewCommissioningFileBinding>inflateInternal(inflater, R.layout.activity_view_commissioning_file, null, false, component);
  }

  @NonNull
  public static ActivityViewCommissioningFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The base bind result is cast to this type, so the view must have been inflated from
   * activity_view_commissioning_file.
   */
  @NonNull
  @Deprecated
  public static ActivityViewCommissioningFileBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityViewCommissioningFileBinding)bind(component, view, R.layout.activity_view_commissioning_file);
  }
}
