/*
 * Shows the current month's issue statistic from an HvacHealthViewModel in one text view. The
 * binding observes the ObservableField the model returns instead of the model itself.
 * executeBindings fetches that field, registers it in slot 0 and copies its value into the view.
 * Both setModel and the field's own changes set a dirty bit that leads to this same pass.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Shows model.currentMonthStatText. The model itself is not observable, so only its text field is
 * registered. Dirty bits: 0x1 model.currentMonthStatText, 0x2 model, 0x4 full rebind.
 */
public class ViewHvacHealthIssuesStatBindingImpl extends ViewHvacHealthIssuesStatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewHvacHealthIssuesStatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 2: the root at index 0 and the stat TextView at index 1, which the superclass
        // stores as hvacHealthMonthStat.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewHvacHealthIssuesStatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: model.currentMonthStatText.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.hvacHealthMonthStat.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit. It falls inside the 0x7 mask, so the first pass
                // fetches and registers the field.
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
        // 26: id of the "model" variable
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.HvacHealthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacHealthViewModel Model) {
        // Storing the model and flagging 0x2 is enough, because the pass that follows calls
        // getCurrentMonthStatText on this model again.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 holds the ObservableField registered in the last pass, so the object here
                // is that field, not the model.
                return onChangeModelCurrentMonthStatText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCurrentMonthStatText(androidx.databinding.ObservableField<java.lang.String> ModelCurrentMonthStatText, int fieldId) {
        // An ObservableField reports a change of its value with property id 0; other ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
            // Because the flags are cleared under the lock, a field change that arrives mid-pass
            // sets 0x1 again and is picked up by the next pass.
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.hvac.HvacHealthViewModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelCurrentMonthStatText = null;
        java.lang.String modelCurrentMonthStatTextGet = null;

        // 0x7 covers all three bits, so every trigger runs the same fetch, register and set
        // sequence.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.currentMonthStatText
                    modelCurrentMonthStatText = model.getCurrentMonthStatText();
                }
                // Runs on every pass so that slot 0 follows the field of the current model. When a
                // new model returns a different field, the old field stops triggering this view.
                updateRegistration(0, modelCurrentMonthStatText);


                // With no model or no field, the string stays null and the view receives null
                // text.
                if (modelCurrentMonthStatText != null) {
                    // read model.currentMonthStatText.get()
                    modelCurrentMonthStatTextGet = modelCurrentMonthStatText.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacHealthMonthStat, modelCurrentMonthStatTextGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.currentMonthStatText
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
