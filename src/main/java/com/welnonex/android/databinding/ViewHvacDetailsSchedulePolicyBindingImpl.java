/*
 * Keeps the views of a scroll-view layout for an HVAC schedule policy in step with a
 * HvacSchedulePolicyViewModel, and passes six button clicks back to that model. setModel and the
 * per-field change handlers record what changed as bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the object lock. It then re-reads only
 * the model properties whose bits are set, re-registers observers on the observable fields it
 * read, and writes enabled state, visibility, temperature and duration values to the views. Clicks
 * arrive through six listeners built with ids 1 to 6, and _internalCallbackOnClick routes each id
 * to the matching model method.
 */
package com.welnonex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

/**
 * Implements the click Listener interface so the six listeners built in the constructor, each
 * holding this object and an id, can hand their clicks back to this binding.
 */
public class ViewHvacDetailsSchedulePolicyBindingImpl extends ViewHvacDetailsSchedulePolicyBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the begin/end text view is found by id. executeBindings never writes to it, and
        // mapBindings stores it in slot 10 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hvac_schedule_details_begin_end, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    /**
     * Each mCallbackNN wraps a listener id from 1 to 6, and the number in a field name is not that
     * id. For example, mCallback25 carries id 1 and is attached to the occupied setpoint plus
     * button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;

    /**
     * Maps 11 views, slots 0 to 10, out of root into an array. Slot 0 is the root ScrollView and
     * slot 10 is the id-mapped text view.
     */
    public ViewHvacDetailsSchedulePolicyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewHvacDetailsSchedulePolicyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 10 matches the ten local field ids, 0 to 9, that updateRegistration and
        // onFieldChange use for the model and its nine observable properties.
        super(bindingComponent, root, 10
            , (com.welnonex.android.ui.view.IconTextView) bindings[2]
            , (com.welnonex.android.ui.view.IconTextView) bindings[1]
            , (com.welnonex.android.ui.view.ThermometerView) bindings[3]
            , (com.welnonex.android.ui.view.IconTextView) bindings[7]
            , (com.welnonex.android.ui.view.IconTextView) bindings[9]
            , (com.welnonex.android.ui.view.DurationClockView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (com.welnonex.android.ui.view.IconTextView) bindings[5]
            , (com.welnonex.android.ui.view.IconTextView) bindings[4]
            , (com.welnonex.android.ui.view.ThermometerView) bindings[6]
            );
        // Clears the view tags once the views are held in fields. The views are reached through
        // these fields from now on, not through tags.
        this.hvacOccupiedSetpoitMinus.setTag(null);
        this.hvacOccupiedSetpoitPlus.setTag(null);
        this.hvacOccupiedTemperature.setTag(null);
        this.hvacOverrideDirationMinus.setTag(null);
        this.hvacOverrideDirationPlus.setTag(null);
        this.hvacPolicyDirationView.setTag(null);
        this.hvacUnoccupiedSetpoitMinus.setTag(null);
        this.hvacUnoccupiedSetpoitPlus.setTag(null);
        this.hvacUnoccupiedTemperature.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view, so DataBindingUtil can look the binding up from that
        // view later.
        setRootTag(root);
        // listeners
        mCallback27 = new com.welnonex.android.generated.callback.OnClickListener(this, 3);
        mCallback25 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback29 = new com.welnonex.android.generated.callback.OnClickListener(this, 5);
        mCallback30 = new com.welnonex.android.generated.callback.OnClickListener(this, 6);
        mCallback28 = new com.welnonex.android.generated.callback.OnClickListener(this, 4);
        mCallback26 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Forces the first executeBindings pass to write every view and attach the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so this sets only bit 10. That is enough because every
                // mask tested in executeBindings includes 0x400, so one pass re-reads every
                // property and reattaches the listeners.
                mDirtyFlags = 0x400L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed. Bits are cleared only at the start of
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 26, the same id setModel reports through notifyPropertyChanged.
        // Any other id returns false so the caller knows the variable is not bound here. A
        // non-null value of the wrong type makes the cast throw.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.HvacSchedulePolicyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacSchedulePolicyViewModel Model) {
        // Observes the new model under local field 0 and drops the observer on any previous model.
        // A null model is allowed and leaves every view at its default.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0 is part of every property mask except the listener-only 0x400 block. Replacing
            // the model therefore re-reads all ten properties but does not reattach the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. Returning true
        // tells the base class the change matters and a rebind is needed. Unknown slots return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.hvac.HvacSchedulePolicyViewModel) object, fieldId);
            case 1 :
                return onChangeModelOccupiedPlusEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelMaxOverrideOccupied((androidx.databinding.ObservableDouble) object, fieldId);
            case 3 :
                return onChangeModelOccupiedMinusEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeModelUnoccupiedPlusEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeModelUnoccupiedMinusEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeModelDurationPlusEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeModelMaxOverrideUnOccupied((androidx.databinding.ObservableDouble) object, fieldId);
            case 8 :
                return onChangeModelDurationMinutes((androidx.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeModelDurationMinusEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.hvac.HvacSchedulePolicyViewModel Model, int fieldId) {
        // Reacts only to fieldId 0, a change of the whole object. A model notifying about a single
        // property id is ignored here and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelOccupiedPlusEnabled(androidx.databinding.ObservableBoolean ModelOccupiedPlusEnabled, int fieldId) {
        // Observable primitives report a set with fieldId 0. Each set of occupiedPlusEnabled
        // therefore marks bit 1, and the next pass re-reads only that value and the button's
        // enabled state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMaxOverrideOccupied(androidx.databinding.ObservableDouble ModelMaxOverrideOccupied, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelOccupiedMinusEnabled(androidx.databinding.ObservableBoolean ModelOccupiedMinusEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUnoccupiedPlusEnabled(androidx.databinding.ObservableBoolean ModelUnoccupiedPlusEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUnoccupiedMinusEnabled(androidx.databinding.ObservableBoolean ModelUnoccupiedMinusEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDurationPlusEnabled(androidx.databinding.ObservableBoolean ModelDurationPlusEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMaxOverrideUnOccupied(androidx.databinding.ObservableDouble ModelMaxOverrideUnOccupied, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDurationMinutes(androidx.databinding.ObservableInt ModelDurationMinutes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDurationMinusEnabled(androidx.databinding.ObservableBoolean ModelDurationMinusEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the same lock the change handlers use. A change
        // arriving mid-pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mModel once, so a setModel running on another thread cannot switch models partway
        // through this pass.
        com.welnonex.android.ui.hvac.HvacSchedulePolicyViewModel model = mModel;
        boolean modelOccupiedPlusEnabledGet = false;
        boolean durationPlus = false;
        double modelMaxOverrideOccupiedGet = 0.0;
        double modelMaxOverrideUnOccupiedGet = 0.0;
        boolean durationMinus = false;
        boolean occupiedMinus = false;
        int durationInt = 0;
        int visibilityInt = 0;
        boolean unoccupiedMinus = false;
        androidx.databinding.ObservableBoolean modelOccupiedPlusEnabled = null;
        androidx.databinding.ObservableBoolean modelDurationPlusEnabled = null;
        androidx.databinding.ObservableDouble modelMaxOverrideOccupied = null;
        androidx.databinding.ObservableBoolean modelOccupiedMinusEnabled = null;
        androidx.databinding.ObservableBoolean modelUnoccupiedPlusEnabled = null;
        androidx.databinding.ObservableBoolean modelUnoccupiedMinusEnabled = null;
        androidx.databinding.ObservableDouble modelMaxOverrideUnOccupied = null;
        androidx.databinding.ObservableInt modelDurationMinutes = null;
        androidx.databinding.ObservableBoolean modelDurationMinusEnabled = null;
        boolean unoccupiedPlus = false;

        // 0x7ff covers bits 0 to 10, so this outer block runs whenever any flag is set.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x403 is the model bit, the occupiedPlusEnabled bit and the invalidate-all bit. If
            // only occupiedPlusEnabled toggles, dirtyFlags is 0x2, and only this read and the
            // setEnabled further down run.
            if ((dirtyFlags & 0x403L) != 0) {

                    if (model != null) {
                        // read model.occupiedPlusEnabled
                        modelOccupiedPlusEnabled = model.getOccupiedPlusEnabled();
                    }
                    // Runs even when the field is null. Re-registering slot 1 drops the observer
                    // on an old observable when the model or its field has been replaced.
                    updateRegistration(1, modelOccupiedPlusEnabled);


                    // With a null model or field, the default false stays, so the occupied plus
                    // button ends up disabled.
                    if (modelOccupiedPlusEnabled != null) {
                        // read model.occupiedPlusEnabled.get()
                        modelOccupiedPlusEnabledGet = modelOccupiedPlusEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x405L) != 0) {

                    if (model != null) {
                        // read model.maxOverrideOccupied
                        modelMaxOverrideOccupied = model.getMaxOverrideOccupied();
                    }
                    updateRegistration(2, modelMaxOverrideOccupied);


                    // A missing model or field leaves 0.0, which is then passed to setThermValue
                    // for the occupied temperature.
                    if (modelMaxOverrideOccupied != null) {
                        // read model.maxOverrideOccupied.get()
                        modelMaxOverrideOccupiedGet = modelMaxOverrideOccupied.get();
                    }
            }
            if ((dirtyFlags & 0x409L) != 0) {

                    if (model != null) {
                        // read model.occupiedMinusEnabled
                        modelOccupiedMinusEnabled = model.getOccupiedMinusEnabled();
                    }
                    updateRegistration(3, modelOccupiedMinusEnabled);


                    if (modelOccupiedMinusEnabled != null) {
                        // read model.occupiedMinusEnabled.get()
                        occupiedMinus = modelOccupiedMinusEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x411L) != 0) {

                    if (model != null) {
                        // read model.unoccupiedPlusEnabled
                        modelUnoccupiedPlusEnabled = model.getUnoccupiedPlusEnabled();
                    }
                    updateRegistration(4, modelUnoccupiedPlusEnabled);


                    if (modelUnoccupiedPlusEnabled != null) {
                        // read model.unoccupiedPlusEnabled.get()
                        unoccupiedPlus = modelUnoccupiedPlusEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x421L) != 0) {

                    if (model != null) {
                        // read model.unoccupiedMinusEnabled
                        modelUnoccupiedMinusEnabled = model.getUnoccupiedMinusEnabled();
                    }
                    updateRegistration(5, modelUnoccupiedMinusEnabled);


                    if (modelUnoccupiedMinusEnabled != null) {
                        // read model.unoccupiedMinusEnabled.get()
                        unoccupiedMinus = modelUnoccupiedMinusEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x441L) != 0) {

                    if (model != null) {
                        // read model.durationPlusEnabled
                        modelDurationPlusEnabled = model.getDurationPlusEnabled();
                    }
                    updateRegistration(6, modelDurationPlusEnabled);


                    if (modelDurationPlusEnabled != null) {
                        // read model.durationPlusEnabled.get()
                        durationPlus = modelDurationPlusEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x481L) != 0) {

                    if (model != null) {
                        // read model.maxOverrideUnOccupied
                        modelMaxOverrideUnOccupied = model.getMaxOverrideUnOccupied();
                    }
                    updateRegistration(7, modelMaxOverrideUnOccupied);


                    if (modelMaxOverrideUnOccupied != null) {
                        // read model.maxOverrideUnOccupied.get()
                        modelMaxOverrideUnOccupiedGet = modelMaxOverrideUnOccupied.get();
                    }
            }
            if ((dirtyFlags & 0x501L) != 0) {

                    if (model != null) {
                        // read model.durationMinutes
                        modelDurationMinutes = model.getDurationMinutes();
                    }
                    updateRegistration(8, modelDurationMinutes);


                    // With a null model or field, durationInt stays 0 and the duration view is
                    // given 0 minutes.
                    if (modelDurationMinutes != null) {
                        // read model.durationMinutes.get()
                        durationInt = modelDurationMinutes.get();
                    }
            }
            if ((dirtyFlags & 0x601L) != 0) {

                    if (model != null) {
                        // read model.durationMinusEnabled
                        modelDurationMinusEnabled = model.getDurationMinusEnabled();
                    }
                    updateRegistration(9, modelDurationMinusEnabled);


                    if (modelDurationMinusEnabled != null) {
                        // read model.durationMinusEnabled.get()
                        durationMinus = modelDurationMinusEnabled.get();
                    }
            }
            // editViewVisibility is a plain getter with no registration. It is re-read only when
            // the model is replaced or everything is invalidated, or when the model signals a
            // whole-object change through fieldId 0. With a null model it stays 0, which is
            // View.VISIBLE.
            if ((dirtyFlags & 0x401L) != 0) {

                    if (model != null) {
                        // read model.editViewVisibility
                        visibilityInt = model.getEditViewVisibility();
                    }
            }
        }
        if ((dirtyFlags & 0x409L) != 0) {

            this.hvacOccupiedSetpoitMinus.setEnabled(occupiedMinus);
        }
        // Listeners are attached only on an invalidate-all pass. They never need reattaching when
        // the model changes because each click reads mModel at the moment it happens.
        if ((dirtyFlags & 0x400L) != 0) {

            this.hvacOccupiedSetpoitMinus.setOnClickListener(mCallback26);
            this.hvacOccupiedSetpoitPlus.setOnClickListener(mCallback25);
            this.hvacOverrideDirationMinus.setOnClickListener(mCallback29);
            this.hvacOverrideDirationPlus.setOnClickListener(mCallback30);
            this.hvacUnoccupiedSetpoitMinus.setOnClickListener(mCallback28);
            this.hvacUnoccupiedSetpoitPlus.setOnClickListener(mCallback27);
        }
        // The same visibility goes to all six plus and minus buttons. The temperature and duration
        // views are not touched by it.
        if ((dirtyFlags & 0x401L) != 0) {

            this.hvacOccupiedSetpoitMinus.setVisibility(visibilityInt);
            this.hvacOccupiedSetpoitPlus.setVisibility(visibilityInt);
            this.hvacOverrideDirationMinus.setVisibility(visibilityInt);
            this.hvacOverrideDirationPlus.setVisibility(visibilityInt);
            this.hvacUnoccupiedSetpoitMinus.setVisibility(visibilityInt);
            this.hvacUnoccupiedSetpoitPlus.setVisibility(visibilityInt);
        }
        if ((dirtyFlags & 0x403L) != 0) {

            this.hvacOccupiedSetpoitPlus.setEnabled(modelOccupiedPlusEnabledGet);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            // The value is passed on unchanged. Any conversion or formatting happens in
            // BindingAdapterUtils.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setThermValue(this.hvacOccupiedTemperature, modelMaxOverrideOccupiedGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            this.hvacOverrideDirationMinus.setEnabled(durationMinus);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            this.hvacOverrideDirationPlus.setEnabled(durationPlus);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            // The whole minute count is passed on as read, so a model value of 90 reaches the
            // clock view as 90.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setDurationValue(this.hvacPolicyDirationView, durationInt);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            this.hvacUnoccupiedSetpoitMinus.setEnabled(unoccupiedMinus);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            this.hvacUnoccupiedSetpoitPlus.setEnabled(unoccupiedPlus);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            com.welnonex.android.ui.binding.BindingAdapterUtils.setThermValue(this.hvacUnoccupiedTemperature, modelMaxOverrideUnOccupiedGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.welnonex.android.ui.hvac.HvacSchedulePolicyViewModel model = mModel;



        // The model is read once before the switch. A click while no model is set does nothing,
        // and an id outside 1 to 6 falls through the switch without any call.
        switch(sourceId) {
            case 1: {
                // if (model != null)
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.occupiedPlus();
                }
                break;
            }
            case 2: {
                // if (model != null)
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.occupiedMinus();
                }
                break;
            }
            case 3: {
                // if (model != null)
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.unoccupiedPlus();
                }
                break;
            }
            case 4: {
                // if (model != null)
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.unoccupiedMinus();
                }
                break;
            }
            case 5: {
                // if (model != null)
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.durationMinus();
                }
                break;
            }
            case 6: {
                // if (model != null)
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.durationPlus();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.occupiedPlusEnabled
        flag 2 (0x4L): model.maxOverrideOccupied
        flag 3 (0x8L): model.occupiedMinusEnabled
        flag 4 (0x10L): model.unoccupiedPlusEnabled
        flag 5 (0x20L): model.unoccupiedMinusEnabled
        flag 6 (0x40L): model.durationPlusEnabled
        flag 7 (0x80L): model.maxOverrideUnOccupied
        flag 8 (0x100L): model.durationMinutes
        flag 9 (0x200L): model.durationMinusEnabled
        flag 10 (0x400L): null
    flag mapping end*/
}
