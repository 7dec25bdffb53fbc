/*
 * Drives both included sub-layouts of the schedule period edit dialog, the header and the
 * apply/cancel buttons, from one model. setModel sets bit 0x1. executeBindings then hands the same
 * model to both included bindings and runs their pending bindings in the same pass. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each also reach both included bindings, which keeps
 * parent and children in step. The tab host is only mapped and passed to the base class.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

/**
 * Passes the model to the included header and apply/cancel buttons; the tab host between them is
 * filled by HvacSchedulePeriodEditDialog. Dirty bits: 0x1 model, 0x2 full rebind.
 */
public class DialogHvacSchedulePeriodEditBindingImpl extends DialogHvacSchedulePeriodEditBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: the root, the two layouts included in it (1 and 2) and the tab host (3).
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The includes sit inside the root at index 0. Names, slots and layout ids line up in
        // order: slot 1 is the header and slot 2 the buttons. mapBindings creates the child
        // bindings from this.
        sIncludes.setIncludes(0,
            new String[] {"dialog_header_view", "site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {1, 2},
            new int[] {R.layout.dialog_header_view,
                R.layout.site_hours_dialog_apply_cancel_buttons_view});
        sViewsWithIds = new android.util.SparseIntArray();
        // The tab host is found by the platform id android.R.id.tabhost and mapped to slot 3.
        sViewsWithIds.put(android.R.id.tabhost, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final com.welnonex.android.databinding.DialogHeaderViewBinding mboundView01;
    @Nullable
    private final com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding mboundView02;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogHvacSchedulePeriodEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogHvacSchedulePeriodEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: the model.
        super(bindingComponent, root, 1
            , (android.widget.TabHost) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.welnonex.android.databinding.DialogHeaderViewBinding) bindings[1];
        // Once the child is contained, a rebind it requests is routed through this binding. The
        // child then runs inside this binding's executeBindings pass.
        setContainedBinding(this.mboundView01);
        this.mboundView02 = (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[2];
        setContainedBinding(this.mboundView02);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, then invalidates both children so they also
                // redraw everything on the next pass.
                mDirtyFlags = 0x2L;
        }
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child can have pending work of its own even when this binding's flags are clear. One
        // example is a header change that the header binding observed itself.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26: id of the "model" variable
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel Model) {
        // Observes the model only for whole-object changes. The children register the same model
        // themselves once they receive it.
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
        mboundView01.setLifecycleOwner(lifecycleOwner);
        // The included layouts get the same lifecycle owner as this dialog. Otherwise any
        // lifecycle-aware sources in them would have no owner.
        mboundView02.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel Model, int fieldId) {
        // Only whole-object changes count here. Property changes such as the header (id 19) reach
        // the header binding through its own registration of the model, so this binding need not
        // react to them.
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
            mDirtyFlags = 0;
        }
        // Read once so both children receive the same model. On 0x1 or 0x2, each child's setModel
        // marks that child dirty; a null model clears both children.
        com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel model = mModel;
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.mboundView01.setModel(model);
            this.mboundView02.setModel(model);
        }
        // Runs each child's pending bindings now, within this pass, so the header and buttons show
        // the new model right away instead of waiting for their own rebind.
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView02);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
