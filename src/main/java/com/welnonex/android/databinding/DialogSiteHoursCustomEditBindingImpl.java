/*
 * Binds the custom-hours edit dialog layout to a CustomHoursEditDialogModel in both directions:
 * model properties flow into the views, and typed name text and the switch state flow back into
 * the model. Every change source sets a bit in mDirtyFlags and requests a rebind: setModel, a
 * property notification from the model or from one of its three observable fields, or
 * invalidateAll. executeBindings later takes and clears those bits and updates only the views
 * whose mask matches. Clicks on four views go through OnClickListener objects built with ids 1 to
 * 4 into _internalCallbackOnClick, which calls the model's handlers. The header and apply/cancel
 * button includes get the same model and are invalidated, checked and executed together with this
 * binding.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

/**
 * Implementing OnClickListener.Listener lets one method, _internalCallbackOnClick, serve every
 * clickable view; the views are told apart by the source id each listener was built with.
 */
public class DialogSiteHoursCustomEditBindingImpl extends DialogSiteHoursCustomEditBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seventeen binding slots in all; the view in slot 1 holds the two include layouts, whose
        // bindings land in slots 14 and 15 of the array that mapBindings returns.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(1, 
            new String[] {"dialog_header_view", "site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {14, 15},
            new int[] {R.layout.dialog_header_view, R.layout.site_hours_dialog_apply_cancel_buttons_view});
        sViewsWithIds = new android.util.SparseIntArray();
        // custom_hours_each_year carries an id but no binding expression, so it is mapped by id to
        // slot 16, which the constructor hands to the superclass.
        sViewsWithIds.put(R.id.custom_hours_each_year, 16);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * mboundView8 is a plain View whose only bound property is its visibility, which follows
     * nonHolidayVisibility together with mboundView2 and mboundView6.
     */
    @NonNull
    private final android.view.View mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback36;
    @Nullable
    private final android.view.View.OnClickListener mCallback37;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;
    @Nullable
    private final android.view.View.OnClickListener mCallback35;
    /**
     * Header include binding taken from slot 14; the Switch from slot 11 is the separate field
     * mboundView111.
     */
    @NonNull
    private final com.welnonex.android.databinding.DialogHeaderViewBinding mboundView11;
    @NonNull
    private final com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding mboundView13;
    /**
     * Switch bound two ways to model.everyYear: executeBindings writes its checked state, and
     * mboundView111androidCheckedAttrChanged copies user toggles back.
     */
    @Nullable
    private final android.widget.Switch mboundView111;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener customHoursNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Installed on customHoursName through setTextWatcher in executeBindings; on each text
        // change it pushes the current string into model.setName, and with no model set the edit
        // is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of model.name
            //         is model.setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(customHoursName);
            // localize variables for thread safety
            // model
            com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel model = mModel;
            // model.setName((java.lang.String) callbackArg_0)
            boolean model_javaLangObjectNull = false;
            // model != null
            model_javaLangObjectNull = ((model) != (null));
            if (model_javaLangObjectNull) {




                // If the model then reports its name property (the id that onChangeModel maps to
                // bit 0x10), the next pass writes the name to both customHoursName and
                // mboundView5.
                model.setName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Installed by CompoundButtonBindingAdapter.setListeners; it stores the switch state only when
     * both the model and its everyYear observable are non-null, otherwise the toggle is dropped.
     */
    private androidx.databinding.InverseBindingListener mboundView111androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.everyYear.get()
            //         is model.everyYear.set((Boolean) callbackArg_0)
            boolean callbackArg_0 = mboundView111.isChecked();
            // localize variables for thread safety
            // model.everyYear != null
            boolean model_everyYearJavaLangObjectNull = false;
            // model != null
            boolean model_javaLangObjectNull = false;
            // model.everyYear
            androidx.databinding.ObservableBoolean model_everyYear = null;
            // model
            com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel model = mModel;



            // model != null
            model_javaLangObjectNull = (model) != (null);
            if (model_javaLangObjectNull) {


                // model.everyYear
                model_everyYear = model.getEveryYear();

                model_everyYearJavaLangObjectNull = (model_everyYear) != (null);
                if (model_everyYearJavaLangObjectNull) {




                    // If the value changes, the observable notifies this binding through
                    // registration slot 3, which sets bit 0x8 so the next pass re-applies the
                    // value to the switch.
                    model_everyYear.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    // Class Methods
    private  DialogSiteHoursCustomEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // The 4 is the number of observable slots this binding registers: the model,
        // yearTextVisibility, yearText and everyYear, which are localFieldIds 0 to 3 in
        // onFieldChange. Slots 16, 13 and 3 of the bindings array go to the superclass's TextView,
        // ImageView and EditText fields.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.EditText) bindings[3]
            );
        // Clearing the tags removes the markers that mapBindings used to find these views, now
        // that each is held in a field.
        this.customHoursEditChevron.setTag(null);
        this.customHoursName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.welnonex.android.databinding.DialogHeaderViewBinding) bindings[14];
        // Registers the header include as a child binding of this one.
        setContainedBinding(this.mboundView11);
        this.mboundView111 = (android.widget.Switch) bindings[11];
        this.mboundView111.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[15];
        setContainedBinding(this.mboundView13);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback36 = new com.welnonex.android.generated.callback.OnClickListener(this, 3);
        // Ids 1 to 4 select the case in _internalCallbackOnClick; the pairing of listener to view
        // is made in executeBindings.
        mCallback37 = new com.welnonex.android.generated.callback.OnClickListener(this, 4);
        mCallback34 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback35 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones initial mDirtyFlags with 0x80, so the first pass binds everything
        // and also attaches listeners, which only that bit does.
        invalidateAll();
    }
    public DialogSiteHoursCustomEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 17-slot array using sIncludes and
        // sViewsWithIds; the private constructor then takes views out of it by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-rebind bit: every mask tested in executeBindings contains it,
                // so a full pass re-reads all model values and reattaches listeners. Assigning it
                // rather than OR-ing is harmless because it already covers every finer bit.
                mDirtyFlags = 0x80L;
        }
        // Includes are invalidated too, so their own state is rebound when this binding runs
        // executeBindingsOn on them.
        mboundView11.invalidateAll();
        mboundView13.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own dirty bits are checked first under the lock; the includes are
            // asked only when nothing is pending here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView13.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26 is the only variable id this binding accepts, and it maps to the model; any other id
        // returns false and changes nothing.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel Model) {
        // Moves the slot-0 observable registration from any previous model to this one, or clears
        // it when Model is null, so that only the current model's notifications reach
        // onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new model re-reads all model values and rebinds the
            // includes, while the listener wiring (0x80 only) is left alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the includes observe with the same lifecycle as this binding.
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView13.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 the model, 1 yearTextVisibility,
        // 2 yearText, 3 everyYear. Returning true means a bit was set and a rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel) object, fieldId);
            case 1 :
                return onChangeModelYearTextVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeModelYearText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelEveryYear((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel Model, int fieldId) {
        // fieldId 0 is the catch-all notification and sets 0x1, which matches every mask. Ids 28,
        // 11 and 35 set 0x10, 0x20 and 0x40, which executeBindings ties to name, dateText and
        // timeText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // Any other property id from the model is ignored: no bit is set and no rebind is
        // requested.
        return false;
    }
    private boolean onChangeModelYearTextVisibility(androidx.databinding.ObservableInt ModelYearTextVisibility, int fieldId) {
        // Only the catch-all id counts for this ObservableInt; its bit 0x2 is tested only by the
        // 0x83 mask, which drives the chevron and year text visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelYearText(androidx.databinding.ObservableField<java.lang.String> ModelYearText, int fieldId) {
        // Bit 0x4 is tested only by the 0x85 mask, which rewrites the year text in mboundView12.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEveryYear(androidx.databinding.ObservableBoolean ModelEveryYear, int fieldId) {
        // Bit 0x8 is tested only by the 0x89 mask, which re-reads everyYear and sets the switch.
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
        // Flags are copied and cleared inside the lock, so a change that arrives while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when the model or an observable is null: strings are null,
        // visibilities are 0 (View.VISIBLE) and the switch is unchecked.
        java.lang.String modelYearTextGet = null;
        java.lang.String modelName = null;
        java.lang.String modelTimeText = null;
        int modelYearTextVisibilityGet = 0;
        int modelNonHolidayVisibility = 0;
        androidx.databinding.ObservableBoolean modelEveryYear = null;
        java.lang.String modelDateText = null;
        int modelHolidayVisibility = 0;
        boolean modelEveryYearGet = false;
        androidx.databinding.ObservableInt modelYearTextVisibility = null;
        androidx.databinding.ObservableField<java.lang.String> modelYearText = null;
        com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel model = mModel;

        // 0xff covers all eight bits; inside, each read runs only when its mask overlaps the
        // snapshot.
        if ((dirtyFlags & 0xffL) != 0) {


                if ((dirtyFlags & 0x81L) != 0) {

                        if (model != null) {
                            // read model.nonHolidayVisibility
                            modelNonHolidayVisibility = model.getNonHolidayVisibility();
                            // read model.holidayVisibility
                            modelHolidayVisibility = model.getHolidayVisibility();
                        }
                }
                if ((dirtyFlags & 0xa1L) != 0) {

                        if (model != null) {
                            // read model.dateText
                            modelDateText = model.getDateText();
                        }
                }
                if ((dirtyFlags & 0xc1L) != 0) {

                        if (model != null) {
                            // read model.timeText
                            modelTimeText = model.getTimeText();
                        }
                }
                if ((dirtyFlags & 0x91L) != 0) {

                        if (model != null) {
                            // read model.name
                            modelName = model.getName();
                        }
                }
                if ((dirtyFlags & 0x89L) != 0) {

                        if (model != null) {
                            // read model.everyYear
                            modelEveryYear = model.getEveryYear();
                        }
                        // Slot 3 is re-pointed at whatever everyYear object the current model
                        // returns, or dropped when there is none, so toggle notifications always
                        // come from the live observable.
                        updateRegistration(3, modelEveryYear);


                        if (modelEveryYear != null) {
                            // read model.everyYear.get()
                            modelEveryYearGet = modelEveryYear.get();
                        }
                }
                if ((dirtyFlags & 0x83L) != 0) {

                        if (model != null) {
                            // read model.yearTextVisibility
                            modelYearTextVisibility = model.getYearTextVisibility();
                        }
                        // Same re-pointing for slot 1, so visibility changes from the current
                        // yearTextVisibility observable keep arriving.
                        updateRegistration(1, modelYearTextVisibility);


                        if (modelYearTextVisibility != null) {
                            // read model.yearTextVisibility.get()
                            modelYearTextVisibilityGet = modelYearTextVisibility.get();
                        }
                }
                if ((dirtyFlags & 0x85L) != 0) {

                        if (model != null) {
                            // read model.yearText
                            modelYearText = model.getYearText();
                        }
                        // Same for slot 2 and the yearText observable.
                        updateRegistration(2, modelYearText);


                        if (modelYearText != null) {
                            // read model.yearText.get()
                            modelYearTextGet = modelYearText.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x80L) != 0) {

            // Listener wiring needs only the full-rebind bit, because the callbacks and inverse
            // listeners read mModel when an event fires, so a later setModel does not require
            // reattaching them.
            this.customHoursEditChevron.setOnClickListener(mCallback37);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.customHoursName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, customHoursNameandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView111, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView111androidCheckedAttrChanged);
            this.mboundView12.setOnClickListener(mCallback36);
            this.mboundView6.setOnClickListener(mCallback34);
            this.mboundView9.setOnClickListener(mCallback35);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            // One value drives both the chevron and the year text, so they are always shown or
            // hidden together.
            this.customHoursEditChevron.setVisibility(modelYearTextVisibilityGet);
            this.mboundView12.setVisibility(modelYearTextVisibilityGet);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            // The name goes to both the editable customHoursName and mboundView5.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.customHoursName, modelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, modelName);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, modelTimeText);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // Includes get the model only when the model reference changes or on a full rebind;
            // their own bindings run at the end of this method.
            this.mboundView11.setModel(model);
            this.mboundView13.setModel(model);
            // nonHolidayVisibility applies to mboundView2, mboundView6 and mboundView8, and
            // holidayVisibility to mboundView4, so mboundView6, the onDateClick target, shows only
            // with the non-holiday group.
            this.mboundView2.setVisibility(modelNonHolidayVisibility);
            this.mboundView4.setVisibility(modelHolidayVisibility);
            this.mboundView6.setVisibility(modelNonHolidayVisibility);
            this.mboundView8.setVisibility(modelNonHolidayVisibility);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView111, modelEveryYearGet);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, modelYearTextGet);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, modelDateText);
        }
        // Children run after the model was pushed to them above, so their pass binds the current
        // model.
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView13);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each listener was built with: 1 mboundView6, 2 mboundView9, 3
        // mboundView12, 4 customHoursEditChevron. Each case reads mModel once and does nothing if
        // no model is set.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onDateClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTimeClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onYearClick();
                }
                break;
            }
            // Case 4 calls the same onYearClick as case 3, so tapping the chevron acts like
            // tapping the year text.
            case 4: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.welnonex.android.ui.sitehours.CustomHoursEditDialogModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onYearClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
