/*
 * Holds the views of the data_table_view layout: two TableLayouts and one
 * ExtHorizontalViewScroller each for the header and the body, plus a LinearLayout header
 * container. Static inflate and bind factories create this binding for that layout or attach it to
 * a view built from it. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which call the ViewDataBinding
 * base class with the layout id. No model variable is declared, so filling the tables is left to
 * the code that holds the binding.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.view.ExtHorizontalViewScroller;

public abstract class DataTableViewBinding extends ViewDataBinding {
  @NonNull
  public final TableLayout body;

  @NonNull
  public final TableLayout bodyFixed;

  @NonNull
  public final ExtHorizontalViewScroller bodyScroller;

  @NonNull
  public final TableLayout header;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final TableLayout headerFixed;

  @NonNull
  public final ExtHorizontalViewScroller headerScroller;

  /**
   * Stores the seven views in the order given; the subclass decides which slot of its bindings
   * array each one comes from.
   */
  protected DataTableViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TableLayout body, TableLayout bodyFixed, ExtHorizontalViewScroller bodyScroller,
      TableLayout header, LinearLayout headerContainer, TableLayout headerFixed,
      ExtHorizontalViewScroller headerScroller) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.bodyFixed = bodyFixed;
    this.bodyScroller = bodyScroller;
    this.header = header;
    this.headerContainer = headerContainer;
    this.headerFixed = headerFixed;
    this.headerScroller = headerScroller;
  }

  @NonNull
  public static DataTableViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DataTableViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DataTableViewBinding>inflateInternal(inflater, R.layout.data_table_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static DataTableViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DataTableViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DataTableViewBinding>inflateInternal(inflater, R.layout.data_table_view, null, false, component);
  }

  @NonNull
  public static DataTableViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The base bind result is cast to this type, so the view must have been inflated from
   * data_table_view.
   */
  @NonNull
  @Deprecated
  public static DataTableViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (DataTableViewBinding)bind(component, view, R.layout.data_table_view);
  }
}
