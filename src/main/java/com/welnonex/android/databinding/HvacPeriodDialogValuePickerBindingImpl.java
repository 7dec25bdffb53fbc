/*
 * Keeps the period value picker dialog in step with its model in both directions. The model and
 * two observables read from it, the current value text and the current integer value, are
 * registered as local fields 0 to 2. A change in any one sets its own dirty bit, and
 * executeBindings then reads only the parts whose bits are set and pushes them into the title, the
 * value text, the picker's labels and its value. A listener on the picker writes the user's choice
 * back into the model's current value. The included header and button bindings get the same model
 * and are invalidated, checked and executed together with this one.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

public class HvacPeriodDialogValuePickerBindingImpl extends HvacPeriodDialogValuePickerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 the root, 1 and 2 the text views, 3 the picker, and 4 and 5 the bindings of
        // the two included layouts.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        // Both includes sit under the view in slot 0 and are placed into slots 4 and 5 in this
        // order.
        sIncludes.setIncludes(0, 
            new String[] {"dialog_header_view","site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {4,5},
            new int[] {R.layout.dialog_header_view,
                R.layout.site_hours_dialog_apply_cancel_buttons_view});
        // No view is found by id alone; every slot comes from binding markers or includes.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final DialogHeaderViewBinding mboundView0;
    @NonNull
    private final SiteHoursDialogApplyCancelButtonsViewBinding mboundView01;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener pickerandroidValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the picker's value changes and copies it into model.currentValue, doing
        // nothing if the model or its observable is null. If the int actually changes,
        // ObservableInt notifies this binding, which sets bit 0x4 and schedules a rebind that
        // writes the value back to the picker.
        @Override
        public void onChange() {
            // Inverse of model.currentValue
            int picker_value = picker.getValue();
            // model.currentValue != null
            boolean modelCurrentValueJavaLangObjectNull = false;
            // model
            com.welnonex.android.ui.hvac.SchedulePeriodValuePickerDialogModel model = mModel;
            // model.currentValue
            androidx.databinding.ObservableInt modelCurrentValue = null;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelCurrentValue = model.getCurrentValue();

                modelCurrentValueJavaLangObjectNull = (modelCurrentValue) != (null);
                if (modelCurrentValueJavaLangObjectNull) {




                    modelCurrentValue.set(((int) (picker_value)));
                }
            }
        }
    };

    // State field.
    private long mDirtyFlags = -1L;
    public HvacPeriodDialogValuePickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots and creates the bindings of the included layouts for slots 4
        // and 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HvacPeriodDialogValuePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of local observable slots: the model, its value text and its current
        // value.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.NumberPicker) bindings[3]
            );
        this.dialogRoot.setTag(null);
        this.mboundView0 = (DialogHeaderViewBinding) bindings[4];
        // Makes this binding the container of the include, so rebind requests on the include are
        // routed through this binding.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (SiteHoursDialogApplyCancelButtonsViewBinding) bindings[5];
        setContainedBinding(this.mboundView01);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.picker.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 marks a full pass; together with the child invalidations, it makes the next
                // executeBindings write every view and attach the picker listener.
                mDirtyFlags = 0x8L;
        }
        mboundView0.invalidateAll();
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work in this binding or in either include counts; each is checked in turn.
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
        // Id 26 is the model variable; any other id returns false.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.SchedulePeriodValuePickerDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.SchedulePeriodValuePickerDialogModel Model) {
        // Moves the observation in slot 0 from any earlier model to this one, or drops it when the
        // model is null, before the field is stored.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 26 on this binding, then schedules executeBindings.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed on to both includes so they track the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
        this.mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 the model, 1 the value text, 2
        // the current value. Returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.hvac.SchedulePeriodValuePickerDialogModel) object, fieldId);
            case 1 :
                return onChangeModelCurrentValueText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelCurrentValue((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.hvac.SchedulePeriodValuePickerDialogModel Model, int fieldId) {
        // fieldId 0 means the whole observable changed; a change to a single named property of the
        // model returns false and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCurrentValueText(androidx.databinding.ObservableField<java.lang.String> ModelCurrentValueText, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt modelCurrentValue = null;
        int modelCurrentValueGet = 0;
        androidx.databinding.ObservableField<java.lang.String> modelCurrentValueText = null;
        com.welnonex.android.ui.hvac.SchedulePeriodValuePickerDialogModel model = mModel;
        java.lang.String modelCurrentValueTextGet = null;
        java.lang.String modelPropertyName = null;
        java.lang.String[] modelValues = null;

        // 0xf is every bit, so the model is read only when something is dirty.
        if ((dirtyFlags & 0xfL) != 0) {



                // 0xb stands for model, value text or full pass. The text observable is fetched
                // again and re-registered as field 1, since a new model may hold a different one.
                // For example, flags 0x2 pass this test while 0x4 alone does not.
                if ((dirtyFlags & 0xbL) != 0) {
                        if (model != null) {
                            // read model.currentValueText
                            modelCurrentValueText = model.getCurrentValueText();
                        }
                        // Also called with null, which drops the observation of any earlier text
                        // observable.
                        updateRegistration(1, modelCurrentValueText);


                        if (modelCurrentValueText != null) {
                            // read model.currentValueText.get()
                            modelCurrentValueTextGet = modelCurrentValueText.get();
                        }
                }
                // 0x9 stands for model or full pass. Values and property name come from plain
                // getters with no observable, so they are refreshed only when the model is
                // replaced or everything is invalidated.
                if ((dirtyFlags & 0x9L) != 0) {
                        if (model != null) {
                            // read model.values
                            modelValues = model.getValues();
                            // read model.propertyName
                            modelPropertyName = model.getPropertyName();
                        }
                }
                // 0xd stands for model, current value or full pass. For example, a picker change
                // that sets only 0x4 gets here but skips the text and the labels.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (model != null) {
                            // read model.currentValue
                            modelCurrentValue = model.getCurrentValue();
                        }
                        updateRegistration(2, modelCurrentValue);


                        // With no model or no observable, the value stays 0 and the picker is set
                        // to 0.
                        if (modelCurrentValue != null) {
                            // read model.currentValue.get()
                            modelCurrentValueGet = modelCurrentValue.get();
                        }
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView0.setModel(model);
            this.mboundView01.setModel(model);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelPropertyName);
            // The model's value labels go to the picker through the helper; a null array is passed
            // as it is.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setDisplayedValues(this.picker, modelValues);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelCurrentValueTextGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.picker, modelCurrentValueGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The inverse listener is attached only on a full pass, at construction and after
            // invalidateAll, and not on ordinary field changes.
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.picker, (android.widget.NumberPicker.OnValueChangeListener)null, (androidx.databinding.InverseBindingListener)pickerandroidValueAttrChanged);
        }
        // Includes run last, so they apply the model they were given earlier in this pass.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView01);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.currentValueText
        flag 2 (0x4L): model.currentValue
        flag 3 (0x8L): null
    flag mapping end*/
}
