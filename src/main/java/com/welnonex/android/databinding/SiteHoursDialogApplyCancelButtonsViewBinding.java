/*
 * Holds the apply and cancel buttons of the site_hours_dialog_apply_cancel_buttons_view layout,
 * their container, and the BaseDialogModel they are bound to. Each inflate and bind overload ends
 * in a ViewDataBinding call with that one layout id. The overloads without a component use
 * DataBindingUtil's default, and those without a parent inflate unattached. setModel is abstract;
 * the concrete binding implements it and keeps mModel current for getModel.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.BaseDialogModel;

/**
 * Abstract, so instances come from inflate or bind, which return the layout's concrete binding.
 */
public abstract class SiteHoursDialogApplyCancelButtonsViewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llApplyAndCancel;
    @NonNull
    public final Button timeApply;
    @NonNull
    public final Button timeCancel;
    @Bindable
    protected BaseDialogModel mModel;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observed slots; the three views
     * arrive already located.
     */
    protected SiteHoursDialogApplyCancelButtonsViewBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout llApplyAndCancel, Button timeApply,
            Button timeCancel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llApplyAndCancel = llApplyAndCancel;
        this.timeApply = timeApply;
        this.timeCancel = timeCancel;
    }

    public abstract void setModel(@Nullable BaseDialogModel model);

    @Nullable
    public BaseDialogModel getModel() {
        return mModel;
    }

    @NonNull
    public static SiteHoursDialogApplyCancelButtonsViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SiteHoursDialogApplyCancelButtonsViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With a null root nothing is attached, whatever attachToRoot says.
        return ViewDataBinding.inflateInternal(inflater, R.layout.site_hours_dialog_apply_cancel_buttons_view, root, attachToRoot, component);
    }

    @NonNull
    public static SiteHoursDialogApplyCancelButtonsViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller places the returned root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SiteHoursDialogApplyCancelButtonsViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.site_hours_dialog_apply_cancel_buttons_view, null, false, component);
    }

    public static SiteHoursDialogApplyCancelButtonsViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SiteHoursDialogApplyCancelButtonsViewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only for the root view of this layout.
        return (SiteHoursDialogApplyCancelButtonsViewBinding)bind(component, view, R.layout.site_hours_dialog_apply_cancel_buttons_view);
    }
}
