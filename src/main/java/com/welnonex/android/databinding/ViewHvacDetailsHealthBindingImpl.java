/*
 * Binds an HvacHealthViewModel to a layout with a root LinearLayout, a site-name TextView, a
 * health graph view, four FrameLayouts and five included sub-layouts. The model's observable
 * visibility fields and its current-issue field are watched through local field ids 0 to 6. A
 * change to one of them sets one bit in mDirtyFlags; setModel sets 0x80 and invalidateAll sets
 * 0x100. executeBindings takes and clears those bits under the lock, reads only the model parts
 * whose bits are set and applies them to views. It then runs the included bindings, four of which
 * get the same model and one the current issue value.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public class ViewHvacDetailsHealthBindingImpl extends ViewHvacDetailsHealthBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve slots match the array that mapBindings fills: 0 is the root, 1 the site name, 2
        // to 5 the frames, 6 the graph and 7 to 11 the included layouts.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        // Root index 0 holds two includes, the header in slot 7 and the period in slot 11; each
        // later call attaches one include to the frame at index 2, 3 or 4.
        sIncludes.setIncludes(0, 
            new String[] {"view_hvac_health_header", "view_hvac_health_period"},
            new int[] {7, 11},
            new int[] {R.layout.view_hvac_health_header, R.layout.view_hvac_health_period});
        sIncludes.setIncludes(2, 
            new String[] {"view_hvac_health_issues_stat"},
            new int[] {8},
            new int[] {R.layout.view_hvac_health_issues_stat});
        sIncludes.setIncludes(3, 
            new String[] {"view_hvac_health_issue"},
            new int[] {9},
            new int[] {R.layout.view_hvac_health_issue});
        sIncludes.setIncludes(4, 
            new String[] {"view_hvac_health_no_issue"},
            new int[] {10},
            new int[] {R.layout.view_hvac_health_no_issue});
        // No views are mapped by id alone; every slot comes from a bound view or an include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * A trailing digit on an include field follows the index of the view that holds it: 01 and 02
     * sit in the root, 21 in frame 2 and 41 in frame 4.
     */
    @NonNull
    private final com.welnonex.android.databinding.ViewHvacHealthHeaderBinding mboundView01;
    @NonNull
    private final com.welnonex.android.databinding.ViewHvacHealthPeriodBinding mboundView02;
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    @NonNull
    private final com.welnonex.android.databinding.ViewHvacHealthIssuesStatBinding mboundView21;
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    @NonNull
    private final android.widget.FrameLayout mboundView4;
    @NonNull
    private final com.welnonex.android.databinding.ViewHvacHealthNoIssueBinding mboundView41;
    @NonNull
    private final android.widget.FrameLayout mboundView5;

    /**
     * mapBindings walks the inflated tree into a 12-element array using sIncludes, and the private
     * constructor then casts each slot to its field.
     */
    public ViewHvacDetailsHealthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ViewHvacDetailsHealthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local field ids, 0 to 6, are reserved for the observables handled in
        // onFieldChange; slots 6, 1 and 9 fill the graph, site-name and issue-binding fields of
        // the base class.
        super(bindingComponent, root, 7
            , (com.welnonex.android.ui.hvac.HvacHealthGraphView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (com.welnonex.android.databinding.ViewHvacHealthIssueBinding) bindings[9]
            );
        // Tags marked the views for mapping; clearing them leaves the views without leftover
        // binding markers.
        this.hvacHealthGraph.setTag(null);
        this.hvacHealthSiteDetailName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.welnonex.android.databinding.ViewHvacHealthHeaderBinding) bindings[7];
        // Linking each include routes its rebind requests through this binding, so parent and
        // child bind in one pass.
        setContainedBinding(this.mboundView01);
        this.mboundView02 = (com.welnonex.android.databinding.ViewHvacHealthPeriodBinding) bindings[11];
        setContainedBinding(this.mboundView02);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (com.welnonex.android.databinding.ViewHvacHealthIssuesStatBinding) bindings[8];
        setContainedBinding(this.mboundView21);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (com.welnonex.android.databinding.ViewHvacHealthNoIssueBinding) bindings[10];
        setContainedBinding(this.mboundView41);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        // viewHealthIssues is a base-class field, so it is linked here after the locally held
        // includes.
        setContainedBinding(this.viewHealthIssues);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Replaces the all-ones starting flags and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting only 0x100 is enough because every mask tested in executeBindings contains that
        // bit.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        // Included bindings keep their own dirty flags, so each one must be invalidated
        // separately.
        mboundView01.invalidateAll();
        mboundView21.invalidateAll();
        viewHealthIssues.invalidateAll();
        mboundView41.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the lock first; then any include with an unapplied change
        // also makes this return true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (viewHealthIssues.hasPendingBindings()) {
            return true;
        }
        if (mboundView41.hasPendingBindings()) {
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
        // Only variable id 26 is accepted, the same id setModel notifies; any other id changes
        // nothing and returns false.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.HvacHealthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacHealthViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x80 is in every read mask, so a new model, null included, forces every model
            // property to be read again.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each include receives the same owner as this binding, so lifecycle-aware observation
        // behaves alike across the whole layout.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
        mboundView21.setLifecycleOwner(lifecycleOwner);
        viewHealthIssues.setLifecycleOwner(lifecycleOwner);
        mboundView41.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings; each case maps
        // one slot to one dirty bit, from 0 to 0x1 up to 6 to 0x40, and unknown slots return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelIssuesStatViewVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelCurrentIssueModel((androidx.databinding.ObservableField<com.welnonex.android.ui.hvac.HvacHealthIssueViewModel>) object, fieldId);
            case 2 :
                return onChangeModelIssueViewVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewHealthIssues((com.welnonex.android.databinding.ViewHvacHealthIssueBinding) object, fieldId);
            case 4 :
                return onChangeModelNoIssuesViewVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeModelProgressViewVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeModelIssuesGraphViewVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelIssuesStatViewVisibility(androidx.databinding.ObservableField<java.lang.Integer> ModelIssuesStatViewVisibility, int fieldId) {
        // fieldId 0 means the whole value changed; other property ids are ignored. Returning true
        // tells the base class the change was taken, and the base class then schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCurrentIssueModel(androidx.databinding.ObservableField<com.welnonex.android.ui.hvac.HvacHealthIssueViewModel> ModelCurrentIssueModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIssueViewVisibility(androidx.databinding.ObservableField<java.lang.Integer> ModelIssueViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 records a change reported by the included issue binding itself.
     */
    private boolean onChangeViewHealthIssues(com.welnonex.android.databinding.ViewHvacHealthIssueBinding ViewHealthIssues, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNoIssuesViewVisibility(androidx.databinding.ObservableField<java.lang.Integer> ModelNoIssuesViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelProgressViewVisibility(androidx.databinding.ObservableField<java.lang.Integer> ModelProgressViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIssuesGraphViewVisibility(androidx.databinding.ObservableField<java.lang.Integer> ModelIssuesGraphViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and reset under the lock, so a change arriving during this pass sets
        // new bits for a later pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults of 0 reach the views when the model or a field is null; 0 equals
        // View.VISIBLE, so those views stay shown.
        int modelIssuesStatViewVisibilityViewVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> modelIssuesStatViewVisibility = null;
        java.lang.String modelSiteName = null;
        com.welnonex.android.ui.hvac.HvacHealthIssueViewModel modelCurrentIssueModelGet = null;
        androidx.databinding.ObservableField<com.welnonex.android.ui.hvac.HvacHealthIssueViewModel> modelCurrentIssueModel = null;
        int modelIssueViewVisibilityViewVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> modelIssueViewVisibility = null;
        int modelNoIssuesViewVisibilityViewVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> modelNoIssuesViewVisibility = null;
        int modelProgressViewVisibilityViewVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> modelProgressViewVisibility = null;
        int modelIssuesGraphViewVisibilityViewVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> modelIssuesGraphViewVisibility = null;
        int modelSiteNameVisibility = 0;
        // Reading mModel once keeps the whole pass on a single model reference.
        com.welnonex.android.ui.hvac.HvacHealthViewModel model = mModel;

        // 0x1f7 covers every bit except 0x8, so a change on the included issue binding alone skips
        // all model reads.
        if ((dirtyFlags & 0x1f7L) != 0) {




                // Example: a change to issuesStatViewVisibility alone gives flags 0x1. Since 0x1 &
                // 0x181 is nonzero, only this read and the visibility update of frame 2 run.
                if ((dirtyFlags & 0x181L) != 0) {

                        if (model != null) {
                            // read model.issuesStatViewVisibility
                            modelIssuesStatViewVisibility = model.getIssuesStatViewVisibility();
                        }
                        // Registering again on each read moves the listener to the field the
                        // current model holds, so a swapped-out field stops reporting to slot 0; a
                        // null field drops the listener.
                        updateRegistration(0, modelIssuesStatViewVisibility);


                        if (modelIssuesStatViewVisibility != null) {
                            // read model.issuesStatViewVisibility.get()
                            modelIssuesStatViewVisibilityViewVisibility = ViewDataBinding.safeUnbox(modelIssuesStatViewVisibility.get());
                        }
                }
                // Site name and its visibility come from plain getters that are not observed, so
                // they refresh only when the model is set or everything is invalidated.
                if ((dirtyFlags & 0x180L) != 0) {

                        if (model != null) {
                            // read model.siteName
                            modelSiteName = model.getSiteName();
                            // read model.siteNameVisibility
                            modelSiteNameVisibility = model.getSiteNameVisibility();
                        }
                }
                if ((dirtyFlags & 0x182L) != 0) {

                        if (model != null) {
                            // read model.currentIssueModel
                            modelCurrentIssueModel = model.getCurrentIssueModel();
                        }
                        // Slot 1 watches the field itself, so a new issue value placed in it
                        // triggers bit 0x2 and a rebind of the issue include.
                        updateRegistration(1, modelCurrentIssueModel);


                        if (modelCurrentIssueModel != null) {
                            // read model.currentIssueModel.get()
                            modelCurrentIssueModelGet = modelCurrentIssueModel.get();
                        }
                }
                if ((dirtyFlags & 0x184L) != 0) {

                        if (model != null) {
                            // read model.issueViewVisibility
                            modelIssueViewVisibility = model.getIssueViewVisibility();
                        }
                        updateRegistration(2, modelIssueViewVisibility);


                        if (modelIssueViewVisibility != null) {
                            // read model.issueViewVisibility.get()
                            modelIssueViewVisibilityViewVisibility = ViewDataBinding.safeUnbox(modelIssueViewVisibility.get());
                        }
                }
                if ((dirtyFlags & 0x190L) != 0) {

                        if (model != null) {
                            // read model.noIssuesViewVisibility
                            modelNoIssuesViewVisibility = model.getNoIssuesViewVisibility();
                        }
                        updateRegistration(4, modelNoIssuesViewVisibility);


                        if (modelNoIssuesViewVisibility != null) {
                            // read model.noIssuesViewVisibility.get()
                            modelNoIssuesViewVisibilityViewVisibility = ViewDataBinding.safeUnbox(modelNoIssuesViewVisibility.get());
                        }
                }
                if ((dirtyFlags & 0x1a0L) != 0) {

                        if (model != null) {
                            // read model.progressViewVisibility
                            modelProgressViewVisibility = model.getProgressViewVisibility();
                        }
                        updateRegistration(5, modelProgressViewVisibility);


                        if (modelProgressViewVisibility != null) {
                            // read model.progressViewVisibility.get()
                            modelProgressViewVisibilityViewVisibility = ViewDataBinding.safeUnbox(modelProgressViewVisibility.get());
                        }
                }
                if ((dirtyFlags & 0x1c0L) != 0) {

                        if (model != null) {
                            // read model.issuesGraphViewVisibility
                            modelIssuesGraphViewVisibility = model.getIssuesGraphViewVisibility();
                        }
                        updateRegistration(6, modelIssuesGraphViewVisibility);


                        if (modelIssuesGraphViewVisibility != null) {
                            // read model.issuesGraphViewVisibility.get()
                            modelIssuesGraphViewVisibilityViewVisibility = ViewDataBinding.safeUnbox(modelIssuesGraphViewVisibility.get());
                        }
                }
        }
        // The graph visibility follows bit 0x40, in addition to the model and invalidate bits.
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.hvacHealthGraph.setVisibility(modelIssuesGraphViewVisibilityViewVisibility);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacHealthSiteDetailName, modelSiteName);
            this.hvacHealthSiteDetailName.setVisibility(modelSiteNameVisibility);
            // The header, period, stat and no-issue includes get the model only when the model
            // reference changes or on full invalidation.
            this.mboundView01.setModel(model);
            this.mboundView02.setModel(model);
            this.mboundView21.setModel(model);
            this.mboundView41.setModel(model);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.mboundView2.setVisibility(modelIssuesStatViewVisibilityViewVisibility);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            this.mboundView3.setVisibility(modelIssueViewVisibilityViewVisibility);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            this.mboundView4.setVisibility(modelNoIssuesViewVisibilityViewVisibility);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.mboundView5.setVisibility(modelProgressViewVisibilityViewVisibility);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // The issue include gets the value held in currentIssueModel, possibly null, not the
            // observable field.
            this.viewHealthIssues.setModel(modelCurrentIssueModelGet);
        }
        // Included bindings run after the setters above, so they bind the values handed to them in
        // this same pass.
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView21);
        executeBindingsOn(viewHealthIssues);
        executeBindingsOn(mboundView41);
        executeBindingsOn(mboundView02);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
