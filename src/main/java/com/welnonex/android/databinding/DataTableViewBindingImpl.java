/*
 * Concrete binding for data_table_view. It finds the root LinearLayout and the seven views by id
 * and hands them to the base class. It binds no values: it watches no observables (localFieldCount
 * 0), and executeBindings only clears the dirty flag.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public class DataTableViewBindingImpl extends DataTableViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are positions in the array that mapBindings fills. The constructor casts
        // each slot to the view type the base class expects, and slot 0 is kept for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_container, 1);
        sViewsWithIds.put(R.id.header_fixed, 2);
        sViewsWithIds.put(R.id.header_scroller, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.body_fixed, 5);
        sViewsWithIds.put(R.id.body_scroller, 6);
        sViewsWithIds.put(R.id.body, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Set to 0x1 by invalidateAll in the constructor; hasPendingBindings reports true until
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public DataTableViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 for the root, and 1 to 7 for the views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DataTableViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TableLayout) bindings[7]
            , (android.widget.TableLayout) bindings[5]
            , (com.welnonex.android.ui.view.ExtHorizontalViewScroller) bindings[6]
            , (android.widget.TableLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TableLayout) bindings[2]
            , (com.welnonex.android.ui.view.ExtHorizontalViewScroller) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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

    /**
     * Returns true for any variable id and stores nothing, since this binding holds no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Only clears the flag so hasPendingBindings turns false; no view is updated here.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
