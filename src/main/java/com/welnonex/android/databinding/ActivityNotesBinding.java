/*
 * Typed binding for the activity_notes layout. It exposes the notes EditText and the
 * NotesActivityModel variable, and its static inflate and bind overloads create a binding or
 * attach one to an existing view, using the default binding component when none is given.
 * ActivityNotesBindingImpl supplies setModel and the logic that keeps views and model in step.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.NotesActivityModel;

public abstract class ActivityNotesBinding extends ViewDataBinding {
  @NonNull
  public final EditText overrideDurationNotes;

  @Bindable
  protected NotesActivityModel mModel;

  protected ActivityNotesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText overrideDurationNotes) {
    super(_bindingComponent, _root, _localFieldCount);
    // Final and assigned once, from the view the subclass found in the inflated layout.
    this.overrideDurationNotes = overrideDurationNotes;
  }

  public abstract void setModel(@Nullable NotesActivityModel model);

  @Nullable
  public NotesActivityModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component DataBindingUtil currently holds as default, so a default set before
    // inflating applies here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNotesBinding>inflateInternal(inflater, R.layout.activity_notes, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNotesBinding>inflateInternal(inflater, R.layout.activity_notes, null, false, component);
  }

  @NonNull
  public static ActivityNotesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityNotesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an activity_notes layout, whose id is passed so that
    // the matching binding class is created.
    return (ActivityNotesBinding)bind(component, view, R.layout.activity_notes);
  }
}
