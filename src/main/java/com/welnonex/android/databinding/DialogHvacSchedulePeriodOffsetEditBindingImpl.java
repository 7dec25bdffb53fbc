/*
 * Pushes the model's observable texts, the integration layout visibility and the HVAC-enabled flag
 * into the offset dialog's views, and sends row clicks and switch changes back to the model.
 * Changes are tracked as bits in mDirtyFlags: setModel and the per-field observers set bits, and
 * executeBindings snapshots and clears them, then rereads and writes only the views whose masks
 * match. The model sits in observer slot 0 and its six ObservableFields in slots 1 to 6. Click
 * callbacks and the switch's inverse listener read mModel when they fire, so without a model they
 * do nothing.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;

import com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel;

public class DialogHvacSchedulePeriodOffsetEditBindingImpl extends DialogHvacSchedulePeriodOffsetEditBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    /**
     * Both are null, so mapBindings gets no included layouts and no id-to-index map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Row whose click reaches model.onMinutesClick through callback id 1.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Shows tagNumber; rewritten on masks matching 0x121.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    /**
     * Shows minutesText; rewritten on masks matching 0x105.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Row whose click reaches model.onPeriodClick through callback id 2.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Shows periodText; rewritten on masks matching 0x103.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Row whose click reaches model.onHoursClick through callback id 3.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    /**
     * Shows hoursNameKey text; rewritten on masks matching 0x109.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * Shows hoursName text; rewritten on masks matching 0x111.
     */
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * Its visibility comes from model.getIntegrationLayoutVisibility().
     */
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    /**
     * Row whose click reaches model.onIntegrationClick through callback id 4.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // variables
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Each callback carries a source id that _internalCallbackOnClick switches on: 1 minutes, 2
     * period, 3 hours, 4 integration.
     */
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback9;
    /**
     * A single listener object reused across rebinds; setValue repoints it at the current model.
     */
    private com.welnonex.android.databinding.DialogHvacSchedulePeriodOffsetEditBindingImpl.OnCheckedChangeListenerImpl mModelOnIntegrationChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
    // listeners
    private InverseBindingListener switchIntegrationandroidCheckedAttrChanged = new InverseBindingListener() {
        // Runs after the Switch's checked state changes, through the listener installed by
        // setListeners. Setting hvacEnabled fires slot 6 and sets 0x40, so the next pass writes
        // the same value back to the switch.
        @Override
        public void onChange() {
            // Writes the switch state back into model.getHvacEnabled()
            boolean callbackArg_0 = switchIntegration.isChecked();
            // localize variables for thread safety
            // model.getHvacEnabled()
            ObservableField<Boolean> modelHvacEnabled = null;
            // model
            HvacSchedulePeriodEditDialogModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getHvacEnabled() != null
            boolean modelHvacEnabledJavaLangObjectNull = false;



            // mModel is read when the callback fires; with no model or no hvacEnabled field, the
            // toggle is not stored anywhere.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelHvacEnabled = model.getHvacEnabled();

                modelHvacEnabledJavaLangObjectNull = (modelHvacEnabled) != (null);
                if (modelHvacEnabledJavaLangObjectNull) {




                    modelHvacEnabled.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    // Dirty flag
    private  long mDirtyFlags = -1L;

    public DialogHvacSchedulePeriodOffsetEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 views are mapped from the layout, at indices 0 to 11; index 11 is the Switch.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DialogHvacSchedulePeriodOffsetEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 observer slots: 0 for the model and 1 to 6 for its ObservableFields, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 7
            , (android.widget.Switch) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each mapped view's tag is cleared once mapBindings has located it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.switchIntegration.setTag(null);
        // Links the root view back to this binding so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback11 = new com.welnonex.android.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.welnonex.android.generated.callback.OnClickListener(this, 4);
        mCallback10 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind; until it runs, the views show only their layout defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit map: 0x1 model, 0x2 periodText, 0x4 minutesText, 0x8 hoursNameKey, 0x10
                // hoursName, 0x20 tagNumber, 0x40 hvacEnabled, 0x80 integration layout visibility,
                // 0x100 full rebind. Assigning instead of OR-ing is enough because every mask in
                // executeBindings includes 0x100.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the full-rebind bit set at construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26: model
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel Model) {
        // Observes the model itself in slot 0 so its property notifications reach onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Only the model bit is set, but every field mask includes 0x1, so all model-driven
            // views refresh. The click listeners, which depend on 0x100 alone, are not set again.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its model variable changed.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. Returning true marks the binding
        // as needing a rebind; false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel) object, fieldId);
            case 1 :
                return onChangeModelPeriodText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelMinutesText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelHoursNameKey((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelHoursName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelTagNumber((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelHvacEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel Model, int fieldId) {
        // fieldId 0 means the whole model reported a change, so every model-dependent view
        // refreshes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 24: integrationLayoutVisibility
        else if (fieldId == 24) {
            // Property 24 sets only 0x80. Example: dirty 0x80 matches just the 0x181 mask in
            // executeBindings, so only mboundView8's visibility is reread and set, while text
            // masks such as 0x121 do not match.
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPeriodText(androidx.databinding.ObservableField<java.lang.String> ModelPeriodText, int fieldId) {
        // ObservableField changes arrive with fieldId 0. Each field handler sets its own bit for
        // that id and ignores any other.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMinutesText(androidx.databinding.ObservableField<java.lang.String> ModelMinutesText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHoursNameKey(androidx.databinding.ObservableField<java.lang.String> ModelHoursNameKey, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHoursName(androidx.databinding.ObservableField<java.lang.String> ModelHoursName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTagNumber(androidx.databinding.ObservableField<java.lang.String> ModelTagNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHvacEnabled(androidx.databinding.ObservableField<java.lang.Boolean> ModelHvacEnabled, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under the lock, so a change that arrives while views are
            // being written sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelMinutesTextGet = null;
        com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel model = mModel;
        androidx.databinding.ObservableField<java.lang.Boolean> modelHvacEnabled = null;
        boolean modelHvacEnabledGet = false;
        com.welnonex.android.databinding.DialogHvacSchedulePeriodOffsetEditBindingImpl.OnCheckedChangeListenerImpl modelOnIntegrationChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
        androidx.databinding.ObservableField<java.lang.String> modelHoursNameKey = null;
        androidx.databinding.ObservableField<java.lang.String> modelPeriodText = null;
        androidx.databinding.ObservableField<java.lang.String> modelHoursName = null;
        java.lang.String modelPeriodTextGet = null;
        java.lang.String modelHoursNameKeyGet = null;
        java.lang.String modelTagNumberGet = null;
        int modelIntegrationLayoutVisibility = 0;
        androidx.databinding.ObservableField<java.lang.String> modelMinutesText = null;
        androidx.databinding.ObservableField<java.lang.String> modelTagNumber = null;
        java.lang.String modelHoursNameGet = null;

        // 0x1ff covers all nine bits. Each inner block rereads its value when its own bit, the
        // model bit 0x1 or the full-rebind bit 0x100 is set.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x103 means a full rebind, a model change or a periodText change.
            if ((dirtyFlags & 0x103L) != 0) {

                    if (model != null) {
                        // read model.getPeriodText()
                        modelPeriodText = model.getPeriodText();
                    }
                    // Called even when modelPeriodText is null, so slot 1 tracks whichever field
                    // object the current model returns.
                    updateRegistration(1, modelPeriodText);


                    if (modelPeriodText != null) {
                        // read model.getPeriodText().get()
                        modelPeriodTextGet = modelPeriodText.get();
                    }
            }
            // The change listener depends only on the model. With a null model the local stays
            // null and the Switch gets no model change listener.
            if ((dirtyFlags & 0x101L) != 0) {

                    if (model != null) {
                        // read model::onIntegrationChanged
                        if (mModelOnIntegrationChangedAndroidWidgetCompoundButtonOnCheckedChangeListener == null) {
                            mModelOnIntegrationChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl();
                        }
                        // For a non-null model, setValue returns the same instance, so one object
                        // is reused for each new model.
                        modelOnIntegrationChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = mModelOnIntegrationChangedAndroidWidgetCompoundButtonOnCheckedChangeListener.setValue(model);
                    }
            }
            if ((dirtyFlags & 0x105L) != 0) {

                    if (model != null) {
                        // read model.getMinutesText()
                        modelMinutesText = model.getMinutesText();
                    }
                    // Slots 2 to 6 below follow the same read-register-get pattern as slot 1.
                    updateRegistration(2, modelMinutesText);


                    if (modelMinutesText != null) {
                        // read model.getMinutesText().get()
                        modelMinutesTextGet = modelMinutesText.get();
                    }
            }
            if ((dirtyFlags & 0x109L) != 0) {

                    if (model != null) {
                        // read model.getHoursNameKey()
                        modelHoursNameKey = model.getHoursNameKey();
                    }
                    updateRegistration(3, modelHoursNameKey);


                    if (modelHoursNameKey != null) {
                        // read model.getHoursNameKey().get()
                        modelHoursNameKeyGet = modelHoursNameKey.get();
                    }
            }
            if ((dirtyFlags & 0x111L) != 0) {

                    if (model != null) {
                        // read model.getHoursName()
                        modelHoursName = model.getHoursName();
                    }
                    updateRegistration(4, modelHoursName);


                    if (modelHoursName != null) {
                        // read model.getHoursName().get()
                        modelHoursNameGet = modelHoursName.get();
                    }
            }
            if ((dirtyFlags & 0x121L) != 0) {

                    if (model != null) {
                        // read model.getTagNumber()
                        modelTagNumber = model.getTagNumber();
                    }
                    updateRegistration(5, modelTagNumber);


                    if (modelTagNumber != null) {
                        // read model.getTagNumber().get()
                        modelTagNumberGet = modelTagNumber.get();
                    }
            }
            if ((dirtyFlags & 0x141L) != 0) {

                    if (model != null) {
                        // read model.getHvacEnabled()
                        modelHvacEnabled = model.getHvacEnabled();
                    }
                    updateRegistration(6, modelHvacEnabled);


                    // safeUnbox turns a null Boolean into false, so an unset or missing
                    // hvacEnabled unchecks the switch.
                    if (modelHvacEnabled != null) {
                        // read model.getHvacEnabled().get()
                        modelHvacEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox(modelHvacEnabled.get());
                    }
            }
            // Visibility is read through a plain getter and is not registered in a slot. It is
            // reread only on 0x80 from property 24, on a model change or on a full rebind.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (model != null) {
                        // read model.getIntegrationLayoutVisibility()
                        modelIntegrationLayoutVisibility = model.getIntegrationLayoutVisibility();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x100L) != 0) {

            // Set only on the full-rebind pass, because the callbacks read mModel when clicked
            // rather than at bind time.
            this.mboundView1.setOnClickListener(mCallback9);
            this.mboundView3.setOnClickListener(mCallback10);
            this.mboundView5.setOnClickListener(mCallback11);
            this.mboundView9.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            // A missing model or field leaves modelTagNumberGet null, and that null is passed on
            // as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, modelTagNumberGet);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelMinutesTextGet);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelPeriodTextGet);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelHoursNameKeyGet);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, modelHoursNameGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // With a null model the value stays 0, which is View.VISIBLE.
            this.mboundView8.setVisibility(modelIntegrationLayoutVisibility);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // The adapter changes the switch only when its state differs, which stops the inverse
            // listener from feeding the same value back in a loop.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchIntegration, modelHvacEnabledGet);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            // Both go into one checked-change wrapper: the model's onIntegrationChanged runs when
            // present, then the inverse listener stores the new state into hvacEnabled.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchIntegration, (android.widget.CompoundButton.OnCheckedChangeListener)modelOnIntegrationChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)switchIntegrationandroidCheckedAttrChanged);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        // sourceId comes from the callbacks built in the constructor. Each case is skipped while
        // no model is set.
        switch(sourceId) {
            case 1: {
                // model.onMinutesClick()
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onMinutesClick();
                }
                break;
            }
            case 2: {
                // model.onPeriodClick()
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onPeriodClick();
                }
                break;
            }
            case 3: {
                // model.onHoursClick()
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onHoursClick();
                }
                break;
            }
            case 4: {
                // model.onIntegrationClick()
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onIntegrationClick();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnCheckedChangeListenerImpl implements android.widget.CompoundButton.OnCheckedChangeListener{
        private com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel value;
        /**
         * Returns null for a null model, so the caller installs no change listener; otherwise it
         * returns itself for assignment to the local.
         */
        public OnCheckedChangeListenerImpl setValue(com.welnonex.android.ui.hvac.HvacSchedulePeriodEditDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
            // value is non-null here because executeBindings only hands out the instance that
            // setValue returned for a non-null model.
            this.value.onIntegrationChanged(arg0, arg1); 
        }
    }
}
