/*
 * Connects an OpenCloseTimePickerDialogModel to a dialog with an open-time row and a close-time
 * row, each holding a label and a TimePickerEx. Changes to the model or its observable fields set
 * bits in mDirtyFlags and schedule a rebind. executeBindings then takes and clears those bits,
 * re-reads only the affected fields, re-watches them and writes them into the views. Two inverse
 * listeners copy a picker's time back into the model's openTime or closeTime field. Clicks on the
 * two rows reach _internalCallbackOnClick with source id 1 or 2, which calls onOpenTimeClick or
 * onCloseTimeClick on the current model.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.ui.binding.BindingAdapterUtils;

/**
 * Implements the Listener so both row click listeners can call back into this object with their
 * own source id.
 */
public class SiteHoursDialogOpenCloseTimePickerViewBindingImpl extends SiteHoursDialogOpenCloseTimePickerViewBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null, so mapBindings is given no included layouts and no id-only views, and it
        // collects just the bound views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener timeClosePickertimeAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the picker's time back into viewModel.getCloseTime()
            java.lang.String callbackArg_0 = BindingAdapterUtils.getTime(timeClosePicker);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel viewModel = mModel;
            // viewModel.getCloseTime()
            androidx.databinding.ObservableField<java.lang.String> viewModelCloseTime = null;
            // viewModel.getCloseTime() != null
            boolean viewModelCloseTimeJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelCloseTime = viewModel.getCloseTime();

                viewModelCloseTimeJavaLangObjectNull = (viewModelCloseTime) != (null);
                if (viewModelCloseTimeJavaLangObjectNull) {




                    viewModelCloseTime.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * The same round trip as the close picker's listener, but from timeOpenPicker into
     * model.openTime, which is watched in slot 5 and dirty bit 0x20.
     */
    private androidx.databinding.InverseBindingListener timeOpenPickertimeAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the picker's time back into viewModel.getOpenTime()
            java.lang.String callbackArg_0 = BindingAdapterUtils.getTime(timeOpenPicker);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel viewModel = mModel;
            // viewModel.getOpenTime()
            androidx.databinding.ObservableField<java.lang.String> viewModelOpenTime = null;
            // viewModel.getOpenTime() != null
            boolean viewModelOpenTimeJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelOpenTime = viewModel.getOpenTime();

                viewModelOpenTimeJavaLangObjectNull = (viewModelOpenTime) != (null);
                if (viewModelOpenTimeJavaLangObjectNull) {




                    viewModelOpenTime.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers
    @NonNull
    private final android.view.View.OnClickListener mCallback41;
    @NonNull
    private final android.view.View.OnClickListener mCallback42;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x80.
     */
    private long mDirtyFlags = -1L;

    public SiteHoursDialogOpenCloseTimePickerViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 7 bound views from the layout into the array that the private
        // constructor indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SiteHoursDialogOpenCloseTimePickerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observer slots (0 to 6) used by updateRegistration. The array
        // holds the close picker at 6, the close label at 5, the open picker at 3 and the open
        // label at 2.
        super(bindingComponent, root, 7
            , (com.welnonex.android.ui.view.TimePickerEx) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.welnonex.android.ui.view.TimePickerEx) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags mapBindings used to find each view, so they don't stay on the views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.timeClosePicker.setTag(null);
        this.timeCloseText.setTag(null);
        this.timeOpenPicker.setTag(null);
        this.timeOpenText.setTag(null);
        // Tags the root with this binding, so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback41 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback42 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Starts with a full rebind so the first pass fills every view and attaches the row click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask in executeBindings (0x83, 0x85, 0x89, 0x91, 0xa1,
                // 0xc1), so a full invalidate refreshes each view. It is also the only bit that
                // attaches the click listeners.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26 is the variable id for model in this layout. Any other id returns false, so the
        // caller knows the variable isn't bound here.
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
        // Moves the slot 0 observer from the old model to the new one, so the new model's
        // whole-object changes reach onChangeModel. Then it marks 0x1, notifies listeners of this
        // binding about id 26 and schedules executeBindings.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, so each case casts to the type
        // watched in that slot. Returning true tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel) object, fieldId);
            case 1 :
                return onChangeModelCloseTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelOpenTimeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelCloseTimeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelOpenTimePickerVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeModelOpenTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelCloseTimePickerVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel Model, int fieldId) {
        // Only fieldId 0, a whole-object change, marks the model dirty. Changes to a single
        // property id of the model return false and are ignored. Each handler below follows the
        // same pattern, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCloseTime(androidx.databinding.ObservableField<java.lang.String> ModelCloseTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelOpenTimeText(androidx.databinding.ObservableField<java.lang.String> ModelOpenTimeText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCloseTimeText(androidx.databinding.ObservableField<java.lang.String> ModelCloseTimeText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelOpenTimePickerVisibility(androidx.databinding.ObservableInt ModelOpenTimePickerVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelOpenTime(androidx.databinding.ObservableField<java.lang.String> ModelOpenTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCloseTimePickerVisibility(androidx.databinding.ObservableInt ModelCloseTimePickerVisibility, int fieldId) {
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
        // Bit map: 0x1 model, 0x2 closeTime, 0x4 openTimeText, 0x8 closeTimeText, 0x10
        // openTimePickerVisibility, 0x20 openTime, 0x40 closeTimePickerVisibility, 0x80 full
        // rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the flags and zeroes them under the lock. A change that arrives during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model.closeTime.get()
        java.lang.String modelCloseTimeGet = null;
        // model
        com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel model = mModel;
        // model.closeTimeText
        androidx.databinding.ObservableField<java.lang.String> modelCloseTimeText = null;
        // model.openTimeText.get()
        java.lang.String modelOpenTimeTextGet = null;
        // model.closeTimePickerVisibility
        androidx.databinding.ObservableInt modelCloseTimePickerVisibility = null;
        // model.closeTimePickerVisibility.get()
        int modelCloseTimePickerVisibilityGet = 0;
        // model.closeTime
        androidx.databinding.ObservableField<java.lang.String> modelCloseTime = null;
        // model.closeTimeText.get()
        java.lang.String modelCloseTimeTextGet = null;
        // model.openTime
        androidx.databinding.ObservableField<java.lang.String> modelOpenTime = null;
        // model.openTimePickerVisibility
        androidx.databinding.ObservableInt modelOpenTimePickerVisibility = null;
        // model.openTime.get()
        java.lang.String modelOpenTimeGet = null;
        // model.openTimeText
        androidx.databinding.ObservableField<java.lang.String> modelOpenTimeText = null;
        // model.openTimePickerVisibility.get()
        int modelOpenTimePickerVisibilityGet = 0;

        if ((dirtyFlags & 0xffL) != 0) {


                // 0x83 is model, closeTime or full rebind. For example, if only openTimeText
                // changed, dirtyFlags is 0x4 and 0x4 & 0x83 is 0, so the close-time field is
                // neither read nor re-watched.
                if ((dirtyFlags & 0x83L) != 0) {


                    if (model != null) {
                        // read model.closeTime
                        modelCloseTime = model.getCloseTime();
                    }
                    // This runs even when the model is null, so passing null here stops watching
                    // the old model's closeTime field.
                    updateRegistration(1, modelCloseTime);


                    // If the field is null, modelCloseTimeGet stays null and that null is what
                    // reaches setTime.
                    if (modelCloseTime != null) {
                        // read model.closeTime.get()
                        modelCloseTimeGet = modelCloseTime.get();
                    }
                }
                if ((dirtyFlags & 0x85L) != 0) {


                    if (model != null) {
                        // read model.openTimeText
                        modelOpenTimeText = model.getOpenTimeText();
                    }
                    updateRegistration(2, modelOpenTimeText);


                    if (modelOpenTimeText != null) {
                        // read model.openTimeText.get()
                        modelOpenTimeTextGet = modelOpenTimeText.get();
                    }
                }
                if ((dirtyFlags & 0x89L) != 0) {


                    if (model != null) {
                        // read model.closeTimeText
                        modelCloseTimeText = model.getCloseTimeText();
                    }
                    updateRegistration(3, modelCloseTimeText);


                    if (modelCloseTimeText != null) {
                        // read model.closeTimeText.get()
                        modelCloseTimeTextGet = modelCloseTimeText.get();
                    }
                }
                // If the model or field is null, the visibility stays 0, which equals
                // View.VISIBLE, so the picker is shown.
                if ((dirtyFlags & 0x91L) != 0) {


                    if (model != null) {
                        // read model.openTimePickerVisibility
                        modelOpenTimePickerVisibility = model.getOpenTimePickerVisibility();
                    }
                    updateRegistration(4, modelOpenTimePickerVisibility);


                    if (modelOpenTimePickerVisibility != null) {
                        // read model.openTimePickerVisibility.get()
                        modelOpenTimePickerVisibilityGet = modelOpenTimePickerVisibility.get();
                    }
                }
                if ((dirtyFlags & 0xa1L) != 0) {


                    if (model != null) {
                        // read model.openTime
                        modelOpenTime = model.getOpenTime();
                    }
                    updateRegistration(5, modelOpenTime);


                    if (modelOpenTime != null) {
                        // read model.openTime.get()
                        modelOpenTimeGet = modelOpenTime.get();
                    }
                }
                if ((dirtyFlags & 0xc1L) != 0) {


                    if (model != null) {
                        // read model.closeTimePickerVisibility
                        modelCloseTimePickerVisibility = model.getCloseTimePickerVisibility();
                    }
                    updateRegistration(6, modelCloseTimePickerVisibility);


                    if (modelCloseTimePickerVisibility != null) {
                        // read model.closeTimePickerVisibility.get()
                        modelCloseTimePickerVisibilityGet = modelCloseTimePickerVisibility.get();
                    }
                }
        }
        // The click listeners are attached only on a full rebind. They don't depend on the model,
        // because the click handler reads mModel when the click happens.
        if ((dirtyFlags & 0x80L) != 0) {

            this.mboundView1.setOnClickListener(mCallback41);
            this.mboundView4.setOnClickListener(mCallback42);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.timeClosePicker.setVisibility(modelCloseTimePickerVisibilityGet);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            // Passes the inverse listener along with the time, so the adapter can report the
            // picker's own changes back to the model.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setTime(this.timeClosePicker, modelCloseTimeGet, timeClosePickertimeAttrChanged);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeCloseText, modelCloseTimeTextGet);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            this.timeOpenPicker.setVisibility(modelOpenTimePickerVisibilityGet);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            com.welnonex.android.ui.binding.BindingAdapterUtils.setTime(this.timeOpenPicker, modelOpenTimeGet, timeOpenPickertimeAttrChanged);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeOpenText, modelOpenTimeTextGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.welnonex.android.ui.sitehours.OpenCloseTimePickerDialogModel model = mModel;



        // Source 1 is the open row (mCallback41) and source 2 is the close row (mCallback42). With
        // a null model the click is ignored.
        switch(sourceId) {
            case 1: {
                // model.onOpenTimeClick()
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onOpenTimeClick();
                }
                break;
            }
            case 2: {
                // model.onCloseTimeClick()
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onCloseTimeClick();
                }
                break;
            }
        }
    }

}
