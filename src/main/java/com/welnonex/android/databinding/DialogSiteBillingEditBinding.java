/*
 * Abstract binding for the dialog_site_billing_edit layout. It exposes the billingConsumption
 * EditText and a bindable BillingEditDialogModel, and leaves setModel to a subclass. Every static
 * inflate and bind overload resolves to ViewDataBinding.inflateInternal or bind with this layout
 * id, using DataBindingUtil's default component when none is given.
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
import com.welnonex.android.ui.savings.BillingEditDialogModel;

public abstract class DialogSiteBillingEditBinding extends ViewDataBinding {
    @NonNull
    public final EditText billingConsumption;
    /**
     * Assigned only by the subclass's setModel. getModel returns null until a model is set.
     */
    @Bindable
    protected BillingEditDialogModel mModel;

    /**
     * _localFieldCount is the number of observable slots the subclass registers.
     */
    protected DialogSiteBillingEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText billingConsumption) {
        super(_bindingComponent, _root, _localFieldCount);
        this.billingConsumption = billingConsumption;
    }
    public abstract void setModel(@Nullable BillingEditDialogModel Model);
    @Nullable
    public BillingEditDialogModel getModel() {
        return mModel;
    }
    @NonNull
    public static DialogSiteBillingEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogSiteBillingEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogSiteBillingEditBinding>inflateInternal(inflater, R.layout.dialog_site_billing_edit, root, attachToRoot, component);
    }
    @NonNull
    public static DialogSiteBillingEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent view, so the root is never attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogSiteBillingEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<DialogSiteBillingEditBinding>inflateInternal(inflater, R.layout.dialog_site_billing_edit, null, false, component);
    }
    /**
     * Binds a view that is already inflated, using the default component.
     */
    public static DialogSiteBillingEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogSiteBillingEditBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast expects the binding for this layout id to be of this type.
        return (DialogSiteBillingEditBinding)bind(component, view, R.layout.dialog_site_billing_edit);
    }
}
