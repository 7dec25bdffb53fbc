/*
 * Binds a BillingEditDialogModel to two clickable rows (LinearLayouts in slots 1 and 3) and their
 * date texts (TextViews in slots 2 and 4). setModel or a change notification sets dirty bits and
 * requestRebind schedules executeBindings, which re-reads only the texts whose bits are set. The
 * model and its two ObservableField texts each sit in their own observed slot, so their changes
 * come back through onFieldChange. Clicks on the rows pass through two OnClickListener wrappers
 * into _internalCallbackOnClick, which calls whichever model is current at click time.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The start and end date rows of the billing dialog. Each row shows the model's date text and
 * reports its clicks to the model. Dirty bits: 0x1 model, 0x2 model.startDateText, 0x4
 * model.endDateText, 0x8 full rebind.
 */
public class DialogDateSelectorBindingImpl extends DialogDateSelectorBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no ids and no includes, mapBindings finds all five views through their binding
        // tags. The constructor then clears each tag with setTag(null).
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback51;
    @Nullable
    private final android.view.View.OnClickListener mCallback52;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogDateSelectorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a five-entry array in the slot order listed above and hands it to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogDateSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed slots: the model, then startDateText and endDateText.
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        // Source id 1 is the start date row, 2 the end date row.
        mCallback51 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback52 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Runs last, after every view field and listener is assigned, because the rebind it
        // schedules touches all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags instead of ORing into them, leaving only the full-rebind
                // bit. Because 0x8 is in both 0xb and 0xd, the next pass reads both texts and also
                // attaches the click listeners.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings pass clears the flags, and
            // true again after any setModel call or field change.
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
            // A value of any other type makes this cast throw ClassCastException. Any other
            // variable id returns false.
            setModel((com.welnonex.android.ui.savings.BillingEditDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.savings.BillingEditDialogModel Model) {
        // Moves observed slot 0 from the old model to the new one, so only the current model's
        // changes reach onFieldChange. Passing null just drops the old registration.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in both 0xb and 0xd, so a new model makes the next pass re-read both date
            // fields.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding's own model property (id 26) that it has changed.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is the model, 1 is startDateText
        // and 2 is endDateText. Returning true makes the library schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.savings.BillingEditDialogModel) object, fieldId);
            case 1 :
                return onChangeModelStartDateText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelEndDateText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.savings.BillingEditDialogModel Model, int fieldId) {
        // Only fieldId 0, a whole-object change, counts here. The texts are observed directly in
        // their own slots, so single-property notes from the model are not needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelStartDateText(androidx.databinding.ObservableField<java.lang.String> ModelStartDateText, int fieldId) {
        // ObservableField.set reports with fieldId 0, so this is how a new start date text
        // arrives. It marks only 0x2 and leaves the end date alone.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change arriving during the
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelStartDateTextGet = null;
        java.lang.String modelEndDateTextGet = null;
        com.welnonex.android.ui.savings.BillingEditDialogModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelStartDateText = null;
        androidx.databinding.ObservableField<java.lang.String> modelEndDateText = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb is 0x1, 0x2 and 0x8 together; 0xd likewise for the end date.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (model != null) {
                        // read model.startDateText
                        modelStartDateText = model.getStartDateText();
                    }
                    // Runs even when the field is null, so after a model swap the old model's
                    // field leaves slot 1. The text then stays null, which clears the TextView.
                    updateRegistration(1, modelStartDateText);


                    if (modelStartDateText != null) {
                        // read model.startDateText.get()
                        modelStartDateTextGet = modelStartDateText.get();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.endDateText
                        modelEndDateText = model.getEndDateText();
                    }
                    // Same as the start date, for slot 2. For example, endDateText.set sets only
                    // 0x4, and 0x4 & 0xb is zero, so this branch alone runs.
                    updateRegistration(2, modelEndDateText);


                    if (modelEndDateText != null) {
                        // read model.endDateText.get()
                        modelEndDateTextGet = modelEndDateText.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.mboundView1.setOnClickListener(mCallback51);
            // Set only on a full rebind. The listeners look up mModel when clicked, so they stay
            // correct when the model is replaced.
            this.mboundView3.setOnClickListener(mCallback52);
        }
        // Example: startDateText.set gives dirtyFlags 0x2. 0x2 & 0xb is nonzero, so mboundView2 is
        // updated. 0x2 & 0xd and 0x2 & 0x8 are zero, so neither the end text nor the listeners are
        // touched.
        if ((dirtyFlags & 0xbL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelStartDateTextGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelEndDateTextGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each OnClickListener wrapper got in the constructor. Any other
        // value does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model
                com.welnonex.android.ui.savings.BillingEditDialogModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                // mModel is read once into a local, so a setModel call in between cannot change it
                // between the check and the call. With no model the click is dropped.
                modelJavaLangObjectNull = (model) != (null);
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
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // Same as case 1, but for the end date row.
                    model.onEndDateClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.startDateText
        flag 2 (0x4L): model.endDateText
        flag 3 (0x8L): null
    flag mapping end*/
}
