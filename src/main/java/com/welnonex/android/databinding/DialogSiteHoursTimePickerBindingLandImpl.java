/*
 * Binds one dialog model to a landscape layout with two RelativeLayouts and three included child
 * bindings: a header, an open/close time picker view and apply/cancel buttons. setModel registers
 * the model, sets dirty bit 0x1 and asks for a rebind. executeBindings then hands that same model
 * to all three children and runs their pending bindings. One long of dirty bits is shared by the
 * setters, the change callbacks and executeBindings, and it is always touched under the instance
 * lock.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public class DialogSiteHoursTimePickerBindingLandImpl extends DialogSiteHoursTimePickerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five binding slots: 0 and 1 are the two RelativeLayouts, and setIncludes places the
        // three included layouts at slots 2 to 4 inside the view in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"dialog_header_view", "site_hours_dialog_open_close_time_picker_view", "site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {2, 3, 4},
            new int[] {R.layout.dialog_header_view, R.layout.site_hours_dialog_open_close_time_picker_view,
                R.layout.site_hours_dialog_apply_cancel_buttons_view});
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x1 model, 0x2 header, 0x4 buttons, 0x8 full invalidation. The starting value of -1 is
     * replaced by 0x8 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final com.welnonex.android.databinding.SiteHoursDialogOpenCloseTimePickerViewBinding mboundView11;

    public DialogSiteHoursTimePickerBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and returns a five-element array indexed by the
        // slots set up in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogSiteHoursTimePickerBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields: 0 is the model, 1 the header binding and 2 the buttons
        // binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[4]
            , (com.welnonex.android.databinding.DialogHeaderViewBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.welnonex.android.databinding.SiteHoursDialogOpenCloseTimePickerViewBinding) bindings[3];
        // Links each included binding to this one as its container.
        setContainedBinding(this.mboundView11);
        setContainedBinding(this.siteHoursDialogButtons);
        setContainedBinding(this.siteHoursDialogHeader);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pushes the model to the children
        // even if it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so earlier bits are dropped, but 0x8 alone still passes
                // the 0x9 test in executeBindings.
                mDirtyFlags = 0x8L;
        }
        siteHoursDialogHeader.invalidateAll();
        mboundView11.invalidateAll();
        siteHoursDialogButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (siteHoursDialogHeader.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (siteHoursDialogButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 is handled. Any other id changes nothing and returns false, so the
        // caller knows it was not set.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel Model) {
        // Puts the new model in observer slot 0, so its change notifications arrive through
        // onFieldChange case 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        // Schedules executeBindings instead of binding at once.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        siteHoursDialogHeader.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        siteHoursDialogButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        // Only field id 0 sets the bit and returns true; any other id is ignored.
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
        synchronized(this) {
            // Snapshots and clears the bits in one locked step, so changes that arrive during this
            // pass set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel model = mModel;
        // 0x9 means the model bit or the invalidate bit. For example, flags 0x1 pass the test and
        // all three children get the model. Flags 0x2 from a header change give 0, so no model is
        // pushed and only the child bindings below run.
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView11.setModel(model);
            this.siteHoursDialogButtons.setModel(model);
            this.siteHoursDialogHeader.setModel(model);
        }
        // Runs each child's pending bindings right away, in header, picker, buttons order.
        executeBindingsOn(siteHoursDialogHeader);
        executeBindingsOn(mboundView11);
        executeBindingsOn(siteHoursDialogButtons);
    }
}
