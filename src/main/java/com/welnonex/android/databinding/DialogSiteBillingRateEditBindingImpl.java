/*
 * Binds the rate-edit dialog layout to a RateEditDialogModel. The billingRate EditText shows
 * model.rateText and sends edits back through setRateText, a TextView shows the observable
 * currency, and a clickable row calls onCurrencyClick; the header and button includes get the same
 * model. Dirty bits 0x1 (model), 0x2 (currency) and 0x4 (initial bind) are set by setModel,
 * onFieldChange and invalidateAll, then taken and cleared in executeBindings. The currency is the
 * only model value observed as a field; rateText is a plain getter.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

public class DialogSiteBillingRateEditBindingImpl extends DialogSiteBillingRateEditBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 to 4 are views of this layout, and 5 and 6 hold the included bindings
        // inside the view at index 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"dialog_header_view", "site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {5, 6},
            new int[] {R.layout.dialog_header_view,
                R.layout.site_hours_dialog_apply_cancel_buttons_view});
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final com.welnonex.android.databinding.DialogHeaderViewBinding mboundView11;
    private final com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding mboundView12;
    private final android.widget.LinearLayout mboundView3;
    private final android.widget.TextView mboundView4;
    // click listeners
    private final android.view.View.OnClickListener mCallback48;
    // dirty flags
    //   0x1L: model
    //   0x2L: model.currency
    //   0x4L: initial bind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogSiteBillingRateEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogSiteBillingRateEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local slots: the model (0) and model.currency (1).
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[2]
            );
        this.billingRate.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.welnonex.android.databinding.DialogHeaderViewBinding) bindings[5];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[6];
        setContainedBinding(this.mboundView12);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback48 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes every mask in executeBindings (0x7, 0x5, 0x4), so the first
                // pass refreshes everything and attaches the listeners.
                mDirtyFlags = 0x4L;
        }
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            setModel((com.welnonex.android.ui.savings.RateEditDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.savings.RateEditDialogModel Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // rateText has no slot, so the EditText picks it up only in passes where bit 0x1 or 0x4 is
        // set.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.savings.RateEditDialogModel) object, fieldId);
            case 1 :
                return onChangeModelCurrency((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.savings.RateEditDialogModel Model, int fieldId) {
        // fieldId 0 means the whole model changed; other property ids return false without marking
        // anything.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCurrency(androidx.databinding.ObservableField<java.lang.String> ModelCurrency, int fieldId) {
        // Bit 0x2 passes only the 0x7 tests, so the currency is reread without rewriting the rate
        // text or the included models.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
            // Taking and zeroing under the lock keeps changes flagged during this pass for the
            // next one.
            mDirtyFlags = 0;
        }
        java.lang.String modelRateText = null;
        java.lang.String modelCurrencyGet = null;
        com.welnonex.android.ui.savings.RateEditDialogModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelCurrency = null;

        // Any of the three bits rereads the currency; for example, a currency change (0x2) passes
        // here but fails the 0x5 test below.
        if ((dirtyFlags & 0x7L) != 0) {


                if (model != null) {
                    // read model.currency
                    modelCurrency = model.getCurrency();
                }
                // Moves slot 1 onto the current currency field, or stops observing when the model
                // or field is null.
                updateRegistration(1, modelCurrency);


                if (modelCurrency != null) {
                    // read model.currency.get()
                    modelCurrencyGet = modelCurrency.get();
                }
        }
        // 0x5 means a new model or the first bind; only then is rateText read and the included
        // bindings given the model.
        if ((dirtyFlags & 0x5L) != 0) {
            if (model != null) {
                // read model.rateText
                modelRateText = model.getRateText();
            }
            // A null model sets a null rate text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.billingRate, modelRateText);
            this.mboundView11.setModel(model);
            this.mboundView12.setModel(model);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The watcher and click listener do not depend on the model, so they are attached only
            // on the first bind.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.billingRate, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, billingRateandroidTextAttrChanged);
            this.mboundView3.setOnClickListener(mCallback48);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Set whenever the currency may have changed, including when a new model replaces the
            // old one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelCurrencyGet);
        }
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.welnonex.android.ui.savings.RateEditDialogModel model = mModel;



        // Reading mModel once into a local means the null check and the call see the same object.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {




            model.onCurrencyClick();
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener billingRateandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.rateText
            //         is model.setRateText((java.lang.String) value)
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.welnonex.android.ui.savings.RateEditDialogModel model = mModel;
            // (java.lang.String) value
            java.lang.String value = null;

            // This is the EditText's current text, passed on as typed.
            value = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(billingRate);

            // With no model set, the typed text is dropped.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                // setRateText is the only path from the EditText back into the model; nothing here
                // refreshes the view from it.
                model.setRateText(((java.lang.String) (value)));
            }
        }
    };
}
