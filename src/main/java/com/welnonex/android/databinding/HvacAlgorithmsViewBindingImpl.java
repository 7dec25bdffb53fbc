/*
 * Binds one CharSequence, the algorithms text, onto a TextView inside a LinearLayout root.
 * setAlgorithms stores the value, sets dirty bit 0x1 and requests a rebind. executeBindings later
 * takes and clears the bits under the object lock and pushes the text into the view. invalidateAll
 * sets bit 0x2 instead, so the first pass after construction writes the text even if no value was
 * ever set.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public class HvacAlgorithmsViewBindingImpl extends HvacAlgorithmsViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The title TextView is found by its id and takes slot 2 of the bindings array; it goes to
        // the base class rather than being kept here.
        sViewsWithIds.put(R.id.tv_info_title, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    // State field.
    private long mDirtyFlags = -1L;
    public HvacAlgorithmsViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 3-slot array: slot 0 is the root layout, slot 1
        // the bound text view, slot 2 the id-found title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HvacAlgorithmsViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags removes the binding markers that mapBindings used to locate these
        // views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough here, because the full-pass bit already
                // makes executeBindings write every view.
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
        // Id 2 is the algorithms variable; any other id is left unapplied and reported back as
        // false.
        if (2 == variableId) {
            setAlgorithms((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlgorithms(@Nullable java.lang.CharSequence Algorithms) {
        this.mAlgorithms = Algorithms;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting the flags in one locked step means a setter that runs at the
            // same time sets its bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence algorithms = mAlgorithms;
        // 0x3 covers both the value bit and the full-pass bit. For example, after invalidateAll
        // leaves flags at 0x2, the text is still written even though setAlgorithms was never
        // called, and a null value is passed to the adapter as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, algorithms);
        }
    }
    /* flag mapping
        flag 0 (0x1L): algorithms
        flag 1 (0x2L): null
    flag mapping end*/
}
