/*
 * Binds a date picker dialog layout to a CustomDatePickerDialogModel. The layout has three
 * NumberPickers for day, month and year, a TextView for the date text, and two included layouts
 * that get the same model. The model's observable fields are registered under local field ids 0 to
 * 9, each change sets one bit in mDirtyFlags, and bit 10 stands for a full refresh.
 * executeBindings takes and clears those bits, re-reads only the model parts whose mask matches,
 * and pushes them into the views. In the other direction, the three inverse listeners copy a
 * picker's value back into the model's ObservableInt, so day, month and year are bound both ways.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DatePickerDialogBindingImpl extends DatePickerDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots. Slot 1, the LinearLayout, holds the two included layouts, which
        // mapBindings places in slots 6 and 7 so the constructor can cast them to their binding
        // classes.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"dialog_header_view", "site_hours_dialog_apply_cancel_buttons_view"},
            new int[] {6, 7},
            new int[] {com.welnonex.android.R.layout.dialog_header_view, com.welnonex.android.R.layout.site_hours_dialog_apply_cancel_buttons_view});
        // Null means no extra views are looked up by id alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Parent of both included layouts, as sIncludes slot 1 declares.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Binding of the included header layout; it receives the same model and is invalidated,
     * executed and given the lifecycle owner together with this binding.
     */
    @NonNull
    private final com.welnonex.android.databinding.DialogHeaderViewBinding mboundView11;
    /**
     * Binding of the included apply/cancel buttons layout, handled the same way as mboundView11 at
     * every step.
     */
    @NonNull
    private final com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding mboundView12;
    // listeners
    private androidx.databinding.InverseBindingListener dayPickerandroidValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the day picker's value changes through the NumberPicker adapter and writes the
        // new value into model.day; when no model is set or getDay() returns null, the picker
        // change is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of model.day
            int modelDay = dayPicker.getValue();
            // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel != null
            boolean modelJavaLangObjectNull = false;
            // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel != null
            com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel modelJavaLangObjectNullModel = mModel;
            modelJavaLangObjectNull = (modelJavaLangObjectNullModel) != (null);
            if (modelJavaLangObjectNull) {
                // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel.getDay() != null
                boolean modelDayJavaLangObjectNull = false;


                // The model and its day observable are read at the moment of the change, so a
                // model swapped in by setModel receives later picker changes.
                androidx.databinding.ObservableInt modelDay2 = modelJavaLangObjectNullModel.getDay();

                modelDayJavaLangObjectNull = (modelDay2) != (null);
                if (modelDayJavaLangObjectNull) {




                    // ObservableInt.set notifies only when the value differs; that reaches
                    // onChangeModelDay, sets bit 0x80 and schedules a rebind that writes the same
                    // value back to the picker.
                    modelDay2.set(((int) (modelDay)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener monthPickerandroidValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow as the day listener, for monthPicker and model.month; the resulting
        // notification sets bit 0x4.
        @Override
        public void onChange() {
            // Inverse of model.month
            int modelMonth = monthPicker.getValue();
            // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel != null
            boolean modelJavaLangObjectNull = false;
            // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel != null
            com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel modelJavaLangObjectNullModel = mModel;
            modelJavaLangObjectNull = (modelJavaLangObjectNullModel) != (null);
            if (modelJavaLangObjectNull) {
                // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel.getMonth() != null
                boolean modelMonthJavaLangObjectNull = false;


                androidx.databinding.ObservableInt modelMonth2 = modelJavaLangObjectNullModel.getMonth();

                modelMonthJavaLangObjectNull = (modelMonth2) != (null);
                if (modelMonthJavaLangObjectNull) {




                    modelMonth2.set(((int) (modelMonth)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener yearPickerandroidValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow as the day listener, for yearPicker and model.year; the resulting notification
        // sets bit 0x200.
        @Override
        public void onChange() {
            // Inverse of model.year
            int modelYear = yearPicker.getValue();
            // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel != null
            boolean modelJavaLangObjectNull = false;
            // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel != null
            com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel modelJavaLangObjectNullModel = mModel;
            modelJavaLangObjectNull = (modelJavaLangObjectNullModel) != (null);
            if (modelJavaLangObjectNull) {
                // com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel.getYear() != null
                boolean modelYearJavaLangObjectNull = false;


                androidx.databinding.ObservableInt modelYear2 = modelJavaLangObjectNullModel.getYear();

                modelYearJavaLangObjectNull = (modelYear2) != (null);
                if (modelYearJavaLangObjectNull) {




                    modelYear2.set(((int) (modelYear)));
                }
            }
        }
    };

    /**
     * Collects the 8 bound views and includes from root, then delegates to the private
     * constructor.
     */
    public DatePickerDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DatePickerDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the local field count, one per observable the binding can register (ids 0 to 9 in
        // onFieldChange); the views in slots 2 to 5 go to the base class fields.
        super(bindingComponent, root, 10
            , (android.widget.NumberPicker) bindings[4]
            , (android.widget.NumberPicker) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.NumberPicker) bindings[5]
            );
        // Clearing the tags drops the layout markers that mapBindings matched on.
        this.dayPicker.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.welnonex.android.databinding.DialogHeaderViewBinding) bindings[6];
        // Registers the include as a child binding so its rebind requests go through this binding.
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (com.welnonex.android.databinding.SiteHoursDialogApplyCancelButtonsViewBinding) bindings[7];
        setContainedBinding(this.mboundView12);
        this.monthPicker.setTag(null);
        this.timeOpenText.setTag(null);
        this.yearPicker.setTag(null);
        // Stores this binding on root so it can be looked up again from the view.
        setRootTag(root);
        // Sets bit 10 so the first executeBindings reads every model part and installs the picker
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns instead of OR-ing: 0x400 alone matches every mask in executeBindings, so a full
        // pass follows, and the all-ones initial value of mDirtyFlags is overwritten.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        // The includes keep their own dirty flags, so they must be invalidated separately.
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True if this binding or either include still has work; the includes are checked
            // outside this lock because they use their own.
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
        // Returns false for any id other than the model's, telling the caller the variable does
        // not belong to this layout.
        boolean variableSet = true;
        // 26: id of the "model" variable
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel Model) {
        // Local field 0 tracks the model itself; a new model drops the listener on the previous
        // one, and null leaves nothing registered.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0 is part of every mask in executeBindings, so replacing the model re-reads all
            // of its parts; for example 0x1 & 0x403 is nonzero, so the date text is refreshed.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its model property changed.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed down so the includes observe LiveData with the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        // Listen for LiveData Lifecycle (or not)
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration, and the switch maps it back to that
        // observable's bit; returning true makes the base class schedule a rebind, and unknown ids
        // return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel) object, fieldId);
            case 1 :
                return onChangeModelDateText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelMonth((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeModelDayMinValue((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeModelMonthMinValue((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeModelDayMaxValue((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeModelMonthMaxValue((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeModelDay((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeModelMonths((androidx.databinding.ObservableField<java.lang.String[]>) object, fieldId);
            case 9 :
                return onChangeModelYear((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the notification for the whole object, sets a bit; other property ids return
     * false and cause no rebind.
     */
    private boolean onChangeModel(com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelDateText(androidx.databinding.ObservableField<java.lang.String> ModelDateText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * This handler and the ones after it follow the same pattern with their own bit: month 0x4,
     * dayMin 0x8, monthMin 0x10, dayMax 0x20, monthMax 0x40, day 0x80, months 0x100, year 0x200.
     */
    private boolean onChangeModelMonth(androidx.databinding.ObservableInt ModelMonth, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelDayMinValue(androidx.databinding.ObservableInt ModelDayMinValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelMonthMinValue(androidx.databinding.ObservableInt ModelMonthMinValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelDayMaxValue(androidx.databinding.ObservableInt ModelDayMaxValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelMonthMaxValue(androidx.databinding.ObservableInt ModelMonthMaxValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelDay(androidx.databinding.ObservableInt ModelDay, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelMonths(androidx.databinding.ObservableField<java.lang.String[]> ModelMonths, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelYear(androidx.databinding.ObservableInt ModelYear, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Applies pending changes to the views; which groups run depends on the snapshot of dirty
     * bits.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under one lock, so a change arriving during this pass
        // sets new bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelDayMaxValueGet = 0;
        int modelDayMinValueGet = 0;
        int modelDayGet = 0;
        int modelMonthPickerVisibility = 0;
        int modelMonthMinValueGet = 0;
        int modelMonthMaxValueGet = 0;
        androidx.databinding.ObservableInt modelYear = null;
        int modelDayPickerVisibility = 0;
        androidx.databinding.ObservableInt modelMonth = null;
        java.lang.String modelDateTextGet = null;
        com.welnonex.android.ui.sitehours.CustomDatePickerDialogModel model = mModel;
        java.lang.String[] modelMonthsGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelDateText = null;
        androidx.databinding.ObservableInt modelDay = null;
        androidx.databinding.ObservableInt modelDayMaxValue = null;
        androidx.databinding.ObservableInt modelDayMinValue = null;
        int modelYearMinValue = 0;
        androidx.databinding.ObservableField<java.lang.String[]> modelMonths = null;
        androidx.databinding.ObservableInt modelMonthMinValue = null;
        androidx.databinding.ObservableInt modelMonthMaxValue = null;
        int modelYearGet = 0;
        int modelMonthGet = 0;
        int modelYearMaxValue = 0;
        int modelYearPickerVisibility = 0;

        // 0x7ff covers bits 0 to 10; when none is set, no model part is re-read.
        if ((dirtyFlags & 0x7ffL) != 0) {


                // Each mask is 0x400 | 0x1 | the part's own bit, so a group runs on a full
                // refresh, a new model, or a change of that one observable. Example: model.day
                // changing sets 0x80; 0x80 & 0x481 is nonzero, so day is re-read, while 0x80 &
                // 0x403 is zero, so the date text is skipped.
                if ((dirtyFlags & 0x403L) != 0) {
                        if (model != null) {
                            // read model.dateText
                            modelDateText = model.getDateText();
                        }
                        // Registration happens even when modelDateText is null, which removes any
                        // listener left on the previous observable at id 1.
                        updateRegistration(1, modelDateText);


                        if (modelDateText != null) {
                            // read model.dateText.get()
                            modelDateTextGet = modelDateText.get();
                        }
                }
                // These are plain getters, not observables, so visibilities and the year range are
                // refreshed only on a full refresh or a new model, never on a single field change.
                if ((dirtyFlags & 0x401L) != 0) {

                        if (model != null) {
                            // read model.monthPickerVisibility
                            modelMonthPickerVisibility = model.getMonthPickerVisibility();
                            // read model.yearMaxValue
                            modelYearMaxValue = model.getYearMaxValue();
                            // read model.yearMinValue
                            modelYearMinValue = model.getYearMinValue();
                            // read model.dayPickerVisibility
                            modelDayPickerVisibility = model.getDayPickerVisibility();
                            // read model.yearPickerVisibility
                            modelYearPickerVisibility = model.getYearPickerVisibility();
                        }
                }
                if ((dirtyFlags & 0x405L) != 0) {
                        if (model != null) {
                            // read model.month
                            modelMonth = model.getMonth();
                        }
                        updateRegistration(2, modelMonth);


                        if (modelMonth != null) {
                            // read model.month.get()
                            modelMonthGet = modelMonth.get();
                        }
                }
                if ((dirtyFlags & 0x409L) != 0) {
                        if (model != null) {
                            // read model.dayMinValue
                            modelDayMinValue = model.getDayMinValue();
                        }
                        updateRegistration(3, modelDayMinValue);


                        if (modelDayMinValue != null) {
                            // read model.dayMinValue.get()
                            modelDayMinValueGet = modelDayMinValue.get();
                        }
                }
                if ((dirtyFlags & 0x411L) != 0) {
                        if (model != null) {
                            // read model.monthMinValue
                            modelMonthMinValue = model.getMonthMinValue();
                        }
                        updateRegistration(4, modelMonthMinValue);


                        if (modelMonthMinValue != null) {
                            // read model.monthMinValue.get()
                            modelMonthMinValueGet = modelMonthMinValue.get();
                        }
                }
                if ((dirtyFlags & 0x421L) != 0) {
                        if (model != null) {
                            // read model.dayMaxValue
                            modelDayMaxValue = model.getDayMaxValue();
                        }
                        updateRegistration(5, modelDayMaxValue);


                        if (modelDayMaxValue != null) {
                            // read model.dayMaxValue.get()
                            modelDayMaxValueGet = modelDayMaxValue.get();
                        }
                }
                if ((dirtyFlags & 0x441L) != 0) {
                        if (model != null) {
                            // read model.monthMaxValue
                            modelMonthMaxValue = model.getMonthMaxValue();
                        }
                        updateRegistration(6, modelMonthMaxValue);


                        if (modelMonthMaxValue != null) {
                            // read model.monthMaxValue.get()
                            modelMonthMaxValueGet = modelMonthMaxValue.get();
                        }
                }
                if ((dirtyFlags & 0x481L) != 0) {
                        if (model != null) {
                            // read model.day
                            modelDay = model.getDay();
                        }
                        updateRegistration(7, modelDay);


                        if (modelDay != null) {
                            // read model.day.get()
                            modelDayGet = modelDay.get();
                        }
                }
                if ((dirtyFlags & 0x501L) != 0) {
                        if (model != null) {
                            // read model.months
                            modelMonths = model.getMonths();
                        }
                        updateRegistration(8, modelMonths);


                        if (modelMonths != null) {
                            // read model.months.get()
                            modelMonthsGet = modelMonths.get();
                        }
                }
                if ((dirtyFlags & 0x601L) != 0) {
                        if (model != null) {
                            // read model.year
                            modelYear = model.getYear();
                        }
                        updateRegistration(9, modelYear);


                        if (modelYear != null) {
                            // read model.year.get()
                            modelYearGet = modelYear.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x421L) != 0) {

                // NumberPicker range setters run only on SDK 11 and above; below that the range is
                // left unchanged, and with no model the values stay 0.
                if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                    // api target 11

                    this.dayPicker.setMaxValue(modelDayMaxValueGet);
                }
        }
        if ((dirtyFlags & 0x409L) != 0) {

                if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                    // api target 11

                    this.dayPicker.setMinValue(modelDayMinValueGet);
                }
        }
        // Runs after day max and min are set, so the value is applied against the updated range.
        if ((dirtyFlags & 0x481L) != 0) {
            // api target 1

            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.dayPicker, modelDayGet);
        }
        // Only bits 0 and 10 trigger this group, so both includes also receive the model each time
        // it is replaced.
        if ((dirtyFlags & 0x401L) != 0) {
            // api target 1

            this.dayPicker.setVisibility(modelDayPickerVisibility);
            this.mboundView11.setModel(model);
            this.mboundView12.setModel(model);
            this.monthPicker.setVisibility(modelMonthPickerVisibility);
            this.yearPicker.setVisibility(modelYearPickerVisibility);

            if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                // api target 11

                this.yearPicker.setMaxValue(modelYearMaxValue);
                // Max is set before min; with no model both are 0 and the year picker range
                // collapses to 0..0.
                this.yearPicker.setMinValue(modelYearMinValue);
            }
        }
        // Listeners are installed only on the full refresh that invalidateAll requests; the null
        // OnValueChangeListener means only the inverse listener is attached.
        if ((dirtyFlags & 0x400L) != 0) {
            // api target 1

            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.dayPicker, (android.widget.NumberPicker.OnValueChangeListener)null, dayPickerandroidValueAttrChanged);
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.monthPicker, (android.widget.NumberPicker.OnValueChangeListener)null, monthPickerandroidValueAttrChanged);
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.yearPicker, (android.widget.NumberPicker.OnValueChangeListener)null, yearPickerandroidValueAttrChanged);
        }
        if ((dirtyFlags & 0x441L) != 0) {

                if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                    // api target 11

                    this.monthPicker.setMaxValue(modelMonthMaxValueGet);
                }
        }
        if ((dirtyFlags & 0x411L) != 0) {

                if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                    // api target 11

                    this.monthPicker.setMinValue(modelMonthMinValueGet);
                }
        }
        // The labels replace the numeric month values; NumberPicker requires at least maxValue -
        // minValue + 1 entries, and null restores plain numbers.
        if ((dirtyFlags & 0x501L) != 0) {

                if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                    // api target 11

                    this.monthPicker.setDisplayedValues(modelMonthsGet);
                }
        }
        // The month value is set after its range and labels are in place.
        if ((dirtyFlags & 0x405L) != 0) {
            // api target 1

            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.monthPicker, modelMonthGet);
        }
        // Null text, from a missing model or dateText, clears timeOpenText.
        if ((dirtyFlags & 0x403L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeOpenText, modelDateTextGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // api target 1

            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.yearPicker, modelYearGet);
        }
        // The includes run their own pending bindings last, after setModel above has marked them
        // dirty.
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.dateText
        flag 2 (0x4L): model.month
        flag 3 (0x8L): model.dayMinValue
        flag 4 (0x10L): model.monthMinValue
        flag 5 (0x20L): model.dayMaxValue
        flag 6 (0x40L): model.monthMaxValue
        flag 7 (0x80L): model.day
        flag 8 (0x100L): model.months
        flag 9 (0x200L): model.year
        flag 10 (0x400L): null
    flag mapping end*/
}
