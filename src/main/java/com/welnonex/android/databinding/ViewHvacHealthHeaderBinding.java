/*
 * Declares the binding type for the view_hvac_health_header layout. It holds an
 * HvacHealthBaseViewModel as its bindable model, leaves setModel to a subclass, and offers static
 * inflate and bind factories. The shorter overloads pass DataBindingUtil's default component to
 * the deprecated overloads. Those call ViewDataBinding's inflateInternal or bind with this layout
 * id and cast the result.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public abstract class ViewHvacHealthHeaderBinding extends ViewDataBinding {
    /**
     * Protected so the subclass's setModel can store the model. getModel returns null until a
     * model is set.
     */
    @Bindable
    protected com.welnonex.android.ui.hvac.HvacHealthBaseViewModel mModel;

    /**
     * _localFieldCount sizes the base class's table of observed fields, one slot per observable
     * the subclass registers.
     */
    protected ViewHvacHealthHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setModel(@Nullable com.welnonex.android.ui.hvac.HvacHealthBaseViewModel Model);
    @Nullable
    public com.welnonex.android.ui.hvac.HvacHealthBaseViewModel getModel() {
        return mModel;
    }
    @NonNull
    public static ViewHvacHealthHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewHvacHealthHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated view is added to root before the binding is
        // returned.
        return ((ViewHvacHealthHeaderBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.view_hvac_health_header, root, attachToRoot, component));
    }
    @NonNull
    public static ViewHvacHealthHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewHvacHealthHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and unattached, so the caller must add the returned root view to
        // a hierarchy itself.
        return ((ViewHvacHealthHeaderBinding)androidx.databinding.ViewDataBinding.<ViewHvacHealthHeaderBinding>inflateInternal(inflater, R.layout.view_hvac_health_header, null, false, component));
    }
    @NonNull
    public static ViewHvacHealthHeaderBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewHvacHealthHeaderBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds a view that was already inflated from this layout rather than inflating a new one.
        return (ViewHvacHealthHeaderBinding)bind(component, view, R.layout.view_hvac_health_header);
    }
}
