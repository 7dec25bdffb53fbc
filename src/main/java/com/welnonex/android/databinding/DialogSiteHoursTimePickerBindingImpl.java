/*
 * Binds the time-picker dialog layout, whose own views have no data expressions; it holds three
 * include bindings: a header, an open/close time picker and apply/cancel buttons. Setting the
 * model, a catch-all change notification, or invalidateAll sets bits in mDirtyFlags and requests a
 * rebind. executeBindings then passes the model to all three includes and runs each include's own
 * bindings. The includes are invalidated, asked for pending work and given the lifecycle owner
 * together with this binding.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

public class DialogSiteHoursTimePickerBindingImpl extends DialogSiteHoursTimePickerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        // Five binding slots: the root RelativeLayout at 0, the LinearLayout at 1 that hosts the
        // includes, and the header, picker and button bindings at 2, 3 and 4. No view needs an
        // id-only mapping, so sViewsWithIds is null.
        sIncludes.setIncludes(1, 
            new String[] {"dialog_header_view", "site_hours_dialog_open_close_time_picker_view", "site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {2, 3, 4},
            new int[] {R.layout.dialog_header_view, R.layout.site_hours_dialog_open_close_time_picker_view, R.layout.site_hours_dialog_apply_cancel_buttons_view});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.welnonex.android.databinding.DialogHeaderViewBinding mboundView11;
    @NonNull
    private final com.welnonex.android.databinding.SiteHoursDialogOpenCloseTimePickerViewBinding mboundView12;
    @NonNull
    private final com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding mboundView13;

    // Class Methods
    public DialogSiteHoursTimePickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogSiteHoursTimePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 matches localFieldIds 0 to 2 in onFieldChange. The superclass gets null for both
        // include arguments, and this class drives the includes only through mboundView11,
        // mboundView12 and mboundView13.
        super(bindingComponent, root, 3
            , null
            , null
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.welnonex.android.databinding.DialogHeaderViewBinding) bindings[2];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (com.welnonex.android.databinding.SiteHoursDialogOpenCloseTimePickerViewBinding) bindings[3];
        setContainedBinding(this.mboundView12);
        this.mboundView13 = (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[4];
        setContainedBinding(this.mboundView13);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x8, so the first pass pushes the model to
        // every include.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit; together with 0x1 it forms the 0x9 mask that
                // executeBindings tests.
                mDirtyFlags = 0x8L;
        }
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        mboundView13.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own bits are checked first; the includes are asked in header, picker,
            // buttons order only when none are set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        if (mboundView13.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 is accepted, and it maps to the model; any other id returns false.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel Model) {
        // Moves the slot-0 registration to the new model so its notifications reach onChangeModel;
        // a null model only clears it.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 alone is enough for executeBindings to forward the new model to all three
            // includes.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
        mboundView13.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the model, and slots 1 and 2 are the header and button include bindings; each
        // sets its own bit on a catch-all notification (fieldId 0).
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel) object, fieldId);
            case 1 :
                return onChangeSiteHoursDialogHeader((com.welnonex.android.databinding.DialogHeaderViewBinding) object, fieldId);
            case 2 :
                return onChangeSiteHoursDialogButtons((com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel Model, int fieldId) {
        // Only the catch-all id sets 0x1; notifications for single model properties return false
        // and cause no rebind here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSiteHoursDialogHeader(com.welnonex.android.databinding.DialogHeaderViewBinding SiteHoursDialogHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bits 0x2 and 0x4 are not in the 0x9 mask, so they only make
                    // hasPendingBindings true and cause a pass that re-runs the includes without
                    // pushing the model again.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSiteHoursDialogButtons(com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding SiteHoursDialogButtons, int fieldId) {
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
        // The flags are snapshotted and cleared under the lock, so a change that arrives mid-pass
        // is kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel model = mModel;

        // Example: setModel sets 0x1, and 0x1 & 0x9 is non-zero, so all three includes get the
        // model. A header-only change (0x2) fails the mask and skips these calls.
        if ((dirtyFlags & 0x9L) != 0) {

            this.mboundView11.setModel(model);
            this.mboundView12.setModel(model);
            this.mboundView13.setModel(model);
        }
        // Each include runs its pending bindings after receiving the model, in header, picker,
        // buttons order.
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
        executeBindingsOn(mboundView13);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
