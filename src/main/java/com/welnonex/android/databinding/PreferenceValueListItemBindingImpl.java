package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * One value of a preference: the radio button is checked while it is the preference's current
 * value, and a click makes it the current value. The label is set by PreferencesFragment. Dirty
 * bits: 0x1 preference, 0x2 preference.currentValue, 0x4 value, 0x8 full rebind.
 */
public class PreferenceValueListItemBindingImpl extends PreferenceValueListItemBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback53;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PreferenceValueListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PreferenceValueListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: the preference, whose currentValue change arrives as property id 9.
        super(bindingComponent, root, 1
            , (com.welnonex.android.ui.view.VectorCompatRadioButton) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectGraphItemRadiobutton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback53 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // 29: id of the "preference" variable, 36: id of the "value" variable
        if (29 == variableId) {
            setPreference((com.welnonex.android.ui.preferences.Preference) variable);
        }
        else if (36 == variableId) {
            setValue((com.welnonex.android.ui.preferences.PreferenceValue) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPreference(@Nullable com.welnonex.android.ui.preferences.Preference Preference) {
        updateRegistration(0, Preference);
        this.mPreference = Preference;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setValue(@Nullable com.welnonex.android.ui.preferences.PreferenceValue Value) {
        this.mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePreference((com.welnonex.android.ui.preferences.Preference) object, fieldId);
        }
        return false;
    }
    private boolean onChangePreference(com.welnonex.android.ui.preferences.Preference Preference, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 9) {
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
            mDirtyFlags = 0;
        }
        com.welnonex.android.ui.preferences.Preference preference = mPreference;
        com.welnonex.android.ui.preferences.PreferenceValue value = mValue;
        com.welnonex.android.ui.preferences.PreferenceValue preferenceCurrentValue = null;
        boolean preferenceCurrentValueValue = false;

        if ((dirtyFlags & 0xfL) != 0) {



                if (preference != null) {
                    // read preference.currentValue
                    preferenceCurrentValue = preference.getCurrentValue();
                }


                // read preference.currentValue == value
                preferenceCurrentValueValue = (preferenceCurrentValue) == (value);
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.selectGraphItemRadiobutton.setOnClickListener(mCallback53);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectGraphItemRadiobutton, preferenceCurrentValueValue);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // preference
        com.welnonex.android.ui.preferences.Preference preference = mPreference;
        // value
        com.welnonex.android.ui.preferences.PreferenceValue value = mValue;
        // preference != null
        boolean preferenceJavaLangObjectNull = false;



        preferenceJavaLangObjectNull = (preference) != (null);
        // currentValue takes no null, so a row without a value does nothing. Setting the value that
        // is already current changes nothing either.
        if (preferenceJavaLangObjectNull && value != null) {



            preference.setCurrentValue(value);
        }
    }
    /* flag mapping
        flag 0 (0x1L): preference
        flag 1 (0x2L): preference.currentValue
        flag 2 (0x4L): value
        flag 3 (0x8L): null
    flag mapping end*/
}
