/*
 * Binds an override-duration screen to an OverrideDurationViewModel. The model's notes fill the
 * EditText, its value sets the NumberPicker, and its duration list becomes the picker's displayed
 * entries. Edits to the EditText and moves of the picker are written back into model.notes and
 * model.value. Notifications from the model and its two observables set bits in mDirtyFlags
 * through onFieldChange. executeBindings clears those bits under the lock and refreshes only the
 * views each bit affects.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

public class FragmentSetOverrideDurationBindingImpl extends FragmentSetOverrideDurationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions are found by id and placed at fixed indexes after the
        // root (0), picker (1) and notes (2): viewCenter at 3, txtMin at 4 and txtNotes at 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_center, 3);
        sViewsWithIds.put(R.id.txt_min, 4);
        sViewsWithIds.put(R.id.txt_notes, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Runs on every text change reported by the watcher attached in executeBindings and copies the
     * current text into model.notes. If there is no model, or it returns no notes observable, the
     * edit is not stored.
     */
    private androidx.databinding.InverseBindingListener overrideDurationNotesandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.notes.get()
            String overrideDurationNotesandroidTextGet = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(overrideDurationNotes);
            // model.notes
            androidx.databinding.ObservableField<java.lang.String> modelNotes = null;
            // model
            com.welnonex.android.ui.hvac.OverrideDurationViewModel model = mModel;

            if ((model != null)) {

                modelNotes = model.getNotes();

                if ((modelNotes != null)) {
                    // model.notes.set(overrideDurationNotesandroidTextGet)
                    modelNotes.set(overrideDurationNotesandroidTextGet);
                }
            }
        }
    };
    /**
     * Copies the picker's new value into model.value. If there is no model or no observable, the
     * value is dropped.
     */
    private androidx.databinding.InverseBindingListener overrideDurationPickerandroidValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.value
            int overrideDurationPickerandroidValue = overrideDurationPicker.getValue();
            // model
            com.welnonex.android.ui.hvac.OverrideDurationViewModel model = mModel;

            if (model != null) {
                // model.value
                androidx.databinding.ObservableInt modelValue = model.getValue();
                if (modelValue != null) {
                    modelValue.set(overrideDurationPickerandroidValue);
                }
            }
        }
    };
    // State
    private long mDirtyFlags = -1L;
    public FragmentSetOverrideDurationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 objects are collected, matching the indexes used by sViewsWithIds and the constructor
        // casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSetOverrideDurationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed slots: the model (0), notes (1) and value (2). The casts pick the EditText
        // from index 2 and the picker from index 1.
        super(bindingComponent, root, 3
            , (android.widget.EditText) bindings[2]
            , (android.widget.NumberPicker) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.overrideDurationNotes.setTag(null);
        this.overrideDurationPicker.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of the masks 0xf, 0xb, 0xd and 0x9, so one full pass refreshes every
                // view and also attaches both inverse listeners.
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
        // 26: id of the "model" variable
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.OverrideDurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.OverrideDurationViewModel Model) {
        // Re-targets slot 0 at the new model. Bit 0x1 then re-reads the notes, the value and the
        // duration list.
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
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.hvac.OverrideDurationViewModel) object, fieldId);
            case 1 :
                return onChangeModelNotes((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelValue((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-model notification (fieldId 0) sets 0x1. Notes and value changes arrive through
     * their own slots instead.
     */
    private boolean onChangeModel(com.welnonex.android.ui.hvac.OverrideDurationViewModel Model, int fieldId) {
        // 0: change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNotes(androidx.databinding.ObservableField<java.lang.String> ModelNotes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValue(androidx.databinding.ObservableInt ModelValue, int fieldId) {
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
            // Reading and clearing together under the lock means a change during this pass sets
            // new bits and leads to another pass.
            mDirtyFlags = 0;
        }
        java.lang.String modelNotesGet = null;
        java.lang.String[] modelDurationList = null;
        int modelValueGet = 0;
        com.welnonex.android.ui.hvac.OverrideDurationViewModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelNotes = null;
        androidx.databinding.ObservableInt modelValue = null;

        if ((dirtyFlags & 0xfL) != 0) {



                // 0xb is 0x8|0x2|0x1, so the notes are re-read after invalidation, after a set on
                // notes, or after a new model. Example: a notes change sets 0x2, and 0x2 & 0xb is
                // 2, so this branch runs.
                if ((dirtyFlags & 0xbL) != 0) {


                        if (model != null) {
                            // read model.notes
                            modelNotes = model.getNotes();
                        }
                        // Points slot 1 at the current notes observable, so its later set() calls
                        // reach onChangeModelNotes.
                        updateRegistration(1, modelNotes);


                        if (modelNotes != null) {
                            // read model.notes.get()
                            modelNotesGet = modelNotes.get();
                        }
                }
                // 0x9 is 0x8|0x1. The duration list is not observed and refreshes only on
                // invalidation or a model change or notification.
                if ((dirtyFlags & 0x9L) != 0) {



                        if (model != null) {
                            // read model.durationList
                            modelDurationList = model.getDurationList();
                        }
                }
                // 0xd is 0x8|0x4|0x1, so the value is re-read when invalidated, when model.value
                // is set, or when the model changes.
                if ((dirtyFlags & 0xdL) != 0) {


                        if (model != null) {
                            // read model.value
                            modelValue = model.getValue();
                        }
                        // Points slot 2 at the current value observable, so its set() calls mark
                        // bit 0x4.
                        updateRegistration(2, modelValue);


                        if (modelValue != null) {
                            // read model.value.get()
                            modelValueGet = modelValue.get();
                        }
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.overrideDurationNotes, modelNotesGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Only the after-change inverse listener is supplied to the watcher. Both listeners
            // are fixed, so they are attached only on full invalidation.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.overrideDurationNotes, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, overrideDurationNotesandroidTextAttrChanged);
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.overrideDurationPicker, (android.widget.NumberPicker.OnValueChangeListener)null, overrideDurationPickerandroidValueAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.overrideDurationPicker, modelValueGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Shares the 0x9 mask, so the displayed entries change only when the model is new,
            // notifies as a whole, or everything is invalidated.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setDisplayedValues(this.overrideDurationPicker, modelDurationList);
        }
    }
}
