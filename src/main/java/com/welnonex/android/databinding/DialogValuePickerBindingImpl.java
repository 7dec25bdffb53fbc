/*
 * Binds a value-picker dialog model to a layout holding two TextViews, a NumberPicker and included
 * header and apply/cancel button bindings. The model and its two observable fields each own an
 * observer slot and a dirty bit. Change callbacks set those bits, and executeBindings reads only
 * the model parts those bits call for, then pushes them into the views and children. An inverse
 * listener on the picker writes the user's choice back into the model's current value, which marks
 * that value dirty again.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public class DialogValuePickerBindingImpl extends DialogValuePickerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the root LinearLayout, 1 and 2 the TextViews, 3 the picker, and 4 and 5
        // the included layouts placed inside the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"dialog_header_view", "site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {4, 5},
            new int[] {R.layout.dialog_header_view, R.layout.site_hours_dialog_apply_cancel_buttons_view});
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x1 model, 0x2 currentValueText, 0x4 currentValue, 0x8 full invalidation.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final com.welnonex.android.databinding.DialogHeaderViewBinding mboundView0;
    @NonNull
    private final com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding mboundView01;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public DialogValuePickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogValuePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields: slot 0 is the model, 1 its currentValueText and 2 its
        // currentValue.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.NumberPicker) bindings[3]
            );
        this.dialogRoot.setTag(null);
        this.mboundView0 = (com.welnonex.android.databinding.DialogHeaderViewBinding) bindings[4];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[5];
        setContainedBinding(this.mboundView01);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.picker.setTag(null);
        setRootTag(root);
        // Sets bit 0x8, which is the only path that attaches the picker listener in
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        mboundView0.invalidateAll();
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 is routed to setModel; any other id returns false.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.ValuePickerDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.ValuePickerDialogModel Model) {
        // Observer slot 0 follows the model object itself; slots 1 and 2 are registered later in
        // executeBindings.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 1 and 2 are cast to the ObservableField and ObservableInt types that
        // executeBindings registers there.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.hvac.ValuePickerDialogModel) object, fieldId);
            case 1 :
                return onChangeModelCurrentValueText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelCurrentValue((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.hvac.ValuePickerDialogModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCurrentValueText(androidx.databinding.ObservableField<java.lang.String> ModelCurrentValueText, int fieldId) {
        // Only field id 0 sets the bit; any other id returns false and changes nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCurrentValue(androidx.databinding.ObservableInt ModelCurrentValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // These defaults are what get bound when the model or a field is null: 0 for the picker
        // value and null for the texts.
        int int_modelCurrentValueGet = 0;
        java.lang.String modelCurrentValueTextGet = null;
        java.lang.String[] modelValues = null;
        java.lang.String modelPropertyName = null;
        androidx.databinding.ObservableField<java.lang.String> modelCurrentValueText = null;
        androidx.databinding.ObservableInt modelCurrentValue1 = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.hvac.ValuePickerDialogModel model = mModel;

        // 0xf means any bit is set; the nested masks then choose which model parts are read again.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb is 0x8, 0x2 or 0x1, so the text is read again after invalidation, a text change
            // or a new model.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (model != null) {
                        // read model.currentValueText
                        modelCurrentValueText = model.getCurrentValueText();
                    }
                    // Runs even when the field is null, so slot 1 always follows the current
                    // model's field.
                    updateRegistration(1, modelCurrentValueText);


                    if (modelCurrentValueText != null) {
                        // read model.currentValueText.get()
                        modelCurrentValueTextGet = modelCurrentValueText.get();
                    }
            }
            // 0xd is 0x8, 0x4 or 0x1. For example, a picker change alone sets 0x4: 0x4 & 0xb is 0,
            // so the text is skipped, while 0x4 & 0xd is 4, so the value is read and bound.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.currentValue
                        modelCurrentValue1 = model.getCurrentValue();
                    }
                    updateRegistration(2, modelCurrentValue1);


                    if (modelCurrentValue1 != null) {
                        // read model.currentValue.get()
                        int_modelCurrentValueGet = modelCurrentValue1.get();
                    }
            }
            // values and propertyName are plain getters with no observer slot, so they are
            // refreshed only on a new model or full invalidation.
            if ((dirtyFlags & 0x9L) != 0) {



                    if (model != null) {
                        // read model.values
                        modelValues = model.getValues();
                        // read model.propertyName
                        modelPropertyName = model.getPropertyName();
                    }
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView0.setModel(model);
            this.mboundView01.setModel(model);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelPropertyName);
            // When both are dirty, the displayed values are applied before the value set below.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setDisplayedValues(this.picker, modelValues);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelCurrentValueTextGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.picker, int_modelCurrentValueGet);
        }
        // Listeners are attached only on full invalidation, not on every rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.picker, (android.widget.NumberPicker.OnValueChangeListener)null, pickerandroidValueAttrChanged);
        }
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView01);
    }
    /**
     * Called through the listeners attached in executeBindings.
     */
    private InverseBindingListener pickerandroidValueAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.currentValue.get()
            //         is model.currentValue.set((int) value)
            int callbackArg_0 = picker.getValue();
            com.welnonex.android.ui.hvac.ValuePickerDialogModel modelCurrentValueGet = mModel;
            boolean modelJavaLangObjectNull = false;
            androidx.databinding.ObservableInt modelCurrentValue = null;
            boolean modelCurrentValueJavaLangObjectNull = false;



            // Despite its name, modelJavaLangObjectNull is true when the model is non-null; the
            // write is skipped if either the model or its currentValue is null.
            modelJavaLangObjectNull = (modelCurrentValueGet) != (null);
            if (modelJavaLangObjectNull) {


                modelCurrentValue = modelCurrentValueGet.getCurrentValue();

                modelCurrentValueJavaLangObjectNull = (modelCurrentValue) != (null);
                if (modelCurrentValueJavaLangObjectNull) {




                    // Setting the field fires onChangeModelCurrentValue, which sets bit 0x4 and
                    // leads to another bind of the picker value.
                    modelCurrentValue.set(((int) (callbackArg_0)));
                }
            }
        }
    };
}
