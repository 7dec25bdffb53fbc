/*
 * Abstract binding for the dialog_load_override_confirm layout. It holds the cancel and confirm
 * TextViews, the duration NumberPicker, the notes EditText and the bindable
 * OverrideDurationViewModel. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with this layout id, using the default component unless
 * one is given. Subclasses supply setModel.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.OverrideDurationViewModel;

public abstract class DialogLoadOverrideConfirmBinding extends ViewDataBinding {
    @NonNull
    public final TextView buttonCancel;
    @NonNull
    public final TextView buttonConfirmOverride;
    @NonNull
    public final NumberPicker overrideDurationPicker;
    @NonNull
    public final EditText overrideNotes;
    /**
     * Assigned only through the subclass's setModel. getModel returns null until a model is set.
     */
    @Bindable
    protected OverrideDurationViewModel mModel;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass will register.
     */
    protected DialogLoadOverrideConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView buttonCancel, TextView buttonConfirmOverride, NumberPicker overrideDurationPicker
        , EditText overrideNotes) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCancel = buttonCancel;
        this.buttonConfirmOverride = buttonConfirmOverride;
        this.overrideDurationPicker = overrideDurationPicker;
        this.overrideNotes = overrideNotes;
    }
    public abstract void setModel(@Nullable OverrideDurationViewModel Model);
    @Nullable
    public OverrideDurationViewModel getModel() {
        return mModel;
    }
    @NonNull
    public static DialogLoadOverrideConfirmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogLoadOverrideConfirmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogLoadOverrideConfirmBinding>inflateInternal(inflater, R.layout.dialog_load_override_confirm, root, attachToRoot, component);
    }
    @NonNull
    public static DialogLoadOverrideConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent view and leaves the result unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogLoadOverrideConfirmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<DialogLoadOverrideConfirmBinding>inflateInternal(inflater, R.layout.dialog_load_override_confirm, null, false, component);
    }
    /**
     * Binds a view that is already inflated, rather than inflating a new one.
     */
    public static DialogLoadOverrideConfirmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogLoadOverrideConfirmBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast expects the binding returned for this layout id to be of this type.
        return (DialogLoadOverrideConfirmBinding)bind(component, view, R.layout.dialog_load_override_confirm);
    }
}
