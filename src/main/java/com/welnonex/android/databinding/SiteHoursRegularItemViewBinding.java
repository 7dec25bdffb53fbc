/*
 * Abstract binding for the site_hours_regular_item_view layout. It exposes the row's checkbox and
 * two text views and holds the model and canEditHours variables, whose setters are left to a
 * subclass. The static inflate and bind methods resolve that layout resource through
 * ViewDataBinding. The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.welnonex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.RegularHoursItemViewModel;

public abstract class SiteHoursRegularItemViewBinding extends ViewDataBinding {

@NonNull
public final com.welnonex.android.ui.view.VectorCompatCheckBox siteHoursChecked;
@NonNull
public final TextView siteHoursItemName;
@NonNull
public final TextView siteHoursItemTime;

    /**
     * Both fields are only assigned by the subclass setters, which also schedule the rebind.
     */
    @Bindable
    protected RegularHoursItemViewModel mModel;
    @Bindable
    protected Boolean mCanEditHours;

    /**
     * localFieldCount is the number of observer slots the subclass will register.
     */
    protected SiteHoursRegularItemViewBinding(Object bindingComponent, View root, int localFieldCount
        , com.welnonex.android.ui.view.VectorCompatCheckBox siteHoursChecked
        , TextView siteHoursItemName
        , TextView siteHoursItemTime
        ) {
        super(bindingComponent, root, localFieldCount);
        this.siteHoursChecked = siteHoursChecked;
        this.siteHoursItemName = siteHoursItemName;
        this.siteHoursItemTime = siteHoursItemTime;
    }

    public abstract void setModel(@Nullable RegularHoursItemViewModel mModel) ;
    public RegularHoursItemViewModel getModel() {
        return mModel;
    }

    public Boolean getCanEditHours() {
        return mCanEditHours;
    }

    public abstract void setCanEditHours(@Nullable Boolean mCanEditHours) ;
    @NonNull
    public static SiteHoursRegularItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The deprecated binding inflater implementation.
     */
    @NonNull
    @Deprecated
    public static SiteHoursRegularItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the new view is not
        // added to it.
        return (SiteHoursRegularItemViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.site_hours_regular_item_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SiteHoursRegularItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The deprecated binding inflater implementation.
     */
    @NonNull
    @Deprecated
    public static SiteHoursRegularItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent, the row view is created detached and without parent layout parameters.
        return (SiteHoursRegularItemViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.site_hours_regular_item_view, null, false, bindingComponent);
    }

    /**
     * The direct binding bind implementation.
     */
    public static SiteHoursRegularItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The deprecated binding bind implementation.
     */
    @Deprecated
    public static SiteHoursRegularItemViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view that is already inflated from this layout instead of inflating a new one.
        return (SiteHoursRegularItemViewBinding)bind(bindingComponent, view, R.layout.site_hours_regular_item_view);
    }

}
