/*
 * Binds a BaseDialogModel to the apply and cancel button row. The apply button's enabled state
 * follows the model's isApplyButtonEnabled ObservableBoolean, and clicks on the two buttons call
 * the model's cancel and apply handlers. Two objects are observed: the model in slot 0 and the
 * ObservableBoolean in slot 1. Their notifications and setModel set bits in mDirtyFlags and
 * request a rebind. executeBindings takes and clears the bits, re-registers and rereads the
 * boolean, and attaches the listeners only on the first pass.
 */
package com.welnonex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Both callbacks lead to _internalCallbackOnClick, with source id 1 for cancel and 2 for apply.
 */
public class SiteHoursDialogApplyCancelButtonsViewBindingImpl extends SiteHoursDialogApplyCancelButtonsViewBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes and no views found only by id, so mapBindings locates all three views
        // through their tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback15;
    // dirty flag bits: 0x1L model, 0x2L model.isApplyButtonEnabled, 0x4L initial binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SiteHoursDialogApplyCancelButtonsViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SiteHoursDialogApplyCancelButtonsViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 covers the model and its ObservableBoolean; index 0 is the
        // container, 2 the apply button, 1 the cancel button.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        this.llApplyAndCancel.setTag(null);
        this.timeApply.setTag(null);
        this.timeCancel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback15 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set, yet the 0x7 test in executeBindings still rereads the model's
                // value.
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
        // Slot-0 observer moves to the new model; null removes it.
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
                return onChangeModel((com.welnonex.android.ui.BaseDialogModel) object, fieldId);
            case 1 :
                // Slot 1 is the ObservableBoolean registered during executeBindings.
                return onChangeModelIsApplyButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.BaseDialogModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsApplyButtonEnabled(androidx.databinding.ObservableBoolean ModelIsApplyButtonEnabled, int fieldId) {
        // An ObservableBoolean reports field id 0 when its value changes, so each change marks bit
        // 0x2.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelIsApplyButtonEnabledGet = false;
        androidx.databinding.ObservableBoolean modelIsApplyButtonEnabled = null;
        com.welnonex.android.ui.BaseDialogModel model = mModel;

        // Any of the three bits triggers a full reread; the boolean's value alone decides the
        // button state.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.isApplyButtonEnabled
                    modelIsApplyButtonEnabled = model.isApplyButtonEnabled();
                }
                // Registering on every pass moves the slot-1 observer onto whichever
                // ObservableBoolean the model returns now; with null, the old one is dropped.
                updateRegistration(1, modelIsApplyButtonEnabled);


                if (modelIsApplyButtonEnabled != null) {
                    // read model.isApplyButtonEnabled.get()
                    modelIsApplyButtonEnabledGet = modelIsApplyButtonEnabled.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.timeApply.setEnabled(modelIsApplyButtonEnabledGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached once on the first pass; mCallback15 (id 2) goes to apply and mCallback14
            // (id 1) goes to cancel.
            this.timeApply.setOnClickListener(mCallback15);
            this.timeCancel.setOnClickListener(mCallback14);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model
                com.welnonex.android.ui.BaseDialogModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // Ignored when no model is set.
                    model.onCancelClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.welnonex.android.ui.BaseDialogModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    // Ignored when no model is set.
                    model.onApplyClick();
                }
                break;
            }
        }
    }
}
