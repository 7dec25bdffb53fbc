/*
 * Declares the typed binding for the dialog_value_picker layout: its root LinearLayout, its
 * NumberPicker and a bindable ValuePickerDialogModel. Static inflate and bind methods create or
 * attach a binding for that layout and return it cast to this type. Subclasses must implement
 * setModel.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.ValuePickerDialogModel;

public abstract class DialogValuePickerBinding extends ViewDataBinding {

    // views
    @NonNull
    public final LinearLayout dialogRoot;
    @NonNull
    public final NumberPicker picker;
    // variables
    @Bindable
    protected ValuePickerDialogModel mModel;
    // binding getters and setter methods

    public abstract void setModel(@Nullable ValuePickerDialogModel Model);

    /**
     * Returns whatever setModel last stored, or null before any model has been set.
     */
    @Nullable
    public ValuePickerDialogModel getModel() {
        return mModel;
    }


    /**
     * _localFieldCount is passed straight to the base class as the number of observed fields; both
     * view arguments are kept as non-null public fields.
     */
    protected DialogValuePickerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout dialogRoot
        , NumberPicker picker
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogRoot = dialogRoot;
        this.picker = picker;
    }

    @NonNull
    public static DialogValuePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; when attachToRoot is true the inflated layout is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogValuePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (DialogValuePickerBinding) ViewDataBinding.<DialogValuePickerBinding>inflateInternal(inflater, R.layout.dialog_value_picker, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogValuePickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view themselves.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogValuePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (DialogValuePickerBinding)inflateInternal(inflater, R.layout.dialog_value_picker, null, false, bindingComponent);
    }


    @NonNull
    public static DialogValuePickerBinding bind(@NonNull android.view.View view) {
        // Wraps an already inflated dialog_value_picker view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogValuePickerBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (DialogValuePickerBinding)bind(bindingComponent, view, R.layout.dialog_value_picker);
    }
}
