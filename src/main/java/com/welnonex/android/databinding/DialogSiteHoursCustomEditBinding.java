/*
 * Declares the typed binding for the custom-hours edit dialog layout. It exposes the
 * customHoursEachYear TextView, the customHoursEditChevron ImageView and the customHoursName
 * EditText, keeps the CustomHoursEditDialogModel in mModel, and leaves setModel to a subclass.
 * Every inflate and bind overload ends in inflateInternal or bind with
 * R.layout.dialog_site_hours_custom_edit, using the default component when the caller passes none.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel;

public abstract class DialogSiteHoursCustomEditBinding extends ViewDataBinding {
    @NonNull
    public final TextView customHoursEachYear;
    @NonNull
    public final ImageView customHoursEditChevron;
    @NonNull
    public final EditText customHoursName;

    @Bindable
    protected CustomHoursEditDialogModel mModel;

    protected DialogSiteHoursCustomEditBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView customHoursEachYear, ImageView customHoursEditChevron,
        EditText customHoursName) {
        // Only stores the view references the subclass passes in; no values or listeners are set
        // here.
        super(_bindingComponent, _root, _localFieldCount);
        this.customHoursEachYear = customHoursEachYear;
        this.customHoursEditChevron = customHoursEditChevron;
        this.customHoursName = customHoursName;
    }

    /**
     * getModel returns whatever implementations store in mModel, so they must assign it.
     */
    public abstract void setModel(@Nullable CustomHoursEditDialogModel model);

    @Nullable
    public CustomHoursEditDialogModel getModel() {
        return mModel;
    }

    @NonNull
    public static DialogSiteHoursCustomEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, as do the other overloads that take
        // no component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogSiteHoursCustomEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogSiteHoursCustomEditBinding>inflateInternal(inflater, R.layout.dialog_site_hours_custom_edit, root, attachToRoot, component);
    }

    @NonNull
    public static DialogSiteHoursCustomEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogSiteHoursCustomEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With a null parent and attachToRoot false, the caller attaches the returned root view
        // itself.
        return ViewDataBinding.<DialogSiteHoursCustomEditBinding>inflateInternal(inflater, R.layout.dialog_site_hours_custom_edit, null, false, component);
    }

    @NonNull
    public static DialogSiteHoursCustomEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogSiteHoursCustomEditBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The layout id passed here tells the base class which layout the view is expected to come
        // from.
        return (DialogSiteHoursCustomEditBinding)bind(component, view, R.layout.dialog_site_hours_custom_edit);
    }
}
