/*
 * Holds the views of the site_hours_custom_view layout and the CustomHoursPageViewModel they
 * display, and creates such holders by inflating or binding that layout. Every inflate and bind
 * overload ends in one ViewDataBinding call with R.layout.site_hours_custom_view. The shorter
 * overloads fill in DataBindingUtil's default binding component, and the one-argument inflate also
 * uses no parent and no attaching. The concrete subclass supplies setModel, which stores the model
 * into mModel, the field that getModel reads.
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.CustomHoursPageViewModel;

/**
 * Abstract because setModel has no body here, so callers obtain instances from the inflate or bind
 * methods, which return the layout's concrete binding.
 */
public abstract class SiteHoursCustomViewBinding extends ViewDataBinding {
    @NonNull
    public final View horizontalLine;
    @NonNull
    public final ImageButton hvacScheduleInfo;
    @NonNull
    public final ImageButton siteHoursEdit;
    @NonNull
    public final TextView siteHoursPageSite;
    @NonNull
    public final TextView siteHoursPageTitle;
    @Bindable
    protected CustomHoursPageViewModel mModel;

    /**
     * Takes view references already located in the layout; _localFieldCount goes to
     * ViewDataBinding and sizes the set of observed slots the binding tracks.
     */
    protected SiteHoursCustomViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View horizontalLine, ImageButton hvacScheduleInfo, ImageButton siteHoursEdit,
            TextView siteHoursPageSite, TextView siteHoursPageTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.horizontalLine = horizontalLine;
        this.hvacScheduleInfo = hvacScheduleInfo;
        this.siteHoursEdit = siteHoursEdit;
        this.siteHoursPageSite = siteHoursPageSite;
        this.siteHoursPageTitle = siteHoursPageTitle;
    }

    public abstract void setModel(@Nullable CustomHoursPageViewModel model);

    @Nullable
    public CustomHoursPageViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static SiteHoursCustomViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the component DataBindingUtil holds as the
        // default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SiteHoursCustomViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a non-null root and attachToRoot true, the inflated tree is added to root; with a
        // null root nothing is attached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.site_hours_custom_view, root, attachToRoot, component);
    }

    @NonNull
    public static SiteHoursCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SiteHoursCustomViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attaching, so the caller must add the returned root view
        // to a hierarchy itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.site_hours_custom_view, null, false, component);
    }

    public static SiteHoursCustomViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SiteHoursCustomViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of an inflated site_hours_custom_view layout.
        return (SiteHoursCustomViewBinding)bind(component, view, R.layout.site_hours_custom_view);
    }
}
