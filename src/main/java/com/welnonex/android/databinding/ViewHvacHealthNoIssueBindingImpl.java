/*
 * Shows the model's noIssueText field in the layout's TextView. setModel and the field's change
 * callback set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits, refetches the field from the current model, registers it in observed slot 0 and
 * pushes its string to the view. Every access to mDirtyFlags happens under the binding's lock, so
 * a bit set while a pass runs is kept for the next one.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Shows model.noIssueText. The model itself is not observable, so only its text field is
 * registered. Dirty bits: 0x1 model.noIssueText, 0x2 model, 0x4 full rebind.
 */
public class ViewHvacHealthNoIssueBindingImpl extends ViewHvacHealthNoIssueBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null because the layout has no included layouts and no views looked up by id,
        // so mapBindings locates views by their binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewHvacHealthNoIssueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 sizes the array mapBindings returns: index 0 is the root LinearLayout and index 1
        // is the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewHvacHealthNoIssueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: model.noIssueText.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // The first pass then binds everything, and until it runs hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone passes the 0x7 test in
                // executeBindings, so older bits add nothing.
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
            setModel((com.welnonex.android.ui.hvac.HvacHealthBaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacHealthBaseViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        // requestRebind schedules executeBindings instead of running it, so several changes before
        // the next frame merge into one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelNoIssueText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelNoIssueText(androidx.databinding.ObservableField<java.lang.String> ModelNoIssueText, int fieldId) {
        // fieldId 0 is the id ObservableField sends when set replaces the whole value; any other
        // id is reported as unhandled.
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
        com.welnonex.android.ui.hvac.HvacHealthBaseViewModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelNoIssueText = null;
        java.lang.String modelNoIssueTextGet = null;

        // Every nonzero flag set passes, since 0x7 covers all three bits; for example, a new model
        // gives 0x2 & 0x7 = 0x2. With a null model the registration is cleared and setText
        // receives null.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.noIssueText
                    modelNoIssueText = model.getNoIssueText();
                }
                // Registering null drops the field of a previous model.
                updateRegistration(0, modelNoIssueText);


                if (modelNoIssueText != null) {
                    // read model.noIssueText.get()
                    modelNoIssueTextGet = modelNoIssueText.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelNoIssueTextGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.noIssueText
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
