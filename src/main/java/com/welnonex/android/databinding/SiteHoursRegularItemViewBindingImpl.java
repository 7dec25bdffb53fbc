/*
 * Connects a RegularHoursItemViewModel and a canEditHours flag to a row holding a checkbox, a name
 * and a time. Dirty bits are 0x1 model, 0x2 checked, 0x4 textColor, 0x8 checkImageVisibility, 0x10
 * canEditHours and 0x20 full rebind. executeBindings refreshes only the views whose bits are set.
 * An inverse listener writes the checkbox state into model.checked. A click on the row passes the
 * current canEditHours to model.onRegularHoursItemClick.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implements the Listener so the row's click listener calls back into _internalCallbackOnClick.
 */
public class SiteHoursRegularItemViewBindingImpl extends SiteHoursRegularItemViewBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null, so mapBindings collects only the tagged views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Built with source id 1 in the constructor. It is attached to mboundView1 on a full rebind.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener siteHoursCheckedandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the checkbox state back into model.checked
            boolean callbackArg_0 = siteHoursChecked.isChecked();
            // localize variables for thread safety
            // model.checked
            androidx.databinding.ObservableBoolean modelChecked = null;
            // model.checked != null
            boolean modelCheckedJavaLangObjectNull = false;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.welnonex.android.ui.sitehours.RegularHoursItemViewModel model = mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelChecked = model.getChecked();

                modelCheckedJavaLangObjectNull = (modelChecked) != (null);
                if (modelCheckedJavaLangObjectNull) {




                    modelChecked.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers
    private long mDirtyFlags = -1L;

    public SiteHoursRegularItemViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views, indexed 0 to 4 in the array the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SiteHoursRegularItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Uses 4 observer slots (0 to 3), for model, checked, textColor and checkImageVisibility.
        // The array holds the checkbox at 2, the name at 3 and the time at 4.
        super(bindingComponent, root, 4
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.siteHoursChecked.setTag(null);
        this.siteHoursItemName.setTag(null);
        this.siteHoursItemTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        // Starts with a full rebind so the first pass sets the texts, the colours and the checkbox
        // and attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is included in every mask in executeBindings, so a full invalidate
                // refreshes every view and attaches the listeners.
                mDirtyFlags = 0x20L;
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
        // 26 binds the model and 5 binds canEditHours. Other ids return false.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.sitehours.RegularHoursItemViewModel) variable);
        }
        else if (5 == variableId) {
            setCanEditHours((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.sitehours.RegularHoursItemViewModel Model) {
        // Moves the slot 0 observer to the new model before storing it, so whole-object changes on
        // the new model mark 0x1.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setCanEditHours(@Nullable java.lang.Boolean CanEditHours) {
        // A Boolean can't be observed, so no slot is registered. Bit 0x10 is set, but no mask in
        // executeBindings includes it, so this only schedules a pass that updates no view. The
        // value is read when the row is clicked.
        this.mCanEditHours = CanEditHours;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case matches the slot given to updateRegistration and sets that slot's bit when
        // fieldId is 0.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.sitehours.RegularHoursItemViewModel) object, fieldId);
            case 1 :
                return onChangeModelChecked((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelTextColor((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeModelCheckImageVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.sitehours.RegularHoursItemViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelChecked(androidx.databinding.ObservableBoolean ModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTextColor(androidx.databinding.ObservableInt ModelTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCheckImageVisibility(androidx.databinding.ObservableInt ModelCheckImageVisibility, int fieldId) {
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
        synchronized(this) {
            // Takes and clears the flags under the lock, so changes made during this pass trigger
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        com.welnonex.android.ui.sitehours.RegularHoursItemViewModel model = mModel;
        // model.time
        java.lang.String modelTime = null;
        // model.checked
        androidx.databinding.ObservableBoolean modelChecked = null;
        // canEditHours
        java.lang.Boolean canEditHours = mCanEditHours;
        // model.name
        java.lang.String modelName = null;
        // model.checkImageVisibility.get()
        int modelCheckImageVisibilityGet = 0;
        // model.checked.get()
        boolean modelCheckedGet = false;
        // model.textColor
        androidx.databinding.ObservableInt modelTextColor = null;
        // model.checkImageVisibility
        androidx.databinding.ObservableInt modelCheckImageVisibility = null;
        // model.textColor.get()
        int modelTextColorGet = 0;

        // 0x2f covers every bit except 0x10, so a change to canEditHours alone reads nothing.
        if ((dirtyFlags & 0x2fL) != 0) {


                if ((dirtyFlags & 0x23L) != 0) {


                    if (model != null) {
                        // read model.checked
                        modelChecked = model.getChecked();
                    }
                    updateRegistration(1, modelChecked);


                    if (modelChecked != null) {
                        // read model.checked.get()
                        modelCheckedGet = modelChecked.get();
                    }
                }
                // name and time are plain values, not watched fields. They are re-read only when
                // the model is replaced, on a whole-object change of the model, or on a full
                // rebind (0x21).
                if ((dirtyFlags & 0x21L) != 0) {


                    if (model != null) {
                        // read model.time
                        modelTime = model.getTime();
                        // read model.name
                        modelName = model.getName();
                    }
                }
                if ((dirtyFlags & 0x25L) != 0) {


                    if (model != null) {
                        // read model.textColor
                        modelTextColor = model.getTextColor();
                    }
                    // Passing null here, when the model is null, stops watching the previous
                    // model's textColor.
                    updateRegistration(2, modelTextColor);


                    if (modelTextColor != null) {
                        // read model.textColor.get()
                        modelTextColorGet = modelTextColor.get();
                    }
                }
                if ((dirtyFlags & 0x29L) != 0) {


                    if (model != null) {
                        // read model.checkImageVisibility
                        modelCheckImageVisibility = model.getCheckImageVisibility();
                    }
                    updateRegistration(3, modelCheckImageVisibility);


                    if (modelCheckImageVisibility != null) {
                        // read model.checkImageVisibility.get()
                        modelCheckImageVisibilityGet = modelCheckImageVisibility.get();
                    }
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView1.setOnClickListener(mCallback2);
            // Attaches the row click and the checkbox change listeners only on a full rebind. No
            // user listener is passed, only the inverse listener that feeds model.checked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.siteHoursChecked, (android.widget.CompoundButton.OnCheckedChangeListener)null, siteHoursCheckedandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // If the model or its checked field is null, false is written, so the box is shown
            // unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.siteHoursChecked, modelCheckedGet);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // If the model or field is null, the value stays 0, which equals View.VISIBLE.
            this.siteHoursChecked.setVisibility(modelCheckImageVisibilityGet);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteHoursItemName, modelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteHoursItemTime, modelTime);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // Both texts share one colour. If the model or field is null, it is 0, which as an
            // ARGB int is fully transparent.
            this.siteHoursItemName.setTextColor(modelTextColorGet);
            this.siteHoursItemTime.setTextColor(modelTextColorGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.welnonex.android.ui.sitehours.RegularHoursItemViewModel model = mModel;
        // canEditHours
        java.lang.Boolean canEditHours = mCanEditHours;
        // model != null
        boolean modelJavaLangObjectNull = false;



        modelJavaLangObjectNull = (model) != (null);
        // A click with no model is ignored. canEditHours is passed as it is, and it may be null.
        if (modelJavaLangObjectNull) {


            model.onRegularHoursItemClick(canEditHours);
        }
    }

}
