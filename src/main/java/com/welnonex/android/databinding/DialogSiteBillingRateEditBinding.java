/*
 * Declares the typed binding for the rate-edit dialog layout. It exposes the billingRate EditText
 * and holds the RateEditDialogModel in mModel, while a subclass supplies setModel and wires the
 * views to the model. Every static inflate and bind overload ends in inflateInternal or bind with
 * R.layout.dialog_site_billing_rate_edit, filling in the default component when the caller passes
 * none.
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
import com.welnonex.android.ui.savings.RateEditDialogModel;

public abstract class DialogSiteBillingRateEditBinding extends ViewDataBinding {
    @NonNull
    public final EditText billingRate;

    @Bindable
    protected RateEditDialogModel mModel;

    protected DialogSiteBillingRateEditBinding(Object _bindingComponent, View _root,
        int _localFieldCount, EditText billingRate) {
        // _localFieldCount sets how many observable slots the base class tracks for this binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.billingRate = billingRate;
    }

    /**
     * Implementations must store the model in mModel, because getModel reads only that field.
     */
    public abstract void setModel(@Nullable RateEditDialogModel model);

    @Nullable
    public RateEditDialogModel getModel() {
        return mModel;
    }

    @NonNull
    public static DialogSiteBillingRateEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component all fill in DataBindingUtil's default component and
        // delegate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogSiteBillingRateEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogSiteBillingRateEditBinding>inflateInternal(inflater, R.layout.dialog_site_billing_rate_edit, root, attachToRoot, component);
    }

    @NonNull
    public static DialogSiteBillingRateEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogSiteBillingRateEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the caller must add the returned root view to
        // a parent itself.
        return ViewDataBinding.<DialogSiteBillingRateEditBinding>inflateInternal(inflater, R.layout.dialog_site_billing_rate_edit, null, false, component);
    }

    @NonNull
    public static DialogSiteBillingRateEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogSiteBillingRateEditBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogSiteBillingRateEditBinding)bind(component, view, R.layout.dialog_site_billing_rate_edit);
    }
}
