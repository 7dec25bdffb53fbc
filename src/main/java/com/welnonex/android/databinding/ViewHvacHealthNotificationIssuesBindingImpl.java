/*
 * Drives the issues tab's progress bar, table and error text from the model's three ObservableInt
 * visibility fields and its plain errorText. Each field has its own observed slot and dirty bit,
 * so a change to one visibility rebinds only that view, while a new model or a full rebind rereads
 * everything. setModel and the change callbacks only set bits and request a rebind.
 * executeBindings takes and clears the bits under the binding's lock, then reads and registers
 * fields before it writes to any view.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Shows exactly one of progress, issues table and error, as the model's visibility fields say.
 * The model itself is not observable, so only those fields are registered. Dirty bits: 0x1
 * errorViewVisibility, 0x2 reportViewVisibility, 0x4 progressViewVisibility, 0x8 model, 0x10 full
 * rebind.
 */
public class ViewHvacHealthNotificationIssuesBindingImpl extends ViewHvacHealthNotificationIssuesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no views looked up by id, so mapBindings finds all
        // four views by their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewHvacHealthNotificationIssuesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The returned array holds the root FrameLayout at 0, the ProgressBar at 1, the issues
        // table at 2 and the error TextView at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewHvacHealthNotificationIssuesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed slots: errorViewVisibility, reportViewVisibility and progressViewVisibility.
        super(bindingComponent, root, 3
            , (com.welnonex.android.ui.view.DataTableView) bindings[2]
            );
        // Clears each view's binding tag after lookup, while the root instead receives this
        // binding through setRootTag.
        this.issuesTable.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Until the first pass runs, hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone passes every mask in executeBindings, so it stands for all bits.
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
            setModel((com.welnonex.android.ui.hvac.HvacHealthNotificationIssuesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacHealthNotificationIssuesViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x8 makes the next pass reread all three fields and errorText, and the UI does not
            // change until the requested pass runs.
            mDirtyFlags |= 0x8L;
        }
        // Tells listeners of this binding, such as an enclosing binding, that the model variable
        // changed.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot numbers match the updateRegistration calls in executeBindings: 0 is error,
                // 1 is report and 2 is progress.
                return onChangeModelErrorViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeModelReportViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeModelProgressViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelErrorViewVisibility(androidx.databinding.ObservableInt ModelErrorViewVisibility, int fieldId) {
        // fieldId 0 is the id ObservableInt sends when set changes its value, and other ids are
        // reported as unhandled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelReportViewVisibility(androidx.databinding.ObservableInt ModelReportViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelProgressViewVisibility(androidx.databinding.ObservableInt ModelProgressViewVisibility, int fieldId) {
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
            // Taking and clearing the bits under the lock keeps any bit set during this pass for
            // the next one.
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.hvac.HvacHealthNotificationIssuesViewModel model = mModel;
        androidx.databinding.ObservableInt modelErrorViewVisibility = null;
        int modelErrorViewVisibilityGet = 0;
        androidx.databinding.ObservableInt modelReportViewVisibility = null;
        int modelReportViewVisibilityGet = 0;
        androidx.databinding.ObservableInt modelProgressViewVisibility = null;
        int modelProgressViewVisibilityGet = 0;
        // The locals start at null and 0, so with a null model each view gets null text or
        // visibility 0, which is View.VISIBLE.
        java.lang.String modelErrorText = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x1, 0x8 and 0x10 together; 0x1a and 0x1c follow the same pattern.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.errorViewVisibility
                        modelErrorViewVisibility = model.getErrorViewVisibility();
                    }
                    // Registering the newly read field moves the listener off a previous model's
                    // field, and registering null removes it.
                    updateRegistration(0, modelErrorViewVisibility);


                    if (modelErrorViewVisibility != null) {
                        // read model.errorViewVisibility.get()
                        modelErrorViewVisibilityGet = modelErrorViewVisibility.get();
                    }
            }
            // The report field is reread for its own bit, a new model or a full rebind.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.reportViewVisibility
                        modelReportViewVisibility = model.getReportViewVisibility();
                    }
                    updateRegistration(1, modelReportViewVisibility);


                    if (modelReportViewVisibility != null) {
                        // read model.reportViewVisibility.get()
                        modelReportViewVisibilityGet = modelReportViewVisibility.get();
                    }
            }
            // Example: if only progressViewVisibility changed, dirtyFlags is 0x4; then 0x4 & 0x19
            // and 0x4 & 0x1a are 0 while 0x4 & 0x1c is 0x4, so only the progress field is reread.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.progressViewVisibility
                        modelProgressViewVisibility = model.getProgressViewVisibility();
                    }
                    updateRegistration(2, modelProgressViewVisibility);


                    if (modelProgressViewVisibility != null) {
                        // read model.progressViewVisibility.get()
                        modelProgressViewVisibilityGet = modelProgressViewVisibility.get();
                    }
            }
            // errorText is a plain value, reread only for a new model or a full rebind.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (model != null) {
                        // read model.errorText
                        modelErrorText = model.getErrorText();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            this.issuesTable.setVisibility(modelReportViewVisibilityGet);
        }
        // Continuing the 0x4 example, this is the only view write that runs, and the table, error
        // text and error visibility keep their values.
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            this.mboundView1.setVisibility(modelProgressViewVisibilityGet);
        }
        // The error view's text and visibility are set under separate masks, so a visibility
        // change alone leaves the error text as it was.
        if ((dirtyFlags & 0x18L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelErrorText);
        }
        // This runs after setText, so for a new model the text is in place before the error view's
        // visibility changes.
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            this.mboundView3.setVisibility(modelErrorViewVisibilityGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.errorViewVisibility
        flag 1 (0x2L): model.reportViewVisibility
        flag 2 (0x4L): model.progressViewVisibility
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
