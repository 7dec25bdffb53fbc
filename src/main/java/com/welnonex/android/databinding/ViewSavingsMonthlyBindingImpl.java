/*
 * Binds a SavingsMonthlyViewModel to the monthly savings layout: a progress bar, an error text, a
 * report container that holds an included period-navigation layout, and a
 * SiteMonthlySavingsGraphView. Calling setModel, or a change in one of the model's five
 * observables, sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits. It re-reads only the observables whose bits are set, re-registers listeners
 * on them and pushes the values into the views. The included period binding shares this binding's
 * model, lifecycle owner, invalidation and execution pass.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.savings.SiteMonthlySavingsGraphView;

public class ViewSavingsMonthlyBindingImpl extends ViewSavingsMonthlyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has six binding slots. Slot 3, the LinearLayout, holds an included
        // view_savings_period layout whose binding is placed in slot 5, which is where the
        // constructor reads mboundView31 from.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(3, 
            new String[] {"view_savings_period"},
            new int[] {5},
            new int[] {R.layout.view_savings_period});
        // No separate id table is used for this layout.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Binding of the included period layout. Its lifecycle owner, invalidation, pending check and
     * execution are all driven from this class.
     */
    @NonNull
    private final com.welnonex.android.databinding.ViewSavingsPeriodBinding mboundView31;

    public ViewSavingsMonthlyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree and returns the six-slot array that the private
        // constructor casts from.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewSavingsMonthlyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observables this binding can listen to, matching registration ids 0
        // to 4 in onFieldChange. Slot 4 holds the graph view, which the superclass keeps as
        // siteSavingsMonthlyGraph.
        super(bindingComponent, root, 5
            , (SiteMonthlySavingsGraphView) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Each bound view's tag is reset to null once its slot has been read.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.welnonex.android.databinding.ViewSavingsPeriodBinding) bindings[5];
        // Links the included binding to this one as its container.
        setContainedBinding(this.mboundView31);
        this.siteSavingsMonthlyGraph.setTag(null);
        setRootTag(root);
        // Called last, after every view and the contained binding are in place, because the first
        // pass touches all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Flag 6 (0x40) is part of every mask
                // executeBindings tests, so this single bit forces every observable to be re-read
                // and every view to be updated. It also replaces the all-ones start value of
                // mDirtyFlags.
                mDirtyFlags = 0x40L;
        }
        // The included binding is invalidated too, so a full refresh also reaches the period
        // layout.
        mboundView31.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if this binding still has dirty bits or the included binding
            // reports pending bindings of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 is accepted, and it is routed to setModel. Any other id returns
        // false so the caller knows nothing was set.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.savings.SavingsMonthlyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.savings.SavingsMonthlyViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x20 (flag 5) is part of the masks for all five observables and for the included
            // binding. A new model, even null, therefore causes everything to be re-read from it.
            mDirtyFlags |= 0x20L;
        }
        // Notifies property 26 so observers of this binding's model hear of the change, then asks
        // for a rebind.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding uses the same lifecycle owner as this one.
        mboundView31.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration id passed to updateRegistration in executeBindings: 0
        // is report visibility, 1 progress visibility, 2 error visibility, 3 the current period
        // report and 4 the error text. An unknown id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelReportViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeModelProgressViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeModelErrorViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeModelCurrentPeriodReport((androidx.databinding.ObservableField<java.util.List<com.welnonex.android.api.dto.savings.SavingReport>>) object, fieldId);
            case 4 :
                return onChangeModelErrorText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelReportViewVisibility(androidx.databinding.ObservableInt ModelReportViewVisibility, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableInt reports when it is set. Only then
        // is bit 0x1 marked and true returned, which lets the base class schedule a rebind. Other
        // field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelProgressViewVisibility(androidx.databinding.ObservableInt ModelProgressViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelErrorViewVisibility(androidx.databinding.ObservableInt ModelErrorViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCurrentPeriodReport(androidx.databinding.ObservableField<java.util.List<com.welnonex.android.api.dto.savings.SavingReport>> ModelCurrentPeriodReport, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 is used only by the graph's report list, so a new list redraws the
                    // graph without touching the other views.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelErrorText(androidx.databinding.ObservableField<java.lang.String> ModelErrorText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 drives both reading the error text and calling setText on the error
                    // view.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int modelReportViewVisibilityGet = 0;
        int modelProgressViewVisibilityGet = 0;
        int modelErrorViewVisibilityGet = 0;
        java.util.List<com.welnonex.android.api.dto.savings.SavingReport> modelCurrentPeriodReportGet = null;
        // The model is read once into a local, so every group below reads from the same instance.
        com.welnonex.android.ui.savings.SavingsMonthlyViewModel model = mModel;
        androidx.databinding.ObservableInt modelReportViewVisibility = null;
        java.lang.String modelErrorTextGet = null;
        androidx.databinding.ObservableInt modelProgressViewVisibility = null;
        androidx.databinding.ObservableField<java.util.List<com.welnonex.android.api.dto.savings.SavingReport>> modelCurrentPeriodReport = null;
        androidx.databinding.ObservableInt modelErrorViewVisibility = null;
        androidx.databinding.ObservableField<java.lang.String> modelErrorText = null;

        // The bits are taken and cleared in one locked step. A change that lands while the views
        // are being updated sets fresh bits and is handled in a later pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variable assignments
        if ((dirtyFlags & 0x7fL) != 0) {
            // androidx.databinding.ObservableInt model.reportViewVisibility
            if ((dirtyFlags & 0x61L) != 0) {
                // Each group runs when its own bit, the model bit 0x20 or the full-refresh bit
                // 0x40 is set, so here 0x61 = 0x40|0x20|0x1. For example, a report visibility
                // change sets only 0x1: this group runs and the other four are skipped.
                modelReportViewVisibility = null;
                if (model != null) {
                    modelReportViewVisibility = model.getReportViewVisibility();
                }
                // Registering under id 0 replaces any earlier listener with one on the current
                // observable, or drops it when there is none. Changes on a replaced model's
                // observable therefore stop reaching this binding.
                updateRegistration(0, modelReportViewVisibility);


                // With a null model or observable the read is skipped and the value stays 0, which
                // equals View.VISIBLE, so the report container is shown.
                if (modelReportViewVisibility != null) {
                    // read androidx.databinding.ObservableInt model.reportViewVisibility
                    modelReportViewVisibilityGet = modelReportViewVisibility.get();
                }
            }
            // androidx.databinding.ObservableInt model.progressViewVisibility
            if ((dirtyFlags & 0x62L) != 0) {
                modelProgressViewVisibility = null;
                if (model != null) {
                    modelProgressViewVisibility = model.getProgressViewVisibility();
                }
                updateRegistration(1, modelProgressViewVisibility);


                if (modelProgressViewVisibility != null) {
                    // read androidx.databinding.ObservableInt model.progressViewVisibility
                    modelProgressViewVisibilityGet = modelProgressViewVisibility.get();
                }
            }
            // androidx.databinding.ObservableInt model.errorViewVisibility
            if ((dirtyFlags & 0x64L) != 0) {
                modelErrorViewVisibility = null;
                if (model != null) {
                    modelErrorViewVisibility = model.getErrorViewVisibility();
                }
                updateRegistration(2, modelErrorViewVisibility);


                if (modelErrorViewVisibility != null) {
                    // read androidx.databinding.ObservableInt model.errorViewVisibility
                    modelErrorViewVisibilityGet = modelErrorViewVisibility.get();
                }
            }
            // androidx.databinding.ObservableField<java.util.List<com.welnonex.android.api.dto.savings.SavingReport>> model.currentPeriodReport
            if ((dirtyFlags & 0x68L) != 0) {
                modelCurrentPeriodReport = null;
                if (model != null) {
                    modelCurrentPeriodReport = model.getCurrentPeriodReport();
                }
                // Registration id 3 must match case 3 of onFieldChange, which casts the object
                // back to an ObservableField holding a SavingReport list.
                updateRegistration(3, modelCurrentPeriodReport);


                if (modelCurrentPeriodReport != null) {
                    // read androidx.databinding.ObservableField<java.util.List<com.welnonex.android.api.dto.savings.SavingReport>> model.currentPeriodReport
                    modelCurrentPeriodReportGet = modelCurrentPeriodReport.get();
                }
            }
            // androidx.databinding.ObservableField<java.lang.String> model.errorText
            if ((dirtyFlags & 0x70L) != 0) {
                // With no model, modelErrorTextGet stays null, and that null is what setText
                // receives.
                modelErrorText = null;
                if (model != null) {
                    modelErrorText = model.getErrorText();
                }
                updateRegistration(4, modelErrorText);


                if (modelErrorText != null) {
                    // read androidx.databinding.ObservableField<java.lang.String> model.errorText
                    modelErrorTextGet = modelErrorText.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x62L) != 0) {

            // Each view update uses the same mask as the read that feeds it. A local left at its
            // default because its group was skipped is therefore never written to a view.
            this.mboundView1.setVisibility(modelProgressViewVisibilityGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelErrorTextGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The error TextView gets its text on bit 0x10 and its visibility on bit 0x4, so
            // either can change without rewriting the other.
            this.mboundView2.setVisibility(modelErrorViewVisibilityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.mboundView3.setVisibility(modelReportViewVisibilityGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // The included binding receives the model only on a model change or a full refresh
            // (0x60). For everything else it listens to its own observables.
            this.mboundView31.setModel(model);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // setReportList receives null when there is no model or the field holds no list.
            this.siteSavingsMonthlyGraph.setReportList(modelCurrentPeriodReportGet);
        }
        // Runs the included binding's pending work within this same pass, after its model has been
        // set above.
        executeBindingsOn(mboundView31);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.reportViewVisibility
        flag 1 (0x2L): model.progressViewVisibility
        flag 2 (0x4L): model.errorViewVisibility
        flag 3 (0x8L): model.currentPeriodReport
        flag 4 (0x10L): model.errorText
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
}
