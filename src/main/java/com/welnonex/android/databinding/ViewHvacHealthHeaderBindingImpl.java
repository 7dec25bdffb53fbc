/*
 * Binds a header layout to an HvacHealthBaseViewModel: a RelativeLayout root, an info image
 * button, a header text view and two more image buttons, mboundView3 and mboundView4. setModel, or
 * a change in one of the model's five observable fields, sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears those bits under the object lock, re-reads only
 * the affected model values, re-registers observers on them and writes the results into the views.
 * Clicks on mboundView3 and mboundView4 go through shared callbacks into _internalCallbackOnClick,
 * while the info button uses a reusable OnClickListenerImpl that points at the current model.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class ViewHvacHealthHeaderBindingImpl extends ViewHvacHealthHeaderBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null because the layout has no included bindings and no views reached by id
        // only, so mapBindings fills the array with just the five tagged views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Gets the model's info click listener, and its visibility comes from filterButtonVisibility,
     * the same value that mboundView4 uses.
     */
    @NonNull
    private final android.widget.ImageButton mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Its visibility comes from subscribeButtonVisibility and its image from subscribeDrawable,
     * and its clicks arrive with source id 1.
     */
    @NonNull
    private final android.widget.ImageButton mboundView3;
    /**
     * Its image comes from filterDrawable and its visibility from filterButtonVisibility, and its
     * clicks arrive with source id 2, which leads to onFilterClick.
     */
    @NonNull
    private final android.widget.ImageButton mboundView4;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * mCallback3 and mCallback4 are final and created once in the constructor. They hold only a
     * source id and this binding, and the model is read when a click arrives.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    // listeners
    private OnClickListenerImpl mOnInfoClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the inflated root and collects the 5 bound views into an array indexed 0
     * to 4, which the private constructor casts into fields.
     */
    public ViewHvacHealthHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewHvacHealthHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable slots. Local field ids 0 to 4 are used by
        // updateRegistration and onFieldChange, one for each observable model field.
        super(bindingComponent, root, 5
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each bound view's tag is reset to null once the view has been taken from the array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageButton) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageButton) bindings[4];
        this.mboundView4.setTag(null);
        // Stores this binding on the root view, so later bind calls on the same root can find it.
        setRootTag(root);
        // listeners
        mCallback3 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        // Source ids 1 and 2 are the switch cases in _internalCallbackOnClick: 1 for mboundView3
        // and 2 for mboundView4.
        mCallback4 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Runs last, after every view field and callback is assigned, and schedules the first bind
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 sits above the five field bits (0x1 to 0x10) and the model bit (0x20).
                // Every mask in executeBindings contains it, so it forces a full pass, including
                // attaching the two callbacks. Plain assignment also replaces the all-ones
                // starting value.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set after the last executeBindings, means some views have
            // not caught up with the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26 is the only variable id accepted here. Any other id returns false and changes
        // nothing, and an object of the wrong type under id 26 fails the cast.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.HvacHealthBaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacHealthBaseViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x20 appears in every model-dependent mask. A new model, or null, therefore
            // refreshes all five observed fields, the header text and the info listener, but not
            // the two callbacks, which depend on bit 0x40 alone.
            mDirtyFlags |= 0x20L;
        }
        // Observers of this binding are notified with the same id 26 before the rebind is
        // requested.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 filterToolbarVisibility, 1
        // filterDrawable, 2 subscribeDrawable, 3 subscribeButtonVisibility, 4
        // filterButtonVisibility. Returning true tells the base class a rebind is needed, and
        // unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelFilterToolbarVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeModelFilterDrawable((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeModelSubscribeDrawable((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 3 :
                return onChangeModelSubscribeButtonVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeModelFilterButtonVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelFilterToolbarVisibility(androidx.databinding.ObservableInt ModelFilterToolbarVisibility, int fieldId) {
        // Only field id 0, which ObservableInt and ObservableField report when their value is set,
        // marks bit 0x1. Any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFilterDrawable(androidx.databinding.ObservableInt ModelFilterDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 reaches only the image of mboundView4.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSubscribeDrawable(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ModelSubscribeDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 reaches only the image of mboundView3.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSubscribeButtonVisibility(androidx.databinding.ObservableInt ModelSubscribeButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 reaches only the visibility of mboundView3.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFilterButtonVisibility(androidx.databinding.ObservableInt ModelFilterButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 drives the visibility of both mboundView1 and mboundView4.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the bits in one locked step means a change that arrives while
            // views are being written sets fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay when the model or an observable is null: ints stay 0, which as a
        // visibility is View.VISIBLE, and objects stay null.
        int modelFilterToolbarVisibilityGet = 0;
        androidx.databinding.ObservableInt modelFilterToolbarVisibility = null;
        java.lang.String modelHeaderText = null;
        int modelFilterDrawableGet = 0;
        int androidxDatabindingViewDataBindingSafeUnboxModelSubscribeButtonVisibility = 0;
        android.graphics.drawable.Drawable modelSubscribeDrawableGet = null;
        androidx.databinding.ObservableInt modelFilterDrawable = null;
        com.welnonex.android.ui.hvac.HvacHealthBaseViewModel model = mModel;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> modelSubscribeDrawable = null;
        androidx.databinding.ObservableInt modelSubscribeButtonVisibility = null;
        OnClickListenerImpl modelOnInfoClickAndroidViewViewOnClickListener = null;
        int androidxDatabindingViewDataBindingSafeUnboxModelFilterButtonVisibility = 0;
        androidx.databinding.ObservableInt modelFilterButtonVisibility = null;

        // 0x7f covers all seven bits. For example, a lone filterDrawable change (0x2) enters here,
        // but of the branches below only the 0x62 one matches, so only filterDrawable is re-read
        // and only mboundView4's image is set.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (model != null) {
                        // read Model.filterToolbarVisibility
                        modelFilterToolbarVisibility = model.getFilterToolbarVisibility();
                    }
                    // Called even when the observable is null. It moves slot 0's listener to the
                    // current model's field, or drops it, so a previous model's field can no
                    // longer dirty this binding.
                    updateRegistration(0, modelFilterToolbarVisibility);


                    if (modelFilterToolbarVisibility != null) {
                        // read Model.filterToolbarVisibility.get()
                        modelFilterToolbarVisibilityGet = modelFilterToolbarVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x60L) != 0) {



                    if (model != null) {
                        // read Model.headerText
                        modelHeaderText = model.getHeaderText();
                        // One OnClickListenerImpl is created on first use and kept. setValue
                        // points it at the current model and returns it.
                        if (mOnInfoClickListener == null) {
                            mOnInfoClickListener = new OnClickListenerImpl();
                        }
                        modelOnInfoClickAndroidViewViewOnClickListener = mOnInfoClickListener.setValue(model);
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (model != null) {
                        // read Model.filterDrawable
                        modelFilterDrawable = model.getFilterDrawable();
                    }
                    // Slot 1 follows the current model's filterDrawable in the same way slot 0
                    // follows filterToolbarVisibility.
                    updateRegistration(1, modelFilterDrawable);


                    if (modelFilterDrawable != null) {
                        // read Model.filterDrawable.get()
                        modelFilterDrawableGet = modelFilterDrawable.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (model != null) {
                        // read Model.subscribeDrawable
                        modelSubscribeDrawable = model.getSubscribeDrawable();
                    }
                    updateRegistration(2, modelSubscribeDrawable);


                    if (modelSubscribeDrawable != null) {
                        // read Model.subscribeDrawable.get()
                        modelSubscribeDrawableGet = modelSubscribeDrawable.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (model != null) {
                        // read Model.subscribeButtonVisibility
                        modelSubscribeButtonVisibility = model.getSubscribeButtonVisibility();
                    }
                    updateRegistration(3, modelSubscribeButtonVisibility);


                    if (modelSubscribeButtonVisibility != null) {
                        // read androidx.databinding.ViewDataBinding.safeUnbox(Model.subscribeButtonVisibility.get())
                        androidxDatabindingViewDataBindingSafeUnboxModelSubscribeButtonVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelSubscribeButtonVisibility.get());
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (model != null) {
                        // read Model.filterButtonVisibility
                        modelFilterButtonVisibility = model.getFilterButtonVisibility();
                    }
                    updateRegistration(4, modelFilterButtonVisibility);


                    if (modelFilterButtonVisibility != null) {
                        // read androidx.databinding.ViewDataBinding.safeUnbox(Model.filterButtonVisibility.get())
                        androidxDatabindingViewDataBindingSafeUnboxModelFilterButtonVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelFilterButtonVisibility.get());
                    }
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The whole header root's visibility follows filterToolbarVisibility, and with no
            // model it stays 0.
            this.mboundView0.setVisibility(modelFilterToolbarVisibilityGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // With a null model the listener variable stays null, so the info button's listener is
            // cleared and the header text is set to null.
            this.mboundView1.setOnClickListener(modelOnInfoClickAndroidViewViewOnClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelHeaderText);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // One value drives two views: the info button and mboundView4 share
            // filterButtonVisibility.
            this.mboundView1.setVisibility(androidxDatabindingViewDataBindingSafeUnboxModelFilterButtonVisibility);
            this.mboundView4.setVisibility(androidxDatabindingViewDataBindingSafeUnboxModelFilterButtonVisibility);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Set only on a full invalidation, because the callbacks never change and read the
            // model at click time.
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.mboundView3.setVisibility(androidxDatabindingViewDataBindingSafeUnboxModelSubscribeButtonVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // mboundView3 gets the Drawable from subscribeDrawable, while mboundView4 below gets
            // the int from filterDrawable. The same adapter name is called with both kinds of
            // value.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setImageViewDrawable(this.mboundView3, modelSubscribeDrawableGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            com.welnonex.android.ui.binding.BindingAdapterUtils.setImageViewDrawable(this.mboundView4, modelFilterDrawableGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Model
        com.welnonex.android.ui.hvac.HvacHealthBaseViewModel model = mModel;
        // Model != null
        boolean modelJavaLangObjectNull = false;
        // Model != null
        modelJavaLangObjectNull = (model) != (null);



        // A null model, or any id other than 1 or 2, makes the click do nothing.
        switch(sourceId) {
            case 1: {
                if (modelJavaLangObjectNull) {
                    model.onSubscribeClick();
                }
                break;
            }
            case 2: {
                if (modelJavaLangObjectNull) {
                    model.onFilterClick();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.welnonex.android.ui.hvac.HvacHealthBaseViewModel value;
        public OnClickListenerImpl setValue(com.welnonex.android.ui.hvac.HvacHealthBaseViewModel value) {
            this.value = value;
            // Returns null for a null model, so the caller installs no listener. Otherwise it
            // returns this same instance.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls onInfoClick with the clicked view on the model given by the latest setValue.
            this.value.onInfoClick(arg0); 
        }
    }
}
