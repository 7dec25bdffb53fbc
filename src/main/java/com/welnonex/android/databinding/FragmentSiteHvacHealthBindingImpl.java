/*
 * Connects a SiteHvacHealthViewModel to the fragment's views and keeps them current as its
 * observable fields change. Setting the model or calling invalidateAll marks bits in mDirtyFlags
 * and requests a rebind. executeBindings later snapshots those bits and rewrites only the views
 * whose mask matches. Each observable read during that pass is registered under a local id from 0
 * to 4, so a later change arrives in onFieldChange, sets that field's bit and triggers another
 * pass. The three included layouts get the same model, lifecycle owner and invalidation, and their
 * own pending work runs at the end of each pass.
 */
package com.welnonex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentSiteHvacHealthBindingImpl extends FragmentSiteHvacHealthBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen slots are reserved in the bindings array. The layouts included under index 0 go
        // to slots 6 and 7, and the one included under index 2 goes to slot 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, 
            new String[] {"view_hvac_health_header", "view_hvac_health_period"},
            new int[] {6, 7},
            new int[] { com.welnonex.android.R.layout.view_hvac_health_header,
                com.welnonex.android.R.layout.view_hvac_health_period});
        sIncludes.setIncludes(2, 
            new String[] {"view_hvac_health_no_issue"},
            new int[] {8},
            new int[] { com.welnonex.android.R.layout.view_hvac_health_no_issue});
        // Views found by resource id take slots 9 to 12. The constructor hands them to the base
        // class as its public fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.welnonex.android.R.id.site_hvac_health_stat_text, 9);
        sViewsWithIds.put(com.welnonex.android.R.id.site_hvac_health_table_header_heating, 10);
        sViewsWithIds.put(com.welnonex.android.R.id.site_hvac_health_table_header_cooling, 11);
        sViewsWithIds.put(com.welnonex.android.R.id.site_hvac_health_footer, 12);
    }
    // views
    @NonNull
    private final ViewHvacHealthHeaderBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @NonNull
    private final ViewHvacHealthPeriodBinding mboundView02;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    @NonNull
    private final ViewHvacHealthNoIssueBinding mboundView21;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    // listeners
    @Nullable
    private OnRowClickListenerImpl mOnRowClickListener;

    // runtime flags
    private long mDirtyFlags = -1L;

    public FragmentSiteHvacHealthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills the 13-slot array. The private constructor
        // then casts each slot to its view or included binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentSiteHvacHealthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 matches the local field ids 0 to 4 used by updateRegistration and onFieldChange.
        // Slot 5 holds the table, and slots 12, 9, 11 and 10 hold the footer, the stat text, the
        // cooling header and the heating header.
        super(bindingComponent, root, 5
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (com.welnonex.android.ui.hvac.SiteHealthTableView) bindings[5]
            , (android.widget.TextSwitcher) bindings[11]
            , (android.widget.TextSwitcher) bindings[10]
            );
        this.mboundView0 = (ViewHvacHealthHeaderBinding) bindings[6];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker used while mapping views.
        this.mboundView01.setTag(null);
        this.mboundView02 = (ViewHvacHealthPeriodBinding) bindings[7];
        setContainedBinding(this.mboundView02);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (ViewHvacHealthNoIssueBinding) bindings[8];
        setContainedBinding(this.mboundView21);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.siteHvacHealthTable.setTag(null);
        // Sets this binding as the root view's tag, so the binding can be looked up from that
        // view.
        setRootTag(root);
        // invalidateAll replaces the initial all-ones flags with 0x40, so the first pass binds
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings contains 0x40, so a full rebind follows.
                // Assigning instead of OR-ing drops narrower bits, which 0x40 covers anyway.
                mDirtyFlags = 0x40L;
        }
        // The included bindings keep their own flags, so they are invalidated separately.
        mboundView0.invalidateAll();
        mboundView02.invalidateAll();
        mboundView21.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own flags first. Pending work in any included binding also
            // counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26 is also the id that setModel notifies with. Any other id leaves the binding unchanged
        // and returns false, so the caller can tell the variable was not accepted.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.SiteHvacHealthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.SiteHvacHealthViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Every mask in executeBindings contains 0x20. A new model therefore makes the next
            // pass re-read every field, re-register its listeners and pass the model to the
            // included bindings.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passing the owner on makes the included bindings follow the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
        mboundView21.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that executeBindings gave to updateRegistration. Each case casts
        // to the type registered under that id, and an unknown id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelProgressViewVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelUnitsWithIssuesText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelNoIssuesViewVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeModelUnitsWithIssuesTextColor((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeModelHasIssuesViewVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelProgressViewVisibility(androidx.databinding.ObservableField<java.lang.Integer> ModelProgressViewVisibility, int fieldId) {
        // fieldId 0 is the notification for the observable as a whole. A change under any other id
        // is ignored, and returning false means no rebind is requested for it.
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets only the progress bit, so the next pass touches just the views whose
                    // mask includes 0x1.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUnitsWithIssuesText(androidx.databinding.ObservableField<java.lang.String> ModelUnitsWithIssuesText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNoIssuesViewVisibility(androidx.databinding.ObservableField<java.lang.Integer> ModelNoIssuesViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUnitsWithIssuesTextColor(androidx.databinding.ObservableInt ModelUnitsWithIssuesTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x8 limits the next pass to the text colour of mboundView4.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHasIssuesViewVisibility(androidx.databinding.ObservableField<java.lang.Integer> ModelHasIssuesViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change that arrives during
            // this pass sets fresh bits. A later pass then handles it, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelUnitsWithIssuesTextGet = null;
        int modelProgressViewVisibilityUnboxed = 0;
        int modelNoIssuesViewVisibilityUnboxed = 0;
        int modelHasIssuesViewVisibilityUnboxed = 0;
        androidx.databinding.ObservableInt modelUnitsWithIssuesTextColor = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelProgressViewVisibility = null;
        com.welnonex.android.ui.hvac.SiteHvacHealthViewModel modelOnRowClick = null;
        java.lang.Integer modelHasIssuesViewVisibilityGet = null;
        int modelUnitsWithIssuesTextColorGet = 0;
        androidx.databinding.ObservableField<java.lang.String> modelUnitsWithIssuesText = null;
        com.welnonex.android.ui.hvac.SiteHvacHealthViewModel model = mModel;
        com.welnonex.android.ui.hvac.SiteHealthTableView.OnRowClickListener modelOnRowClickAndroidDatabindingViewBindingAdapterOnRowClickListener = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelNoIssuesViewVisibility = null;
        java.lang.Integer modelNoIssuesViewVisibilityGet = null;
        java.lang.Integer modelProgressViewVisibilityGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelHasIssuesViewVisibility = null;

        // 0x7f covers all seven bits. If none is set, no field is read, but the included bindings
        // still run at the end.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Worked case: after only the progress field changes, dirtyFlags is 0x1. 0x1 & 0x61 is
            // nonzero, so this block runs, while 0x1 & 0x62 is zero, so the text is left alone.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (model != null) {
                        // read model.progressViewVisibility
                        modelProgressViewVisibility = model.getProgressViewVisibility();
                    }
                    // After this, a change to this field calls onFieldChange with localFieldId 0.
                    // A null observable leaves that slot without a registration.
                    updateRegistration(0, modelProgressViewVisibility);


                    if (modelProgressViewVisibility != null) {
                        // read model.progressViewVisibility.get()
                        modelProgressViewVisibilityGet = modelProgressViewVisibility.get();
                    }
                // safeUnbox turns a null Integer into 0, which is View.VISIBLE. A missing model or
                // field therefore shows the progress frame.
                modelProgressViewVisibilityUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(modelProgressViewVisibilityGet);
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (model != null) {
                        // read model.unitsWithIssuesText
                        modelUnitsWithIssuesText = model.getUnitsWithIssuesText();
                    }
                    updateRegistration(1, modelUnitsWithIssuesText);


                    if (modelUnitsWithIssuesText != null) {
                        // read model.unitsWithIssuesText.get()
                        modelUnitsWithIssuesTextGet = modelUnitsWithIssuesText.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (model != null) {
                        // read model.noIssuesViewVisibility
                        modelNoIssuesViewVisibility = model.getNoIssuesViewVisibility();
                    }
                    updateRegistration(2, modelNoIssuesViewVisibility);


                    if (modelNoIssuesViewVisibility != null) {
                        // read model.noIssuesViewVisibility.get()
                        modelNoIssuesViewVisibilityGet = modelNoIssuesViewVisibility.get();
                    }
                modelNoIssuesViewVisibilityUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(modelNoIssuesViewVisibilityGet);
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (model != null) {
                        // read model.unitsWithIssuesTextColor
                        modelUnitsWithIssuesTextColor = model.getUnitsWithIssuesTextColor();
                    }
                    updateRegistration(3, modelUnitsWithIssuesTextColor);


                    if (modelUnitsWithIssuesTextColor != null) {
                        // read model.unitsWithIssuesTextColor.get()
                        modelUnitsWithIssuesTextColorGet = modelUnitsWithIssuesTextColor.get();
                    }
            }
            // When model is null this block is skipped, and the table receives a null listener
            // below.
            if ((dirtyFlags & 0x60L) != 0 && model != null) {

                        // read model::onRowClick
                        modelOnRowClick = model;
                        // One listener object is created on first need and then reused. setValue
                        // only repoints it at the current model.
                        if (mOnRowClickListener == null) {
                            mOnRowClickListener = new OnRowClickListenerImpl();
                        }
                        modelOnRowClickAndroidDatabindingViewBindingAdapterOnRowClickListener = mOnRowClickListener.setValue(modelOnRowClick);

            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (model != null) {
                        // read model.hasIssuesViewVisibility
                        modelHasIssuesViewVisibility = model.getHasIssuesViewVisibility();
                    }
                    updateRegistration(4, modelHasIssuesViewVisibility);


                    if (modelHasIssuesViewVisibility != null) {
                        // read model.hasIssuesViewVisibility.get()
                        modelHasIssuesViewVisibilityGet = modelHasIssuesViewVisibility.get();
                    }
                modelHasIssuesViewVisibilityUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(modelHasIssuesViewVisibilityGet);
            }
        }
        // Runs only on a new model or a full invalidation. Field changes alone do not re-send the
        // model to the included bindings.
        if ((dirtyFlags & 0x60L) != 0) {

            this.mboundView0.setModel(model);
            this.mboundView02.setModel(model);
            this.mboundView21.setModel(model);
            this.siteHvacHealthTable.setOnRowClick(modelOnRowClickAndroidDatabindingViewBindingAdapterOnRowClickListener);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.mboundView1.setVisibility(modelProgressViewVisibilityUnboxed);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.mboundView2.setVisibility(modelNoIssuesViewVisibilityUnboxed);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            this.mboundView3.setVisibility(modelHasIssuesViewVisibilityUnboxed);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // The text and its colour use separate masks, so a colour change does not reset the
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelUnitsWithIssuesTextGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.mboundView4.setTextColor(modelUnitsWithIssuesTextColorGet);
        }
        // The included bindings run their own pending work after this layout's views are updated.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView02);
        executeBindingsOn(mboundView21);
    }
    // Listener Stub Implementations
    public static class OnRowClickListenerImpl implements com.welnonex.android.ui.hvac.SiteHealthTableView.OnRowClickListener{
        private com.welnonex.android.ui.hvac.SiteHvacHealthViewModel value;
        /**
         * Returns null instead of itself for a null model, so the table gets no listener rather
         * than one that points at nothing.
         */
        public OnRowClickListenerImpl setValue(com.welnonex.android.ui.hvac.SiteHvacHealthViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onRowClick(int position) {
            // Forwards the clicked row position to the model set by the last setValue call.
            this.value.onRowClick(position);
        }
    }
    // dirty flag
    /*flag mapping
        flag 0 (0x1L): model.progressViewVisibility
        flag 1 (0x2L): model.unitsWithIssuesText
        flag 2 (0x4L): model.noIssuesViewVisibility
        flag 3 (0x8L): model.unitsWithIssuesTextColor
        flag 4 (0x10L): model.hasIssuesViewVisibility
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
}
