/*
 * Binds a dialog layout for editing a billing period to a BillingEditDialogModel. Two clickable
 * rows show the start and end date text, and an EditText shows the consumption text and writes
 * user edits back. Two included layouts, a header and apply/cancel buttons, receive the same
 * model. setModel, the observable-field callbacks routed through onFieldChange, and invalidateAll
 * record pending work as bits in mDirtyFlags; executeBindings later takes and clears those bits
 * under the lock and refreshes only the views whose inputs changed. Click listeners forward to
 * _internalCallbackOnClick, which calls the model's date-click handlers.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

public class DialogSiteBillingEditBindingImpl extends DialogSiteBillingEditBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots: indices 0 to 6 are views of this layout, and 7 and 8 hold the
        // included header and button bindings, which sit inside the LinearLayout at index 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"dialog_header_view", "site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {7, 8},
            new int[] {R.layout.dialog_header_view,
                R.layout.site_hours_dialog_apply_cancel_buttons_view});
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final com.welnonex.android.databinding.DialogHeaderViewBinding mboundView11;
    private final com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding mboundView12;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.LinearLayout mboundView4;
    private final android.widget.TextView mboundView5;
    // click listeners
    private final android.view.View.OnClickListener mCallback49;
    private final android.view.View.OnClickListener mCallback50;
    // dirty flags
    //   0x1L: model
    //   0x2L: model.startDateText
    //   0x4L: model.endDateText
    //   0x8L: model.consumptionText
    //   0x10L: initial bind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogSiteBillingEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree once and fills a 9-entry array laid out as in
        // sIncludes; the private constructor then casts each slot to its field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogSiteBillingEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of local observable slots: the model and its three ObservableField
        // texts, indexed 0 to 3 in updateRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.EditText) bindings[6]
            );
        // The tag was only needed to locate the view during mapBindings, so it is cleared once the
        // view is held in a field.
        this.billingConsumption.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.welnonex.android.databinding.DialogHeaderViewBinding) bindings[7];
        // Registering the included binding makes it a child of this one; invalidateAll,
        // hasPendingBindings, setLifecycleOwner and executeBindings below also pass through to it.
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[8];
        setContainedBinding(this.mboundView12);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback49 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback50 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Must run after every field is assigned, because invalidateAll uses mboundView11 and
        // mboundView12.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing leaves only the initial-bind bit 0x10. That bit
                // alone passes every mask in executeBindings (0x1f, 0x19, 0x10, 0x11, 0x13, 0x15),
                // so all views refresh and the listeners get attached.
                mDirtyFlags = 0x10L;
        }
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work in this layout or in either included binding counts.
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26: id of the "model" variable
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.savings.BillingEditDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.savings.BillingEditDialogModel Model) {
        // Observes the new model under local slot 0, so its whole-object changes come back through
        // onFieldChange case 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in every model-dependent mask, so a new model rereads all three texts and
            // is passed on to both included bindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        // Only schedules executeBindings, so all bits set before that pass are handled together.
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to both included bindings.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot given to updateRegistration: 0 model, 1 startDateText, 2
        // endDateText, 3 consumptionText; any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.savings.BillingEditDialogModel) object, fieldId);
            case 1 :
                return onChangeModelStartDateText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelEndDateText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelConsumptionText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.savings.BillingEditDialogModel Model, int fieldId) {
        // fieldId 0 stands for a change to the whole observable; any other property id leaves the
        // flags alone and returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelStartDateText(androidx.databinding.ObservableField<java.lang.String> ModelStartDateText, int fieldId) {
        // Bit 0x2 passes only the 0x13 test, so only the start-date text is reread and set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEndDateText(androidx.databinding.ObservableField<java.lang.String> ModelEndDateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelConsumptionText(androidx.databinding.ObservableField<java.lang.String> ModelConsumptionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change flagged while the views update gets
        // fresh bits and another pass, instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelStartDateTextGet = null;
        java.lang.String modelEndDateTextGet = null;
        com.welnonex.android.ui.savings.BillingEditDialogModel model = mModel;
        java.lang.String modelConsumptionTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelStartDateText = null;
        androidx.databinding.ObservableField<java.lang.String> modelEndDateText = null;
        androidx.databinding.ObservableField<java.lang.String> modelConsumptionText = null;

        // 0x1f covers all five bits; when none is set, nothing is read from the model.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x13 is model, startDateText and initial bind. For example, a change to endDateText
            // alone sets 0x4, which fails this test but passes 0x15, so the start-date view is
            // left untouched.
            if ((dirtyFlags & 0x13L) != 0) {
                    if (model != null) {
                        // read model.startDateText
                        modelStartDateText = model.getStartDateText();
                    }
                    // Moves slot 1 onto whatever field the current model returns; with a null
                    // model or field, the slot stops observing.
                    updateRegistration(1, modelStartDateText);


                    // A null model or field leaves the text null, and that null is what gets set
                    // on the view.
                    if (modelStartDateText != null) {
                        // read model.startDateText.get()
                        modelStartDateTextGet = modelStartDateText.get();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                    if (model != null) {
                        // read model.endDateText
                        modelEndDateText = model.getEndDateText();
                    }
                    updateRegistration(2, modelEndDateText);


                    if (modelEndDateText != null) {
                        // read model.endDateText.get()
                        modelEndDateTextGet = modelEndDateText.get();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                    if (model != null) {
                        // read model.consumptionText
                        modelConsumptionText = model.getConsumptionText();
                    }
                    updateRegistration(3, modelConsumptionText);


                    if (modelConsumptionText != null) {
                        // read model.consumptionText.get()
                        modelConsumptionTextGet = modelConsumptionText.get();
                    }
            }
        }
        // The adapter compares the value with the current text, so echoing back a value that came
        // from typing does not reset the field.
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.billingConsumption, modelConsumptionTextGet);
        }
        // The listeners do not depend on the model, so they are attached once; the click handlers
        // read mModel only when a click happens.
        if ((dirtyFlags & 0x10L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.billingConsumption, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, billingConsumptionandroidTextAttrChanged);
            this.mboundView2.setOnClickListener(mCallback49);
            this.mboundView4.setOnClickListener(mCallback50);
        }
        // The included bindings only need the model when it is replaced or on the first bind;
        // text-field changes do not reach them.
        if ((dirtyFlags & 0x11L) != 0) {
            this.mboundView11.setModel(model);
            this.mboundView12.setModel(model);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelStartDateTextGet);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, modelEndDateTextGet);
        }
        // Runs the included bindings' pending updates in this same pass, after they have received
        // the model above.
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // model
                com.welnonex.android.ui.savings.BillingEditDialogModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    model.onStartDateClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model
                com.welnonex.android.ui.savings.BillingEditDialogModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    model.onEndDateClick();
                }
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener billingConsumptionandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.consumptionText.get()
            //         is model.consumptionText.set((java.lang.String) value)
            // localize variables for thread safety
            // model
            com.welnonex.android.ui.savings.BillingEditDialogModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.consumptionText != null
            boolean modelConsumptionTextJavaLangObjectNull = false;
            // model.consumptionText
            androidx.databinding.ObservableField<java.lang.String> modelConsumptionText = null;
            // (java.lang.String) value
            java.lang.String value = null;

            // This is the EditText's current text, taken as typed.
            value = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(billingConsumption);

            // If the model or its consumptionText is null, the typed text is dropped.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                modelConsumptionText = model.getConsumptionText();

                modelConsumptionTextJavaLangObjectNull = (modelConsumptionText) != (null);
                if (modelConsumptionTextJavaLangObjectNull) {
                    // Setting the field notifies its observers, including this binding through
                    // slot 3, which marks 0x8 and rebinds the same text into the EditText.
                    modelConsumptionText.set(value);
                }
            }
        }
    };
}
