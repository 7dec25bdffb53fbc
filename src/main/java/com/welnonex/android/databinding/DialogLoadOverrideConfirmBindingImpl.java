/*
 * Binds the override-confirm dialog to an OverrideDurationViewModel. The picker's value is bound
 * both ways to model.value (an ObservableInt), and the notes text both ways to model.notes.
 * model.durationList is shown one way as the picker's displayed values. Change callbacks set bits
 * in mDirtyFlags: 0x1 for the model, 0x2 for notes, 0x4 for value and 0x8 for a full invalidation.
 * executeBindings reads and applies only the sources whose masks match those bits. The two inverse
 * listeners are attached only on a full invalidation, and each one writes view edits back into the
 * current mModel.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welnonex.android.R;
import com.welnonex.android.ui.hvac.OverrideDurationViewModel;

public class DialogLoadOverrideConfirmBindingImpl extends DialogLoadOverrideConfirmBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The confirm and cancel buttons are found by id and placed at indices 3 and 4 of the
        // bindings array; they have no bound expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button_confirm_override, 3);
        sViewsWithIds.put(R.id.button_cancel, 4);
    }
    /**
     * The root LinearLayout, at index 0 of the bindings array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener overrideDurationPickerandroidValueAttrChanged = new InverseBindingListener() {
        // Copies the picker's value into model.value. The edit is dropped if mModel or its value
        // field is null.
        @Override
        public void onChange() {
            // Inverse of model.value.get()
            int modelValueGet = overrideDurationPicker.getValue();
            // try to process only if all required data variables are available
            boolean getModelValueIsNotNull = false;
            OverrideDurationViewModel modelValue = mModel;
            getModelValueIsNotNull = (modelValue != null);
            boolean modelValueRef = getModelValueIsNotNull;
            getModelValueIsNotNull = (modelValueRef);
            if (getModelValueIsNotNull) {
                androidx.databinding.ObservableInt modelValueGet1 = modelValue.getValue();
                boolean modelValueGetIsNotNull = (modelValueGet1 != null);
                if (modelValueGetIsNotNull) {
                    modelValueGet1.set(modelValueGet);
                }
            }
        }
    };
    private InverseBindingListener overrideNotesandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the EditText's text into model.notes. The edit is dropped if mModel or its notes
        // field is null.
        @Override
        public void onChange() {
            // Inverse of model.notes.get()
            String modelNotesGet = TextViewBindingAdapter.getTextString(overrideNotes);
            // try to process only if all required data variables are available
            boolean getModelNotesIsNotNull = false;
            OverrideDurationViewModel modelNotes = mModel;
            getModelNotesIsNotNull = (modelNotes != null);
            boolean modelNotesRef = getModelNotesIsNotNull;
            getModelNotesIsNotNull = (modelNotesRef);
            if (getModelNotesIsNotNull) {
                ObservableField<String> modelNotesGet1 = modelNotes.getNotes();
                boolean modelNotesGetIsNotNull = (modelNotesGet1 != null);
                if (modelNotesGetIsNotNull) {
                    modelNotesGet1.set(modelNotesGet);
                }
            }
        }
    };

    // dirty flag
    private  long mDirtyFlags = -1L;

    private DialogLoadOverrideConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Three observable slots are used: the model (0), model.notes (1) and model.value (2). The
        // array indices map as 4 to cancel, 3 to confirm, 1 to the picker and 2 to the notes
        // field.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[3], (android.widget.NumberPicker) bindings[1]
            , (android.widget.EditText) bindings[2]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.overrideDurationPicker.setTag(null);
        this.overrideNotes.setTag(null);
        
        setRootTag(root);
        invalidateAll();
    }
    
    public DialogLoadOverrideConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Expects 5 views in total: the 3 tagged ones plus the 2 found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is included in every mask used by executeBindings (0xb, 0x9, 0xd and 0x8),
                // so a full invalidation re-applies every binding.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 is accepted; for any other id false is returned and nothing changes.
        if (26 == variableId) {
            setModel((OverrideDurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable OverrideDurationViewModel Model) {
        // Moves slot 0's listener to the new model before the field is replaced.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in setModel and executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((OverrideDurationViewModel) object, fieldId);
            case 1 :
                return onChangeModelNotes((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeModelValue((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(OverrideDurationViewModel Model, int fieldId) {
        // Only fieldId 0 marks a bit; any other property id returns false without scheduling a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNotes(ObservableField<String> ModelNotes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValue(ObservableInt ModelValue, int fieldId) {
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
        // Takes and clears the flags under the lock, so changes made during this pass are kept for
        // the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelNotesGet = null;
        String[] modelDurationListBlankPlaceholder = null;
        OverrideDurationViewModel model = mModel;
        int modelValueGet = 0;
        ObservableField<String> modelNotes = null;
        ObservableInt modelValue = null;

        // 0xb means the model, the notes or a full invalidation changed. For example, a
        // value.set() alone gives 0x4, and 0x4 & 0xb = 0, so notes are neither re-read nor
        // re-registered.
        if ((dirtyFlags & 0xbL) != 0) {



                if (model != null) {
                    // read model.notes
                    modelNotes = model.getNotes();
                }
                // Keeps slot 1 attached to the current notes field, or detaches it when that field
                // is null.
                updateRegistration(1, modelNotes);


                if (modelNotes != null) {
                    // read model.notes.get()
                    modelNotesGet = modelNotes.get();
                }
        }
        // durationList is not observed, so it is refreshed only when the model is replaced (0x1)
        // or on a full invalidation (0x8).
        if ((dirtyFlags & 0x9L) != 0) {

                if (model != null) {
                    // read model.durationList
                    modelDurationListBlankPlaceholder = model.getDurationList();
                }
        }
        // 0xd means the model, the value or a full invalidation changed. A value.set() alone gives
        // 0x4, and 0x4 & 0xd = 0x4, so the value is re-read.
        if ((dirtyFlags & 0xdL) != 0) {



                if (model != null) {
                    // read model.value
                    modelValue = model.getValue();
                }
                // Keeps slot 2 attached to the current value field, or detaches it when that field
                // is null.
                updateRegistration(2, modelValue);


                if (modelValue != null) {
                    // read model.value.get()
                    modelValueGet = modelValue.get();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.overrideDurationPicker, modelValueGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            com.welnonex.android.ui.binding.BindingAdapterUtils.setDisplayedValues(this.overrideDurationPicker, modelDurationListBlankPlaceholder);
        }
        // The listeners are attached only on a full invalidation, not on each model swap. They
        // still follow a new model because they read mModel each time they fire.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.overrideDurationPicker, (android.widget.NumberPicker.OnValueChangeListener)null, overrideDurationPickerandroidValueAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.overrideNotes, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, overrideNotesandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.overrideNotes, modelNotesGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.notes
        flag 2 (0x4L): model.value
        flag 3 (0x8L): null
    flag mapping end*/
}
