/*
 * Holds the open and close time pickers of the site_hours_dialog_open_close_time_picker_view
 * layout, each with its text label, together with the OpenCloseTimePickerDialogModel they show.
 * The inflate overloads and the bind overloads all resolve to ViewDataBinding calls with this
 * layout id. They fill in DataBindingUtil's default component where none is given, and inflate
 * unattached where no parent is given. The model is set through the abstract setModel, which a
 * subclass implements, and read back through getModel.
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
import com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel;
import com.welnonex.android.ui.view.TimePickerEx;

/**
 * Abstract, so callers get instances from inflate or bind rather than constructing one.
 */
public abstract class SiteHoursDialogOpenCloseTimePickerViewBinding extends ViewDataBinding {
    /**
     * Picker and label fields come in open/close pairs, each pair matching one time of the dialog.
     */
    @NonNull
    public final TimePickerEx timeClosePicker;
    @NonNull
    public final TextView timeCloseText;
    @NonNull
    public final TimePickerEx timeOpenPicker;
    @NonNull
    public final TextView timeOpenText;
    @Bindable
    protected OpenCloseTimePickerDialogModel mModel;

    /**
     * The views arrive already located; _localFieldCount is passed to ViewDataBinding as the
     * number of observed slots.
     */
    protected SiteHoursDialogOpenCloseTimePickerViewBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TimePickerEx timeClosePicker, TextView timeCloseText,
            TimePickerEx timeOpenPicker, TextView timeOpenText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.timeClosePicker = timeClosePicker;
        this.timeCloseText = timeCloseText;
        this.timeOpenPicker = timeOpenPicker;
        this.timeOpenText = timeOpenText;
    }

    public abstract void setModel(@Nullable OpenCloseTimePickerDialogModel model);

    @Nullable
    public OpenCloseTimePickerDialogModel getModel() {
        return mModel;
    }

    @NonNull
    public static SiteHoursDialogOpenCloseTimePickerViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SiteHoursDialogOpenCloseTimePickerViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With a null root nothing is attached, whatever attachToRoot says.
        return ViewDataBinding.inflateInternal(inflater, R.layout.site_hours_dialog_open_close_time_picker_view, root, attachToRoot, component);
    }

    @NonNull
    public static SiteHoursDialogOpenCloseTimePickerViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SiteHoursDialogOpenCloseTimePickerViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attaching, so the caller must add the returned root view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.site_hours_dialog_open_close_time_picker_view, null, false, component);
    }

    public static SiteHoursDialogOpenCloseTimePickerViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SiteHoursDialogOpenCloseTimePickerViewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only when view is the root of this layout.
        return (SiteHoursDialogOpenCloseTimePickerViewBinding)bind(component, view, R.layout.site_hours_dialog_open_close_time_picker_view);
    }
}
