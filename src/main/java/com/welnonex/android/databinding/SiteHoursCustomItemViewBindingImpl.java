/*
 * Keeps three text views in step with a CustomHoursItemViewModel. setModel registers the model in
 * slot 0 so that its property changes reach onChangeModel, which turns each property id into its
 * own dirty bit. setModel and whole-object changes set the model bit. executeBindings takes the
 * flags under the lock and refreshes only the text views whose mask overlaps them, calling each
 * getter only for those.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds a CustomHoursItemViewModel to one swipe row: name, date and time on the front view. Dirty
 * bits: 0x1 model, 0x2 model.name, 0x4 model.dateText, 0x8 model.time, 0x10 full rebind.
 */
public class SiteHoursCustomItemViewBindingImpl extends SiteHoursCustomItemViewBinding  {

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
    private final android.widget.FrameLayout mboundView0;
    /**
     * The three text views take indices 1 to 3 of the bindings array and show name, dateText and
     * time in that order.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SiteHoursCustomItemViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root FrameLayout and the three text views, which are found by their binding
        // tags because there is no id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SiteHoursCustomItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: the model, whose property changes arrive as BR ids.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
            setModel((com.welnonex.android.ui.sitehours.CustomHoursItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.sitehours.CustomHoursItemViewModel Model) {
        // Registering before storing moves the listener from any previous model to this one, so a
        // row reused for a new model stops reacting to the old model's changes.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in all three masks 0x13, 0x15 and 0x19, so a new model refreshes every
            // text view.
            mDirtyFlags |= 0x1L;
        }
        // 26 is the model's id, matching setVariable, so observers of this binding hear that the
        // model changed.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.sitehours.CustomHoursItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.sitehours.CustomHoursItemViewModel Model, int fieldId) {
        // 0 is a whole-object change; 28, 11 and 34 are name, dateText and time.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Any other property id is ignored and returns false, so no rebind is requested for it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and cleared under the lock, so a change that arrives while views
            // are being written sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.sitehours.CustomHoursItemViewModel model = mModel;
        java.lang.String modelName = null;
        java.lang.String modelDateText = null;
        java.lang.String modelTime = null;

        // 0x1f is the union of all five bits; with none set, nothing is read.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 is 0x1, 0x2 and 0x10 together; 0x15 and 0x19 follow the same pattern.
            if ((dirtyFlags & 0x13L) != 0) {

                    // A null model leaves all three strings null, so the views receive null text.
                    if (model != null) {
                        // read model.name
                        modelName = model.getName();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (model != null) {
                        // read model.dateText
                        modelDateText = model.getDateText();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.time
                        modelTime = model.getTime();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x13L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelName);
        }
        // Example: a dateText change (id 11) gives dirtyFlags 0x4. Then 0x4 & 0x13 and 0x4 & 0x19
        // are both 0 while 0x4 & 0x15 is 0x4, so only this view is written.
        if ((dirtyFlags & 0x15L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelDateText);
        }
        // A full rebind (0x10) matches this mask and both masks above, so all three views are
        // written on the first pass after invalidateAll.
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelTime);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.name
        flag 2 (0x4L): model.dateText
        flag 3 (0x8L): model.time
        flag 4 (0x10L): null
    flag mapping end*/
}
