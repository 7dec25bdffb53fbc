/*
 * Concrete binding for the preference list row. It locates the root LinearLayout and, by id, the
 * title and subtitle views, and it accepts a Preference through variable id 29. setPreference only
 * stores the value, and executeBindings writes no views and just resets the dirty flags. As a
 * result, the row texts are not driven from the Preference inside this class.
 */
package com.welnonex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;
import com.welnonex.android.ui.preferences.Preference;

public class PreferenceListItemBindingImpl extends PreferenceListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The title and subtitle are found by id and take slots 1 and 2; slot 0 is the root.
        sViewsWithIds.put(R.id.select_graph_group_title, 1);
        sViewsWithIds.put(R.id.select_graph_group_subtitle, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    // State field.
    private long mDirtyFlags = -1L;
    public PreferenceListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A 3-slot array: the root from its binding marker, and the two id-found text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PreferenceListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, for the Preference. Slot 2, the subtitle, is passed before slot 1,
        // the title, to match the base constructor's parameter order.
        super(bindingComponent, root, 1
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full pass; it replaces any pending bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 29 is the preference variable; any other id returns false.
        if (29 == variableId) {
            setPreference((Preference) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPreference(@Nullable Preference Preference) {
        // Stores the value without registering it for observation, setting a dirty bit or
        // requesting a rebind.
        this.mPreference = Preference;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePreference((Preference) object, fieldId);
        }
        return false;
    }
    private boolean onChangePreference(Preference Preference, int fieldId) {
        // fieldId 0 is a whole-object change: it sets bit 0x1 and lets the base class schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears every pending bit so hasPendingBindings then reports false; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): preference
        flag 1 (0x2L): null
    flag mapping end*/
}
