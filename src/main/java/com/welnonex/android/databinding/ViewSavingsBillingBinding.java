/*
 * Typed base for the view_savings_billing layout: it holds ten view references, assigned once in
 * the constructor, and a bindable SavingsBillingViewModel. Each inflate variant resolves to
 * inflateInternal with R.layout.view_savings_billing, and each bind variant resolves to bind with
 * the same layout. The non-deprecated variants supply DataBindingUtil's default component. The
 * returned object is cast to this type, and setModel is left abstract for the concrete subclass.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.savings.SavingsBillingViewModel;

public abstract class ViewSavingsBillingBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageButton hvacSavingAddBilling;
    @NonNull
    public final android.widget.ImageButton hvacSavingInfo;
    @NonNull
    public final android.widget.ProgressBar pbBilling;
    @NonNull
    public final android.widget.TextSwitcher siteBillingUsedHeader;
    @NonNull
    public final android.widget.TextView tvCostRate;
    @NonNull
    public final android.widget.TextView tvCostValue;
    @NonNull
    public final android.widget.TextView tvEndDate;
    @NonNull
    public final android.widget.TextView tvKwhValue;
    @NonNull
    public final android.widget.TextView tvKwhValuePerday;
    @NonNull
    public final android.widget.TextView tvStartDate;
    // variables
    @Bindable
    protected SavingsBillingViewModel mModel;

    protected ViewSavingsBillingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton hvacSavingAddBilling, android.widget.ImageButton hvacSavingInfo, android.widget.ProgressBar pbBilling, android.widget.TextSwitcher siteBillingUsedHeader, android.widget.TextView tvCostRate, android.widget.TextView tvCostValue, android.widget.TextView tvEndDate, android.widget.TextView tvKwhValue, android.widget.TextView tvKwhValuePerday, android.widget.TextView tvStartDate) {
        // _localFieldCount tells the base class how many observable fields the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.hvacSavingAddBilling = hvacSavingAddBilling;
        this.hvacSavingInfo = hvacSavingInfo;
        this.pbBilling = pbBilling;
        this.siteBillingUsedHeader = siteBillingUsedHeader;
        this.tvCostRate = tvCostRate;
        this.tvCostValue = tvCostValue;
        this.tvEndDate = tvEndDate;
        this.tvKwhValue = tvKwhValue;
        this.tvKwhValuePerday = tvKwhValuePerday;
        this.tvStartDate = tvStartDate;
    }
    /**
     * The concrete subclass decides how a new model is stored and rebound.
     */
    public abstract void setModel(@Nullable SavingsBillingViewModel Model);
    @Nullable
    public SavingsBillingViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static ViewSavingsBillingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // attachToRoot is passed through; with true the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewSavingsBillingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ViewSavingsBillingBinding)androidx.databinding.ViewDataBinding.<ViewSavingsBillingBinding>inflateInternal(inflater, R.layout.view_savings_billing, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewSavingsBillingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // No parent is given, so the view is inflated detached and gets no layout params from a
        // parent.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewSavingsBillingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ViewSavingsBillingBinding)androidx.databinding.ViewDataBinding.<ViewSavingsBillingBinding>inflateInternal(inflater, R.layout.view_savings_billing, null, false, bindingComponent);
    }
    @NonNull
    public static ViewSavingsBillingBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewSavingsBillingBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ViewSavingsBillingBinding)bind(bindingComponent, view, R.layout.view_savings_billing);
    }
}
