/*
 * Keeps the root TextView's text equal to the dialog model's header. setModel registers the model
 * in observed slot 0 and sets bit 0x1. The model's notifications come back through onFieldChange
 * as either a whole-object change or a header change, each with its own bit. executeBindings, run
 * later by requestRebind, then calls getHeader once and sets the text.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Shows model.header in the root TextView. Dirty bits: 0x1 model, 0x2 model.header, 0x4 full
 * rebind.
 */
public class DialogHeaderViewBindingImpl extends DialogHeaderViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no ids and no includes, the root TextView is the only view and sits at slot 0.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView0;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogHeaderViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private DialogHeaderViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: the model itself, whose header change arrives as a property id.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit. It lies within 0x7, so the first pass sets the
                // text even before a model exists; the text is then null.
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
            setModel((com.welnonex.android.ui.BaseDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.BaseDialogModel Model) {
        // Moves the listener from the old model to this one, so a header change on a replaced
        // model no longer triggers a rebind.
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
        // Only slot 0 is ever registered, so any other localFieldId returns false and no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.BaseDialogModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.BaseDialogModel Model, int fieldId) {
        // 0 is a whole-object change; 19 is header, which the open/close time picker model
        // announces when either time changes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // The model's other property ids return false, because nothing else in this layout depends
        // on them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.BaseDialogModel model = mModel;
        java.lang.String modelHeader = null;

        // All three bits lead to the same work. For example, a header notification sets 0x2, and
        // 0x2 & 0x7 is nonzero, so getHeader runs and the TextView is updated. A null model leaves
        // modelHeader null, which clears the text.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.header
                    modelHeader = model.getHeader();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, modelHeader);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.header
        flag 2 (0x4L): null
    flag mapping end*/
}
