/*
 * Binds a year-picker dialog to a YearPickerDialogModel. The model's text values become the
 * NumberPicker's displayed entries, its selected index sets the picker's value, and its
 * selected-year text fills the header. When the user moves the picker, the new value is written
 * back into the selected index. Observed changes arrive through onFieldChange as bits OR-ed into
 * mDirtyFlags. executeBindings then takes and clears those bits under the lock and pushes only the
 * affected values to the views. The included apply/cancel buttons binding gets the same model and
 * is invalidated, checked and executed together with this one.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class DialogYearPickerBindingImpl extends DialogYearPickerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The table holds 4 views. The root (slot 0) contains one include, whose binding is stored
        // at index 3 of the bindings array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {3},
            new int[] {com.welnonex.android.R.layout.site_hours_dialog_apply_cancel_buttons_view});
        sViewsWithIds = null;
    }
    @Nullable
    private final com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding mboundView0;
    /**
     * Two-way half of the picker binding: when the user changes the NumberPicker, this copies its
     * value into model.selectedYearIndex. If there is no model, or the model returns no index
     * observable, the change is dropped. The listener is attached only in the 0x8 branch of
     * executeBindings.
     */
    private androidx.databinding.InverseBindingListener pickerandroidValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.selectedYearIndex
            int pickerValue = picker.getValue();
            // model
            com.welnonex.android.ui.dialog.pickers.YearPickerDialogModel model = mModel;

            if (model != null) {
                // model.selectedYearIndex
                androidx.databinding.ObservableInt modelSelectedYearIndex = model.getSelectedYearIndex();
                if (modelSelectedYearIndex != null) {
                    modelSelectedYearIndex.set(pickerValue);
                }
            }
        }
    };
    // State
    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks the inflated tree and collects 4 objects: the root LinearLayout (0), the
     * header TextView (1), the NumberPicker (2) and the included buttons binding (3).
     */
    public DialogYearPickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogYearPickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed slots: the model (0), selectedYearText (1) and
        // selectedYearIndex (2). These match the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.NumberPicker) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tag that marked the view for lookup during mapBindings, so the view's tag is
        // free again.
        this.dialogRoot.setTag(null);
        this.mboundView0 = (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[3];
        setContainedBinding(this.mboundView0);
        this.picker.setTag(null);
        this.timeHeader.setTag(null);
        setRootTag(root);
        // The first pass marks everything dirty, so every value is pushed and the picker listener
        // is attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit. It is part of the masks 0xf, 0xb, 0x9 and 0xd, so
                // every branch of executeBindings runs. It is also the only bit that attaches the
                // picker listener. Plain assignment is enough because 0x8 already covers the other
                // bits.
                mDirtyFlags = 0x8L;
        }
        // The included buttons binding is invalidated too, so its views refresh in the same pass.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // runs it through executeBindingsOn.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26: id of the "model" variable
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.dialog.pickers.YearPickerDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.dialog.pickers.YearPickerDialogModel Model) {
        // Moves slot 0 observation to the new model. Bit 0x1 appears in 0xb, 0x9 and 0xd, so a new
        // model re-reads the header text, the displayed values and the index.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Each handler turns its slot into
        // one dirty bit, and returning true asks the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.dialog.pickers.YearPickerDialogModel) object, fieldId);
            case 1 :
                return onChangeModelSelectedYearText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelSelectedYearIndex((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-model notification (fieldId 0) sets 0x1. Other property ids from the model
     * return false, because the year text and index are watched through their own slots 1 and 2.
     */
    private boolean onChangeModel(com.welnonex.android.ui.dialog.pickers.YearPickerDialogModel Model, int fieldId) {
        // 0: change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSelectedYearText(androidx.databinding.ObservableField<java.lang.String> ModelSelectedYearText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSelectedYearIndex(androidx.databinding.ObservableInt ModelSelectedYearIndex, int fieldId) {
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
            // Reading and clearing under the lock means a change that arrives during binding sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelSelectedYearText = null;
        java.lang.String[] modelTextValues = null;
        com.welnonex.android.ui.dialog.pickers.YearPickerDialogModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelSelectedYearText1 = null;
        int androidxDatabindingViewDataBindingSafeUnboxModelSelectedYearIDGet = 0;
        androidx.databinding.ObservableInt modelSelectedYearID = null;

        if ((dirtyFlags & 0xfL) != 0) {



                // 0xb is 0x8|0x2|0x1. The header text is re-read after invalidateAll, after a set
                // on selectedYearText, or after a new model. Example: setModel sets 0x1, and 0x1 &
                // 0xb is 1, so this branch runs.
                if ((dirtyFlags & 0xbL) != 0) {


                        if (model != null) {
                            // read model.selectedYearText
                            modelSelectedYearText1 = model.getSelectedYearText();
                        }
                        // Points slot 1 at the model's current text observable, so a later set()
                        // on it reaches onChangeModelSelectedYearText.
                        updateRegistration(1, modelSelectedYearText1);


                        if (modelSelectedYearText1 != null) {
                            // read model.selectedYearText.get()
                            modelSelectedYearText = modelSelectedYearText1.get();
                        }
                }
                // 0x9 is 0x8|0x1. Text values have no observable slot, so they are refreshed only
                // on full invalidation, on a new model, or on a whole-model notification.
                if ((dirtyFlags & 0x9L) != 0) {



                        if (model != null) {
                            // read model.textValues
                            modelTextValues = model.getTextValues();
                        }
                }
                // 0xd is 0x8|0x4|0x1. The index is re-read when invalidated, when
                // selectedYearIndex is set, or when the model changes.
                if ((dirtyFlags & 0xdL) != 0) {


                        if (model != null) {
                            // read model.selectedYearIndex
                            modelSelectedYearID = model.getSelectedYearIndex();
                        }
                        updateRegistration(2, modelSelectedYearID);


                        if (modelSelectedYearID != null) {
                            // read model.selectedYearIndex.get()
                            androidxDatabindingViewDataBindingSafeUnboxModelSelectedYearIDGet = modelSelectedYearID.get();
                        }
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The included buttons binding is handed the same model, at the same moments the
            // displayed values refresh.
            this.mboundView0.setModel(model);
            com.welnonex.android.ui.binding.BindingAdapterUtils.setDisplayedValues(this.picker, modelTextValues);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.picker, androidxDatabindingViewDataBindingSafeUnboxModelSelectedYearIDGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The inverse listener never changes, so it is attached only on full invalidation. No
            // OnValueChangeListener is supplied.
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.picker, (android.widget.NumberPicker.OnValueChangeListener)null, pickerandroidValueAttrChanged);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeHeader, modelSelectedYearText);
        }
        // Runs the included binding's pending work after it has received the model in this pass.
        executeBindingsOn(mboundView0);
    }
}
