/*
 * Binds a TimePickerEx both ways to the model's ObservableField<String> time. setModel and
 * onFieldChange only set bits in mDirtyFlags and request a rebind: 0x1 for the model, 0x2 for
 * model.time and 0x4 for a full invalidation. executeBindings then takes and clears those bits
 * under the lock, re-registers on model.time, reads its string and passes it to
 * BindingAdapterUtils.setTime along with the inverse listener. When the user changes the picker,
 * that listener reads the value back with BindingAdapterUtils.getTime and writes it into
 * model.time.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;

import com.welnonex.android.ui.binding.BindingAdapterUtils;
import com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel;
import com.welnonex.android.ui.view.TimePickerEx;

public class DialogHvacSchedulePeriodTimeEditBindingImpl extends DialogHvacSchedulePeriodTimeEditBinding  {

    /**
     * Both tables are null, so the layout has no included layouts and no views found by id alone,
     * and mapBindings collects only the tagged picker.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener schedulePeriodTimePickertimeAttrChanged = new InverseBindingListener() {
        // Copies the picker's time into model.time. If mModel or its time field is null, the edit
        // is silently dropped.
        @Override
        public void onChange() {
            // Inverse of model.time.get()
            String modelTimeGet = BindingAdapterUtils.getTime(schedulePeriodTimePicker);
            // try to process only if all required data variables are available
            boolean getModelTimeIsNotNull = false;
            // Reads mModel once, so the null check and the getTime call use the same reference
            // even if setModel runs meanwhile.
            HvacSchedulePeriodEditDialogModel modelTime = mModel;
            getModelTimeIsNotNull = (modelTime != null);
            boolean modelTimeRef = getModelTimeIsNotNull;
            getModelTimeIsNotNull = (modelTimeRef);
            if (getModelTimeIsNotNull) {
                ObservableField<String> modelTimeGet1 = modelTime.getTime();
                boolean modelTimeGetIsNotNull = (modelTimeGet1 != null);
                if (modelTimeGetIsNotNull) {
                    modelTimeGet1.set(modelTimeGet);
                }
            }
        }
    };

    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * Passes 2 as the local field count, one slot for the model (0) and one for model.time (1).
     * bindings[0] is the picker.
     */
    private DialogHvacSchedulePeriodTimeEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 2, (TimePickerEx) bindings[0]);
        this.schedulePeriodTimePicker.setTag(null);
        
        // invalidateAll runs last, so the first executeBindings sees the 0x4 bit and applies every
        // binding.
        setRootTag(root);
        invalidateAll();
    }
    
    public DialogHvacSchedulePeriodTimeEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Expects exactly one bound view in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but 0x4 lies inside the 0x7 mask, so the next pass
                // still re-reads everything.
                mDirtyFlags = 0x4L;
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
        // Only variable id 26 is accepted; for any other id nothing is stored and false is
        // returned.
        if (26 == variableId) {
            setModel((HvacSchedulePeriodEditDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable HvacSchedulePeriodEditDialogModel Model) {
        // Moves slot 0's listener to the new model (or removes it when the model is null) before
        // the field is replaced.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 26 that setVariable routes to setModel.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration: 0 is the model and 1 is
        // model.time.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((HvacSchedulePeriodEditDialogModel) object, fieldId);
            case 1 :
                return onChangeModelTime((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(HvacSchedulePeriodEditDialogModel Model, int fieldId) {
        // Only fieldId 0 marks the binding dirty. Any other property id returns false, and no
        // rebind is scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTime(ObservableField<String> ModelTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags out under the lock, so a change that arrives while bindings run sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelTimeGet = null;
        HvacSchedulePeriodEditDialogModel model = mModel;
        ObservableField<String> modelTime = null;

        // The mask 0x7 covers all three bits. For example, a lone model.time.set() gives 0x2, and
        // 0x2 & 0x7 = 0x2 still enters this block.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.time
                    modelTime = model.getTime();
                }
                // Re-registers slot 1 on the current time field, or clears it when that field is
                // null, so later set() calls mark bit 0x2.
                updateRegistration(1, modelTime);


                if (modelTime != null) {
                    // read model.time.get()
                    modelTimeGet = modelTime.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Passes the inverse listener along with the value, so picker edits can flow back to
            // model.time.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setTime(this.schedulePeriodTimePicker, modelTimeGet, schedulePeriodTimePickertimeAttrChanged);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.time
        flag 2 (0x4L): null
    flag mapping end*/
}
