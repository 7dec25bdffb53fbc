/*
 * Declares the typed binding for the dialog_year_picker layout: a root LinearLayout, a
 * NumberPicker, a header TextView and a bindable YearPickerDialogModel. Static inflate and bind
 * methods create or attach a binding for that layout and cast the result to this type. Subclasses
 * must provide setModel.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.dialog.pickers.YearPickerDialogModel;

public abstract class DialogYearPickerBinding extends ViewDataBinding {

    // views
    @NonNull
    public final LinearLayout dialogRoot;
    @NonNull
    public final NumberPicker picker;
    @NonNull
    public final TextView timeHeader;
    // variables
    @Bindable
    protected YearPickerDialogModel mModel;
    // binding getters and setter methods

    public abstract void setModel(@Nullable YearPickerDialogModel Model);

    /**
     * Returns the model most recently stored by setModel, or null if none has been set.
     */
    @Nullable
    public YearPickerDialogModel getModel() {
        return mModel;
    }


    /**
     * The three views come from the subclass and are stored as public non-null fields;
     * _localFieldCount goes straight to the base class.
     */
    protected DialogYearPickerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout dialogRoot
        , NumberPicker picker
        , TextView timeHeader
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogRoot = dialogRoot;
        this.picker = picker;
        this.timeHeader = timeHeader;
    }

    @NonNull
    public static DialogYearPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root may be null, and the view is added to it only
        // when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogYearPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (DialogYearPickerBinding) ViewDataBinding.<DialogYearPickerBinding>inflateInternal(inflater, R.layout.dialog_year_picker, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogYearPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the returned root view is left for the caller to attach.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogYearPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (DialogYearPickerBinding)inflateInternal(inflater, R.layout.dialog_year_picker, null, false, bindingComponent);
    }


    @NonNull
    public static DialogYearPickerBinding bind(@NonNull android.view.View view) {
        // Attaches to a view already inflated from dialog_year_picker rather than inflating a new
        // one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogYearPickerBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (DialogYearPickerBinding)bind(bindingComponent, view, R.layout.dialog_year_picker);
    }
}
