/*
 * Connects a CustomHoursPageViewModel to the custom site-hours layout. It maps the layout's views,
 * pushes the model's site name, hours name and two visibility values into them, and routes clicks
 * on the info and edit buttons back to the model. Pending work is kept as bits in mDirtyFlags (0x1
 * model, 0x2 first pass). setModel, invalidateAll and model notifications set these bits and
 * request a rebind, and executeBindings later takes and clears them and writes only what they
 * cover. The included site_hours_base_view binding gets the same model and is invalidated, rebound
 * and given the lifecycle owner along with this one.
 */
package com.welnonex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

/**
 * Both button callbacks lead into _internalCallbackOnClick and are told apart by source id 1 or 2.
 */
public class SiteHoursCustomViewBindingImpl extends SiteHoursCustomViewBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots hold the views found in the layout; slot 0, the root, contains the included
        // site_hours_base_view, whose binding goes into slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"site_hours_base_view"},
            new int[] {6},
            new int[] {R.layout.site_hours_base_view});
        sViewsWithIds = new SparseIntArray();
        // The view with id horizontal_line is found by its id and stored in slot 7, which the
        // constructor passes on as horizontalLine.
        sViewsWithIds.put(R.id.horizontal_line, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Binding of the included layout; executeBindings hands it this binding's model.
     */
    @NonNull
    private final com.welnonex.android.databinding.SiteHoursBaseViewBinding mboundView01;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback23;
    /**
     * mCallback23 and mCallback24 are built once in the constructor with source ids 1 and 2, and
     * are attached to the buttons on the first binding pass.
     */
    private final android.view.View.OnClickListener mCallback24;
    // dirty flag bits: 0x1L model, 0x2L initial binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SiteHoursCustomViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an 8-entry array using sIncludes and sViewsWithIds; the
        // private constructor reads the views out of it by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SiteHoursCustomViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 means only the model is observed, in slot 0; the indices are fixed
        // by the layout: 7 horizontalLine, 3 the info button, 5 the edit button, 2 the site text,
        // 1 the title text.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[7]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.hvacScheduleInfo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.welnonex.android.databinding.SiteHoursBaseViewBinding) bindings[6];
        // Marks mboundView01 as contained, so its rebind requests go through this binding.
        setContainedBinding(this.mboundView01);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.siteHoursEdit.setTag(null);
        this.siteHoursPageSite.setTag(null);
        this.siteHoursPageTitle.setTag(null);
        // Tags the root with this binding so later lookups on the view can find it.
        setRootTag(root);
        // listeners
        mCallback23 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback24 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass with bit 0x2, and that bit is what attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped; the model is still reread
                // because executeBindings tests with 0x3, which covers 0x2.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the include too, since its views are bound from the same model.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding or the included one has changes not yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26 is the id this binding uses for model, the same value setModel passes to
        // notifyPropertyChanged; any other id returns false to show the variable is not used here.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.sitehours.CustomHoursPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.sitehours.CustomHoursPageViewModel Model) {
        // Moves the slot-0 observer from the old model to the new one, so only the current model's
        // notifications mark this binding dirty; a null model just removes it.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        // The rebind is scheduled through ViewDataBinding and runs later, not inside this call.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on to the included binding.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the model registered in setModel, the only observed slot here.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.sitehours.CustomHoursPageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.sitehours.CustomHoursPageViewModel Model, int fieldId) {
        // Field id 0 is the whole-object change sent by notifyChange; a change reported under a
        // single property id returns false and marks nothing.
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
        // Takes and clears the flags under the lock, so changes arriving during this pass set
        // fresh bits and cause another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelSiteName = null;
        java.lang.String modelHoursName = null;
        // Values used when model is null: null texts and visibility 0, which is View.VISIBLE.
        int modelInfoIconVisibility = 0;
        com.welnonex.android.ui.sitehours.CustomHoursPageViewModel model = mModel;
        int modelEditViewVisibility = 0;

        // 0x3 means the model changed or this is the first pass; in either case all four values
        // are read again.
        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // read model.siteName
                    modelSiteName = model.getSiteName();
                    // read model.hoursName
                    modelHoursName = model.getHoursName();
                    // read model.infoIconVisibility
                    modelInfoIconVisibility = model.getInfoIconVisibility();
                    // read model.editViewVisibility
                    modelEditViewVisibility = model.getEditViewVisibility();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Attached once, on the pass carrying 0x2; the listeners read mModel at click time, so
            // a new model needs no reattaching.
            this.hvacScheduleInfo.setOnClickListener(mCallback23);
            this.siteHoursEdit.setOnClickListener(mCallback24);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.hvacScheduleInfo.setVisibility(modelInfoIconVisibility);
            // Hands the same model, possibly null, to the included layout.
            this.mboundView01.setModel(model);
            this.mboundView4.setVisibility(modelEditViewVisibility);
            // The TextView adapter skips setText when the text is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteHoursPageSite, modelSiteName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteHoursPageTitle, modelHoursName);
        }
        // Runs the included binding's pending work within this same pass.
        executeBindingsOn(mboundView01);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Id 1 comes from mCallback23 on the info button, id 2 from mCallback24 on the edit
        // button.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model
                com.welnonex.android.ui.sitehours.CustomHoursPageViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                // With no model set, the click is ignored.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // The clicked view is passed on to the model.
                    model.onInfoIconClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.welnonex.android.ui.sitehours.CustomHoursPageViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    // Unlike the info handler, this call takes no view argument.
                    model.onAddSiteHoursCustomClick();
                }
                break;
            }
        }
    }
}
