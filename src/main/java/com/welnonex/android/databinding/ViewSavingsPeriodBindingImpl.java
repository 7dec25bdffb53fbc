/*
 * Binds a SavingsMonthlyViewModel to the period-navigation layout: the current year text, the
 * enabled state of the previous and next buttons, and click handlers for all four buttons. A new
 * model or a change in one of three model observables sets bits in mDirtyFlags. executeBindings
 * takes those bits, re-reads only the affected observables and updates the matching views. The
 * four click listeners are built once in the constructor with source ids 1 to 4. Each reports to
 * _internalCallbackOnClick, which reads the current model at click time and calls the matching
 * action on it.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewSavingsPeriodBindingImpl extends ViewSavingsPeriodBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Neither an include table nor an id table is used for this layout.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public ViewSavingsPeriodBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewSavingsPeriodBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observables this binding can listen to, registration ids 0 to 2.
        // Slots 1 to 5 hold the previous, select, text, export and next views, and slot 0 is the
        // root RelativeLayout.
        super(bindingComponent, root, 3
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.savingsPeriodExport.setTag(null);
        this.savingsPeriodNext.setTag(null);
        this.savingsPeriodPrev.setTag(null);
        this.savingsPeriodSelect.setTag(null);
        this.savingsPeriodText.setTag(null);
        setRootTag(root);
        // binding
        mCallback7 = new com.welnonex.android.generated.callback.OnClickListener(this, 3);
        // Each listener carries the source id that _internalCallbackOnClick switches on:
        // mCallback5 is 1 (previous), mCallback6 is 2 (select), mCallback7 is 3 (export) and
        // mCallback8 is 4 (next).
        mCallback8 = new com.welnonex.android.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // The listeners must exist before this call, because the first pass attaches them to the
        // buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the full-refresh bit 0x10, which is part of every mask executeBindings
                // tests. It is also the only bit that attaches the click listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no included bindings here, so only this binding's own bits count.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 sets the model; any other id returns false.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.savings.SavingsMonthlyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.savings.SavingsMonthlyViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x8 is part of the masks for all three observables, so a new model re-reads all of
            // them. The click listeners are not re-attached, because they look up mModel when
            // clicked.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Registration ids 0, 1 and 2 map to the year text and the previous and next enabled
        // flags, matching the ids passed to updateRegistration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeModelCurrentYearText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelIsPrevYearButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelIsNextYearButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCurrentYearText(androidx.databinding.ObservableField<java.lang.String> ModelCurrentYearText, int fieldId) {
        // Only a whole-value change (fieldId 0) marks bit 0x1 and returns true so a rebind is
        // scheduled. The two boolean handlers below follow the same rule with bits 0x2 and 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsPrevYearButtonEnabled(androidx.databinding.ObservableBoolean ModelIsPrevYearButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsNextYearButtonEnabled(androidx.databinding.ObservableBoolean ModelIsNextYearButtonEnabled, int fieldId) {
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
        java.lang.String modelCurrentYearTextGet = null;
        com.welnonex.android.ui.savings.SavingsMonthlyViewModel model = mModel;
        boolean modelIsPrevYearButtonEnabledGet = false;
        androidx.databinding.ObservableField<java.lang.String> modelCurrentYearText = null;
        androidx.databinding.ObservableBoolean modelIsNextYearButtonEnabled = null;
        androidx.databinding.ObservableBoolean modelIsPrevYearButtonEnabled = null;
        boolean modelIsNextYearButtonEnabledGet = false;

        // The bits are taken and cleared together under the lock, so a change arriving mid-pass
        // leaves fresh bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variable assignments
        if ((dirtyFlags & 0x1fL) != 0) {
            // androidx.databinding.ObservableField<java.lang.String> model.currentYearText
            if ((dirtyFlags & 0x19L) != 0) {
                // 0x19 = 0x10|0x8|0x1, so this group runs on a full refresh, a new model or a year
                // text change. A change to the previous-button flag alone (0x2) skips it.
                modelCurrentYearText = null;
                if (model != null) {
                    modelCurrentYearText = model.getCurrentYearText();
                }
                updateRegistration(0, modelCurrentYearText);


                if (modelCurrentYearText != null) {
                    // read androidx.databinding.ObservableField<java.lang.String> model.currentYearText
                    modelCurrentYearTextGet = modelCurrentYearText.get();
                }
            }
            // androidx.databinding.ObservableBoolean model.isPrevYearButtonEnabled
            if ((dirtyFlags & 0x1aL) != 0) {
                modelIsPrevYearButtonEnabled = null;
                if (model != null) {
                    // With no model, both enabled flags stay false, so both navigation buttons end
                    // up disabled.
                    modelIsPrevYearButtonEnabled = model.isPrevYearButtonEnabled();
                }
                updateRegistration(1, modelIsPrevYearButtonEnabled);


                if (modelIsPrevYearButtonEnabled != null) {
                    // read androidx.databinding.ObservableBoolean model.isPrevYearButtonEnabled
                    modelIsPrevYearButtonEnabledGet = modelIsPrevYearButtonEnabled.get();
                }
            }
            // androidx.databinding.ObservableBoolean model.isNextYearButtonEnabled
            if ((dirtyFlags & 0x1cL) != 0) {
                modelIsNextYearButtonEnabled = null;
                if (model != null) {
                    modelIsNextYearButtonEnabled = model.isNextYearButtonEnabled();
                }
                // The id 2 registration is what routes later changes of this flag through case 2
                // of onFieldChange.
                updateRegistration(2, modelIsNextYearButtonEnabled);


                if (modelIsNextYearButtonEnabled != null) {
                    // read androidx.databinding.ObservableBoolean model.isNextYearButtonEnabled
                    modelIsNextYearButtonEnabledGet = modelIsNextYearButtonEnabled.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {

            // Attached only on a full refresh. Because each listener looks up mModel at click
            // time, later model changes need no re-attach.
            this.savingsPeriodExport.setOnClickListener(mCallback7);
            this.savingsPeriodNext.setOnClickListener(mCallback8);
            this.savingsPeriodPrev.setOnClickListener(mCallback5);
            this.savingsPeriodSelect.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Each view update uses the same mask as its read, so a default left by a skipped
            // group is never applied to a view.
            this.savingsPeriodNext.setEnabled(modelIsNextYearButtonEnabledGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.savingsPeriodPrev.setEnabled(modelIsPrevYearButtonEnabledGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // A null model or an empty field gives null text here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.savingsPeriodText, modelCurrentYearTextGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.welnonex.android.ui.savings.SavingsMonthlyViewModel model = mModel;



        // Source ids map as 1 previous year, 2 calendar, 3 export and 4 next year. Every case
        // checks the local model copy first, so with no model the click does nothing, and an id
        // outside 1 to 4 matches no case.
        switch(sourceId) {
            case 3: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onPeriodExportClick();
                }
                break;
            }
            case 4: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onNextYearClick();
                }
                break;
            }
            case 1: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onPrevYearClick();
                }
                break;
            }
            case 2: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onCalendarClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.currentYearText
        flag 1 (0x2L): model.isPrevYearButtonEnabled
        flag 2 (0x4L): model.isNextYearButtonEnabled
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
