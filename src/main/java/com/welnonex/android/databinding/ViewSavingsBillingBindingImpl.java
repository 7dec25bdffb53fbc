/*
 * Binds a SavingsBillingViewModel to the billing savings layout, so that seven observable fields
 * of the model drive text, visibility, a billing list and click listeners on the inflated views.
 * An observable change, a new model or a full invalidation each set a bit in mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits under the object lock. It then
 * re-reads only the observables whose bits are set, re-registers a change listener on each one and
 * writes the results to the views. Two fixed click listeners report back through
 * _internalCallbackOnClick by source id, and a reusable OnClickListenerImpl forwards the info
 * button's clicks to whichever model was current at the last bind.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

/**
 * Implementing the generated callback Listener lets the two click listeners built in the
 * constructor call back into _internalCallbackOnClick with their source id.
 */
public class ViewSavingsBillingBindingImpl extends ViewSavingsBillingBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    /**
     * No layouts are included, so sIncludes stays null.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array: slots 9 to 15 hold views that have
        // ids but no bound expression, after the tagged views in slots 0 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_cost_rate, 9);
        sViewsWithIds.put(R.id.tv_start_date, 10);
        sViewsWithIds.put(R.id.tv_end_date, 11);
        sViewsWithIds.put(R.id.site_billing_used_header, 12);
        sViewsWithIds.put(R.id.tv_kwh_value, 13);
        sViewsWithIds.put(R.id.tv_kwh_value_perday, 14);
        sViewsWithIds.put(R.id.pb_billing, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Slot 1 shows the error text and its visibility, slot 2 follows reportViewVisibility, slot 4
     * sends rate clicks, slot 7 takes the billing list and row clicks, and slot 8 follows
     * progressViewVisibility; slot 0 is the root.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final com.welnonex.android.ui.savings.BillingTableView mboundView7;
    @NonNull
    private final android.widget.FrameLayout mboundView8;
    // listeners
    private OnClickListenerImpl mModelOnBillingInfoClickAndroidViewViewOnClickListener;
    // dirty flags, all bits set until the first rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewSavingsBillingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 16-slot array, 0 to 8 from layout tags and 9 to
        // 15 from sViewsWithIds, which the private constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewSavingsBillingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 passed up is the number of observable slots this binding watches, matching the
        // cases 0 to 6 in onFieldChange.
        super(bindingComponent, root, 7
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.TextSwitcher) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            );
        // Clearing the tags that mapBindings used to locate each view leaves the tag free;
        // setRootTag then stores this binding on the root view.
        this.hvacSavingAddBilling.setTag(null);
        this.hvacSavingInfo.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (com.welnonex.android.ui.savings.BillingTableView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.FrameLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.tvCostValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallback47 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        mCallback46 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind, so every view gets its state from the model, or defaults
        // when no model is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x100 is part of every mask that
                // executeBindings tests, so the next pass re-reads every observable and also
                // reattaches the two fixed click listeners, which only this bit triggers.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means some view still needs a pass through executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 is accepted, and it routes to setModel; any other id reports false
        // so the caller knows the variable is not used here.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.savings.SavingsBillingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.savings.SavingsBillingViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x80 is in every section mask, so a new model makes the next pass read all seven
            // observables from it and move each registration onto them.
            mDirtyFlags |= 0x80L;
        }
        // Notifies observers of this binding that its model property changed, then schedules the
        // rebind.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and each case
        // marks exactly one dirty bit, slot n setting 1 << n, for example slot 6 (errorText)
        // setting 0x40. A true result tells the base class the binding is now dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeModelReportViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeModelBillingList((androidx.databinding.ObservableField<java.util.List<com.welnonex.android.api.dto.savings.BillingReport>>) object, fieldId);
            case 2 :
                return onChangeModelHvacSavingViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeModelCostRateText((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 4 :
                return onChangeModelProgressViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeModelErrorViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeModelErrorText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelReportViewVisibility(androidx.databinding.ObservableInt ModelReportViewVisibility, int fieldId) {
        // These observables report a change of their whole value as fieldId 0; any other id is
        // ignored and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelBillingList(androidx.databinding.ObservableField<java.util.List<com.welnonex.android.api.dto.savings.BillingReport>> ModelBillingList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHvacSavingViewVisibility(androidx.databinding.ObservableInt ModelHvacSavingViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCostRateText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelCostRateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelProgressViewVisibility(androidx.databinding.ObservableInt ModelProgressViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelErrorViewVisibility(androidx.databinding.ObservableInt ModelErrorViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelErrorText(androidx.databinding.ObservableField<java.lang.String> ModelErrorText, int fieldId) {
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
        // Bit layout: 0x1 to 0x40 are observable slots 0 to 6, 0x80 is the model and 0x100 a full
        // rebind. Each mask is its own slot bit plus 0x180, so for example 0x1c0 is errorText, the
        // model or a full rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags inside the lock means a change that arrives during this
            // pass sets fresh bits and triggers a later pass, and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.savings.SavingsBillingViewModel model = mModel;
        // With a null model or null observables these defaults stand: text and list become null
        // and visibility becomes 0, which is View.VISIBLE.
        androidx.databinding.ObservableField<java.util.List<com.welnonex.android.api.dto.savings.BillingReport>> modelBillingList = null;
        android.view.View.OnClickListener modelOnBillingInfoClickAndroidViewViewOnClickListener = null;
        androidx.databinding.ObservableInt modelHvacSavingViewVisibility = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelCostRateText = null;
        androidx.databinding.ObservableInt modelReportViewVisibility = null;
        java.lang.CharSequence modelCostRateTextGet = null;
        java.util.List<com.welnonex.android.api.dto.savings.BillingReport> modelBillingListGet = null;
        androidx.databinding.ObservableInt modelProgressViewVisibility = null;
        com.welnonex.android.ui.savings.BillingTableView.OnReportClickListener modelOnReportClick = null;
        java.lang.String modelErrorTextGet = null;
        int modelReportViewVisibilityGet = 0;
        int modelProgressViewVisibilityGet = 0;
        androidx.databinding.ObservableField<java.lang.String> modelErrorText = null;
        androidx.databinding.ObservableInt modelErrorViewVisibility = null;
        int modelErrorViewVisibilityGet = 0;
        int modelHvacSavingViewVisibilityGet = 0;

        // 0x1ff covers every bit, so this skips all reads when nothing is dirty.
        if ((dirtyFlags & 0x1ffL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {
                    if (model != null) {
                        // read model.reportViewVisibility
                        modelReportViewVisibility = model.getReportViewVisibility();
                    }
                    // Moves the slot-0 change listener onto the observable just read, or drops it
                    // when that is null, so later set() calls on it come back through
                    // onFieldChange.
                    updateRegistration(0, modelReportViewVisibility);


                    if (modelReportViewVisibility != null) {
                        // read model.reportViewVisibility.get()
                        modelReportViewVisibilityGet = modelReportViewVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {
                    if (model != null) {
                        // read model.billingList
                        modelBillingList = model.getBillingList();
                    }
                    updateRegistration(1, modelBillingList);


                    if (modelBillingList != null) {
                        // read model.billingList.get()
                        modelBillingListGet = modelBillingList.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {
                    if (model != null) {
                        // read model.hvacSavingViewVisibility
                        modelHvacSavingViewVisibility = model.getHvacSavingViewVisibility();
                    }
                    updateRegistration(2, modelHvacSavingViewVisibility);


                    if (modelHvacSavingViewVisibility != null) {
                        // read model.hvacSavingViewVisibility.get()
                        modelHvacSavingViewVisibilityGet = modelHvacSavingViewVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x180L) != 0) {


                    if (model != null) {
                        // read model::onBillingInfoClick
                        modelOnBillingInfoClickAndroidViewViewOnClickListener = (((mModelOnBillingInfoClickAndroidViewViewOnClickListener == null) ? (mModelOnBillingInfoClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnBillingInfoClickAndroidViewViewOnClickListener).setValue(model));
                        // read model.onReportClick
                        modelOnReportClick = model.getOnReportClick();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                    if (model != null) {
                        // read model.costRateText
                        modelCostRateText = model.getCostRateText();
                    }
                    updateRegistration(3, modelCostRateText);


                    if (modelCostRateText != null) {
                        // read model.costRateText.get()
                        modelCostRateTextGet = modelCostRateText.get();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {
                    if (model != null) {
                        // read model.progressViewVisibility
                        modelProgressViewVisibility = model.getProgressViewVisibility();
                    }
                    updateRegistration(4, modelProgressViewVisibility);


                    if (modelProgressViewVisibility != null) {
                        // read model.progressViewVisibility.get()
                        modelProgressViewVisibilityGet = modelProgressViewVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                    if (model != null) {
                        // read model.errorViewVisibility
                        modelErrorViewVisibility = model.getErrorViewVisibility();
                    }
                    updateRegistration(5, modelErrorViewVisibility);


                    if (modelErrorViewVisibility != null) {
                        // read model.errorViewVisibility.get()
                        modelErrorViewVisibilityGet = modelErrorViewVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                    if (model != null) {
                        // read model.errorText
                        modelErrorText = model.getErrorText();
                    }
                    updateRegistration(6, modelErrorText);


                    if (modelErrorText != null) {
                        // read model.errorText.get()
                        modelErrorTextGet = modelErrorText.get();
                    }
            }
        }
        // Only a full rebind reattaches the two fixed callbacks, because they read mModel when
        // clicked rather than capturing it.
        if ((dirtyFlags & 0x100L) != 0) {

            this.hvacSavingAddBilling.setOnClickListener(mCallback47);
            this.mboundView4.setOnClickListener(mCallback46);
        }
        // Each write below runs only if its mask matched, using the value read above for the same
        // mask.
        if ((dirtyFlags & 0x184L) != 0) {

            this.hvacSavingAddBilling.setVisibility(modelHvacSavingViewVisibilityGet);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            this.hvacSavingInfo.setOnClickListener(modelOnBillingInfoClickAndroidViewViewOnClickListener);
            this.mboundView7.setOnRowClickListener(modelOnReportClick);
        }
        // For example, errorText.set() sets only 0x40, so the pass reads errorText alone and
        // rewrites the text of slot 1 while every other view is left untouched.
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelErrorTextGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.mboundView1.setVisibility(modelErrorViewVisibilityGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.mboundView2.setVisibility(modelReportViewVisibilityGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            this.mboundView7.setBillingList(modelBillingListGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            this.mboundView8.setVisibility(modelProgressViewVisibilityGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCostValue, modelCostRateTextGet);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback47;
    /**
     * The two fields are final and created in the constructor, so they are fixed for the life of
     * the binding.
     */
    private final android.view.View.OnClickListener mCallback46;
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.welnonex.android.ui.savings.SavingsBillingViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;

        // Source id 2 sends the add-billing click to the model, and id 1 sends the rate click; any
        // other id does nothing.
        switch(sourceId) {
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    model.onAddBillingClick();
                }
                break;
            }
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    model.onRateClick();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model captured at the last bind that read onBillingInfoClick; it receives every
         * click on the info button.
         */
        private com.welnonex.android.ui.savings.SavingsBillingViewModel value;
        public OnClickListenerImpl setValue(com.welnonex.android.ui.savings.SavingsBillingViewModel value) {
            this.value = value;
            // Returning null for a null model is what executeBindings passes to
            // setOnClickListener, which removes the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through so the model's handler gets it as its argument.
            this.value.onBillingInfoClick(arg0); 
        }
    }
}
